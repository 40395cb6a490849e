/*
 * Stores TNode cache objects in the AVFS file cache under the module "tnode_cache". Writes are
 * queued on AsyncTask's serial executor and reads run on the calling thread, so a read right after
 * a put may not yet see the value. An Orange switch is read once and kept for the process. It sets
 * the second cacheForModule argument and decides whether the size-limited config is applied.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.AsyncTask;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;

public class AVFSCacheStorage implements IStorage {

    /**
     * Shared config that caps the module at 5 * 1024 * 1024 = 5,242,880 bytes and is applied only
     * while the internal cache switch is on.
     */
    private static AVFSCacheConfig config = AVFSCacheConfig.newDefaultConfig();
    static {
        config.limitSize = 5 * 1024 * 1024;
    }
    @Override
    public boolean putCache(final String key, final Object value) {
        try {
            // Returns true once the write is queued, not once it is stored; failures inside the
            // task are not reported back.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule("tnode_cache", !enableInternalCache()).setClassLoader(AVFSCacheManager.class.getClassLoader());
                    if (enableInternalCache()) {
                        cache.moduleConfig(config);
                    }
                    cache.getFileCache().setObjectForKey(key, value);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Object getCache(String key) {
        try {
            // Any exception during lookup is swallowed and null is returned, the same as for a
            // missing key.
            AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule("tnode_cache", !enableInternalCache()).setClassLoader(AVFSCacheManager.class.getClassLoader());
            if (enableInternalCache()) {
                cache.moduleConfig(config);
            }
            return cache.getFileCache().objectForKey(key);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void getCache(String key, OnGetListener listener) {
        // Answers synchronously on the caller's thread through the blocking getCache.
        listener.onGet(getCache(key));
    }

    private static Boolean enableInternalCache;
    private static boolean enableInternalCache() {
        // Read on first use and never refreshed. The default is "true", and any other value turns
        // the switch off.
        if (enableInternalCache == null) {
            enableInternalCache = "true".equals(OrangeConfig.getInstance().getConfig("tnode", "enableInternalCache", "true"));
        }
        return enableInternalCache;
    }
}
