package com.alibaba.triver.kit.api.proxy;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's image loader as the mini program kit sees it (got through RVProxy): loads a URL into
 * a view or hands the loaded drawable (null when loading failed) to a callback.
 */
public interface IImageProxy extends Proxiable {

    void setImageUrl(ImageView imageView, String url, ImageOptions options);

    void loadImage(String url, ImageOptions options, ImageListener listener);

    void loadImage(String url, ImageOptions options, ImageLoadCallback callback);

    /** How to load: options may be null for the defaults. */
    class ImageOptions {
        public int loadMode;
        public int type;
        /** "HEIGHT_LIMIT": the image is scaled to the view's height. */
        public String sizeLimitType;
        public String limitType;
    }

    interface ImageListener {
        void onImageLoaded(Drawable drawable);
    }

    interface ImageCallback extends ImageListener {
    }

    interface ImageLoadCallback {
        void onLoaded(Drawable drawable);
    }
}
