/*
 * Holds entries in a ConcurrentHashMap with no size limit, no eviction and no expiry check on get;
 * the max count passed up is Integer.MAX_VALUE. clear calls onClear on every Clearable value
 * before emptying the map.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description: 为了方便点 快些,别判断状态直接清除的
 */
public class QuickCache<K, V> extends Cache<K, V> {

    private static final String TAG = "QuickCache";

    private static final long serialVersionUID = 1L;

    /**
     * The concurrent map lets put and get run without the instance lock; only clear takes it.
     */
    @NonNull private Map<K, V> mCache = new ConcurrentHashMap<>();

    public QuickCache(String cacheName) {
        super(cacheName, Integer.MAX_VALUE);
    }

    @Override
    public void put(@NonNull K k, @NonNull V v) {
        mCache.put(k, v);
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

    @Override
    public V get(@NonNull K k) {
        return mCache.get(k);
    }

    @Override
    public void clear() {
        synchronized (this) {
            Iterator<Map.Entry<K, V>> iterator = mCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                V v = entry.getValue();
                // Values that do not implement Clearable are simply dropped when the map is
                // cleared.
                if (v instanceof Clearable) {
                    ((Clearable) v).onClear();
                }
            }
            mCache.clear();
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }
}
