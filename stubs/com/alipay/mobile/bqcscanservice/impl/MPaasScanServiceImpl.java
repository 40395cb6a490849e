// Stand-in for the scan service (com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl), a device:
// plain. It keeps what it is given (engines, scan type, region, enable flag); no camera is opened (its
// camera handler reports the open error), so getCamera is null, the torch stays off and no frame is
// ever scanned.
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanServiceImpl implements MPaasScanService {
    private final CameraHandler cameraHandler = new CameraHandler();
    private final Map<String, BQCScanEngine.EngineCallback> engines = new HashMap<>();
    private String scanType;
    private boolean scanEnable;
    private Rect scanRegion;
    private TextureView display;
    private MPaasLogger.BqcLogger logger;

    @Override
    public void serviceInit(Bundle bundle) {
    }

    @Override
    public void serviceOut(Bundle bundle) {
        engines.clear();
        display = null;
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public void setDisplay(TextureView view) {
        display = view;
    }

    @Override
    public void regScanEngine(String type, Class<? extends BQCScanEngine> engineClazz, BQCScanEngine.EngineCallback callback) {
        engines.put(type, callback);
    }

    @Override
    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        scanType = type;
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    @Override
    public void setScanRegion(Rect rect) {
        scanRegion = rect;
    }

    @Override
    public boolean isTorchOn() {
        return false;
    }

    @Override
    public void setTorch(boolean on) {
    }

    @Override
    public void setZoom(int zoom) {
    }

    @Override
    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        this.logger = logger;
    }
}
