/*
 * Starts screens of the app from URL strings by turning them into ACTION_VIEW intents limited to
 * the app's own package, so the activity is chosen by its intent filters. start and startFor
 * launch at once through buildIntent. The builder path begins with from(context), which returns a
 * new router holding that context; fromFragment, withFlags, withExtras and withRequestCode then
 * change that router and return it, and setScene builds the intent from the collected state and
 * launches it.
 */
package com.taobao.taopai.router;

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
import com.taobao.taopai.services.RouteBuilder;

import java.util.HashMap;
import java.util.Map;

public class DefaultRouter implements RouteBuilder {
    private static Map<String, Class<?>> routes = new HashMap<>();

    static {
        routes.put(RouteConstants.cropUrl, MainCropActivity.class);
        routes.put(RouteConstants.clipUrl, ClipLocalVideoActivity.class);
        routes.put(RouteConstants.recordUrl, ClipLocalVideoActivity.class);
        routes.put(RouteConstants.imageEditUrl, ImageMultipleEditActivity.class);
        routes.put(RouteConstants.shareVideoCoverUrl, ShareVideoCoverActivity.class);
        routes.put(RouteConstants.livePreviewUrl, ClipLocalVideoActivity.class);
    }

    private Context context;
    private Fragment fragment;
    private int flags;
    private Bundle extras;
    /**
     * -1 means no result is wanted; setScene uses startActivityForResult only when the code is
     * above 0, so 0 also gives a plain start.
     */
    private int requestCode = -1;

    @Override
    public void start(Context context, String scene) {
        // A Context that is not an Activity still works, because buildIntent adds
        // FLAG_ACTIVITY_NEW_TASK for it.
        context.startActivity(buildIntent(context, scene, null));
    }

    @Override
    public void startFor(Activity activity, String scene, int requestCode) {
        startUrlForResult(activity, scene, null, requestCode);
    }

    private DefaultRouter(Context context) {
        this.context = context;
    }

    public DefaultRouter() {
    }

    public static Intent buildIntent(Context context, String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits intent resolution to activities in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.setData(uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK to start an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    public RouteBuilder from(Context context) {
        // Returns a new router, so state set earlier on the router this was called on is not
        // carried over; chains must begin with from.
        return new DefaultRouter(context);
    }

    @Override
    public RouteBuilder fromFragment(Fragment from) {
        this.fragment = from;
        return this;
    }

    @Override
    public RouteBuilder withFlags(int flags) {
        // Flags add up: withFlags(0x1) followed by withFlags(0x2) leaves 0x3.
        this.flags |= flags;
        return this;
    }

    @Override
    public RouteBuilder withExtras(Bundle b) {
        this.extras = b;
        return this;
    }

    @Override
    public void setScene(String scene) {
        Class<?> target = routes.get(scene);
        try {
            Intent intent = buildIntent(context, scene, this.extras);
            if (flags > 0) {
                // setFlags replaces the intent's flags, so a positive builder value takes the
                // place of the NEW_TASK flag buildIntent may have added.
                intent.setFlags(flags);
            }
            // A fragment with a request code wins, then an Activity context with a request code;
            // everything else is a plain start.
            if (fragment != null && requestCode > 0) {
                fragment.startActivityForResult(intent, requestCode);
            }else if(requestCode > 0 && context instanceof  Activity){
                ((Activity)context).startActivityForResult(intent,requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, for example ActivityNotFoundException when nothing in the package
            // handles the URL, ends in a short toast instead of being thrown.
            Toast.makeText(context, "Url 错误！！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public RouteBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void startUrlForResult(Activity activity, String url, Bundle bundle, int requestCode) {
        Intent intent = buildIntent(activity, url, bundle);
        // Unlike setScene, a failure to resolve the URL is thrown to the caller.
        activity.startActivityForResult(intent,requestCode);
    }
}
