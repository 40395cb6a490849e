/*
 * Holds the sticker cache taken from ImageManager, the app's default SharedPreferences and a
 * Handler bound to the main looper. It also defines the Serializable Mapping type, which wraps a
 * list of MappingItem entries. Each entry carries an id, a description and a URL.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.effect.sticker.StickerCacheSpec;

import java.io.Serializable;
import java.util.List;

public class StickerMappingLoader {
    private StickerCacheSpec cache;
    private Context context;
    private SharedPreferences preferences;

    /**
     * Runnables posted here run on the main thread, whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Six hours in milliseconds: 1000 × 60 × 60 × 6 = 21,600,000. The int product fits without
     * overflow before it widens to long.
     */
    public static final long CACHE_VALIDITY_INTERVAL = 1000 * 60 * 60 * 6;

    public StickerMappingLoader(Context context) {
        this.context = context;
        this.cache = ImageManager.getStickerCache();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Serialization succeeds only if the list implementation and every MappingItem in it are
     * serializable as well.
     */
    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    public static class MappingItem implements Serializable {
        public String id;
        public String desc;
        public String url;

        /**
         * Each field is wrapped in single quotes, and a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
