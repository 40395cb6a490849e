/*
 * Turns a JSON object string into a new HashMap; jsonToMap keeps each value as parsed, and
 * convertToMap turns each value into a string. Both return an empty map for null or empty input.
 * On a parse failure they log the error and return the map as it stands, which is empty because
 * parsing happens before any entry is copied.
 */
package com.taobao.gardelix.framework.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            if (jsonObject.keySet().size() > 0) {
                for (Object objKey : jsonObject.keySet()) {
                    String key = String.valueOf(objKey);
                    // Values keep their fastjson types, so nested objects arrive as JSONObject or
                    // JSONArray instances.
                    result.put(key, jsonObject.get(key));
                }
            }
        } catch (Exception e) {
            Log.e("JsonUtils", e.getMessage());
        }
        return result;
    }

    public static Map<String, String> convertToMap(String json) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            if (jsonObject.keySet().size() > 0) {
                for (Object objKey : jsonObject.keySet()) {
                    String key = String.valueOf(objKey);
                    // getString renders nested values as JSON text; for example, input
                    // {"a":{"b":1}} maps key a to the string {"b":1}, and a number 1 becomes "1".
                    result.put(key, jsonObject.getString(key));
                }
            }
        } catch (Exception e) {
            Log.e("JsonUtils", e.getMessage());
        }
        return result;
    }
}
