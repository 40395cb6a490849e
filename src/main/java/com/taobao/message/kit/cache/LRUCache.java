/*
 * Keeps at most mMaxCount entries in an access-ordered LinkedHashMap, so each get or put makes an
 * entry the most recent, and the least recently used entry is evicted once the map grows past the
 * limit. Evicted, expired and cleared values are all handed to ifClearable. get drops a
 * TimeTrackable value once isTimeInvalid reports its creation time and TTL as expired. Every map
 * access holds the instance lock.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends Cache<K, V>{
    private static final String TAG = "LRUCache";

    private static final long serialVersionUID = 1L;

    /**
     * The access-order flag true is what makes this LRU. mMaxCount is already set here because
     * field initializers run after the super constructor returns.
     */
    private LinkedHashMap<K, V> cache = new LinkedHashMap<K, V>(
            mMaxCount,
            0.75F,
            true
    ) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
            // Called after each insert. With mMaxCount 3, the fourth distinct put makes size 4, so
            // the eldest entry goes to ifClearable and is removed.
            if (size() > mMaxCount) {
                if (Env.isDebug() && MessageLog.isDebug()) {
                    MessageLog.d(TAG, "kill: " + entry.getValue());
                }
                ifClearable(entry.getValue());
            }
            return size() > mMaxCount;
        }
    };


    public LRUCache(String cacheName, int maxCount) {
        this(cacheName, maxCount, -1L);
    }

    public LRUCache(String cacheName, int maxCount, long validTime) {
        super(cacheName, maxCount, validTime);
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            cache.put(key, value);
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "version: 1, Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

    @Override
    public V get(@NonNull K key) {
        V v;
        synchronized (this) {
            v = cache.get(key);
            if (v instanceof TimeTrackable) {
                TimeTrackable trackable = (TimeTrackable) v;
                if (isTimeInvalid(trackable.created(), trackable.getTTL())) {
                    ifClearable(cache.remove(key));
                    v = null;
                }
            }
        }
        return v;
    }

    @Override
    public V getIgnoreState(@NonNull K key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            Iterator<Map.Entry<K, V>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                ifClearable(entry.getValue());
            }
            cache.clear();
        }

        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

}
