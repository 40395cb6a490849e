/*
 * Persists ccode lookups in SharedPreferences: each ccode gets its own key (prefix plus ccode)
 * holding a JSON object with bizType and targetId. For example, put("abc", 3, "t1") stores
 * {"bizType":3,"targetId":"t1"} under "compat_ccode_mappingabc".
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.support.annotation.Nullable;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadBizTypeStore {

    private static final String SP_NAMESPACE = "compat_mapping_ccode_biztype_targetid";
    private static final String SP_KEY = "compat_ccode_mapping";

    @Nullable
    public static JSONObject get(String ccode) {
        // A missing key returns "", which leads to null, and stored text that is not valid JSON
        // also returns null. Otherwise the stored object is wrapped under its ccode, giving
        // {"abc":{...}}, the same shape that LoadBizTypeTransformer reads from the remote
        // response.
        String result = SharedPreferencesUtil.getStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, "");
        if (!TextUtils.isEmpty(result)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                org.json.JSONObject respData = new org.json.JSONObject();
                respData.put(ccode, jsonObject);
                return respData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void put(String ccode, int bizType, String targetId) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // bizType is stored as a number; the reader uses getString, which org.json converts to
            // text, and then Integer.valueOf.
            jsonObject.put("bizType", bizType);
            jsonObject.put("targetId", targetId);
            SharedPreferencesUtil.addStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
