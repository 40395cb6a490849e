/*
 * Stores and loads objects by key in the file cache of the "layoutmanager_cache" module of
 * AVFSCacheManager, turning any exception into false or null.
 */
package com.taobao.android.layoutmanager.container;

import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCacheManager;

public class PageCache {

    public static boolean putCache(String key, Object object) {
        try {
            return AVFSCacheManager.getInstance().cacheForModule("layoutmanager_cache").getFileCache().setObjectForKey(key, object);
        } catch (Exception e) {
            return false;
        }
    }

    public static Object getCache(String key) {
        // An empty or null key returns null before the cache is touched; this class's loader is
        // handed to the cache before reading.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return AVFSCacheManager.getInstance().cacheForModule("layoutmanager_cache").setClassLoader(PageCache.class.getClassLoader()).getFileCache().objectForKey(key);
        } catch (Exception e) {
            return null;
        }
    }
}
