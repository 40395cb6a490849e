/*
 * Exposes the same three authorization operations to WindVane pages as the plugin
 * "WVPrivacyManager". execute dispatches on the action name to private methods, and each runs
 * PluginCore with the HY_ result codes. Their result maps become WVResult objects sent down the
 * call context's success or error path. registerSelf registers the class with WVPluginManager
 * once, and unknown actions return false.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApWindVanePlugin extends WVApiPlugin {

    /**
     * Uses the static HY_ codes declared below; static fields are set when the class initializes,
     * before any instance exists, so the order of declaration does not matter.
     */
    private PluginCore pluginCore = new PluginCore(RET_SUCCESS, RET_PARAM_ERR, RET_FAILED);
    /**
     * Set only after registerPlugin returns; any Throwable from registration is swallowed and
     * leaves it false, so a later call tries again.
     */
    private static AtomicBoolean hasRegistered = new AtomicBoolean(false);

    synchronized public static void registerSelf() {
        if (hasRegistered.get()) {
            return;
        }

        try {
            WVPluginManager.registerPlugin("WVPrivacyManager", ApWindVanePlugin.class);
            hasRegistered.set(true);
        } catch (Throwable e) {
        }
    }


    public static final String METHOD_NAME_REQUEST_STATUS = "requestAuthStatus";
    public static final String METHOD_NAME_OPEN_SETTINGS = "openAuthSettings";
    public static final String METHOD_NAME_REQUEST_AUTH = "requestAuth";

    /**
     * Key in PluginCore's result map that holds the result code; it becomes the WVResult code and
     * is left out of the copied data.
     */
    public static final String KEY_RET = "ret";

    public static final String RET_SUCCESS = "HY_SUCCESS";
    public static final String RET_PARAM_ERR = "HY_PARAM_ERR";
    public static final String RET_FAILED = "HY_FAILED";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callContext) {
        if (METHOD_NAME_REQUEST_STATUS.equals(action)) {
            requestAuthStatus(params, callContext);
        } else if (METHOD_NAME_OPEN_SETTINGS.equals(action)) {
            openAuthSettings(params, callContext);
        } else if (METHOD_NAME_REQUEST_AUTH.equals(action)) {
            requestAuth(params, callContext);
        } else {
            return false;
        }
        return true;
    }


    private void requestAuthStatus(String params, WVCallBackContext callContext) {
        // mContext is cast to Activity inside PluginCore.requestAuthStatus, so the plugin must be
        // attached to an Activity.
        pluginCore.requestAuthStatus(mContext, params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // A null callContext drops the result instead of throwing.
                if (callContext != null) {
                    callContext.success(buildWVResultFromMap(map));
                }
            }

            @Override
            public void onError(Map<String, Object> map) {
                if (callContext != null) {
                    callContext.error(buildWVResultFromMap(map));
                }
            }
        });
    }


    private void openAuthSettings(String params, WVCallBackContext callContext) {
        pluginCore.openAuthSettings(mContext, params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                if (callContext != null) {
                    callContext.success(buildWVResultFromMap(map));
                }
            }

            @Override
            public void onError(Map<String, Object> map) {
                if (callContext != null) {
                    callContext.error(buildWVResultFromMap(map));
                }
            }
        });
    }


    private void requestAuth(String params, WVCallBackContext callContext) {
        pluginCore.requestAuth(mContext, params, new PluginCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                if (callContext != null) {
                    callContext.success(buildWVResultFromMap(map));
                }
            }

            @Override
            public void onError(Map<String, Object> map) {
                if (callContext != null) {
                    callContext.error(buildWVResultFromMap(map));
                }
            }
        });
    }


    private WVResult buildWVResultFromMap(Map<String, Object> map) {
        // A missing map or a missing "ret" falls back to the shared RET_FAIL result with no data.
        WVResult result = WVResult.RET_FAIL;

        if (map == null || map.get(KEY_RET) == null) {
            return result;
        } else {
            // The cast expects "ret" to hold a String, which PluginCore's notify methods always
            // put there.
            String ret = (String) map.get(KEY_RET);
            result = new WVResult(ret);

            // Copies every other entry as result data; for example, {ret=HY_SUCCESS, message=…,
            // camera=1} gives code HY_SUCCESS with data message and camera.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (!KEY_RET.equals(entry.getKey())) {
                    result.addData(entry.getKey(), entry.getValue());
                }
            }
        }

        return result;
    }
}
