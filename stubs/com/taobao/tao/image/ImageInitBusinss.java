// Stand-in for the image-strategy kit's com.taobao.tao.image.ImageInitBusinss: holds the host's IImageStrategySupport
// that image URLs are chosen by.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static volatile ImageInitBusinss instance;

    private final Application application;
    private final IImageStrategySupport support;

    private ImageInitBusinss(Application application, IImageStrategySupport support) {
        this.application = application;
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss(application, support);
        return instance;
    }

    public static ImageInitBusinss getInstance() {
        return instance;
    }

    public IImageStrategySupport getStrategySupport() {
        return support;
    }

    /** Re-reads the config values; the stand-in keeps none of its own, so nothing changes. */
    public void notifyConfigsChange() {
    }
}
