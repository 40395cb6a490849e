/*
 * Holds a BLE ScanResult together with a device name kept in its own field; the two are set and
 * read only through their plain getters and setters.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig.models;

import android.bluetooth.le.ScanResult;

/**
 * 蓝牙扫描结果
 */
public class BleScanResultModel {
    private String deviceName;
    private ScanResult scanResult;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
