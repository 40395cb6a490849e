package com.taobao.umipublish.util;

import com.alibaba.mtl.appmonitor.AppMonitor;

/** Counts the publisher's upload and publish failures as app-monitor alarms (and logs them). */
public class UmiMonitor {
    public static final String MODULE = "umi_publish";

    public static void monitorUploadError(String errorCode, String errorMsg) {
        UmiLog.e("UmiMonitor", "upload error " + errorCode + ": " + errorMsg);
        AppMonitor.Alarm.commitFail(MODULE, "upload", errorCode, errorMsg);
    }

    public static void monitorRenderError(String errorCode, String errorMsg) {
        UmiLog.e("UmiMonitor", "render error " + errorCode + ": " + errorMsg);
        AppMonitor.Alarm.commitFail(MODULE, "render", errorCode, errorMsg);
    }

    public static void monitorPublishError(String errorCode, String errorMsg) {
        UmiLog.e("UmiMonitor", "publish error " + errorCode + ": " + errorMsg);
        AppMonitor.Alarm.commitFail(MODULE, "publish", errorCode, errorMsg);
    }
}
