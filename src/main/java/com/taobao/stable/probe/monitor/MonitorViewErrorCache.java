/*
 * Process-wide lookup of error lists by key, reached through one shared instance.
 */
package com.taobao.stable.probe.monitor;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorViewErrorCache {

    private static MonitorViewErrorCache sMonitorViewErrorCache = new MonitorViewErrorCache();

    /**
     * Static and concurrent, so every caller on any thread sees the same entries whatever instance
     * they go through.
     */
    private static Map<String, List<Object>> mViewErrorCache = new ConcurrentHashMap<>();

    public static MonitorViewErrorCache getInstatnce() {
        return sMonitorViewErrorCache;
    }

    /**
     * 查询Error
     */
    public List<Object> getError(String uniqueKey) {
        // An empty or null key returns null without touching the map, as does a key with no entry.
        if (TextUtils.isEmpty(uniqueKey)) {
            return null;
        }
        return mViewErrorCache.get(uniqueKey);
    }

}
