/*
 * Exposes remote debugging to hybrid pages as a WindVane plugin. Only the openRemote action is
 * handled: its params are parsed into a RemoteConfig, and the connection result is reported back
 * to the page.
 */
package com.taobao.android.riverlogger.remote;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.riverlogger.OpenRemoteCallback;
import com.taobao.android.riverlogger.RemoteConfig;

/**
 * 提供远程调试控制管理的API插件。供hybrid实现api调用。
 *
 */
public class RemoteApiPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // Any other action returns false, so the bridge knows it was not handled here.
        if (TextUtils.equals(action, "openRemote")) {
            RemoteConfig wsConfig = RemoteConfig.parse(params);
            RemoteController.connect(wsConfig, new OpenRemoteCallback() {
                @Override
                public void onResult(final boolean success, final String message) {
                    // The result can come from the Dev.verify response instead of the calling
                    // thread, so the page callback is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WVResult result = new WVResult();
                            if (success) {
                                callback.success(result);
                            } else {
                                // On failure the reason is returned to the page under the msg key.
                                result.addData("msg", message);
                                callback.error(result);
                            }
                        }
                    });
                }
            });
            // True is returned at once; success or error reaches the page later through the
            // callback.
            return true;
        }
        return false;
    }
}
