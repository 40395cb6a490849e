package com.taobao.tixel.api.session.resource;

import android.content.Context;

import com.taobao.tixel.api.recorder.ProgressCallback;

import io.reactivex.Single;

import java.io.File;

/**
 * Exports the added clips ({@code ClipEntry}s).
 */
public abstract class ResourceLoader {
    /**
     * Configures the directory, and the clips, that a later load uses.
     */
    public abstract void setDirectory(File directory);

    public abstract void addCache(ClipEntry cache);

    /**
     * Sets the clip's output size so that its longer side is at most size.
     */
    public abstract void addCacheAt(ClipEntry cache, int size);

    /**
     * Emits the resulting configuration asynchronously; setup failures are thrown directly.
     */
    public abstract Single<LoaderConfig> loadWithProgress(ProgressCallback<Object> callback) throws Exception;

    public abstract ResourceLoader withContext(Context context);
}
