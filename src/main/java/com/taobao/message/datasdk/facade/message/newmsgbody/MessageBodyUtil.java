package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the structured values of a message body: a value is either the object itself (set on
 * this device), a map (parsed from the server's JSON) or a JSON string. Anything else, or a value
 * that doesn't parse, reads as null.
 */
public class MessageBodyUtil {

    private static final String TAG = "MessageBodyUtil";

    public static Quote getQuote(Map<String, Object> map, String key) {
        return getObject(map, key, Quote.class);
    }

    public static TemplateMsgBody.Template getTemplate(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.Template.class);
    }

    public static TemplateMsgBody.Header getHeader(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.Header.class);
    }

    public static TemplateMsgBody.AddExpand getAddExpand(Map<String, Object> map, String key) {
        return getObject(map, key, TemplateMsgBody.AddExpand.class);
    }

    public static CustomMsgBody.Header getCustomHeader(Map<String, Object> map, String key) {
        return getObject(map, key, CustomMsgBody.Header.class);
    }

    public static ShareMsgFooter getShareMsgFooter(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof ShareMsgFooter) {
            return (ShareMsgFooter) value;
        }
        if (value instanceof String) {
            value = parse((String) value, Map.class);
        }
        return value instanceof Map ? new ShareMsgFooter((Map<String, Object>) value) : null;
    }

    public static List<ActivePart> getActiveContent(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value, ActivePart.class);
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                return null;
            }
        }
        if (!(value instanceof List)) {
            return null;
        }
        List<ActivePart> parts = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (item instanceof ActivePart) {
                parts.add((ActivePart) item);
            } else if (item instanceof Map) {
                ActivePart part = parse(JSON.toJSONString(item), ActivePart.class);
                if (part != null) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    private static <T> T getObject(Map<String, Object> map, String key, Class<T> clazz) {
        Object value = map != null ? map.get(key) : null;
        if (clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        if (value instanceof Map) {
            return parse(JSON.toJSONString(value), clazz);
        }
        if (value instanceof String) {
            return parse((String) value, clazz);
        }
        return null;
    }

    private static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }
}
