// Stand-in for the ability kit's JSON reader (com.taobao.android.abilitykit.utils.JsonReader): a
// typed value of a JSON object, or the fallback when the object or the key is missing or the value
// can't be read as that type.
package com.taobao.android.abilitykit.utils;

import com.alibaba.fastjson.JSONObject;

public class JsonReader {
    public static String getString(JSONObject json, String key, String fallback) {
        Object v = json == null ? null : json.get(key);
        return v == null ? fallback : String.valueOf(v);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
        Object v = json == null ? null : json.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            if ("true".equalsIgnoreCase((String) v)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) v)) {
                return false;
            }
        }
        return fallback;
    }

    public static float getFloat(JSONObject json, String key, float fallback) {
        Object v = json == null ? null : json.get(key);
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        if (v instanceof String) {
            try {
                return Float.parseFloat((String) v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static int getInt(JSONObject json, String key, int fallback) {
        Object v = json == null ? null : json.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
