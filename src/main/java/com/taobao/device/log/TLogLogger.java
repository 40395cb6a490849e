/*
 * Log sink that forwards every level to the TLog adapter under the fixed module name Uma, folding
 * any throwable into the message text. The constructor writes an initial info entry, so an adapter
 * that cannot work fails at construction. create catches that failure and returns null, which lets
 * CameraLogger fall back to another sink.
 */
package com.taobao.device.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tlog.adapter.AdapterForTLog;

class TLogLogger extends LogSink {

    /**
     * Logging here makes construction itself test that the adapter can be called.
     */
    private TLogLogger() throws UnsatisfiedLinkError {
        AdapterForTLog.logi("Uma", "Logging", "Uma Logger initialisation");
    }

    @Override
    public void verbose(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        AdapterForTLog.logv("Uma", tag, formatMessage(msg, throwable));
    }

    @Override
    public void debug(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        AdapterForTLog.logd("Uma", tag, formatMessage(msg, throwable));
    }

    @Override
    public void info(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        AdapterForTLog.logi("Uma", tag, formatMessage(msg, throwable));
    }

    @Override
    public void warn(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        AdapterForTLog.logw("Uma", tag, formatMessage(msg, throwable));
    }

    @Override
    public void error(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        AdapterForTLog.loge("Uma", tag, formatMessage(msg, throwable));
    }

    /**
     * Without a throwable, the message passes through unchanged. Otherwise the result is a tab-led
     * line holding the message, a tab, the exception class name, two spaces and the exception
     * message, followed by one tab-indented at-line per stack frame. A null exception message
     * appears as the text null, and causes are not included.
     */
    static String formatMessage(String msg, Throwable throwable) {
        if (throwable == null) {
            return msg;
        }

        StringBuilder builder = new StringBuilder();
        String errorMessage = throwable.getMessage();
        String errorClass = throwable.getClass().getName();

        builder.append("\t");
        builder.append(msg + "\t");
        builder.append(errorClass);
        builder.append("  ");
        builder.append(errorMessage);
        builder.append("\n");
        for (StackTraceElement traceElement : throwable.getStackTrace()) {
            builder.append("\tat  ");
            builder.append(traceElement);
            builder.append("\n");
        }

        return builder.toString();
    }

    @Nullable
    static LogSink create() {
        try {
            return new TLogLogger();
        } catch (Throwable e) {
            return null;
        }
    }
}
