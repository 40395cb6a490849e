// Stand-in for the scan service (com.alipay.mobile.bqcscanservice.MPaasScanService): camera, torch,
// zoom and the recognition engines, as the scan page calls them.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

public interface MPaasScanService {
    void serviceInit(Bundle bundle);

    void serviceOut(Bundle bundle);

    CameraHandler getCameraHandler();

    Camera getCamera();

    void setDisplay(TextureView view);

    void regScanEngine(String type, Class<? extends BQCScanEngine> engineClazz, BQCScanEngine.EngineCallback callback);

    void setScanType(String type, BQCCameraParam.MaEngineType engineType);

    void setScanEnable(boolean enable);

    void setScanRegion(Rect rect);

    boolean isTorchOn();

    void setTorch(boolean on);

    void setZoom(int zoom);

    void setTraceLogger(MPaasLogger.BqcLogger logger);
}
