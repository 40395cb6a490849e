/*
 * Abstract reader of camera metadata as two-dimensional int arrays, looked up by class or by
 * integer key. Both key-based getters may return null.
 */
package com.taobao.tixel.android.camera;

import android.support.annotation.Nullable;

public abstract class CameraMetadataReader
{
    public abstract int[][] getClassArray(Class<?> clazz);

    @Nullable
    public abstract int[][] getOptionalIntArray(int key);

    @Nullable
    public abstract int[][] getIntArray(int key);
}
