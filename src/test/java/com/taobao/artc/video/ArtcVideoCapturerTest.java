/*
 * Checks how ArtcVideoCapturer.createVideoCapturer chooses among the cameras registered with
 * Robolectric's ShadowCamera, where the third argument true asks for the front facing and false
 * for the back.
 */
package com.taobao.artc.video;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.CameraCapturer;

/** The RTC capturer takes the camera of the asked facing, else one of the other facing, else none. */
@RunWith(RobolectricTestRunner.class)
public class ArtcVideoCapturerTest {

    @Test
    public void frontRequestFallsBackToTheBackCamera() {
        // No camera is registered yet, so there is nothing to fall back to and the result is null.
        assertNull(ArtcVideoCapturer.createVideoCapturer(RuntimeEnvironment.getApplication(), null, true));

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Only a back camera exists, at index 0. A front request still gets a capturer, and its
        // camera name contains Facing back.
        CameraCapturer capturer = (CameraCapturer) ArtcVideoCapturer.createVideoCapturer(
                RuntimeEnvironment.getApplication(), null, true);
        assertTrue(capturer.getCameraName().contains("Facing back"));
    }

    @Test
    public void backRequestFallsBackToTheFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The mirror case: only a front camera exists, the request is for the back, and the name
        // shows the front facing.
        CameraCapturer capturer = (CameraCapturer) ArtcVideoCapturer.createVideoCapturer(
                RuntimeEnvironment.getApplication(), null, false);
        assertTrue(capturer.getCameraName().contains("Facing front"));
    }
}
