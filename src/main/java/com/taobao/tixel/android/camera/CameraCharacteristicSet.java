package com.taobao.tixel.android.camera;

/**
 * Reads camera characteristics through small integer keys as boolean, int or object values.
 * VERSION_1 and VERSION_2 are the values meant for KEY_VERSION.
 */
public interface CameraCharacteristicSet {
    int KEY_FLASH_INFO_AVAILABLE = 1;
    int KEY_VERSION = 2;
    int KEY_LENS_FACING = 3;
    int KEY_SENSOR_ORIENTATION = 4;

    int KEY_SCALER_STREAM_CONFIGURATION_MAP = 5;

    boolean getBoolean(int key);

    int getInteger(int key);

    <T> T getObject(int key);

    int VERSION_1 = 1;
    int VERSION_2 = 2;
}
