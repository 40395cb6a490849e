package com.taobao.tixel.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The output interface behind Tixel log.
 */
public abstract class Logger {
    /**
     * Verbose print string.
     *
     * @param tag Tag
     * @param message The message
     * @param t   Throwable
     */
    public abstract void verbose(@NonNull String tag, @NonNull String message, @Nullable Throwable t);

    /**
     * Debug print string.
     *
     * @param tag Tag
     * @param msg The message
     * @param t Throwable
     */
    public abstract void debug(@NonNull String tag, @NonNull String msg, @Nullable Throwable t);

    /**
     * Info print string.
     *
     * @param tag Tag
     * @param msg The message
     */
    public abstract void info(@NonNull String tag, @NonNull String msg, @Nullable Throwable t);

    /**
     * Warn print string.
     *
     * @param tag Tag
     * @param msg The message
     * @param t   The log trigger
     */
    public abstract void warn(@NonNull String tag, @NonNull String msg, @Nullable Throwable t);

    /**
     * Error print string. With a trigger throwable
     *
     * @param tag Tag
     * @param msg The message
     * @param t   The log trigger
     */
    public abstract void error(@NonNull String tag, @NonNull String msg, @Nullable Throwable t);
}
