/*
 * Exposes the authorization features to Weex as the module "privacyManager". Each of its three
 * public methods hands the raw parameter string and the instance's context to a PluginCore set up
 * with the WX_ result codes. It then adapts the PluginCallback into the caller's success or error
 * JSCallback. registerSelf registers the class with WXSDKEngine at most once per process.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApWeexModule extends WXModule {

    /**
     * Written under "ret" in every result map, which sets these results apart from the HY_ codes
     * of ApWindVanePlugin.
     */
    public static final String RET_SUCCESS = "WX_SUCCESS";
    public static final String RET_PARAM_ERR = "WX_PARAM_ERR";
    public static final String RET_FAILED = "WX_FAILED";

    /**
     * Static, so registration is tracked per class; it is set only after registerModule succeeds,
     * so a WXException leaves it false and a later call retries.
     */
    private static AtomicBoolean hasRegistered = new AtomicBoolean(false);
    /**
     * Each module instance gets its own PluginCore, which holds only the three result codes.
     */
    private PluginCore pluginCore = new PluginCore(RET_SUCCESS, RET_PARAM_ERR, RET_FAILED);


    synchronized public static void registerSelf() {
        if (hasRegistered.get()) {
            return;
        }

        try {
            WXSDKEngine.registerModule("privacyManager", ApWeexModule.class);
            hasRegistered.set(true);
        } catch (WXException e) {

            e.printStackTrace();
        }
    }

    @com.taobao.weex.a.b_2
    public void openAuthSettings(String params, final JSCallback successCallback, final JSCallback errorCallback) {
        // Either JSCallback may be null; the matching result is then dropped rather than
        // delivered.
        pluginCore.openAuthSettings(mWXSDKInstance.getContext(), params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> params) {
                if (successCallback != null) {
                    successCallback.invoke(params);
                }
            }

            @Override
            public void onError(Map<String, Object> params) {
                if (errorCallback != null) {
                    errorCallback.invoke(params);
                }
            }
        });
    }

    @com.taobao.weex.a.b_2
    public void requestAuthStatus(String params, final JSCallback successCallback, final JSCallback errorCallback) {
        // PluginCore.requestAuthStatus casts this context to Activity, so the Weex instance must
        // run in an Activity.
        pluginCore.requestAuthStatus(mWXSDKInstance.getContext(), params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> params) {
                if (successCallback != null) {
                    successCallback.invoke(params);
                }
            }

            @Override
            public void onError(Map<String, Object> params) {
                if (errorCallback != null) {
                    errorCallback.invoke(params);
                }
            }
        });
    }

    @com.taobao.weex.a.b_2
    public void requestAuth(String params, final JSCallback successCallback, final JSCallback errorCallback) {
        // The result map from PluginCore, including its "ret" and "message" keys, is passed to the
        // JSCallback unchanged.
        pluginCore.requestAuth(mWXSDKInstance.getContext(), params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> params) {
                if (successCallback != null) {
                    successCallback.invoke(params);
                }
            }

            @Override
            public void onError(Map<String, Object> params) {
                if (errorCallback != null) {
                    errorCallback.invoke(params);
                }
            }
        });
    }

}
