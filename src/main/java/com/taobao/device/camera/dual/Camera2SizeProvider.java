/*
 * Adapts a Camera2 stream configuration map to the OutputSizeProvider contract. Each query,
 * whether by image format or by consumer class, asks the map for its output sizes and converts the
 * Size objects to int arrays through CameraCapabilityUtils.toSizeArrays.
 */
package com.taobao.device.camera.dual;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.device.camera.OutputSizeProvider;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2SizeProvider extends OutputSizeProvider {

    private final StreamConfigurationMap streamMap;

    public Camera2SizeProvider(StreamConfigurationMap streamMap) {
        this.streamMap = streamMap;
    }

    @Override
    public int[][] getSizesForFormat(int format) {
        Size[] sizes = streamMap.getOutputSizes(format);
        return CameraCapabilityUtils.toSizeArrays(sizes);
    }

    @Override
    public int[][] getSizesForClass(Class<?> klass) {
        Size[] sizes = streamMap.getOutputSizes(klass);
        return CameraCapabilityUtils.toSizeArrays(sizes);
    }
}
