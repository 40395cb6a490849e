// Stand-in for the mini program kernel's JSON helper (com.alibaba.ariver.kernel.common.utils.JSONUtils): null-safe fastjson reads.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, null);
    }

    public static String getString(JSONObject obj, String key, String def) {
        if (obj == null || key == null || !obj.containsKey(key)) {
            return def;
        }
        String v = obj.getString(key);
        return v == null ? def : v;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject def) {
        if (obj == null || key == null) {
            return def;
        }
        try {
            JSONObject v = obj.getJSONObject(key);
            return v == null ? def : v;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The parsed object, or null when the text is empty or not a JSON object. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static java.util.List<String> toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        java.util.List<String> out = new java.util.ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }
}
