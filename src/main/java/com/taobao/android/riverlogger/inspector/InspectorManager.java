package com.taobao.android.riverlogger.inspector;

/** The inspectors' hub: whether a remote debug server is connected now. */
public class InspectorManager {
    private static volatile boolean connected;

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }
}
