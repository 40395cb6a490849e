/*
 * Holds one process-wide connection state string behind a lock; BleConnectionManager sets
 * STATE_IDLE on init, STATE_CONNECTED after discovery and STATE_DISCONNECTED on link loss.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

public class BleStateHolder {
    private static final String TAG = "d";

    private static final Object lock = new Object();
    private static String state = "STATE_IDLE";

    public static String getState() {
        synchronized (lock) {
            return state;
        }
    }

    public static void setState(String state) {
        synchronized (lock) {
            BleStateHolder.state = state;
        }
    }
}
