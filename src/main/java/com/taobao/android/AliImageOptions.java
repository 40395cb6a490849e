/*
 * Holds per-request image options, set through chainable setters: a processor array, extra loader
 * key/value pairs and a trace context map.
 */
package com.taobao.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliImageOptions {
    AliBitmapProcessor[] bitmapProcessors;
    Map<String, String> mLoaderExtras;
    Map<String, String> openTraceContext;

    /**
     * loader 的附属信息
     */
    public AliImageOptions addLoaderExtra(String key, String value) {
        // The extras map is created on first add as a ConcurrentHashMap, which throws on a null
        // key or value.
        if (mLoaderExtras == null) {
            mLoaderExtras = new ConcurrentHashMap<>();
        }
        mLoaderExtras.put(key, value);
        return this;
    }

    public AliImageOptions setOpenTraceContext(Map<String, String> openTraceContext) {
        this.openTraceContext = openTraceContext;
        return this;
    }


}
