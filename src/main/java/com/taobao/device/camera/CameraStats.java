package com.taobao.device.camera;

/**
 * Takes a numbered setting of a running camera (camera1: 0 the jpeg quality, 1 the target
 * frame rate, 2 the highest fixed frame rate); answers false for a setting it doesn't know.
 */
public interface CameraStats {
    boolean setParameter(int param, int value);
}
