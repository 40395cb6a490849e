/*
 * Answers output-size queries for a camera2 device by asking its StreamConfigurationMap for sizes,
 * either by image format or by output class. The answer is converted to {width, height} int pairs
 * through CameraCharacteristicUtils.toSizeArrays, which turns a null or empty answer into an empty
 * array.
 */
package com.taobao.device.camera.camera2;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.taobao.device.camera.OutputSizeProvider;

@RequiresApi(21)
public class StreamMapSizeProvider extends OutputSizeProvider {
    private final StreamConfigurationMap streamMap;

    public StreamMapSizeProvider(StreamConfigurationMap streamMap) {
        this.streamMap = streamMap;
    }

    @Override
    public int[][] getSizesForFormat(int format) {
        Size[] sizes = streamMap.getOutputSizes(format);
        return CameraCharacteristicUtils.toSizeArrays(sizes);
    }

    @Override
    public int[][] getSizesForClass(Class<?> clazz) {
        Size[] sizes = streamMap.getOutputSizes(clazz);
        return CameraCharacteristicUtils.toSizeArrays(sizes);
    }
}
