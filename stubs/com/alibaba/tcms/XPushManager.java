// Stand-in for the tcms push SDK's XPushManager (com.alibaba.tcms, outside code no file holds). No push channel
// stands behind it: the app key is whatever the SDK's init was given (nothing here gives one).
package com.alibaba.tcms;

public class XPushManager {
    /** The app key the push SDK was started with; it keys the stored vendor tokens. */
    public static String appKey;
}
