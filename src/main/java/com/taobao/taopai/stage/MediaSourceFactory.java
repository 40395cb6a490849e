package com.taobao.taopai.stage;

import com.taobao.taopai.media.cache.FallbackCacheFactory;
import com.taobao.taopai.media.cache.PrimaryCacheFactory;
import com.taobao.tixel.api.session.cache.ImageCache;

class MediaSourceFactory {
    /**
     * Any Throwable from the primary factory, including linkage errors, falls back to the fallback
     * cache.
     */
    public static ImageCache createImageCache() {
        ImageCache cache;
        try {
            cache = PrimaryCacheFactory.create();
        } catch (Throwable e) {
            cache = FallbackCacheFactory.create();
        }
        return cache;
    }
}
