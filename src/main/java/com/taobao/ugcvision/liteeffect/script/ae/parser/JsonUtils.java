package com.taobao.ugcvision.liteeffect.script.ae.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads nested objects of a template's JSON.
 */
public class JsonUtils {

    /**
     * Follows the keys from root, one object level each.
     *
     * @return the object at the end of the path, or null when root is null or a level is missing
     */
    public static JSONObject getObject(JSONObject root, String... keys) {
        JSONObject current = root;
        for (String key : keys) {
            if (current == null) {
                return null;
            }
            current = current.getJSONObject(key);
        }
        return current;
    }
}
