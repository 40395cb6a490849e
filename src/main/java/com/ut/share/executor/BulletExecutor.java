/*
 * Adapts the share-executor interface to ShareBulletController. register stores the app id in a
 * static field, and isAppAvailable and share create one controller per executor on first use and
 * delegate to it. Both calls do nothing useful without an app id. They also refuse a context that
 * is not an Activity, because the controller casts the context to Activity.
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
import com.ut.share.sdk.ShareBulletController;

import java.util.Map;

public class BulletExecutor implements IShareExecutor {

    /**
     * Static, so a value set by register on any instance is seen by every instance; it stays null
     * until register runs, and a later register overwrites it.
     */
    public static String APP_ID;
    private ShareBulletController bullet;
    public ShareBulletController getBullet() {
        return bullet;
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
        if (!(context instanceof Activity)){
            return false;
        }
        // The controller is built with the first Activity passed and then reused, and it keeps the
        // app id it was built with even after a later register. Its share method still rebuilds
        // its API object from the context it receives.
        if (bullet == null){
            bullet = new ShareBulletController(context,APP_ID);
        }
        return bullet.isAppAvaliable();
    }

    @Override
    public void authorize(Context context, ShareAuthListener listener) {
    }


    @Override
    public void share(Context context, ShareData shareData, ShareListener listener) {
        if (TextUtils.isEmpty(APP_ID)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Bullet;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = shareData;
                response.errorMessage = "\u8fd8\u672a\u6ce8\u518c\u804a\u5929\u5b9dappId\uff0c\u6682\u4e14\u65e0\u6cd5\u5206\u4eab\u5230\u804a\u5929\u5b9d";
                listener.onResponse(response);
            }
            return;
        }

        // Without an Activity this returns silently with no listener callback, unlike the
        // missing-id case above.
        if (!(context instanceof Activity)){
            return;
        }

        if (bullet == null){
            bullet = new ShareBulletController(context,APP_ID);
        }

        bullet.share(context,shareData,listener);

    }

    @Override
    public boolean supportImageShare() {
        return false;
    }

}
