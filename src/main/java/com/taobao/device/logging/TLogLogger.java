/*
 * Forwards log calls to AdapterForTLog under a fixed domain and folds any throwable into the
 * message text. It is created only through getInstance, which yields null when construction fails.
 */
package com.taobao.device.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * Logger implementation for UMA log stream.
 */

class TLogLogger extends Logger {
    /** Stream category */
    private static final String LOG_DOMAIN = "Uma";

    /**
     * Constructor
     */
    private TLogLogger() throws UnsatisfiedLinkError {
        // Writing a first entry here surfaces a missing native library as an error from the
        // constructor instead of from a later log call.
        AdapterForTLog.logi(LOG_DOMAIN, "Logging", "Uma Logger initialisation");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void v(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        // Arguments go as domain, then source, then the merged text.
        AdapterForTLog.logv(LOG_DOMAIN, msg, mergeMessage(tr, throwable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void d(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        AdapterForTLog.logd(LOG_DOMAIN, msg, mergeMessage(tr, throwable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void i(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        AdapterForTLog.logi(LOG_DOMAIN, msg, mergeMessage(tr, throwable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void w(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        AdapterForTLog.logw(LOG_DOMAIN, msg, mergeMessage(tr, throwable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void e(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        AdapterForTLog.loge(LOG_DOMAIN, msg, mergeMessage(tr, throwable));
    }

    /**
     * Message merge content
     * @param msg the message argument
     * @param throwable the error argument
     * @return the merged message incl. the throwable context
     */
    static String mergeMessage(String msg, Throwable throwable) {
        // With no throwable the text is returned as is, without the leading tab.
        if (throwable == null) {
            return msg;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String message = throwable.getMessage();
        String className = throwable.getClass().getName();
        // For the message "open failed" and an IOException whose message is "busy", the header
        // becomes a tab, "open failed", a tab, "java.io.IOException  busy" and a newline; a null
        // throwable message prints as "null".
        stringBuilder.append("\t");
        stringBuilder.append(msg + "\t");
        stringBuilder.append(className);
        stringBuilder.append("  ").append(message).append("\n");

        StackTraceElement[] tracks = throwable.getStackTrace();
        // Each frame of this throwable's own stack is added as a tab-indented "at" line; its
        // causes are not walked.
        for (StackTraceElement v : tracks) {
            stringBuilder.append("\tat  ").append(v).append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Constructor adapter for safe error detection
     */
    @Nullable
    static Logger getInstance() {
        // Any Throwable is caught here, not only UnsatisfiedLinkError, so callers must check for
        // null.
        try {
            return new TLogLogger();
        } catch (Throwable throwable) {
            return null;
        }
    }
}
