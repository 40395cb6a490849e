/*
 * Logger backed by android.util.Log; its private constructor leaves create as the only way to
 * obtain one.
 */
package com.taobao.tixel.log;

import android.util.Log;

/**
 * Only errors are forwarded to the Android log.
 */
public class AndroidLogger extends Logger {
    // use a explicit no-op constructor for initialising
    private AndroidLogger() {
    }

    @Override
    public void verbose(String tag, String message, Throwable t) {
    }

    @Override
    public void debug(String tag, String message, Throwable t) {
    }

    @Override
    public void info(String tag, String message, Throwable t) {
    }

    @Override
    public void warn(String tag, String message, Throwable t) {
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        // Log.e is given the throwable, so its stack trace is logged along with the message.
        Log.e(tag, message, t);
    }

    public static Logger create() {
        // Any Throwable thrown during construction yields null, letting a caller fall back to
        // another logger.
        try {
            return new AndroidLogger();
        } catch (Throwable t) {
            return null;
        }
    }
}
