package com.taobao.taopai.media.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.taobao.tixel.api.session.cache.ImageCache;

import java.io.FileNotFoundException;
import java.util.HashMap;

import io.reactivex.Single;

/**
 * Image cache keyed by file path: fetches of one path share one decoded bitmap. Each fetch holds its
 * entry until it is evicted; the entry leaves the cache when no fetch holds it.
 */
public class MediaImageCache implements ImageCache {

    private static class Entry {
        final String key;
        final Bitmap bitmap;
        int holds;

        Entry(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }
    }

    private final HashMap<String, Entry> entries = new HashMap<>();

    public static ImageCache create() {
        return new MediaImageCache();
    }

    @Override
    public Single<Object> fetch(@NonNull String key) {
        return Single.fromCallable(() -> acquire(key));
    }

    private synchronized Object acquire(String key) throws FileNotFoundException {
        Entry entry = entries.get(key);
        if (null == entry) {
            Bitmap bitmap = BitmapFactory.decodeFile(key);
            if (null == bitmap) {
                throw new FileNotFoundException(key);
            }
            entry = new Entry(key, bitmap);
            entries.put(key, entry);
        }
        entry.holds++;
        return entry;
    }

    @Override
    public Bitmap loadBitmap(Object object) {
        return ((Entry) object).bitmap;
    }

    @Override
    public synchronized void evict(Object object) {
        Entry entry = (Entry) object;
        if (--entry.holds == 0) {
            entries.remove(entry.key);
        }
    }
}
