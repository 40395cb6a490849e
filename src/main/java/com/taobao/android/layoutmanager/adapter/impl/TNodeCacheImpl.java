/*
 * Stores and reads objects in the "tnode_cache" cache of the alivfssdk library, writing on an
 * AsyncTask thread and reading on the caller's thread. Whether the internal cache is used is read
 * once from the "enableInternalCache" switch and kept in a static field. When the internal cache
 * is on, a shared static cache configuration is attached to each cache handle before use.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.AsyncTask;

import com.taobao.orange.OrangeConfig;

public class TNodeCacheImpl implements com.taobao.tao.flexbox.layoutmanager.adapter.c.o {
    private static com.taobao.alivfssdk.cache.c_2 cache = com.taobao.alivfssdk.cache.c_2.a();
    private static Boolean internalCacheEnabled;
    static {
        cache.a = 5120 * 1024L;// 5M
    }

    public TNodeCacheImpl() {
    }

    @Override
    public boolean a(final String key, final Object value) {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    com.taobao.alivfssdk.cache.b_2 localCache = com.taobao.alivfssdk.cache.d.a()
                            .a("tnode_cache", !isInternalCacheEnabled())
                            .a(com.taobao.alivfssdk.cache.d.class.getClassLoader());
                    if (isInternalCacheEnabled()) {
                        localCache.a(cache);
                    }
                    localCache.a().a(key, value);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Object a(String key) {
        // Any exception while reading, including one from building the handle, yields null, so a
        // stored null and a failure look the same.
        try {
            com.taobao.alivfssdk.cache.b_2 localCache = com.taobao.alivfssdk.cache.d.a().a("tnode_cache", !isInternalCacheEnabled()).a(com.taobao.alivfssdk.cache.d.class.getClassLoader());
            if (isInternalCacheEnabled()) {
                localCache.a(cache);
            }
            return localCache.a().a(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void a(String key, final com.taobao.tao.flexbox.layoutmanager.adapter.c.o.a_2 callback) {
        // The callback runs synchronously on the caller's thread with the result of the plain
        // read, including null.
        final Object obj = a(key);

        callback.a(obj);
    }

    private static boolean isInternalCacheEnabled() {
        if (internalCacheEnabled == null) {
            // Evaluated once; later changes to the switch are not picked up by this class.
            internalCacheEnabled = "true".equals(OrangeConfig.getInstance().getConfig("tnode", "enableInternalCache", "true"));
        }
        return internalCacheEnabled;
    }
}
