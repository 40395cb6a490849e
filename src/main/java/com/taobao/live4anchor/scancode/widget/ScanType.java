/*
 * Maps each scan type to the engine type string handed to the scan service; only "MA" is defined.
 */
package com.taobao.live4anchor.scancode.widget;

/**
 * 扫码类型，对应扫码服务的引擎类型
 */
public enum ScanType {
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    public String toBqcScanType() {
        return bqcScanType;
    }
}
