package com.aliyun.mindlive.mobile.btnetworkconfig.model;

/**
 * One JSON message exchanged with the device over BLE: its type ("request" when sent from here),
 * the action (such as getWifiList, connectWifi, wifiConnectState) and the action's data as text.
 */
public class BleMessage {
    private String type;
    private String action;
    private String data;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getAction() { return action; }

    public void setAction(String action) { this.action = action; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }
}
