/*
 * Two bridge methods that hand the given permission names, with the application context, to a
 * builder from the runtimepermission package. Each method passes one Runnable to the builder's
 * a(Runnable) and one to b(Runnable); the first logs the list as Granted and the second logs it as
 * Denied. requestPermissionForResult also reports true or false to a JavaScript callback from
 * those same two Runnables.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.weex.a.b_2;
import com.taobao.weex.bridge.JSCallback;

import java.util.Arrays;

public class WeexPermissionRequestModule extends MessageBaseWXModule {

    private static final String TAG = "WeexPermissionRequest";

    @b_2
    public void requestPermission(final String permissions[], String rational) {
        // A null or empty array returns before any builder is made, so neither Runnable can run.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        com.taobao.runtimepermission.b_2.a_2 builder = com.taobao.runtimepermission.b_2.a(Env.getApplication(), permissions)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        // Both outcomes log at error level through Arrays.toString, so the whole
                        // list shows in one line, e.g. [android.permission.CAMERA]: Granted.
                        MessageLog.e(TAG, Arrays.toString(permissions) + ": Granted");
                    }
                })
                .b(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions) + ": Denied");
                    }
                });
        // The rational text is passed to the builder's a(String) only when it is non-null and
        // non-empty; otherwise the builder never sees it.
        if (!TextUtils.isEmpty(rational)) {
            builder.a(rational);
        }
        // b() is called last, after both Runnables and the optional text have been set on the
        // builder.
        builder.b();
    }

    @b_2
    public void requestPermissionForResult(final String permissions[], final JSCallback callback, String rational) {
        // As above, null or empty input returns early, so the callback is never invoked at all.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        com.taobao.runtimepermission.b_2.a_2 builder = com.taobao.runtimepermission.b_2.a(Env.getApplication(), permissions)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions) + ": Granted");
                        // A null callback is tolerated: the outcome is still logged but nothing
                        // goes back; otherwise the script receives true from this Runnable and
                        // false from the other.
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    }
                })
                .b(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions) + ": Denied");
                        if (callback != null) {
                            callback.invoke(false);
                        }
                    }
                });
        if (!TextUtils.isEmpty(rational)) {
            builder.a(rational);
        }
        builder.b();
    }

}
