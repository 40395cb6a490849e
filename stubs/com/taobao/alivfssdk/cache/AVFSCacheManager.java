// Stand-in for the file-cache SDK's com.taobao.alivfssdk.cache.AVFSCacheManager: the cache modules by name, each kept
// in the folder AVFSCache/<module> under the app's files folder, or under its external files folder when asked for
// (the files folder when there is none); null when no application is running.
package com.taobao.alivfssdk.cache;

import android.app.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();
    private final Map<String, AVFSCache> modules = new HashMap<>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    public AVFSCache cacheForModule(String module) {
        return cacheForModule(module, false);
    }

    public synchronized AVFSCache cacheForModule(String module, boolean external) {
        if (module == null || module.isEmpty()) {
            return null;
        }
        String key = (external ? "external/" : "internal/") + module;
        AVFSCache cache = modules.get(key);
        if (cache == null) {
            Application app = currentApplication();
            if (app == null) {
                return null;
            }
            File base = external ? app.getExternalFilesDir(null) : null;
            if (base == null) {
                base = app.getFilesDir();
            }
            cache = new AVFSCache(new File(new File(base, "AVFSCache"), module));
            modules.put(key, cache);
        }
        return cache;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
