/*
 * Caches arbitrary objects by string key in two tiers: a small in-memory LRU in front of the
 * storage adapter returned by AdapterFactory. Writes go to both tiers. Reads check memory first;
 * on a miss they fetch from the adapter and copy any non-null result back into memory, so the next
 * read of that key is served locally.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;

public class TNodeStorage {

    /**
     * Uses LruCache's default size of one per entry, so at most five objects stay in memory.
     * Evicted ones are reloaded from the adapter on demand.
     */
    private static LruCache<String, Object> memCache = new LruCache<>(5);


    public static final String VERSION = "1.0";

    public static final String CACHE_KEY_SEP = "_";

    /**
     * An empty or null key returns false before either tier is touched. A null value evicts the
     * memory entry and is still passed to the adapter. The result is the adapter's answer.
     */
    public static boolean putCache(String key, Object cache) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (cache != null) {
            memCache.put(key, cache);
        } else {
            memCache.remove(key);
        }
        return AdapterFactory.instance().getStorage().putCache(key,  cache);
    }

    /**
     * A memory hit calls the listener synchronously on the caller's thread; otherwise it fires
     * whenever the adapter answers. An empty key reports null.
     */
    public static void getCache(final String key, final IStorage.OnGetListener listener) {
        if (TextUtils.isEmpty(key)) {
            listener.onGet(null);
            return;
        }
        Object mem = memCache.get(key);
        if (mem != null) {
            listener.onGet(mem);
            return;
        }
        AdapterFactory.instance().getStorage().getCache(key, new IStorage.OnGetListener() {
            @Override
            public void onGet(Object result) {
                if (result != null) {
                    memCache.put(key, result);
                }
                listener.onGet(result);
            }
        });
    }

    public static Object getCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object mem = memCache.get(key);
        if (mem != null) {
            return mem;
        }
        Object result = AdapterFactory.instance().getStorage().getCache(key);
        if (result != null) {
            memCache.put(key, result);
        }
        return result;
    }

}
