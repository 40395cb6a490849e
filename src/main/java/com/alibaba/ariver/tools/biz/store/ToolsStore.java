/*
 * Process-wide singleton key-value store. Its typed getters accept either the stored type or its
 * string form, and JSON strings are parsed with fastjson on each read. Values live in a concurrent
 * map, and keys live in a separate set guarded by its own lock.
 */
package com.alibaba.ariver.tools.biz.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ToolsStore {

    private Map<String, Object> values = new ConcurrentHashMap<>();
    private final Set<String> keys = new HashSet<>();

    private static volatile ToolsStore instance;

    private ToolsStore() {

    }

    public static ToolsStore getInstance() {
        if (instance == null) {
            synchronized (ToolsStore.class) {
                if (instance == null) {
                    instance = new ToolsStore();
                }
            }
        }
        return instance;
    }

    public boolean hasKey(String key) {
        // Checks the key set under its own lock. It does not look at the value map.
        synchronized (keys) {
            return keys.contains(key);
        }
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /**
     * A string counts as true only when it equals "true" ignoring case, so "yes" is false. Any
     * other stored value is cast to Boolean.
     */
    public boolean getBoolean(String key) {
        Object obj = values.get(key);
        if (obj instanceof String) {
            return "true".equalsIgnoreCase((String) obj);
        } else {
            return (Boolean) obj;
        }
    }

    /**
     * A string value is parsed anew on every call, giving a fresh object each time. A stored
     * JSONObject comes back as is.
     */
    public JSONObject getJsonObject(String key) {
        Object obj = values.get(key);
        if (obj instanceof String) {
            return JSON.parseObject(((String) obj));
        } else {
            return (JSONObject) obj;
        }
    }

    public JSONArray getJsonArray(String key) {
        Object obj = values.get(key);
        if (obj instanceof String) {
            return JSON.parseArray(((String) obj));
        } else {
            return (JSONArray) obj;
        }
    }
}
