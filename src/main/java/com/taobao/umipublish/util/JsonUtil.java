package com.taobao.umipublish.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** JSON helpers of the publisher. */
public class JsonUtil {

    /** The map as a JSON object (entries in the map's order); a null map gives an empty object. */
    public static JSONObject covertMap2Json(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                UmiLog.e("JsonUtil", "bad key " + entry.getKey());
            }
        }
        return json;
    }
}
