// Stand-in for the tcms push SDK's XPushManager (com.alibaba.tcms, outside code no file holds). No push channel
// stands behind it: init keeps the app key and never calls the listener, no client id or device id is given
// (getClientId answers the failure code -1), and the switches and notification settings change nothing.
package com.alibaba.tcms;

import android.content.Context;

public class XPushManager {
    private static final XPushManager INSTANCE = new XPushManager();
    /** The app key the push SDK was started with; it keys the stored vendor tokens. */
    public static String appKey;

    public static XPushManager getInstance() {
        return INSTANCE;
    }

    public static void addExtraInfo(String info) {
    }

    public void init(Context context, String key, PushListener listener) {
        appKey = key;
    }

    public TCMResult<String> getClientId() {
        return new TCMResult<String>(-1, null);
    }

    public String getDeviceId() {
        return "";
    }

    public void updateDeviceToken() {
    }

    public void enableXPush() {
    }

    public void disableXPush() {
    }

    public void enableHWPush() {
    }

    public void disableHWPush() {
    }

    public void enableXMPush() {
    }

    public void disableXMPush() {
    }

    public void needSound(boolean needSound) {
    }

    public void needVibrate(boolean needVibrate) {
    }

    public void setNotDisturbTime(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void initNotificationConfigs(int largeIcon, int smallIcon, int rawId) {
    }

    public void initNotificationConfigs(int largeIcon, int smallIcon, String fileName) {
    }
}
