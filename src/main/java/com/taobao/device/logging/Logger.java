package com.taobao.device.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * These are the logging back ends, and in each method logSource acts as the tag, message as the
 * text, and throwable may be null.
 */
public abstract class Logger {

    /**
     * VERBOSE level logging function
     * @param logSource the log source
     * @param message the log message
     * @param throwable the throwable being logged
     */
    public abstract void v(@NonNull String logSource, @NonNull String message, @Nullable Throwable throwable);

    /**
     * DEBUG level logging function
     * @param logSource the log source
     * @param message the log message
     * @param throwable the throwable being logged
     */
    public abstract void d(@NonNull String logSource, @NonNull String message, @Nullable Throwable throwable);

    /**
     * INFO level logging function
     * @param logSource the log source
     * @param message the log message
     * @param throwable the throwable being logged
     */
    public abstract void i(@NonNull String logSource, @NonNull String message, @Nullable Throwable throwable);

    /**
     * WARNING level logging function
     * @param logSource the log source
     * @param message the log message
     * @param throwable the throwable being logged
     */
    public abstract void w(@NonNull String logSource, @NonNull String message, @Nullable Throwable throwable);

    /**
     * ERROR level logging function
     * @param logSource the log source
     * @param message the log message
     * @param throwable the throwable being logged
     */
    public abstract void e(@NonNull String logSource, @NonNull String message, @Nullable Throwable throwable);
}
