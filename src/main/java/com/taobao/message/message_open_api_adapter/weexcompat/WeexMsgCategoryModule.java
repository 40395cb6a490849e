/*
 * Lets Weex pages read and write notification settings by mapping page-facing keys onto entries in
 * the app's default SharedPreferences. setItem writes one setting and getItem reads them back from
 * the same preference entries, except isNewMessageOpen, which reports the system notification
 * switch for the page's context. Both methods answer once through the JS callback with a JSON
 * object carrying "success" and, for reads, "value".
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WeexMsgCategoryModule extends WXModule {

    /**
     * Boolean settings store true only when value is exactly "true", since
     * Boolean.TRUE.toString().toLowerCase() is "true"; "True", "1" or null store false. "im"
     * stores 1 only for "1", otherwise 0. An unknown key writes nothing and reports success false.
     */
    @JSMethod(uiThread = true)
    public void setItem(String key, String value, JSCallback jsCallback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(key)) {
            jsonObject.put("success", false);
            jsCallback.invoke(jsonObject);
            return;
        }

        jsonObject.put("success", true);

        if ("isInnerNotify".equals(key)) {
            sp.edit().putBoolean("settingAppBanner", (Boolean.TRUE.toString().toLowerCase().equals(value))).apply();
        } else if ("isVibrationOn".equals(key)) {
            sp.edit().putBoolean("is_VibrationOn", (Boolean.TRUE.toString().toLowerCase().equals(value))).apply();
        } else if ("isRingOn".equals(key)) {
            sp.edit().putBoolean("ringOn", (Boolean.TRUE.toString().toLowerCase().equals(value))).apply();
        } else if ("isAppMessageOn".equals(key)) {
            sp.edit().putBoolean("is_OpenService", (Boolean.TRUE.toString().toLowerCase().equals(value))).apply();
        } else if ("im".equals(key)){
            sp.edit().putInt("is_im_notification",("1".equals(value)?1:0)).apply();
        } else {
            jsonObject.put("success", false);
        }

        jsCallback.invoke(jsonObject);
    }

    /**
     * A non-empty key that matches no branch below returns an object with no "success" or "value"
     * field.
     */
    @JSMethod(uiThread = false)
    public void getItem(String key, JSCallback jsCallback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(key)) {
            jsonObject.put("success", false);
            jsCallback.invoke(jsonObject);
            return;
        }

        if ("isNewMessageOpen".equals(key)) {
            jsonObject.put("success", true);
            if (!NotificationManagerCompat.from(mWXSDKInstance.getContext()).areNotificationsEnabled()) {
                jsonObject.put("value", false);
            } else {
                jsonObject.put("value", true);
            }
        } else if ("MessageNotifyState".equals(key)) {
            jsonObject.put("success", true);

            JSONObject subJsonObject = new JSONObject();
            subJsonObject.put("isAppMessageOn", sp.getBoolean("is_OpenService", false));
            subJsonObject.put("isRingOn", sp.getBoolean("ringOn", false));
            subJsonObject.put("isVibrationOn", sp.getBoolean("is_VibrationOn", false));
            // Defaults for entries never written: the first three read false, while isInnerNotify
            // reads true.
            subJsonObject.put("isInnerNotify" , sp.getBoolean("settingAppBanner",true));

            jsonObject.put("value", subJsonObject);
        }else if("im".equals(key)){
            jsonObject.put("success", true);

            // An unset entry falls back to 1, so "im" reads true until setItem stores 0.
            jsonObject.put("value", sp.getInt("is_im_notification",1)==1);
        }
        jsCallback.invoke(jsonObject);
    }
}
