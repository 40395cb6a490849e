/*
 * Builds ComposeExposure instances that are all given one shared Handler and one shared LruCache
 * of exposure tasks keyed by exposure key. Every exposure from the same center therefore uses the
 * same handler thread and cache. The single lifecycle listener passed in fills each callback slot
 * of the builder.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.taobao.android.dinamicx.videoc.expose.core.AbstractExposure;
import com.taobao.android.dinamicx.videoc.expose.core.IExposure;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureCenter;
import com.taobao.android.dinamicx.videoc.expose.core.listener.ExposureLifecycle;

public class DefaultExposureCenter<ExposeKey, ExposeData> implements
        IExposureCenter<ExposeKey, ExposeData, AbstractExposure.ExposureTask<ExposeData>> {
    private final Handler mGlobalHandler;
    private final LruCache<ExposeKey, AbstractExposure.ExposureTask<ExposeData>> mGlobalCache;


    /**
     * The no-argument form uses a Handler on the main looper and a cache of at most 8 tasks;
     * putting a ninth key evicts the least recently used entry.
     */
    public DefaultExposureCenter() {
        this(new Handler(Looper.getMainLooper()), new LruCache<ExposeKey, AbstractExposure.ExposureTask<ExposeData>>(
                8));
    }

    public DefaultExposureCenter(Handler handler,
                                 LruCache<ExposeKey, AbstractExposure.ExposureTask<ExposeData>> cache) {
        mGlobalHandler = handler;
        mGlobalCache = cache;
    }

    @NonNull
    @Override
    public IExposure<ExposeKey, ExposeData> buildExposure(@NonNull ExposureLifecycle<ExposeKey, ExposeData> listener,
                                                          long delay) {
        final ComposeExposure.Builder<ExposeKey, ExposeData> builder = new ComposeExposure.Builder<>();
        // A delay of zero or less is not passed on, so the builder keeps its own default delay.
        if (delay > 0) {
            builder.setExposeDelay(delay);
        }

        // One listener object serves as the before-expose, validate, expose and after-cancel
        // callback.
        builder.setOnBeforeDataExpose(listener).setOnValidateExposeData(listener)
                .setHandler(mGlobalHandler)
                .setCache(mGlobalCache)
                .setOnDataExpose(listener)
                .setOnAfterCancelDataExposeListener(listener);
        return builder.build();
    }
}
