/*
 * Wraps one camera2 device's characteristics behind the CameraFacade interface, together with its
 * camera id. It builds a StreamMapSizeProvider from the stream configuration map once, at
 * construction, and hands it out as component 5. Any other component index returns null, and
 * getCharacteristic passes raw key lookups through.
 */
package com.taobao.device.camera.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;

import com.taobao.device.camera.CameraFacade;

@TargetApi(21)
public class CameraCharacteristicsWrapper implements CameraFacade {
    public final CameraCharacteristics characteristics;
    private final StreamMapSizeProvider sizeProvider;
    public final String cameraId;

    public CameraCharacteristicsWrapper(String cameraId, CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
        this.cameraId = cameraId;
        // The map is read once here, so later size queries reuse it without another
        // characteristics lookup.
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        sizeProvider = new StreamMapSizeProvider(streamConfigurationMap);
    }

    public int getFacing(int orientation) {
        int facing = 0;
        switch (orientation) {
            case 3:
                facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                break;
            case 2:
                facing = 2;
                break;
        }
        return facing;
    }

    @Override
    public <T> T getComponent(int index) {
        switch (index) {
            case 5:
                return (T) sizeProvider;
            default:
                return null;
        }
    }

    /**
     * Returns null when the device does not report the key; matchIntArray relies on this to choose
     * its fallback.
     */
    public <T> T getCharacteristic(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
