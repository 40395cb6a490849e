package com.taobao.zcache;

import com.taobao.zcache.core.IZCacheCore;

/**
 * Hands out the resource cache's engine once one is set up; null until then, so the plugins that
 * ask for it answer with an error.
 */
public class ZCacheCoreProxy {
    private static volatile IZCacheCore core;

    public static IZCacheCore core() {
        return core;
    }

    static void setCore(IZCacheCore c) {
        core = c;
    }
}
