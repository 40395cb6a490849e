/*
 * A lazily created singleton that holds the state for loading images into views. It keeps an LRU
 * cache of bitmaps keyed by string and bounded by total bytes, a weak map from each view to its
 * current key, and a map from each URL to weak references to the views waiting on it. It also
 * keeps a queue of tasks and a set of URLs still pending.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageLoader2 {

    class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighing each entry by its byte count makes maxSize a byte budget rather than an
            // entry count.
            return sizeOfBitmap(key, value);
        }

        protected int sizeOfBitmap(String key, Bitmap value) {
            return value.getByteCount();
        }
    }

    private static class InstanceHolder {

        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes that creation happen once.
         */
        private static ImageLoader2 INSTANCE = new ImageLoader2();
    }

    public static ImageLoader2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, so about two 1280x1024 ARGB_8888 bitmaps (5,242,880
     * bytes each) fill the cache.
     */
    int maxCacheSize = 10 * 1024 * 1024;//10M

    /**
     * Weak keys let a view be collected while it is still mapped here.
     */
    WeakHashMap<ImageView, String> imageViewKeys = new WeakHashMap<>();

    HashMap<String, HashSet<WeakReference<ImageView>>> urlViews = new HashMap<>();
    LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    HashSet<String> pendingUrls = new HashSet<>();
    BitmapLruCache bitmapCache = new BitmapLruCache(maxCacheSize);

    private ImageLoader2() {
    }


}
