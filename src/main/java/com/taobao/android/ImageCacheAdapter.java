/*
 * Adapts a Phenix cache processor to the BasePreStat.Callback contract by holding it for the
 * adapter's lifetime.
 */
package com.taobao.android;

import com.taobao.phenix.processor.ImageProcessor;

class ImageCacheAdapter implements BasePreStat.Callback {
    private final ImageProcessor.CacheProcessor cache;

    public ImageCacheAdapter(final ImageProcessor.CacheProcessor cp) {
        this.cache = cp;
    }
}
