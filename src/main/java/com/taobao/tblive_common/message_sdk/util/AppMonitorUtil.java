/*
 * Wraps AppMonitor's alarm calls so every success or failure of a monitor point is committed under
 * one fixed module name; callers pass only the point and arguments.
 */
package com.taobao.tblive_common.message_sdk.util;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * The message SDK's monitor points, under the SDK's own module.
 */
public class AppMonitorUtil {
    private static final String MODULE = "taolive_message_sdk";

    public static void commitSuccess(String point, String arg) {
        AppMonitor.Alarm.commitSuccess(MODULE, point, arg);
    }

    public static void commitFail(String point, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(MODULE, point, errorCode, errorMsg);
    }
}
