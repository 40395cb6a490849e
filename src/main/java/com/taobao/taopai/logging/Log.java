/*
 * Static front for logging: each method forwards its tag, message and optional throwable to the
 * one shared SINK at the matching level. A method without a throwable passes null.
 */
package com.taobao.taopai.logging;

import java.util.Locale;

/**
 * The taopai code's log: every level goes to one {@link Logger} sink, {@link TLogLogger} (module
 * "taopai"). The f-methods take a format and its arguments.
 */
public final class Log {

    static final Logger SINK = new TLogLogger();

    private Log() {
    }

    /**
     * With no arguments the text is returned untouched, so a literal '%' is logged as it stands.
     * With arguments, Locale.ROOT keeps numbers independent of the device language: %.1f of 1.5
     * gives "1.5", not "1,5".
     */
    static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }

    public static void v(String tag, String msg) {
        SINK.v(tag, msg, null);
    }

    public static void d(String tag, String msg) {
        SINK.d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable thrown) {
        SINK.d(tag, msg, thrown);
    }

    public static void i(String tag, String msg) {
        SINK.i(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        SINK.w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable thrown) {
        SINK.w(tag, msg, thrown);
    }

    public static void e(String tag, String msg) {
        SINK.e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable thrown) {
        SINK.e(tag, msg, thrown);
    }

    public static void fi(String tag, String format, Object... args) {
        SINK.i(tag, format(format, args), null);
    }

    public static void fe(String tag, Throwable thrown, String format, Object... args) {
        SINK.e(tag, format(format, args), thrown);
    }
}
