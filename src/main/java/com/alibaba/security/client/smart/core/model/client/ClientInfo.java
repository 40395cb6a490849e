package com.alibaba.security.client.smart.core.model.client;

import java.io.Serializable;

/** Who sends a request of the security client: the host app and the device. */
public class ClientInfo implements Serializable {
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;

    public AppInfo getAppInfo() { return appInfo; }

    public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }

    public DeviceInfo getDeviceInfo() { return deviceInfo; }

    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }
}
