package com.taobao.device.camera.camera1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The camera1 device picks its camera by facing and takes only the settings it knows. */
@RunWith(RobolectricTestRunner.class)
public class Camera1DeviceTest {

    @Test
    public void facingPicksAMatchingCameraAndKeepsTheCurrentOneWithoutMatch() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera1Device device = new Camera1Device(null, new Handler(Looper.getMainLooper()), 0);

        device.setFacing(1);
        assertEquals(1, device.getFacing());
        device.setFacing(0);
        assertEquals(1, device.getFacing());

        assertFalse(device.getParameterListener().setParameter(0, 90));
        assertTrue(device.getParameterListener().setParameter(1, 25));
        assertFalse(device.getParameterListener().setParameter(7, 1));
    }
}
