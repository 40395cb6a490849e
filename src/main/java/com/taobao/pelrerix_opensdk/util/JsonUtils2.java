package com.taobao.pelrerix_opensdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON text to a JSONObject or a map, for message payloads and web-view data.
 */
public class JsonUtils2 {
    private static final String TAG = "JsonUtils2";

    /** Null for empty text or text that is not a JSON object. */
    public static JSONObject parseJsonObject(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return JSON.parseObject(jsonStr);
        } catch (Exception e) {
            Log.e(TAG, "parseJsonObject failed", e);
            return null;
        }
    }

    /** Never null: empty text or text that is not a JSON object gives an empty map. */
    public static Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        JSONObject json = parseJsonObject(jsonStr);
        if (json != null) {
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }
        }
        return map;
    }
}
