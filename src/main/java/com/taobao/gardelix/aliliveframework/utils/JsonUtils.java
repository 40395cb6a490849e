/*
 * Turns a JSON object string into a flat HashMap of its top-level keys, either keeping each value
 * as Fastjson parsed it or converting it to a string. Both methods return a new map and never
 * null: empty or null input gives an empty map, and a parse failure is logged and yields whatever
 * was added before it.
 */
package com.taobao.gardelix.aliliveframework.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * Values stay as parsed objects, so a nested object comes back as a JSONObject and an array as
     * a JSONArray.
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject json = JSON.parseObject(jsonStr);
                if(json.keySet().size() > 0) {
                    Iterator it = json.keySet().iterator();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        Object value = json.get(key);
                        map.put(key, value);
                    }
                }
            } catch(Exception e) {
                Log.e("JsonUtils", e.getMessage());
            }
        }
        return map;
    }

    public static Map<String, String> convertToMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject json = JSON.parseObject(jsonStr);
                if(json.keySet().size() > 0) {
                    Iterator it = json.keySet().iterator();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        // getString turns nested objects and numbers into their text, e.g.
                        // {"a":{"b":1}} maps "a" to the string {"b":1}.
                        String value = json.getString(key);
                        map.put(key, value);
                    }
                }
            } catch(Exception e) {
                Log.e("JsonUtils", e.getMessage());
            }
        }
        return map;
    }
}
