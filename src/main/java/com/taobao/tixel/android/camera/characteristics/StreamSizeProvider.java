/*
 * Exposes a camera2 StreamConfigurationMap through the CameraMetadataReader size lookups. Integer
 * keys are used as output formats and classes as output targets, and each platform Size array is
 * turned into int arrays by CameraUtils.sizesToArrays.
 */
package com.taobao.tixel.android.camera.characteristics;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.taobao.taopai.camera.CameraUtils;
import com.taobao.tixel.android.camera.CameraMetadataReader;

@RequiresApi(21)
public class StreamSizeProvider extends CameraMetadataReader {
  private final StreamConfigurationMap streamMap;

  public StreamSizeProvider(StreamConfigurationMap map) {
    this.streamMap = map;
  }

  @Override
  public int[][] getIntArray(int key) {
    return CameraUtils.sizesToArrays(this.streamMap.getOutputSizes(key));
  }

  @Override
  public int[][] getClassArray(Class<?> klass) {
    return CameraUtils.sizesToArrays(this.streamMap.getOutputSizes(klass));
  }

  @Override
  public int[][] getOptionalIntArray(int key) {
    // High-resolution output sizes need API 23 (M), so older devices get null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return CameraUtils.sizesToArrays(this.streamMap.getHighResolutionOutputSizes(key));
    } else {
      return null;
    }
  }
}
