/*
 * Exposes AR engine controls to Weex pages. Setup, cleanup, apply and clear commands are passed as
 * integer type codes to a single static OnWeexCallback registered through addWeexCallback. If no
 * callback is registered, the command is dropped. getStatus reports the static isLinked flag.
 * isARFeatureEnabled reports whether the device model appears in a configured list.
 * panelHeightDidChange reposts a page's panel height on EventBus2.
 */
package com.taobao.taolive.room.mediaplatform.container.weex;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PelreRixArTryWeexModule extends WXModule {
    public static String NAME = "ArtcSDKAREngineModule";
    public static int SET_UP_ARENGINE = 10086;
    public static int CLEAN_UP_ARENGINE = 10087;
    public static int APPLY_ARENGINE = 10088;
    public static int CLEAR_ARENGINE = 10089;
    private static final String PELRERIX_ARTRY_SUPPORT_DEVICE_V2 = "ArtrySupportDeviceV2";
    public static boolean isLinked = false;
    /**
     * Holds one listener shared by every module instance. addWeexCallback replaces any earlier
     * listener, and removeWeexCallback clears it.
     */
    private static OnWeexCallback mWeexCallback;

    @JSMethod(uiThread = false)
    public void setupAREngine() {
        if (mWeexCallback != null) {
            mWeexCallback.onWeexCall(SET_UP_ARENGINE, null);
        }
    }

    @JSMethod(uiThread = false)
    public void cleanAREngine() {
        if (mWeexCallback != null) {
            mWeexCallback.onWeexCall(CLEAN_UP_ARENGINE, null);
        }
    }

    @JSMethod(uiThread = false)
    public void applyAREffect(String arEffectParams, JSCallback callback) {
        if (mWeexCallback != null) {
            mWeexCallback.onWeexCall(APPLY_ARENGINE, arEffectParams);
        }
    }

    @JSMethod(uiThread = false)
    public void getStatus(JSCallback callback) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("isLinked", isLinked);
        callback.invoke(result);
    }

    @JSMethod
    public void panelHeightDidChange(String json) {
        try {
            // For input {"height":"320"}, the integer 320 is posted. Invalid JSON, a missing
            // height or a non-numeric height throws, and the exception is swallowed, so no event
            // is posted.
            JSONObject jsonObj = JSON.parseObject(json);
            String height = jsonObj.getString("height");
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.panel_height_change", Integer.parseInt(height));
        } catch (Exception e) {
        }
    }

    @JSMethod(uiThread = false)
    public void isARFeatureEnabled(JSCallback callback) {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean enabled = getArtrySupportDevice();
        result.put("enabled", enabled);
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void clearAllAREffects() {
        if (mWeexCallback != null) {
            mWeexCallback.onWeexCall(CLEAR_ARENGINE, null);
        }
    }

    /**
     * Reads a semicolon-separated model list from the "pelrerix" config group and compares each
     * entry with Build.MODEL, ignoring case. For example, the list "Pixel 7;SM-G9980" on model
     * "sm-g9980" returns true. An empty list, an empty local model, or no match returns false.
     * Empty entries such as those in "A;;B" are skipped.
     */
    public static boolean getArtrySupportDevice() {
        final String models = TLiveAdapter.getInstance().getLiveConfig()
                .getString("pelrerix", PELRERIX_ARTRY_SUPPORT_DEVICE_V2, "");
        if (TextUtils.isEmpty(models)) {
            return false;
        } else {
            String localModel = Build.MODEL;
            String[] modelStrings = models.split(";");
            if (modelStrings != null && modelStrings.length > 0 && !TextUtils.isEmpty(localModel)) {
                for (String modelStr : modelStrings ) {
                    if (!TextUtils.isEmpty(modelStr) && localModel.equalsIgnoreCase(modelStr)) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    private static int getDeviceLevelHA() throws Throwable {
        return UserAccountAdapter.getDeviceEvaluator().getOutlineInfo().deviceLevel;
    }

    private static int getDeviceLevel()  {
        // Any Throwable from the device evaluator chain, including a null along the way, gives
        // level 0.
        try {
            return getDeviceLevelHA();
        } catch (Throwable t) {
            return 0;
        }
    }

    public static void addWeexCallback(OnWeexCallback callback) {
        mWeexCallback = callback;
    }

    public static void removeWeexCallback() {
        mWeexCallback = null;
    }

    public interface OnWeexCallback {
        void onWeexCall(int type, Object object);
    }
}
