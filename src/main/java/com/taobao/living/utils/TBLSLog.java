/*
 * Logging facade with tag and message formatting helpers and a bridge for integer severities.
 * onTBLSLog maps a severity index onto v, d, i, w or e under the tag ntbls. isPrintLog gates
 * levels by a global switch and, when TLog mode is on, by the level TLog reports. The
 * three-argument w and e forward to their Throwable overloads with a null throwable.
 */
package com.taobao.living.utils;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * 日志统一管理
 */

public class TBLSLog {

    private static final Object LOG_BREAK = "|";
    private static final String webrtcPreTag = "ntbls";
    private static final String preTag = "jtbls.";
    private static boolean isPrintLog = true;
    private static boolean isUseTlog = false;

    public static void setPrintLog(boolean flag) {
        isPrintLog = flag;
    }

    public static void setUseTlog(boolean flag) {
        isUseTlog = flag;
    }

    public static boolean getUseTlog() {
        return isUseTlog;
    }

    /**
     * Order matters: the ordinal is the integer severity passed to onTBLSLog, 0 for LS_SENSITIVE
     * through 5 for LS_NONE.
     */
    private enum LoggingSeverity {
        LS_SENSITIVE,
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    public static void onTBLSLog(int severity, String log) {
        // A severity outside 0..5 throws ArrayIndexOutOfBoundsException. 5 (LS_NONE) matches no
        // case and logs nothing, while for example 2 selects LS_INFO and goes to i.
        LoggingSeverity level = LoggingSeverity.values()[severity];
        switch (level) {
            case LS_SENSITIVE:
                // The levels shift down one step: LS_SENSITIVE goes to v and LS_VERBOSE to d.
                v(webrtcPreTag, log);
                break;
            case LS_VERBOSE:
                d(webrtcPreTag, log);
                break;
            case LS_INFO:
                i(webrtcPreTag, log);
                break;
            case LS_WARNING:
                w(webrtcPreTag, log);
                break;
            case LS_ERROR:
                e(webrtcPreTag, log);
                break;
        }
    }

    /**
     * Declaration order sets the threshold comparison in isPrintLog, with L last and therefore
     * highest.
     */
    public enum Level {
        /**
         * verbose, debug, info, warn, error, off
         */
        V,
        D,
        I,
        W,
        E,
        L
    }

    public static boolean isPrintLog(Level level) {
        if (!isPrintLog) {
            return false;
        }
        if (isUseTlog) {
            Level printLevel = Level.L;
            try {
                // getLogLevel must return one of these names exactly. Anything else, including
                // null, is caught and leaves the threshold at L, which passes only L. Example: W
                // lets W, E and L through and blocks I.
                printLevel = Level.valueOf(AdapterForTLog.getLogLevel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return level.ordinal() >= printLevel.ordinal();
        } else {
            // Without TLog, every level passes whenever printing is on.
            return true;
        }
    }

    public static void w(String tag, String msg, Object... kv) {
        // The null fills the Throwable parameter, so the call resolves to the four-argument
        // overload.
        w(tag, msg, null, kv);
    }

    public static void e(String tag, String msg, Object... kv) {
        e(tag, msg, null, kv);
    }

    private static String formatKv(Object k, Object v) {
        // A null key or value becomes empty, for example (null, 5) gives :5.
        return (k == null ? "" : k) + ":" + (v == null ? "" : v);
    }

    private static String buildLogTag(String tag) {
        return preTag + tag;
    }

    /**
     * Prefixes each part with a space and pairs varargs as key:value, appending an odd last
     * element bare. Example: msg open with kv id, 7, x gives " open id:7 x". A null msg with empty
     * kv also gives "".
     */
    private static String buildLogMsg(String msg, Object... kv) {
        if (msg == null && kv == null) {
            return "";
        }
        StringBuilder logMsg = new StringBuilder();
        if (msg != null) {
            logMsg.append(" ");
            logMsg.append(msg);
        }
        if (kv != null) {
            int i = 0;
            for (; i + 1 < kv.length; i += 2) {
                logMsg.append(" ");
                logMsg.append(formatKv(kv[i], kv[i + 1]));
            }
            if (i == kv.length - 1) {
                logMsg.append(" ");
                logMsg.append(kv[i]);
            }
        }
        return logMsg.toString();
    }

    // Log output is currently disabled; these methods are no-ops.

    public static void d(String tag, String msg, Object... kv) {
    }

    public static void e(String tag, String msg, Throwable t, Object... kv) {
    }

    public static void i(String tag, String msg, Object... kv) {
    }

    public static void v(String tag, String msg, Object... kv) {
    }

    public static void w(String tag, String msg, Throwable t, Object... kv) {
    }

}
