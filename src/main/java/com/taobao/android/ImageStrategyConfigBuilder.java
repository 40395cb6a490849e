/*
 * Bridges the app's strategy-config builder interface to Phenix's ImageStrategyConfig.Builder,
 * forwarding settings to the wrapped builder and returning its built config.
 */
package com.taobao.android;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyConfigBuilder implements AliImageStrategyConfigBuilderInterface {
    private final ImageStrategyConfig.Builder builder;

    public ImageStrategyConfigBuilder(final ImageStrategyConfig.Builder builder) {
        this.builder = builder;
    }

    @Override
    public AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type) {
        return applySizeLimitType(type);
    }

    public ImageStrategyConfigBuilder applySizeLimitType(AliSizeLimitType type) {
        // Maps the enums by constant name, so valueOf throws IllegalArgumentException if an
        // AliSizeLimitType name has no match in SizeLimitType.
        this.builder.setSizeLimitType(ImageStrategyConfig.SizeLimitType.valueOf(type.toString()));
        return this;
    }

    @Override
    public Object build() {
        return this.builder.build();
    }
}
