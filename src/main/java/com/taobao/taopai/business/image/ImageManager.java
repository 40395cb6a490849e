package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.effect.StatsTracker;
import com.taobao.taopai.business.image.effect.crop.Tracker;
import com.taobao.taopai.business.image.external.ImageOptions;

/**
 * Holds what the image pages share: the album options they read, and the "original image" switch
 * of the preview page (when on, images pass on unscaled, in artwork mode), and the click tracker of
 * the edit page.
 */
public class ImageManager {

    private ImageOptions config = new ImageOptions.ImageOptionsBuilder().build();
    private boolean enabled;
    private boolean ready;
    private final Tracker tracker = new StatsTracker();

    private static class SingletonHolder {
        public static ImageManager INSTANCE = new ImageManager();
    }

    public static ImageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ImageManager() {
    }

    public ImageOptions getConfig() {
        return config;
    }

    public void setConfig(ImageOptions config) {
        this.config = config;
        this.ready = true;
    }

    /** The image pages were set up for this entry (ImageLauncher handed in their options). */
    public boolean isReady() {
        return ready;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
