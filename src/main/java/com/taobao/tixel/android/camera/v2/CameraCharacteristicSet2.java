/*
 * Adapts Camera2 CameraCharacteristics to the key-based CameraCharacteristicSet. Each key is
 * translated to the matching Camera2 characteristic. The stream configuration map is wrapped once
 * at construction and handed out on request. Keys that are not handled give false, 0 or null. get
 * gives direct access to any Camera2 key.
 */
package com.taobao.tixel.android.camera.v2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraCharacteristicSet2 implements CameraCharacteristicSet {
    public final CameraCharacteristics chara;
    public final String id;

    private final StreamConfigurationMap2 streamConfigurationMap;

    /**
     * The stream configuration map is read and wrapped here, once, so getObject returns the same
     * wrapper on every call.
     */
    public CameraCharacteristicSet2(String id, CameraCharacteristics chara) {
        this.chara = chara;
        this.id = id;

        final StreamConfigurationMap impl = chara.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        this.streamConfigurationMap = new StreamConfigurationMap2(impl);
    }

    @Override
    public boolean getBoolean(int key) {
        switch (key) {
            case KEY_FLASH_INFO_AVAILABLE:
                // The Boolean from Camera2 is unboxed into the primitive return value.
                return chara.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            default:
                return false;
        }
    }

    @Override
    public int getInteger(int key) {
        switch (key) {
            case KEY_VERSION: {
                // A constant answer without querying the characteristics, identifying this set as
                // the Camera2-backed one.
                return VERSION_2;
            }
            case KEY_LENS_FACING: {
                // Unboxed as well.
                return chara.get(CameraCharacteristics.LENS_FACING);
            }
            case KEY_SENSOR_ORIENTATION: {
                return chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
            default:
                return 0;
        }
    }

    @Override
    public <T> T getObject(int key) {
        switch (key) {
            case KEY_SCALER_STREAM_CONFIGURATION_MAP: {
                // Unchecked cast: the caller's T must accept a StreamConfigurationMap2, or the
                // cast fails at the caller's assignment.
                return (T) this.streamConfigurationMap;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Passes the key straight to CameraCharacteristics for values that have no integer key here.
     */
    public <T> T get(CameraCharacteristics.Key<T> key) {
        return chara.get(key);
    }
}
