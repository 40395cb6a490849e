/*
 * Maps long handles to data maps in a concurrent map. registerData hands out the next counter
 * value as the handle, getData looks the handle up, and unregisterData removes the entry.
 */
package com.taobao.message.tree.core.sqltree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One manager per tree identifier (registered by ModuleEntry); handles count up from 0 and are
 * never reused.
 */
public class NodeDataManagerImpl implements NodeDataManager {
    private final Map<Long, Map<String, Object>> mDataMap = new ConcurrentHashMap<>();
    private final AtomicLong mNextPtr = new AtomicLong(0);

    @Override
    public long registerData(Map<String, Object> data) {
        // A null map gets handle -1, so no entry is ever stored for it.
        if (data == null) {
            return -1;
        }
        // getAndIncrement returns the old value, so the first map gets handle 0 and the second
        // gets 1. A handle that has been removed is never issued again.
        long ptr = mNextPtr.getAndIncrement();
        mDataMap.put(ptr, data);
        return ptr;
    }

    @Override
    public Map<String, Object> getData(long ptr) {
        return mDataMap.get(ptr);
    }

    @Override
    public void unregisterData(long ptr) {
        mDataMap.remove(ptr);
    }
}
