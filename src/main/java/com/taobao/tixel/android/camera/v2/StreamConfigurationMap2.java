/*
 * Wraps Camera2's StreamConfigurationMap behind StreamConfigurationMapCompat. Each query asks the
 * wrapped map for Size arrays and converts them with Camera2Support.toSizeArray.
 */
package com.taobao.tixel.android.camera.v2;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.taopai.camera.Camera2Support;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class StreamConfigurationMap2 extends StreamConfigurationMapCompat {
    private final StreamConfigurationMap impl;

    public StreamConfigurationMap2(StreamConfigurationMap impl) {
        this.impl = impl;
    }

    @Override
    public int[][] getOutputSizes(int imageFormat) {
        Size[] sizes = impl.getOutputSizes(imageFormat);
        return Camera2Support.toSizeArray(sizes);
    }

    @Override
    public int[][] getOutputSizes(Class<?> clazz) {
        return Camera2Support.toSizeArray(impl.getOutputSizes(clazz));
    }

    @Override
    public int[][] getHighResolutionOutputSize(int imageFormat) {
        // getHighResolutionOutputSizes exists only from API 23. Below that, null is returned, as
        // the base class allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Camera2Support.toSizeArray(impl.getHighResolutionOutputSizes(imageFormat));
        } else {
            return null;
        }
    }
}
