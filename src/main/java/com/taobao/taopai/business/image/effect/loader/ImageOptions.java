package com.taobao.taopai.business.image.effect.loader;

import android.content.res.Resources;

import com.taobao.taopai.business.R;

/**
 * How one image is loaded for a view or a bitmap: the decode size (0 = the source's own), the
 * placeholder shown while there is no image, the corner radius in pixels (0 = square corners) or a
 * circle cut, and whether it fades in and scales to the view.
 */
public class ImageOptions {

    public final int width;
    public final int height;
    public final int placeholderRes;
    public final int borderRadius;
    public final boolean fadeIn;
    public final boolean autoScale;
    public final boolean circleCrop;

    private ImageOptions(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.placeholderRes = builder.placeholderRes;
        this.borderRadius = builder.borderRadius;
        this.fadeIn = builder.fadeIn;
        this.autoScale = builder.autoScale;
        this.circleCrop = builder.circleCrop;
    }

    public static class Builder {
        private int width;
        private int height;
        private int placeholderRes;
        private int borderRadius;
        private boolean fadeIn;
        private boolean autoScale;
        private boolean circleCrop;

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The image cut to the circle inside it. */
        public Builder circleCrop() {
            this.circleCrop = true;
            return this;
        }

        /** The image pages' default picture as the placeholder. */
        public Builder defaultPlaceholder() {
            this.placeholderRes = R.drawable.taopai_image_selector_global_img_default;
            return this;
        }

        public Builder placeholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        /** Rounded corners of the dimension's size. */
        public Builder setBorderRadius(Resources res, int dimenRes) {
            this.borderRadius = res.getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
