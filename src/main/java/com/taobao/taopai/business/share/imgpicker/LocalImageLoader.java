/*
 * Holds one process-wide image loader whose bitmaps are kept in an LRU cache keyed by string and
 * limited by total bitmap bytes.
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

public class LocalImageLoader {

    public static LocalImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    //缓存图片控制大小
    int cacheSize = 1024 * 1024 * 10;
    //下面的数据都要使用弱引用，防止内存泄漏：不能直接myMap.put(key, myObject);要用弱引用包一箱

    //ImageView和Key和弱引用，由于map中删除ImageView Key后面也就没有了
    WeakHashMap<ImageView, String> imageView2KeyMap = new WeakHashMap<>();
    //每次要ImageView引用，也要把Key弱引用放进去,多个Imageview可能加载同一个Key
    //移除Key->目的是当Key对应LoadTask执行完，可以从map中删除这个Key，不然map只能是个追加的
    //移除Imageview -> 防止内存泄漏，因为ImageView要作为key，要用弱引用
    HashMap<String, HashSet<WeakReference<ImageView>>> key2ImageViewMap = new HashMap<>();

    //任务执行队列，多线程执行，并发问题应该考虑进来，防止处理顺序乱掉之类的，最后应用的就不是最新的Task
    LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
    //正在下载的图片key Set;
    HashSet<String> keyInLoadSet = new HashSet<>();
    //图片key与图片的缓存为Map
    ImageCache cache;

    //这里为了方便替换cache策略，并且隔离出来。可以换成自己缓存策略
    class ImageCache extends LruCache<String, Bitmap> {
        public ImageCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Sizes entries by bitmap bytes, so the 10 MiB limit of 10,485,760 bytes holds about one
         * 1080x1920 ARGB_8888 bitmap of 8,294,400 bytes. Least recently used entries are evicted
         * once the sum passes the limit.
         */
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    }

    private LocalImageLoader() {
        // cacheSize is already set here, since field initializers run before the constructor body.
        cache = new ImageCache(cacheSize);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * created lazily.
     */
    private static class InstanceHolder {
        private static LocalImageLoader instance = new LocalImageLoader();
    }
}
