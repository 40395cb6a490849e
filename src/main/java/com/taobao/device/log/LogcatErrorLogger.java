/*
 * Log sink that writes only error entries, to Android logcat through Log.e, and silently drops
 * every other level.
 */
package com.taobao.device.log;

import android.support.annotation.NonNull;
import android.util.Log;

public class LogcatErrorLogger extends LogSink {
    private LogcatErrorLogger() {

    }

    @Override
    public void verbose(@NonNull String tag, @NonNull String msg, Throwable throwable) {

    }

    @Override
    public void debug(@NonNull String tag, @NonNull String msg, Throwable throwable) {

    }

    @Override
    public void info(@NonNull String tag, @NonNull String msg, Throwable throwable) {

    }

    @Override
    public void warn(@NonNull String tag, @NonNull String msg, Throwable throwable) {

    }

    @Override
    public void error(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        // Log.e prints the throwable's stack trace after the message when the throwable is
        // non-null.
        Log.e(tag, msg, throwable);
    }

    /**
     * Returns null if construction throws, so CameraLogger can try its next sink. The constructor
     * is private, so this is the only way to get an instance.
     */
    public static LogSink create() {
        try {
            return new LogcatErrorLogger();
        } catch (Throwable e) {
            return null;
        }
    }
}
