/*
 * Forwards scenes to a vendor SDK. The app is registered once, tracked in a static flag shared by
 * all instances; then sdkScene maps the caller's id and notifyAppScene is called with 1 on submit
 * and 2 on cancel. Results are 1 after the notification, 2 when the scene maps to 0, -11 when
 * registration fails and -2 when the SDK throws.
 */
package com.taobao.android.hresource.interactors;

import android.util.Log;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;
import com.taobao.android.hresource.HResourceEnv;
import com.taobao.tao.log.TLog;

public class HuaWeiResourceInteractor implements ResourceInteractor {

    private final static IAwareAppSdk IAWARE_APP_SDK = new IAwareAppSdk();

    /**
     * Set by works() or by the first successful submit registration; once true, submit no longer
     * calls registerApp.
     */
    private static boolean registered = false;

    HuaWeiResourceInteractor() {
        Log.d("HuaWeiResource", "create HuaWeiResourceInteractor");
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDetail, String pkgName, String className, Object... args) {

        try {
            TLog.logd("HuaWeiResource", "", "submit sceneId:" + sceneId);
            // registerApp is retried on every submit until it succeeds, using the package name the
            // caller passes in.
            if (!registered) {
                TLog.logd("HuaWeiResource", "", "call IAWARE_APP_SDK registerApp");
                registered = IAWARE_APP_SDK.registerApp(pkgName);
            }

            if (!registered) {
                TLog.logd("HuaWeiResource", "", "after call IAWARE_APP_SDK registerApp again, still not registered, return failed");
                return new ErrorCodeMsg(-11);
            }

            int id = sdkScene(sceneId);
            if (id == 0) {
                return new ErrorCodeMsg(2);
            }

            TLog.logd("HuaWeiResource", "", "invoke huawei sdk, sceneId = " + id);
            IAWARE_APP_SDK.notifyAppScene(id, 1);
            return new ErrorCodeMsg(1);
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public ErrorCodeMsg cancel(final int sceneId, final Object... args) {
        try {
            Log.d("HuaWeiResource", "cancel sceneId:" + sceneId);
            // The caller's scene id is mapped the same way as in submit.
            int id = sdkScene(sceneId);
            if (id == 0) {
                return new ErrorCodeMsg(2);
            }
            IAWARE_APP_SDK.notifyAppScene(id, 2);

            return new ErrorCodeMsg(1);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }


    /**
     * The SDK's scene for a caller's scene id; scenes without a specific mapping are sent as
     * scene 2, and 0 means the scene is skipped.
     */
    private static int sdkScene(int sceneId) {
        if (sceneId == HResourceEnv.TABAO_SCENE_APP_START) {
            return 1;
        } else if (sceneId == HResourceEnv.TAOBAO_SCENE_DECODE) {
            return 0;
        } else if (sceneId == HResourceEnv.TAOBAO_SCENE_ENTER_SAOMA) {
            // 扫码页面统一为场景7
            return 7;
        }
        return 2;
    }

    @Override
    public boolean works() {
        // Registers with a fixed package name and stores the result in the shared flag, so a true
        // answer here also lets later submits skip registration.
        try {
            registered = IAWARE_APP_SDK.registerApp("com.taobao.taobao");
            return registered;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public String getName() {
        return "HuaWeiResourceInteractor";
    }
}
