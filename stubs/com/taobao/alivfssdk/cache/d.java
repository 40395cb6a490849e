// Stand-in for the file-cache SDK's cache manager under its short name (com.taobao.alivfssdk.cache.d):
// d.a() is the manager, a(module) the cache module of that name, kept under the app's files folder
// (files/AVFSCache/<module>, AVFSCacheManager's module); null when no application is running.
package com.taobao.alivfssdk.cache;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final d INSTANCE = new d();
    private final Map<String, b_2> modules = new HashMap<>();

    public static d a() {
        return INSTANCE;
    }

    public synchronized b_2 a(String module) {
        if (module == null || module.isEmpty()) {
            return null;
        }
        b_2 cache = modules.get(module);
        if (cache == null) {
            AVFSCache moduleCache = AVFSCacheManager.getInstance().cacheForModule(module);
            if (moduleCache == null) {
                return null;
            }
            cache = new b_2(moduleCache);
            modules.put(module, cache);
        }
        return cache;
    }
}
