/*
 * Copies the top level of a JSON object string into a new HashMap using fastjson. One variant
 * keeps values as parsed objects, the other as strings; empty or null input gives an empty map.
 */
package com.taobao.gardelix.framework.data;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsonUtils2 {

    public static Map<String, Object> parseJsonToMap(String jsonStr) {

        Map<String, Object> map = new HashMap<String, Object>();
        if(TextUtils.isEmpty(jsonStr)){
            return map;
        }
        try {
            JSONObject json = JSON.parseObject(jsonStr);
            Set<String> jsonSet = json.keySet();
            if(jsonSet.size() > 0){
                for (Object obj : jsonSet) {
                    String key = String.valueOf(obj);
                    // Values keep their fastjson types, so a nested object stays a JSONObject and
                    // a number stays numeric.
                    map.put(key, json.get(key));
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged, so callers get an empty map, or a partly filled one if
            // the failure comes during copying.
            Log.e("JsonUtils",e.getMessage());
        }

        return map;

    }

    public static Map<String, String> parseJsonToStringMap(String jsonStr) {

        Map<String, String> map = new HashMap<String, String>();
        if(TextUtils.isEmpty(jsonStr)){
            return map;
        }
        try {
            JSONObject json = JSON.parseObject(jsonStr);
            Set<String> jsonSet = json.keySet();
            if(jsonSet.size() > 0){
                for (Object obj : jsonSet) {
                    String key = String.valueOf(obj);
                    // getString turns each value into text, e.g. {"a":1,"b":{"c":2}} gives a="1"
                    // and b as the nested object's JSON text.
                    map.put(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            Log.e("JsonUtils",e.getMessage());
        }

        return map;

    }
}
