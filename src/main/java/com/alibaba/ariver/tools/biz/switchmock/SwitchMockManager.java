/*
 * Holds mocked config values in a process-wide singleton. A key set decides whether a config
 * lookup is intercepted, and a concurrent map holds each mocked value. The typed getters return a
 * value either as stored or parsed from a string. Reads of the key set lock on the set itself,
 * because a HashSet has no synchronization of its own.
 */
package com.alibaba.ariver.tools.biz.switchmock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchMockManager {
    private Map<String, Object> mMockedKeysMap = new ConcurrentHashMap<>();

    private final Set<String> mMockedKeysSet = new HashSet<>();

    private volatile static SwitchMockManager sInstance;

    private SwitchMockManager() {

    }

    public static SwitchMockManager getInstance() {
        // Uses double-checked locking, and the volatile field makes the fully built instance
        // visible to other threads.
        if (sInstance == null) {
            synchronized (SwitchMockManager.class) {
                if (sInstance == null) {
                    sInstance = new SwitchMockManager();
                }
            }
        }
        return sInstance;
    }

    public boolean needInterceptConfig(String keyName) {
        synchronized (mMockedKeysSet) {
            return mMockedKeysSet.contains(keyName);
        }
    }

    public String getMockedString(String keyName) {
        return (String) mMockedKeysMap.get(keyName);
    }

    public boolean getMockedBoolean(String keyName) {
        Object mockedValue = mMockedKeysMap.get(keyName);
        if (mockedValue instanceof String) {
            return "true".equalsIgnoreCase((String) mockedValue);
        }
        // Any non-string value must be a Boolean and the key must be present, since the cast
        // unboxes it.
        return (boolean) mockedValue;
    }

    public JSONObject getMockedJSONObject(String keyName) {
        Object mockedValue = mMockedKeysMap.get(keyName);
        if (mockedValue instanceof String) {
            // A string value is parsed again on each call, so every caller gets a new object.
            return JSON.parseObject((String) mockedValue);
        }
        return (JSONObject) mockedValue;
    }

    public JSONArray getMockedJSONArray(String keyName) {
        Object mockedValue = mMockedKeysMap.get(keyName);
        if (mockedValue instanceof String) {
            return JSON.parseArray((String) mockedValue);
        }
        return (JSONArray) mockedValue;
    }

}
