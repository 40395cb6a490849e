/*
 * Acts as a static logging facade. Each level method drops the message if the configured level is
 * higher, formats it with String.format only when placeholders are given, and hands it to a
 * pluggable AccsLogger. The default level is INFO, so debug output is off. With no logger set,
 * debug, info and warn messages are discarded, while error falls back to Android's Log.e.
 * setLogger and setLevel change process-wide static state that every caller shares.
 */
package com.alibaba.dingtalk.accs.connection;

import android.util.Log;

import com.alibaba.dingtalk.accs.AccsLogger;

/**
 * Accs日志管理
 */
public class AccsLog {
    private static AccsLogger logger;
    /**
     * Compared against the AccsLogger constants: a message is emitted only when its level is at
     * least this value.
     */
    private static int level = AccsLogger.INFO;

    /**
     * @param tag          tag
     * @param msg          msg
     * @param placeholders args
     */
    public static void debug(String tag, String msg, Object... placeholders) {
        // With the default level INFO (2), DEBUG (1) is lower, so debug returns immediately.
        if (level > AccsLogger.DEBUG) {
            return;
        }
        // Without placeholders the message is passed through unformatted, so a literal percent
        // sign is safe. With placeholders, a mismatched format string makes String.format throw.
        if (placeholders != null && placeholders.length != 0) {
            msg = String.format(msg, placeholders);
        }
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    /**
     * @param tag          tag
     * @param msg          msg
     * @param placeholders args
     */
    public static void info(String tag, String msg, Object... placeholders) {
        if (level > AccsLogger.INFO) {
            return;
        }
        if (placeholders != null && placeholders.length != 0) {
            msg = String.format(msg, placeholders);
        }
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    /**
     * @param tag          tag
     * @param msg          msg
     * @param placeholders args
     */
    public static void warn(String tag, String msg, Object... placeholders) {
        if (level > AccsLogger.WARN) {
            return;
        }
        if (placeholders != null && placeholders.length != 0) {
            msg = String.format(msg, placeholders);
        }
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    /**
     * @param tag          tag
     * @param msg          msg
     * @param placeholders args
     */
    public static void error(String tag, String msg, Object... placeholders) {
        // Error output is suppressed only if the level is set above ERROR (4).
        if (level > AccsLogger.ERROR) {
            return;
        }
        if (placeholders != null && placeholders.length != 0) {
            msg = String.format(msg, placeholders);
        }
        if (logger == null) {
            Log.e(tag, msg);
        } else {
            logger.e(tag, msg);
        }
    }

    /**
     * @param logger logger
     */
    public static void setLogger(AccsLogger logger) {
        AccsLog.logger = logger;
    }

    /**
     * @param level level
     */
    public static void setLevel(int level) {
        AccsLog.level = level;
    }
}
