/*
 * Adapts the share-executor interface to ShareMomoController. register keeps the app id in a
 * static field, and isAppAvailable and share create one controller per executor on first use and
 * delegate to it. Both require a non-empty app id and an Activity context, the latter because the
 * controller casts the context to Activity when it sends the request.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;
import com.ut.share.sdk.ShareMomoController;

import java.util.Map;

public class MomoExecutor implements IShareExecutor {

    /**
     * Static and shared by every instance; register replaces it, but a controller already created
     * keeps the id it was built with.
     */
    public static String APP_ID;
    private ShareMomoController momo;
    public ShareMomoController getMomo() {
        return momo;
    }

    @Override
    public void register(Map<String, String> params) {
        APP_ID = params.get("appId");
    }

    @Override
    public boolean isAppAvailable(Context context) {
        if (TextUtils.isEmpty(APP_ID)){
            return false;
        }
        // A non-Activity context reports unavailable without creating the controller, so a later
        // call with an Activity can still create it.
        if (!(context instanceof Activity)){
            return false;
        }
        if (momo == null){
            momo = new ShareMomoController(context,APP_ID);
        }
        return momo.isMMAppAvaliable();
    }

    @Override
    public void authorize(Context context, ShareAuthListener listener) {
    }

    @Override
    public boolean supportImageShare() {
        return true;
    }

    @Override
    public void share(Context context, ShareData shareData, ShareListener listener) {
        // A missing id gives the listener a single ERR_FAIL response with the share data and a
        // fixed message; no controller is created.
        if (TextUtils.isEmpty(APP_ID)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Momo;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = shareData;
                response.errorMessage = "\u8fd8\u672a\u6ce8\u518c\u964c\u964cappId\uff0c\u6682\u4e14\u65e0\u6cd5\u5206\u4eab\u5230\u964c\u964c";
                listener.onResponse(response);
            }
            return;
        }

        // Returns with no callback at all, so a listener waiting for a result hears nothing in
        // this case.
        if (!(context instanceof Activity)){
            return;
        }

        if (momo == null){
            momo = new ShareMomoController(context,APP_ID);
        }

        momo.share(context,shareData,listener);

    }

}
