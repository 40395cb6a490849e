// Stand-in for the IM SDK core's channel (com.alibaba.mobileim.channel.IMChannel, outside code no file holds):
// the app id and application the SDK's init hands to wxlib's SysUtil; no IM connection stands behind it.
package com.alibaba.mobileim.channel;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {
    public static boolean DEBUG = false;
    /** The push client id the tcms SDK gave (none here). */
    public static volatile String sClientId;
    /** Whether the tcms push service reported itself up. */
    public static volatile boolean sXpushEnable;

    public static int getAppId() {
        return SysUtil.sAPPID;
    }

    public static Application getApplication() {
        return SysUtil.sApp;
    }
}
