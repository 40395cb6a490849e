package com.taobao.zcache;

import android.content.Context;

/**
 * Entry of the resource cache. setup keeps what it is given; the engine itself (ZCacheCoreProxy)
 * stays unset while no native engine is present.
 */
public class ZCache {
    private static Context context;
    private static String appKey;
    private static String appVersion;

    public static void setup(Context ctx, String key, String version) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        appVersion = version;
    }
}
