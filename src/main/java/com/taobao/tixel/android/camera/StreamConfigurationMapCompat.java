package com.taobao.tixel.android.camera;

import android.support.annotation.Nullable;

/**
 * Abstract lookup of supported output sizes as int[][], queried by image format or target class.
 * The format and high-resolution queries may return null.
 */
public abstract class StreamConfigurationMapCompat {
    @Nullable
    public abstract int[][] getOutputSizes(int imageFormat);

    public abstract int[][] getOutputSizes(Class<?> clazz);

    @Nullable
    public abstract int[][] getHighResolutionOutputSize(int imageFormat);
}
