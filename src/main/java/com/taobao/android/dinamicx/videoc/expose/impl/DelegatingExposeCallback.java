/*
 * Adapts separately supplied filters and listeners to the template methods of BasePreStat, so one
 * object acts as an exposure cache driven by those callbacks. Each override forwards to its
 * delegate when one is set; otherwise some fall back to the base class and others return a fixed
 * answer or do nothing. Tuning values (delay, handler, max size, cache) use the base class value
 * whenever the stored one is zero, negative or null. Instances are made through the nested
 * builder, which leaves any unset field null or zero.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.os.Handler;
import android.util.LruCache;
import android.util.Pair;

import com.taobao.android.dinamicx.videoc.expose.zone.BasePreStat;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeBatchListener;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeEventListener;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeFilter;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeMapFilter;

import java.util.List;
import java.util.Map;

/**
 * 将各回调委托给已设置的过滤器与监听器，未设置时使用父类的默认实现。
 *
 * @param <ExposeKey>
 * @param <ExposeData>
 */
public class DelegatingExposeCallback<ExposeKey, ExposeData> extends BasePreStat<ExposeKey, ExposeData> {
    private final ExposeFilter<ExposeKey, ExposeData> filter;
    private final ExposeMapFilter<ExposeKey, ExposeData> mapFilter;
    private final ExposeBatchListener<ExposeKey, ExposeData> batchListener;
    private final ExposeEventListener<ExposeKey, ExposeData> eventListener;
    private final long delay;
    private final Handler handler;
    /**
     * The builder has no setter for this, so instances it builds carry 0 here and getMaxSize falls
     * back to the base class.
     */
    private final int maxSize;
    private final LruCache<ExposeKey, CacheEntry<ExposeData>> cache;

    /**
     * Takes the map filter before the plain filter; build passes its fields in this same order, so
     * swapping them here would need a matching change there.
     */
    public DelegatingExposeCallback(ExposeMapFilter<ExposeKey, ExposeData> mapFilter,
                                    ExposeFilter<ExposeKey, ExposeData> filter,
                                    ExposeBatchListener<ExposeKey, ExposeData> batchListener,
                                    ExposeEventListener<ExposeKey, ExposeData> eventListener,
                                    long delay, Handler handler, int maxSize, LruCache<ExposeKey, CacheEntry<ExposeData>> cache) {
        this.filter = filter;
        this.mapFilter = mapFilter;
        this.batchListener = batchListener;
        this.eventListener = eventListener;
        this.delay = delay;
        this.handler = handler;
        this.maxSize = maxSize;
        this.cache = cache;
    }

    @Override
    protected boolean shouldExpose(ExposeKey key, ExposeData data, String scene) {
        if (this.filter != null) {
            return this.filter.shouldExpose(key, data, scene);
        }
        return super.shouldExpose(key, data, scene);
    }

    @Override
    protected boolean shouldExposeWithMap(ExposeKey key, ExposeData data, String scene, Map<ExposeKey, ExposeData> map) {
        if (this.mapFilter != null) {
            return this.mapFilter.shouldExposeWithMap(key, data, scene, map);
        }
        // Unlike shouldExpose, a missing map filter does not defer to the base class: the answer
        // is simply false.
        return false;
    }

    @Override
    protected void onItemHidden(ExposeKey key, ExposeData data, String scene) {
        // With no batch listener, hide events are dropped rather than passed to the base class;
        // the same listener also receives batch exposures, so setting it enables both at once.
        if (this.batchListener != null) {
            this.batchListener.onItemHidden(key, data, scene);
        }
    }

    @Override
    protected void onBatchExposed(List<Pair<ExposeKey, ExposeData>> entries, String scene) {
        if (this.batchListener != null) {
            this.batchListener.onBatchExposed(entries, scene);
        }
    }

    @Override
    protected void onItemExposed(ExposeKey key, ExposeData data, String scene) {
        if (this.eventListener != null) {
            this.eventListener.onItemExposed(key, data, scene);
        } else {
            // Only the single-item event keeps the base behaviour when no event listener is set.
            super.onItemExposed(key, data, scene);
        }
    }

    @Override
    protected long getDelay() {
        // For example, a delay of 500 is used as is, while 0 or -1 yields the base class delay.
        return this.delay > 0L ? this.delay : super.getDelay();
    }

    @Override
    protected int getMaxSize() {
        return this.maxSize > 0 ? this.maxSize : super.getMaxSize();
    }

    /**
     * A null handler here, or a null cache below, means the base class supplies its own.
     */
    @Override
    protected Handler getHandler() {
        return this.handler != null ? this.handler : super.getHandler();
    }

    @Override
    protected LruCache<ExposeKey, CacheEntry<ExposeData>> getCache() {
        return this.cache != null ? this.cache : super.getCache();
    }

    /**
     * Every setter returns the builder for chaining; unset fields stay null or zero, which the
     * overrides above treat as use the base class or do nothing.
     */
    public static class DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> {
        private ExposeFilter<ExposeKey, ExposeData> filter;
        private ExposeMapFilter<ExposeKey, ExposeData> mapFilter;
        private ExposeBatchListener<ExposeKey, ExposeData> batchListener;
        private ExposeEventListener<ExposeKey, ExposeData> eventListener;
        private long delay;
        private Handler handler;
        private int maxSize;
        private LruCache<ExposeKey, CacheEntry<ExposeData>> cache;

        public DelegatingExposeCallbackBuilder() {
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setMapFilter(ExposeMapFilter<ExposeKey, ExposeData> filter) {
            this.mapFilter = filter;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setFilter(ExposeFilter<ExposeKey, ExposeData> filter) {
            this.filter = filter;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setBatchListener(ExposeBatchListener<ExposeKey, ExposeData> batchListener) {
            this.batchListener = batchListener;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setEventListener(ExposeEventListener<ExposeKey, ExposeData> eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public DelegatingExposeCallbackBuilder<ExposeKey, ExposeData> setCache(LruCache<ExposeKey, CacheEntry<ExposeData>> cache) {
            this.cache = cache;
            return this;
        }

        /**
         * Each call creates a new instance holding the builder's current references, so filters,
         * handler and cache set once are shared by every object built from it.
         */
        public DelegatingExposeCallback<ExposeKey, ExposeData> build() {
            return new DelegatingExposeCallback<>(this.mapFilter, this.filter, this.batchListener, this.eventListener, this.delay, this.handler, this.maxSize, this.cache);
        }
    }
}
