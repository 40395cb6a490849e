/*
 * Process-wide holder for the crop tracker and the sticker cache used by image editing. A caller
 * may install its own implementations through the chaining setters. When a getter finds nothing
 * installed, it creates and keeps a default instance.
 */
package com.taobao.taopai.business.image.external;

import com.taobao.taopai.business.image.effect.StatsTracker;
import com.taobao.taopai.business.image.effect.StickerCache;
import com.taobao.taopai.business.image.effect.crop.Tracker;
import com.taobao.taopai.business.image.effect.sticker.StickerCacheSpec;

public class ImageProvider2 {

    private StickerCacheSpec stickerHandler;
    private Tracker cropHandler;

    /**
     * The nested holder class is initialised on first use of getInstance, and class initialisation
     * in the JVM runs once, giving one shared instance.
     */
    private static class SingletonHolder {
        public static ImageProvider2 INSTANCE = new ImageProvider2();
    }

    public static ImageProvider2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ImageProvider2() {
    }

    public ImageProvider2 setCropHandler(Tracker cropHandler) {
        this.cropHandler = cropHandler;
        return this;
    }

    /**
     * Passing null to setCropHandler resets it, so the next call here creates a new StatsTracker.
     */
    public Tracker getCropHandler() {
        if (cropHandler == null) {
            this.cropHandler = new StatsTracker();
        }
        return cropHandler;
    }

    public StickerCacheSpec getStickerHandler() {
        if (stickerHandler == null) {
            this.stickerHandler = new StickerCache();
        }
        return stickerHandler;
    }

    /**
     * Returns this so calls can chain, for example setStickerHandler(a).setCropHandler(b).
     */
    public ImageProvider2 setStickerHandler(StickerCacheSpec stickerHandler) {
        this.stickerHandler = stickerHandler;
        return this;
    }
}
