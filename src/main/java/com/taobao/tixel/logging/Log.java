/*
 * Sends every log call to one Logger chosen when the class loads: the TLog logger when getInstance
 * gives one, otherwise a StreamLogger writing to standard error. The plain methods pass the
 * message as it is, and the f-methods build it with String.format first. Only w and e can carry a
 * throwable.
 */
package com.taobao.tixel.logging;

import java.util.Locale;

/**
 * The tixel code's log: every level goes to one {@link Logger}, TLog's when it is there, else a
 * {@link StreamLogger} on standard error. The f-methods take a format and its arguments.
 */
public final class Log {

    /**
     * Chosen once. A TLog logger that becomes available later is not picked up.
     */
    private static final Logger LOGGER = createLogger();

    private Log() {
    }

    private static Logger createLogger() {
        Logger logger = TLogLogger.getInstance();
        return logger != null ? logger : new StreamLogger(System.err);
    }

    private static String format(String format, Object... args) {
        // Locale.ROOT keeps output the same on every device, so fd("t", "%.1f", 1.5) always writes
        // 1.5, never 1,5.
        return String.format(Locale.ROOT, format, args);
    }

    public static void v(String tag, String msg) {
        LOGGER.v(tag, msg, null);
    }

    public static void d(String tag, String msg) {
        LOGGER.d(tag, msg, null);
    }

    public static void i(String tag, String msg) {
        LOGGER.i(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        LOGGER.w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        LOGGER.w(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        LOGGER.e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        LOGGER.e(tag, msg, throwable);
    }

    /**
     * The message is formatted before the logger gets it, even if that level is not shown.
     */
    public static void fv(String tag, String format, Object... args) {
        LOGGER.v(tag, format(format, args), null);
    }

    public static void fd(String tag, String format, Object... args) {
        LOGGER.d(tag, format(format, args), null);
    }

    public static void fi(String tag, String format, Object... args) {
        LOGGER.i(tag, format(format, args), null);
    }

    public static void fw(String tag, String format, Object... args) {
        LOGGER.w(tag, format(format, args), null);
    }

    /**
     * fe takes no throwable. To log one with its error, call e(tag, msg, throwable).
     */
    public static void fe(String tag, String format, Object... args) {
        LOGGER.e(tag, format(format, args), null);
    }
}
