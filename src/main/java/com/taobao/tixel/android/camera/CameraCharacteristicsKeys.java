/*
 * Declares integer keys for reading camera characteristics through isKeySupported, getValue and
 * getIntValue.
 */
package com.taobao.tixel.android.camera;

public interface CameraCharacteristicsKeys
{
    int VERSION_1 = 1;
    int VERSION_2 = 2;

    /**
     * The KEY_ and VERSION_ constants share one number space, so KEY_VERSION equals VERSION_2 and
     * KEY_FLASH_INFO_AVAILABLE equals VERSION_1.
     */
    int KEY_VERSION = 2;
    int KEY_LENS_FACING = 3;
    int KEY_SENSOR_ORIENTATION = 4;
    int KEY_SCALER_STREAM_CONFIGURATION_MAP = 5;
    int KEY_FLASH_INFO_AVAILABLE = 1;

    boolean isKeySupported(int key);

    <T> T getValue(int key);

    int getIntValue(int key);
}
