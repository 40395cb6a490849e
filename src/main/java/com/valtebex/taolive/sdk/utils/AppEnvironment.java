package com.valtebex.taolive.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * JSON helpers of the live SDK for config values.
 */
public class AppEnvironment {

    /** The JSON object in text, or null when the text is empty or not a JSON object. */
    public static JSONObject parseJsonObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON object in text, or null when the text is empty or not a JSON object. */
    public static JSONObject parseJson(String text) {
        return parseJsonObject(text);
    }

    /** The text read as clazz, or null when it can't be read. */
    public static <T> T parseBody(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON value in text (object, array or plain value), or null when the text can't be read. */
    public static Object parse(String text) {
        try {
            return JSON.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        return parseJsonObject(text);
    }

    /** Tracking args as JSON text. */
    public static String convert(Map<String, String> args) {
        return JSON.toJSONString(args);
    }
}
