package com.taobao.tixel.api.session.cache;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Single;

/**
 * A cache that fetches objects by key asynchronously and loads bitmaps from them.
 */
public interface ImageCache {
    Bitmap loadBitmap(Object object);

    /**
     * May return null instead of an observable when the key cannot be fetched.
     */
    @Nullable
    Single<Object> fetch(@NonNull String key);

    /**
     * Takes the object returned by fetch, not its key.
     */
    void evict(Object object);
}
