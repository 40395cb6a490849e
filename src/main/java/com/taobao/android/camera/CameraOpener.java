package com.taobao.android.camera;

import android.hardware.Camera;
import android.util.Log;

/** Opens the front or back camera for CameraWrapper; null when there is none or it can't be opened. */
public class CameraOpener {

    public Camera open(boolean frontFacing) {
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) {
                continue;
            }
            try {
                return Camera.open(id);
            } catch (RuntimeException e) {
                Log.e("CameraOpener", "open camera " + id + " failed", e);
                return null;
            }
        }
        return null;
    }
}
