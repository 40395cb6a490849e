/*
 * A mutable holder for a device id and a WebSocket url; the url can be set here but has no getter.
 */
package com.alibaba.ariver.tools.core;

public class RVToolsNetWorkConfig {
    private String mDeviceId;

    private String webSocketUrl;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setWebSocketUrl(String webSocketUrl) {
        this.webSocketUrl = webSocketUrl;
    }
}
