/*
 * Integer parameter keys, plus a frame-rate range setter that reports success.
 */
package com.taobao.tixel.api.camera;

public interface CameraParameters {
    int KEY_JPEG_QUALITY = 0;

    int KEY_MAX_PREVIEW_FPS = 1;

    int KEY_FIXED_PREVIEW_FPS = 2;

    boolean applyFpsRange(int min, int max);
}
