/*
 * Receives each preview frame's NV21 bytes, camera and facing flag.
 */
package com.taobao.android.camera;

import android.hardware.Camera;

public interface FrameCallback {
    public void onFrame(byte[] data, Camera camera, boolean frontFacing);
}
