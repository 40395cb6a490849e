/*
 * Adapts one camera's camera2 characteristics to the integer-keyed CameraCharacteristicsKeys
 * lookups. The constructor reads the stream configuration map once and wraps it in a
 * StreamSizeProvider, which getValue returns for key 5. Keys 1, 2 and 3 are answered from flash
 * availability, a fixed value and lens facing, and any other key yields false, 0 or null.
 * getCharacteristic skips the key mapping and reads the platform object directly.
 */
package com.taobao.tixel.android.camera.characteristics;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;

import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;

@TargetApi(21)
public class Camera2Info implements CameraCharacteristicsKeys {
  private final StreamSizeProvider streamSizes;
  public final CameraCharacteristics characteristics;
  public final String cameraId;

  public Camera2Info(String id, CameraCharacteristics characteristics) {
    this.characteristics = characteristics;
    this.cameraId = id;
    StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    this.streamSizes = new StreamSizeProvider(streamConfigurationMap);
  }

  @Override
  public boolean isKeySupported(int key) {
    switch (key) {
      case 1:
        return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
      default:
        return false;
    }
  }

  @Override
  public int getIntValue(int key) {
    switch (key) {
      case 3:
        return characteristics.get(CameraCharacteristics.LENS_FACING).intValue();
      case 2:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  public <T> T getValue(int key) {
    switch (key) {
      case 5:
        // Unchecked cast: a caller that expects another type gets a ClassCastException where it
        // uses the result.
        return (T) this.streamSizes;
      default:
        return null;
    }
  }

  public <T> T getCharacteristic(CameraCharacteristics.Key<T> key) {
    return this.characteristics.get(key);
  }
}
