package com.taobao.taopai.dlc;

import com.taobao.taopai.material2.ResourceCache;

/**
 * The downloadable content of a page: the on-disk cache its files are downloaded into.
 */
public class DownloadableContentCatalog {
    private final ResourceCache cache;

    public DownloadableContentCatalog(ResourceCache cache) {
        this.cache = cache;
    }

    public ResourceCache getCache() {
        return cache;
    }
}
