package com.taobao.device.camera;

/**
 * A camera device (camera1, camera2 and the dual controller implement it). Its callbacks: the
 * CameraCallback hears about the device's state, a FrameListener gets the preview frames.
 */
public interface CameraApi {

    interface CameraCallback {
    }

    interface FrameListener {
    }

    /** Told whether an auto-focus request of the camera succeeded. */
    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraApi camera);
    }

}
