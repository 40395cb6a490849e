package com.aliyun.mindlive.mobile.btnetworkconfig.model;

/** The device's report of its Wi-Fi connection: whether it is still connecting. */
public class WifiConnectState {
    private boolean connecting;

    public boolean isConnecting() { return connecting; }

    public void setConnecting(boolean connecting) { this.connecting = connecting; }
}
