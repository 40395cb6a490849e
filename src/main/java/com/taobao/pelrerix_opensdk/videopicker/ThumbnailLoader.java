/*
 * Holds one shared thumbnail cache for the process, created lazily on the first getInstance call.
 * It pairs an LRU bitmap cache, bounded by total bitmap bytes, with a fixed pool of five worker
 * threads and maps that track views and URLs.
 */
package com.taobao.pelrerix_opensdk.videopicker;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader {
    /**
     * The budget is in bytes, not entries: 10 * 1024 * 1024 = 10,485,760, checked against the sum
     * of bitmapSize over all cached bitmaps.
     */
    int maxCacheSize = 10 * 1024 * 1024;
    BitmapCache memoryCache;
    WeakHashMap<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
    HashMap<String, HashSet<WeakReference<ImageView>>> pendingViews = new HashMap<String, HashSet<WeakReference<ImageView>>>();
    LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum size are both 5, so the 10 ms keep-alive never shrinks the pool; extra
     * tasks wait in the unbounded taskQueue.
     */
    ExecutorService executor = new ThreadPoolExecutor(5, 5, 10, TimeUnit.MILLISECONDS, taskQueue);

    HashSet<String> loadingUrls = new HashSet<String>();

    class BitmapCache extends LruCache<String, Bitmap> {
        public BitmapCache(int arg0) {
            super(arg0);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        /**
         * Each entry costs its bitmap's getByteCount, which ties eviction to the maxCacheSize byte
         * budget.
         */
        protected int bitmapSize(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }

    private ThumbnailLoader() {
        memoryCache = new BitmapCache(maxCacheSize);
    }

    /**
     * The JVM initializes this holder class on first access, so the singleton is built lazily and
     * only once under class-initialization rules.
     */
    private static class InstanceHolder {
        private static ThumbnailLoader instance = new ThumbnailLoader();
    }

    public static ThumbnailLoader getInstance() {
        return InstanceHolder.instance;
    }

}
