// Stand-in for the scan service's camera callback (com.alipay.mobile.bqcscanservice.BQCScanCallback).
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onParametersSetted(long token);

    void onCameraReady();

    void onCameraOpened();

    void onEngineLoadSuccess();

    void onStartingPreview();

    void onSurfaceAvaliable();

    void onPreviewFrameShow();

    void onCameraFrameRecognized(boolean recognized, long elapsed);

    void onError(BQCScanError error);

    void onSetEnable();

    void onCameraClose();

    void onCameraAutoFocus(boolean success);

    void onOuterEnvDetected(boolean outer);
}
