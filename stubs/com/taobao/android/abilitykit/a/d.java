// Stand-in for the ability kit's JSON reader (com.taobao.android.abilitykit.a.d): a typed value of a
// JSON object, or the fallback when the object, the key or a value of that type is missing.
package com.taobao.android.abilitykit.a;

import com.alibaba.fastjson.JSONObject;

public class d {
    public static String a(JSONObject json, String key, String fallback) {
        if (json == null || !json.containsKey(key)) {
            return fallback;
        }
        Object v = json.get(key);
        return v == null ? fallback : String.valueOf(v);
    }

    public static JSONObject a(JSONObject json, String key, JSONObject fallback) {
        if (json == null) {
            return fallback;
        }
        Object v = json.get(key);
        return v instanceof JSONObject ? (JSONObject) v : fallback;
    }
}
