package com.taobao.unit.center.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds a unit center flex layout to a message's data: the layout's strings of the form
 * "${a.b}" take the value at that path of the data (a string that is just one such name takes
 * the value itself; a name the data lacks becomes empty). The layout itself is not changed.
 */
public class FlexTemplateService {
    private static final Pattern NAME = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final FlexTemplateService INSTANCE = new FlexTemplateService();

    public static FlexTemplateService getInstance() {
        return INSTANCE;
    }

    public JSONObject getFlexTemplate(JSONObject layout, JSONObject data) {
        if (layout == null) {
            return null;
        }
        return (JSONObject) bind(layout, data);
    }

    private Object bind(Object value, JSONObject data) {
        if (value instanceof Map) {
            JSONObject result = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), bind(entry.getValue(), data));
            }
            return result;
        }
        if (value instanceof Iterable) {
            JSONArray result = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                result.add(bind(item, data));
            }
            return result;
        }
        if (!(value instanceof String)) {
            return value;
        }
        String text = (String) value;
        Matcher whole = NAME.matcher(text);
        if (whole.matches()) {
            return lookup(data, whole.group(1));
        }
        Matcher matcher = NAME.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            Object found = lookup(data, matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(found != null ? String.valueOf(found) : ""));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private Object lookup(JSONObject data, String path) {
        Object current = data;
        for (String key : path.trim().split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }
}
