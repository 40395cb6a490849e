/*
 * Sends log calls to android.util.Log at the matching level, and is created only through
 * getInstance.
 */
package com.taobao.device.logging;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Logger implementation for Android log stream.
 */

public class LogcatLogger extends Logger {
    /**
     * Constructor
     */
    private LogcatLogger() {
        // Logging here makes the constructor throw at once if the platform Log call throws, and
        // getInstance turns that into null.
        Log.i("Logging", "LogcatLogger initialized");
    }

    @Override
    public void v(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        // The first argument becomes the logcat tag and the second becomes the message text,
        // matching the source-then-message order of Logger.
        Log.v(msg, tr, throwable);
    }

    @Override
    public void d(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        Log.d(msg, tr, throwable);
    }

    @Override
    public void i(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        Log.i(msg, tr, throwable);
    }

    @Override
    public void w(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        Log.w(msg, tr, throwable);
    }

    @Override
    public void e(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        Log.e(msg, tr, throwable);
    }

    /**
     * Constructor adapter for safe error detection
     */
    public static Logger getInstance() {
        try {
            return new LogcatLogger();
        } catch (Throwable throwable) {
            return null;
        }
    }
}
