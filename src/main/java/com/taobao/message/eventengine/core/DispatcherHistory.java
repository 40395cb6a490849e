/*
 * Remembers the latest dispatch time for each topic, keeping an in-memory map in front of a
 * shared-preferences store. Both public methods lock the instance and first load a missing topic
 * from storage, with 0 when nothing is saved, so the map lookup that follows always finds the key.
 */
package com.taobao.message.eventengine.core;

import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class DispatcherHistory {
    private Map<String, Long> mCache = new HashMap<>(4);
    private static final String SP_PERF_NAME = "mpm_event_dispatch";

    public synchronized long getDispatchTime(String topic) {
        tryLoadCache(topic);
        return mCache.get(topic);
    }

    public synchronized void saveDispatchTime(String topic, long time) {
        tryLoadCache(topic);
        //only max time can be saved
        if (time > mCache.get(topic)) {
            mCache.put(topic, time);
            SharedPreferencesUtil.addLongSharedPreference(SP_PERF_NAME, topic, time);
        }
    }

    private void tryLoadCache(String topic) {
        if (!mCache.containsKey(topic)) {
            long time = SharedPreferencesUtil
                .getLongSharedPreference(SP_PERF_NAME, topic, 0L);
            mCache.put(topic, time);
        }
    }
}
