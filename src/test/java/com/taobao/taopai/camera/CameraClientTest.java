package com.taobao.taopai.camera;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.tixel.api.camera.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraClientTest {

    /**
     * With Camera1 forced (flag 1), choosing the back camera (by its camera2 facing) and starting
     * the preview opens it on the opener thread; the emulated camera's parameters have no JPEG
     * quality, so reading them fails and the client reports an open error instead of onOpen.
     */
    @Test
    public void startPreviewOpensTheChosenCameraAndReportsItsFailure() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        final CameraController[] opened = new CameraController[1];
        final Exception[] failed = new Exception[1];
        CameraClient client = new CameraClient(RuntimeEnvironment.application, new Handler(Looper.getMainLooper()), 1, null);
        client.setCallback(new CameraController.Callback() {
            @Override public void onConfigure(CameraController c) {}
            @Override public void onError(CameraController c, int what, @NonNull Exception e) { failed[0] = e; }
            @Override public void onOpen(CameraController c) { opened[0] = c; }
            @Override public void onPreviewStart(CameraController c) {}
            @Override public void onStop(CameraController c) {}
        });

        client.setZoomLevel(CameraCharacteristics.LENS_FACING_BACK);
        client.startPreview();
        for (int i = 0; i < 200 && opened[0] == null && failed[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(opened[0]);
        assertTrue(failed[0] instanceof NumberFormatException);
    }
}
