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

    /** The Builder under its short name (as the callers name it), for name and business id. */
    public static a_2 a(String name, int bizId) {
        return new a_2(name, bizId);
    }

    /**
     * The Builder under its short name: a(int) and b(int) give the CDN sizes and a(quality) the quality
     * asked for, which this build's decider does not use (it keeps URLs as given); a() builds.
     */
    public static class a_2 extends Builder {
        a_2(String name, int bizId) {
            super(name, bizId);
        }

        public a_2 a(int size) {
            return this;
        }

        public a_2 b(int size) {
            return this;
        }

        public a_2 a(com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality quality) {
            return this;
        }

        public ImageStrategyConfig a() {
            return build();
        }
    }
}
