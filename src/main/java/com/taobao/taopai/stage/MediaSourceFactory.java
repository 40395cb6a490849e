/*
 * Builds the image cache from MediaImageCache, and falls back to FallbackImageCache if creating it
 * throws anything.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.media.cache.FallbackImageCache;
import com.taobao.taopai.media.cache.MediaImageCache;
import com.taobao.tixel.api.session.cache.ImageCache;

class MediaSourceFactory {
    public static ImageCache createImageCache() {
        ImageCache cache;
        try {
            cache = MediaImageCache.create();
        } catch (Throwable e) {
            cache = FallbackImageCache.create();
        }
        return cache;
    }
}
