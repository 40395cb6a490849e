/*
 * Builds exposure caches by feeding one combined callback into every filter and listener slot of a
 * DelegatingExposeCallback builder. The factory keeps a single Handler and LruCache and gives the
 * same instances to every cache it creates, so those caches share entries and post to one thread.
 * By default that is the main looper and an LruCache of 8 entries.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.taobao.android.dinamicx.videoc.expose.zone.BasePreStat;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCache;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCacheFactory;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeCallback;

public class DefaultExposeCacheFactory<ExposeKey, ExposeData> implements ExposeCacheFactory<ExposeKey, ExposeData, BasePreStat.CacheEntry<ExposeData>> {
    private final Handler handler;
    private final LruCache<ExposeKey, BasePreStat.CacheEntry<ExposeData>> cache;

    public DefaultExposeCacheFactory() {
        this(new Handler(Looper.getMainLooper()), new LruCache<ExposeKey, BasePreStat.CacheEntry<ExposeData>>(8));
    }

    public DefaultExposeCacheFactory(Handler handler, LruCache<ExposeKey, BasePreStat.CacheEntry<ExposeData>> cache) {
        this.handler = handler;
        this.cache = cache;
    }

    @NonNull
    @Override
    public ExposeCache<ExposeKey, ExposeData> create(@NonNull ExposeCallback<ExposeKey, ExposeData> callback, long delay) {
        DelegatingExposeCallback.DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> cb = new DelegatingExposeCallback.DelegatingExposeCallbackBuilder<>();
        // A delay of zero or less is not passed on, so the built object reports its base class
        // delay instead.
        if (delay > 0) {
            cb.setDelay(delay);
        }
        cb.setFilter(callback).setMapFilter(callback).setHandler(this.handler).setCache(this.cache).setBatchListener(callback).setEventListener(callback);
        return cb.build();
    }
}
