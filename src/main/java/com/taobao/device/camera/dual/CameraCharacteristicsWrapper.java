/*
 * Wraps one Camera2 device's characteristics behind the CameraFacade interface. The constructor
 * reads the stream configuration map once and builds a Camera2SizeProvider from it. getComponent
 * hands that provider out, getInfoValue answers a few integer queries, and getCharacteristic
 * passes any other key straight to the characteristics.
 */
package com.taobao.device.camera.dual;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.Nullable;

import com.taobao.device.camera.CameraFacade;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraCharacteristicsWrapper implements CameraFacade {

    public final CameraCharacteristics characteristics;
    public final String cameraId;
    private final Camera2SizeProvider sizeProvider;

    public CameraCharacteristicsWrapper(String id,
                                        CameraCharacteristics characteristics) {

        this.characteristics = characteristics;
        this.cameraId = id;

        StreamConfigurationMap streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        this.sizeProvider = new Camera2SizeProvider(streamMap);
    }

    /**
     * Flag 2 always answers the constant 2. Flag 3 returns the lens facing read from the
     * characteristics, and every other flag yields 0.
     */
    public int getInfoValue(int flag) {
        switch (flag) {
            case 2:
                return 2;
            case 3:
                return characteristics.get(CameraCharacteristics.LENS_FACING).intValue();
            default:
                return 0;
        }
    }

    @Override
    @Nullable
    public <T> T getComponent(int key) {
        // Only key 5 is mapped. The unchecked cast returns the size provider as whatever T the
        // caller expects, and every other key gives null.
        switch (key) {
            case 5:
                return (T) sizeProvider;
            default:
                return null;
        }
    }

    public <T> T getCharacteristic(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
