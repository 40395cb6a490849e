/*
 * Builds a new material cache on each get, with nothing kept between calls. The provided context's
 * taopai cache folder becomes the one root of a hashed file resolver, and a downloader wraps that
 * resolver.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.material2.HashedFileResolver;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.material2.ResourceDownloader;

import java.io.File;

import dagger.internal.Factory;

/**
 * The material cache of the filter component: a downloader over the taopai cache dir.
 */
public final class WorkCacheProviderFactory implements Factory<ResourceCache> {
    private final javax.inject.Provider<Context> contextProvider;

    public WorkCacheProviderFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ResourceCache get() {
        // The context is fetched on each call, so the folder follows whatever context the provider
        // returns then.
        File root = TaopaiFiles.getTaopaiCacheDir(contextProvider.get());
        // Only this one folder is given as a root.
        return new ResourceDownloader(new HashedFileResolver(new File[] {root}));
    }

    public static WorkCacheProviderFactory create(javax.inject.Provider<Context> contextProvider) {
        return new WorkCacheProviderFactory(contextProvider);
    }
}
