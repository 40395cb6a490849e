package com.aliyun.mindlive.mobile.btnetworkconfig.model;

import com.aliyun.mindlive.mobile.btnetworkconfig.models.BleScanResultModel;

/**
 * A device found by the BLE scan: the scan result model under the name its callers use, with the
 * display name read and set as "name".
 */
public class ScanDevice extends BleScanResultModel {

    public String getName() {
        return getDeviceName();
    }

    public void setName(String name) {
        setDeviceName(name);
    }
}
