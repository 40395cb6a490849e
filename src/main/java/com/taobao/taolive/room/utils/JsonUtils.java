package com.taobao.taolive.room.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * The room's JSON helpers: the live framework's map conversions (jsonToMap, convertToMap), and
 * parseObject, which answers null for empty or unparsable text.
 */
public class JsonUtils extends com.taobao.gardelix.aliliveframework.utils.JsonUtils {

    public static JSONObject parseObject(String text) {
        return com.taobao.live4anchor.utils.JsonUtils.parseObject(text);
    }
}
