/*
 * Launches pages of the same app from route URLs through implicit ACTION_VIEW intents. A caller
 * gets a fresh adapter from navigation(context), then chains withFragment, addFlags, putExtra and
 * forResult to set state on it. It then calls start(url), which builds the intent with
 * createIntent and chooses how to launch it. openPage and openPageForResult skip that chained
 * state and launch at once.
 */
package com.taobao.taopai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.taobao.taopai.business.ShareVideoCoverActivity;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.view.crop.MainCropActivity;
import com.taobao.taopai.common.ITPNavAdapter;

import java.util.HashMap;
import java.util.Map;

public class TPNavAdapter implements ITPNavAdapter {

    /**
     * Route-to-activity table, filled once when the class loads; the clip, record and live-preview
     * routes all map to ClipLocalVideoActivity.
     */
    private static Map <String, Class<?>> pageUrlMap = new HashMap<>();
    private Context mContext;
    private Fragment mFragment;
    /**
     * -1 means no result is wanted; start only asks for a result when this is above zero, so
     * forResult(0) also launches plainly.
     */
    private int mRequestCode = -1;
    private int mFlags ;
    private Bundle bundle;

    static {
        pageUrlMap.put(RouteConstants.cropUrl, MainCropActivity.class);
        pageUrlMap.put(RouteConstants.clipUrl, ClipLocalVideoActivity.class);
        pageUrlMap.put(RouteConstants.recordUrl, ClipLocalVideoActivity.class);
        pageUrlMap.put(RouteConstants.imageEditUrl, ImageMultipleEditActivity.class);
        pageUrlMap.put(RouteConstants.shareVideoCoverUrl, ShareVideoCoverActivity.class);
        pageUrlMap.put(RouteConstants.livePreviewUrl, ClipLocalVideoActivity.class);

    }


    public TPNavAdapter(){

    }

    private TPNavAdapter(Context context){

        this.mContext = context;
    }

    @Override
    public ITPNavAdapter navigation(Context context) {
        // Returns a new adapter holding the context, so the chained calls that follow configure
        // that adapter rather than the receiver.
        return new TPNavAdapter(context);
    }

    @Override
    public ITPNavAdapter withFragment(Fragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    @Override
    public ITPNavAdapter addFlags(int flags) {
        // Flags accumulate across calls: adding 1 and then 4 leaves 5.
        this.mFlags = mFlags | flags;
        return this;
    }

    @Override
    public ITPNavAdapter putExtra(Bundle bundle) {
        // Replaces any earlier bundle rather than merging with it.
        this.bundle = bundle;
        return this;
    }

    @Override
    public void start(String url) {
        Class<?> clz = pageUrlMap.get(url);
        try {
            Intent intent = createIntent(mContext, url, bundle);
           // Zero means no flags were added. Adding keeps any flags createIntent already
           // added, including FLAG_ACTIVITY_NEW_TASK.
           if(mFlags > 0) {
               intent.addFlags(mFlags);
           }

           // A fragment wins over an Activity context, so the result is delivered to the
           // fragment's onActivityResult.
           if(mFragment != null && mRequestCode >0 ){
                mFragment.startActivityForResult(intent,mRequestCode);
                return;
            }
           if(mRequestCode > 0 && mContext instanceof Activity){
               ((Activity)mContext).startActivityForResult(intent,mRequestCode);
               return;
           }
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure while building or launching, such as no activity matching the URL, shows
            // a short toast instead of propagating.
            Toast.makeText(mContext,"Url 错误！！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ITPNavAdapter forResult(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    @Override
    public void openPage(Context context, String url) {
        context.startActivity(createIntent(context, url,null));
    }

    @Override
    public void openPageForResult(Activity activity, String url, int requestCode) {
        openPageForResult(activity, url,null, requestCode);
    }

    public void openPageForResult(Activity activity, String url, Bundle params,int requestCode) {
        activity.startActivityForResult(createIntent(activity, url,params), requestCode);
    }

    /**
     * Builds an implicit intent whose data is the URL and whose package is the context's own app,
     * so only that app's activities can match; params, when non-null, become the extras.
     */
    public static Intent createIntent(Context context, String url,Bundle params) {
        Uri data = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.setPackage(context.getPackageName());
        intent.setData(data);
        if(params != null){
            intent.putExtras(params);
        }


        // If the caller did not specify a component and it is not Activity of the same app the FLAG_ACTIVITY_NEW_TASK must be used
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

}
