/*
 * Adapts the share-executor interface to ShareFlyChatController. The app id from register is kept
 * in a static field, and one controller per executor is created on the first availability check or
 * share. No Activity check is made, since the controller only uses the application context, and
 * image sharing is reported as supported.
 */
package com.ut.share.executor;

import android.content.Context;
import android.text.TextUtils;

import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;
import com.ut.share.sdk.ShareFlyChatController;

import java.util.Map;

public class FlyChatExecutor implements IShareExecutor {

    /**
     * Shared by all instances; null until register runs, and overwritten by each later register.
     */
    public static String APP_ID;

    private ShareFlyChatController flyChat;

    public ShareFlyChatController getFlyChat() {
        return flyChat;
    }

    @Override
    public void register(Map<String, String> params) {
       APP_ID = params.get("appId");
    }

    @Override
    public boolean isAppAvailable(Context context) {
        if (TextUtils.isEmpty(APP_ID)) {
            return false;
        }
        if (flyChat == null) {
            flyChat = new ShareFlyChatController(context, APP_ID);
        }
        return flyChat.isAppAvaliable();
    }

    @Override
    public void authorize(Context context, ShareAuthListener listener) {
    }



    @Override
    public void share(Context context, ShareData shareData, ShareListener listener) {
        // An empty or null id gives the listener one ERR_FAIL response carrying the share data and
        // a fixed message, then stops before any controller is made.
        if (TextUtils.isEmpty(APP_ID)){
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Flychat;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = shareData;
                response.errorMessage = "还未注册飞聊appId，暂且无法分享到飞聊";
                listener.onResponse(response);
            }
            return;
        }
        // The controller's API object is built from the app id given at creation, so a later
        // register with a new id does not reach an existing controller.
        if (flyChat == null) {
            flyChat = new ShareFlyChatController(context, APP_ID);
        }
        flyChat.share(context, shareData, listener);
    }

    @Override
    public boolean supportImageShare() {
        return true;
    }
}
