package com.taobao.tblive_opensdk.publish4.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide string values of one live session (the live page reads good_items and
 * syncItemExtString from it and clears it when the page is destroyed).
 */
public class KeyValueStore {

    private static final KeyValueStore sInstance = new KeyValueStore();

    private final Map<String, String> mValues = new ConcurrentHashMap<>();

    public static KeyValueStore getInstance() {
        return sInstance;
    }

    public String get(String key) {
        return key == null ? null : mValues.get(key);
    }

    public void clear() {
        mValues.clear();
    }
}
