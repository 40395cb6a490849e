/*
 * Static logger that tags every message NSlide.<group> and flattens the message and params into
 * one line. When enabled, it sends that line to the TLog adapter. When disabled, only the error
 * methods still write, to android.util.Log, and the other levels emit nothing.
 */
package com.taobao.slide.util;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class SlideLog {
    /**
     * Volatile so a change made by setEnabled on one thread is seen by logging calls on other
     * threads.
     */
    private volatile static boolean enabled = false;

    public static void setEnabled(boolean status) {
        try {
            if (status) {
                // Enabling first checks that the adapter class can be loaded; if it cannot, the
                // exception is swallowed and enabled keeps its old value, while disabling always
                // takes effect.
                Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
            }
            enabled = status;
        }catch (Throwable e){

        }
    }

    public static void verbose(String group, String msg, Object... params) {
        if (enabled) {
            AdapterForTLog.logv(tag(group), format(msg, params));
        }else {
            tag(group);
            format(msg, params);
        }
    }

    public static void debug(String group, String msg, Object... params) {
        if (enabled) {
            AdapterForTLog.logd(tag(group), format(msg, params));
        }else {
            tag(group);
            format(msg, params);
        }
    }

    public static void info(String group, String msg, Object... params) {
        if (enabled) {
            AdapterForTLog.logi(tag(group), format(msg, params));
        }else {
            tag(group);
            format(msg, params);
        }
    }

    public static void warn(String group, String msg, Object... params) {
        if (enabled) {
            AdapterForTLog.logw(tag(group), format(msg, params));
        }else {
            tag(group);
            format(msg, params);
        }
    }

    public static void warn(String group, String msg, Throwable tr, Object... params) {
        if (enabled) {
            AdapterForTLog.logw(tag(group), format(msg, params), tr);
        }else {
            tag(group);
            format(msg, params);
        }
    }

    public static void error(String group, String msg, Object... params) {
        if (enabled) {
            AdapterForTLog.loge(tag(group), format(msg, params));
        }else {
            Log.e(tag(group),format(msg,params));
        }
    }

    public static void error(String group, String msg, Throwable tr, Object... params) {
        if (enabled) {
            AdapterForTLog.loge(tag(group), format(msg, params), tr);
        }else {
            Log.e(tag(group),format(msg,params),tr);
        }
    }

    /**
     * A null key or value prints as empty, so null and 5 become ":5".
     */
    private static String formatPair(Object key, Object value) {
        StringBuilder builder = new StringBuilder();
        builder.append(key == null ? "" : key);
        builder.append(":");
        builder.append(value == null ? "" : value);
        return builder.toString();
    }

    private static String tag(String group) {
        return "NSlide." + group;
    }

    /**
     * Params are read as key/value pairs, and an unpaired last item is appended alone: msg run
     * with params a, 1, b gives " run a:1 b"; a null msg with null params gives an empty string.
     */
    private static String format(String msg, Object... params) {
        if (msg == null && params == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (msg != null) {
            builder.append(" ");
            builder.append(msg);
        }
        if (params != null) {
            int i = 0;
            while (i + 1 < params.length) {
                builder.append(" ");
                builder.append(formatPair(params[i], params[i + 1]));
                i += 2;
            }
            if (i == params.length - 1) {
                builder.append(" ");
                builder.append(params[i]);
            }
        }
        return builder.toString();
    }
}
