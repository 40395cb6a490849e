/*
 * Stores and reads page content through the AVFS file cache of the module named by CACHE_MODULE,
 * as strings, byte arrays or whole objects, each under a key string. A static check for the AVFS
 * cache manager class runs once per process and decides whether the backend is present. When it is
 * absent, every method returns at once and reads yield null. init() sets the module's size limits,
 * and each put, get or remove looks up the module's file cache again through getFileCache().
 * Failures in puts, gets and removes are caught and logged, never thrown to the caller.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * This class implements the page disk cache by AVFS(aliweex.cache).
 */

public class PackageCacheAvfs implements IDiskCache {
    private static final String TAG = "Page_Cache";
    private static final String CACHE_MODULE = "aliweex.cache";

    /**
     * Set to false by the static block when the AVFS cache manager class cannot be loaded; every
     * public method checks it first.
     */
    private static boolean isAvfsCacheExist = true;
    /**
     * These no-op callbacks are created only when the class check succeeds and stay null
     * otherwise; they are typed Object and cast where they are used.
     */
    private static Object nullObjectSetCallback = null;
    private static Object nullAllObjectRemoveCallback = null;

    static {
        try {
            // Loading by name throws ClassNotFoundException when the SDK is absent, which clears
            // isAvfsCacheExist and skips creating the callbacks below.
            Class.forName("com.taobao.alivfssdk.cache.AVFSCacheManager");
            nullObjectSetCallback = new IAVFSCache.OnObjectSetCallback() {

                @Override
                public void onObjectSetCallback(String key, boolean success) {
                }
            };
            nullAllObjectRemoveCallback = new IAVFSCache.OnAllObjectRemoveCallback() {
                @Override
                public void onAllObjectRemoveCallback(boolean success) {

                }
            };
        } catch (ClassNotFoundException e) {
            isAvfsCacheExist = false;
            WXLogUtils.w(TAG, "no alivfs sdk!");
        }
    }

    @Override
    public void init() {
        if(isAvfsCacheExist) {
            // The adapter is initialized with the application before the module cache is looked
            // up.
            AVFSAdapterManager.getInstance().ensureInitialized(AliWeex.getInstance().getApplication());

            AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(CACHE_MODULE);
            if (null != cache) {
                cache.getFileCache();
                AVFSCacheConfig config = new AVFSCacheConfig();
                // 15 * 1024 * 1024 = 15,728,640 bytes as the total limit; fileMemMaxSize is 2 *
                // 1024 * 1024 = 2,097,152 bytes.
                config.limitSize = 15 * 1024 * 1024;
                config.fileMemMaxSize = 2 * 1024 * 1024;
                cache.moduleConfig(config);
            }
        }
    }

    @Override
    public void putContentToDiskCache(final String key, final String code) {
        if(!isAvfsCacheExist) {
            return;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            // A null or empty key skips the write without any log.
            if (null != fileCache && !TextUtils.isEmpty(key)) {
                // getBytes() uses the platform default charset, the same one bos.toString() uses
                // in getContentFromDisk, so text round-trips; a null code throws here and is
                // caught and logged.
                byte[] b = code.getBytes();
                fileCache.setStreamForKey(key, new ByteArrayInputStream(b));
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "put cache failed:" + e.toString());
        }
    }

    @Override
    public void putContentToDiskCache(final String key, final byte[] code) {
        if(!isAvfsCacheExist) {
            return;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            if (null != fileCache && !TextUtils.isEmpty(key)) {
                fileCache.setStreamForKey(key, new ByteArrayInputStream(code));
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "put cache failed:" + e.toString());
        }
    }

    @Override
    public void putContentObjectToDiskCache(final String key, final Object code) {
        if(!isAvfsCacheExist) {
            return;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            if (null != fileCache && !TextUtils.isEmpty(key)) {
                // The no-op callback means the outcome of the write never reaches the caller.
                fileCache.setObjectForKey(key, code, (IAVFSCache.OnObjectSetCallback) nullObjectSetCallback);
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "put cache failed:" + e.toString());
        }
    }

    @Override
    public Object getContentObjectFromDisk(String url) {
        if(!isAvfsCacheExist) {
            return null;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            Object o = null;
            // o stays null when no file cache is available.
            if (null != fileCache) {
                o = fileCache.objectForKey(url);
            }

            return o;
        } catch (Exception e) {
            WXLogUtils.e(TAG, "get cache failed:" + e.toString());
        }
        return null;
    }

    @Override
    public String getContentFromDisk(String url) {
        if(!isAvfsCacheExist) {
            return null;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            String code = null;
            InputStream is = null;
            if (null != fileCache) {
                is = fileCache.inputStreamForKey(url);
            }

            if (null != is) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the stream in 1024-byte chunks: a 2500-byte entry takes reads of 1024,
                // 1024 and 452 bytes before -1 ends the loop.
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                code = bos.toString();
                bos.close();
                is.close();
            }
            return code;
        } catch (Exception e) {
            WXLogUtils.e(TAG, "get cache failed:" + e.toString());
        }
        return null;
    }

    @Override
    public void removeOneItemFromDisk(String key) {
        if(!isAvfsCacheExist) {
            return;
        }
        IAVFSCache fileCache;
        try {
            fileCache = getFileCache();
            if (null != fileCache) {
                // The removal result goes to an empty callback, so callers cannot tell whether an
                // entry existed or was removed.
                fileCache.removeObjectForKey(key, new IAVFSCache.OnObjectRemoveCallback() {

                    @Override
                    public void onObjectRemoveCallback(@NonNull String key, boolean success) {

                    }
                });
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "clear cache failed:" + e.toString());
        }
    }

    /**
     * Looks the module cache up again on every call and returns its file cache, or null when the
     * module cache is unavailable.
     */
    private IAVFSCache getFileCache() {
        AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(CACHE_MODULE);
        IAVFSCache fileCache = null;
        if (null != cache) {
            fileCache = cache.getFileCache();
        }

        return fileCache;
    }
}
