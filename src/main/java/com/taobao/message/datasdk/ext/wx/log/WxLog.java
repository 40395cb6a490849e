package com.taobao.message.datasdk.ext.wx.log;

import android.util.Log;

import com.taobao.tao.log.TLog;

/**
 * Static log calls of the wx data layer, sent to TLog under the same module as LogHelper.
 * A null tag or message is dropped, as in LogHelper.
 */
public class WxLog {

    private static final String MODULE = "IM_SDK.";

    public static void v(String tag, String msg) {
        if (tag != null && msg != null) TLog.logv(MODULE, tag, msg);
    }

    public static void d(String tag, String msg) {
        if (tag != null && msg != null) TLog.logd(MODULE, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (tag != null && msg != null) TLog.logi(MODULE, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (tag != null && msg != null) TLog.logw(MODULE, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null) TLog.logw(MODULE, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        if (tag != null && msg != null) TLog.loge(MODULE, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null) TLog.loge(MODULE, tag, msg, tr);
    }
}
