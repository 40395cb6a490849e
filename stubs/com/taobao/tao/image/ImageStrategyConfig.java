// Stand-in for the image-strategy kit's com.taobao.tao.image.ImageStrategyConfig: the options a caller asks
// of the CDN image URL (business name and id, sharpen, quality, WebP), built with a Builder.
package com.taobao.tao.image;

public class ImageStrategyConfig {
    public final String name;
    public final int bizId;
    public final boolean sharpen;
    public final boolean quality;
    public final boolean webP;

    private ImageStrategyConfig(Builder builder) {
        this.name = builder.name;
        this.bizId = builder.bizId;
        this.sharpen = builder.sharpen;
        this.quality = builder.quality;
        this.webP = builder.webP;
    }

    public static Builder newBuilderWithName(String name) {
        return new Builder(name, 0);
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public static class Builder {
        private final String name;
        private final int bizId;
        private boolean sharpen;
        private boolean quality;
        private boolean webP;

        Builder(String name, int bizId) {
            this.name = name;
            this.bizId = bizId;
        }

        public Builder enableSharpen(boolean enable) {
            this.sharpen = enable;
            return this;
        }

        public Builder enableQuality(boolean enable) {
            this.quality = enable;
            return this;
        }

        public Builder enableWebP(boolean enable) {
            this.webP = enable;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
