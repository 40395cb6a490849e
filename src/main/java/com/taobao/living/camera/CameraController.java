package com.taobao.living.camera;

import android.hardware.camera2.TotalCaptureResult;

/**
 * The camera of a live push session, as the media engine hands it to its listeners
 * (PelreRixMediaSDKEngine.OnCameraEventListener, getCamera()): zoom, tap-to-focus, torch, and the
 * current exposure and focus values.
 */
public interface CameraController {

    /**
     * Told whether a request such as focusAt succeeded, with the camera it went to.
     */
    interface ResultCallback {
        void onResult(boolean success, CameraController controller);
    }

    int getExposure();

    int getFocus();

    void setZoom(int zoom);

    /**
     * x and y are 0..1 in the preview; weight scales the focus area.
     */
    void focusAt(float x, float y, float weight, ResultCallback callback);

    void setTorch(boolean on);

    /**
     * The camera's latest capture result (camera2), or null; the compute-ability check releases its
     * metadata when the device runs short.
     */
    TotalCaptureResult getCaptureResult();
}
