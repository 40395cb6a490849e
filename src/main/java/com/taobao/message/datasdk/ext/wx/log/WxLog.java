package com.taobao.message.datasdk.ext.wx.log;

import android.util.Log;

import com.taobao.tao.log.TLog;

/**
 * Static log calls of the wx data layer: LogHelper's, plus the two that carry a Throwable, sent to
 * TLog under the same module. A null tag or message is dropped, as in LogHelper.
 */
public class WxLog {

    private static final String MODULE = "IM_SDK.";

    public static void v(String tag, String msg) {
        LogHelper.log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null) TLog.logw(MODULE, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null) TLog.loge(MODULE, tag, msg, tr);
    }
}
