// Stand-in for the scan service (com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl), a device:
// plain. No camera is opened (its camera handler reports the open error), so there is no camera object,
// the torch stays off, and display, engines, scan type, region, zoom and loggers have nothing to act on:
// no frame is ever scanned.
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

public class MPaasScanServiceImpl implements MPaasScanService {
    private final CameraHandler cameraHandler = new CameraHandler();

    @Override
    public void serviceInit(Bundle bundle) {
    }

    @Override
    public void serviceOut(Bundle bundle) {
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
    }

    @Override
    public void regScanEngine(String type, Class<? extends BQCScanEngine> engineClazz, BQCScanEngine.EngineCallback callback) {
    }

    @Override
    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
    }

    @Override
    public void setScanEnable(boolean enable) {
    }

    @Override
    public void setScanRegion(Rect rect) {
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
    }
}
