/*
 * Deprecated entry point: initSub calls ZCache.setup with nulls, and initExtra does nothing.
 */
package com.taobao.zcache;

@Deprecated
public class ZCacheSDK {
    public static void initSub() {
        ZCache.setup(null, null, null);
    }

    public static void initExtra() {

    }
}
