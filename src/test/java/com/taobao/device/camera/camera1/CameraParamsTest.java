package com.taobao.device.camera.camera1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera1 settings start from the camera's current ones; a non-positive rate or a missing fps range keeps them. */
@RunWith(RobolectricTestRunner.class)
public class CameraParamsTest {

    @Test
    public void builderKeepsTheCurrentSettingsOverInvalidValues() {
        CameraCapabilities caps = new CameraCapabilities(0, new Camera.CameraInfo());
        CameraParams params = new CameraParams.Builder(caps)
                .setPreviewFrameRate(-5).setPreviewFpsRange(null).build();
        assertSame(caps.currentPreviewSize, params.previewSize);
        assertSame(caps.previewFpsRange, params.previewFpsRange);
        assertEquals(caps.previewFrameRate, params.previewFrameRate);
    }
}
