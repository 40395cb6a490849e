/*
 * Routes SDK log calls by level to TLog under a fixed module prefix, and falls back to the ILog
 * wrapper once TLog proves unusable. Each public entry drops the call when tag or info is null,
 * passes it through tLog, and then forwards it to ilog only while useTLog is false. useTLog is
 * shared static state: the first Throwable from TLog clears it for the rest of the process, so
 * that message and all later ones go to ilog.
 */
package com.taobao.message.datasdk.ext.wx.log;

import android.util.Log;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.tao.log.TLog;

public class LogHelper {

    private static final String MODULE = "IM_SDK.";

    /**
     * Fallback sink; every level is written through its e method, with the caller's module passed
     * along.
     */
    private static ILog ilog = new WLogWrapper();

    /**
     * Module passed to ilog by the overloads without a module argument; TLog calls always use
     * MODULE instead.
     */
    private static String DEFAULT_MODULE = "#IM_WX#";

    private static boolean useTLog = true;

    /**
     * The nested check reduces to !useTLog, so SysUtil.isDebug() does not change the outcome.
     */
    public static void i(String tag, String module, String info) {
        if (info == null || tag == null) {
            return;
        }
        tLog(tag, info, Log.INFO);
        if (!useTLog || SysUtil.isDebug()) {
            if (!useTLog) {
                ilog.e(tag, module, info);
            }
        }
    }

    public static void i(String tag, String info) {
        i(tag, DEFAULT_MODULE, info);
    }

    public static void d(String tag, String info) {
        d(tag, DEFAULT_MODULE, info);
    }

    public static void d(String tag, String module, String info) {
        if (info == null || tag == null) {
            return;
        }
        tLog(tag, info, Log.DEBUG);
        if (!useTLog) {
            ilog.e(tag, module, info);
        }
    }

    public static void e(String tag, String info) {
        e(tag, DEFAULT_MODULE, info);
    }

    public static void e(String tag, String module, String info) {
        if (info == null || tag == null) {
            return;
        }
        tLog(tag, info, Log.ERROR);
        if (!useTLog) {
            ilog.e(tag, module, info);
        }
    }

    public static void w(String tag, String info) {
        w(tag, DEFAULT_MODULE, info);
    }

    public static void w(String tag, String module, String info) {
        if (info == null || tag == null) {
            return;
        }
        tLog(tag, info, Log.WARN);
        if (!useTLog) {
            ilog.e(tag, module, info);
        }
    }

    public static void log(int level, String tag, String info) {
        log(level, tag, DEFAULT_MODULE, info);
    }

    /**
     * level is an android.util.Log priority; values outside VERBOSE..ASSERT reach TLog.loge
     * through the default branch.
     */
    public static void log(int level, String tag, String module, String info) {
        if (info == null || tag == null) {
            return;
        }
        tLog(tag, info, level);
        if (!useTLog) {
            ilog.e(tag, module, info);
        }
    }

    /**
     * Example: Log.WARN maps to TLog.logw; if that call throws, useTLog becomes false, and the
     * caller's following !useTLog check sends the same message to ilog.
     */
    private static void tLog(String tag, String msg, int iLevel) {
        if (useTLog) {
            try {
                switch (iLevel) {
                    case Log.VERBOSE:
                        TLog.logv(MODULE, tag, msg);
                        break;
                    case Log.DEBUG:
                        TLog.logd(MODULE, tag, msg);
                        break;
                    case Log.INFO:
                        TLog.logi(MODULE, tag, msg);
                        break;
                    case Log.WARN:
                        TLog.logw(MODULE, tag, msg);
                        break;
                    case Log.ERROR:
                    case Log.ASSERT:
                    default:
                        TLog.loge(MODULE, tag, msg);
                        break;
                }
            } catch (Throwable e) {
                //TLog unavailable, fall back to ilog.
                useTLog = false;
            }

        }
    }

    public static void flush() {
        if (ilog != null) {
            ilog.flush();
        }
    }
}
