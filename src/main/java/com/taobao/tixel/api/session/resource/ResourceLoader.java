package com.taobao.tixel.api.session.resource;

import com.taobao.taopai.material2.ResourceCache;
import android.content.Context;

import com.taobao.tixel.api.recorder.ProgressCallback;

import io.reactivex.Single;

import java.io.File;

/**
 * Loads resources through the added {@code ResourceCache}s.
 */
public abstract class ResourceLoader {
    /**
     * Configures the directory, and the ordered cache list, that a later load uses.
     */
    public abstract void setDirectory(File directory);

    public abstract void addCache(ResourceCache cache);

    /**
     * Inserts a cache at a given index, placing it ahead of the caches already at or after that
     * index.
     */
    public abstract void addCacheAt(ResourceCache cache, int position);

    /**
     * Emits the resulting configuration asynchronously; setup failures are thrown directly.
     */
    public abstract Single<LoaderConfig> loadWithProgress(ProgressCallback<Object> callback) throws Exception;

    public abstract ResourceLoader withContext(Context context);
}
