// Stand-in for WebRTC's org.webrtc.Camera1Enumerator: lists the cameras of android.hardware.Camera
// under WebRTC's names ("Camera <index>, Facing <front|back>, Orientation <degrees>").
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            names[i] = "Camera " + i + ", Facing " + facing + ", Orientation " + info.orientation;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("Facing front");
    }

    @Override
    public CameraVideoCapturer createCapturer(Context context, String deviceName,
                                              CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // WebRTC returns a Camera1Capturer that opens the camera; this stub's CameraCapturer only
        // keeps the name and handler.
        return new CameraCapturer(deviceName, eventsHandler);
    }
}
