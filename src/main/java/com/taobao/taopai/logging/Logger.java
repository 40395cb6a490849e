/*
 * Declares a log sink with five methods, e, w, i, d and v, each taking a tag, a message and an
 * optional throwable, plus static helpers that forward to the single sink held in Log.SINK. The
 * formatting helpers pass the format and its args through Log.format first.
 */
package com.taobao.taopai.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Logger {

    /**
     * The static helpers below pass null as the throwable whenever the caller supplies none.
     */
    void e(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void w(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void i(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void d(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void v(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);

    // The static form the taopai callers use: each level hands on to the sink of Log.
    static void debug(String tag, String format, Object... args) { Log.SINK.d(tag, Log.format(format, args), null); }
    static void info(String tag, String format, Object... args) { Log.SINK.i(tag, Log.format(format, args), null); }
    static void info(String tag, String message, Throwable thrown) { Log.SINK.i(tag, message, thrown); }
    static void warn(String tag, String format, Object... args) { Log.SINK.w(tag, Log.format(format, args), null); }
    static void error(String tag, String format, Object... args) { Log.SINK.e(tag, Log.format(format, args), null); }
    static void error(String tag, String message, Throwable thrown) { Log.SINK.e(tag, message, thrown); }
    /**
     * log, print and printError take a finished message and skip Log.format: log goes to d, print
     * goes to i, and printError goes to e just as error does.
     */
    static void log(String tag, String message) { Log.SINK.d(tag, message, null); }
    static void print(String tag, String message) { Log.SINK.i(tag, message, null); }
    static void printError(String tag, String message, Throwable thrown) { Log.SINK.e(tag, message, thrown); }
}
