// Stand-in for the laifeng capture SDK's camera state listener
// (com.youku.laifeng.capture.camera.CameraListener).
package com.youku.laifeng.capture.camera;

import android.hardware.Camera;

public interface CameraListener {
    void onCameraOpen();

    void onCameraError(int error);

    void onCameraChange();

    void onCameraClose();

    void onCameraData(byte[] data, Camera camera);
}
