/*
 * Decodes the image file at a path each time it is fetched and keeps nothing. The fetched object
 * is the Bitmap itself, so loadBitmap only casts it back and evict has nothing to release.
 */
package com.taobao.taopai.media.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.taobao.tixel.api.session.cache.ImageCache;

import java.io.FileNotFoundException;

import io.reactivex.Single;

/**
 * Image cache that keeps nothing: each fetch decodes the file at the path.
 */
public class FallbackImageCache implements ImageCache {

    public static ImageCache create() {
        return new FallbackImageCache();
    }

    @Override
    public Single<Object> fetch(@NonNull String key) {
        // Decoding runs when the Single is subscribed, not when fetch is called. If BitmapFactory
        // returns null for a path, the Single fails with FileNotFoundException.
        return Single.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(key);
            if (null == bitmap) {
                throw new FileNotFoundException(key);
            }
            return bitmap;
        });
    }

    @Override
    public Bitmap loadBitmap(Object object) {
        return (Bitmap) object;
    }

    @Override
    public void evict(Object object) {
    }
}
