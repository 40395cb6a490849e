/*
 * Keeps one process-wide string-to-string map behind getInstance, created lazily by the nested
 * holder class; setData, getData and clearData all act on that single map.
 */
package com.taobao.pelrerix_opensdk.publish4.cache;

import java.util.HashMap;
import java.util.Map;

public class LiveDataCache {
    private final Map<String, String> mCacheData;

    private LiveDataCache() {
        mCacheData = new HashMap<>();
    }

    public static LiveDataCache getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private SingleHolder() {
        }

        private static final LiveDataCache INSTANCE = new LiveDataCache();
    }

    public void setData(String key, String value) {
        mCacheData.put(key, value);
    }

    public String getData(String key) {
        // Gives null both for a key never stored and for one stored with a null value.
        return mCacheData.get(key);
    }

    public void clearData() {
        mCacheData.clear();
    }
}
