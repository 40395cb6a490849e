/*
 * Sends debug and error logs through TLog under one fixed module name, so only the tag, the
 * message and the optional throwable vary between calls.
 */
package com.taobao.pelrerix_opensdk.util;

import com.taobao.tao.log.TLog;

public final class TLiveLogger {
    private static final String LOG_MODULE = "TLiveAnchor";

    public static void logDebug(String tag, String msg) {
        TLog.logd(LOG_MODULE, tag, msg);
    }

    public static void logError(String tag, String msg) {
        TLog.loge(LOG_MODULE, tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        TLog.loge(LOG_MODULE, tag, msg, throwable);
    }
}
