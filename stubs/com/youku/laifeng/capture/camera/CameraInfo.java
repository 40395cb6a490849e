// Stand-in for the laifeng capture SDK's open-camera description
// (com.youku.laifeng.capture.camera.CameraInfo): facing and preview size in sensor orientation.
package com.youku.laifeng.capture.camera;

public class CameraInfo {
    public int cameraFacing;
    public int cameraWidth;
    public int cameraHeight;
}
