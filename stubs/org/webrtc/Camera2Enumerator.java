// Stand-in for WebRTC's org.webrtc.Camera2Enumerator: lists the camera ids of the camera2 service.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        try {
            Integer facing = cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    @Override
    public CameraVideoCapturer createCapturer(Context context, String deviceName,
                                              CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // WebRTC returns a Camera2Capturer that opens the camera; this stub's CameraCapturer only
        // keeps the name and handler and opens nothing.
        return new CameraCapturer(deviceName, eventsHandler);
    }
}
