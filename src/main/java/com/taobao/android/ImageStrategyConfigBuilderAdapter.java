/*
 * Wraps ImageStrategyConfig.Builder behind AliImageStrategyConfigBuilderInterface: setters forward
 * to the builder and return this for chaining, and build returns the builder's result as Object.
 */
package com.taobao.android;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyConfigBuilderAdapter implements AliImageStrategyConfigBuilderInterface {
    private final ImageStrategyConfig.Builder mBuilder;

    public ImageStrategyConfigBuilderAdapter(ImageStrategyConfig.Builder mBuilder) {
        this.mBuilder = mBuilder;
    }

    @Override
    public ImageStrategyConfigBuilderAdapter setSizeLimitType(AliSizeLimitType aliSizeLimitType) {
        // The enums are matched by the string from toString, so each AliSizeLimitType needs a
        // SizeLimitType constant with the same name, or valueOf throws IllegalArgumentException.
        ImageStrategyConfig.SizeLimitType limitType = ImageStrategyConfig.SizeLimitType.valueOf(aliSizeLimitType.toString());
        mBuilder.setSizeLimitType(limitType);
        return this;
    }

    @Override
    public Object build() {
        return mBuilder.build();
    }
}
