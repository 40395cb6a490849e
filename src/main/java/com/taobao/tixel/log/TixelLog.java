package com.taobao.tixel.log;

/**
 * The Tixel log output API, forwarding to the first available {@link Logger}.
 */
public class TixelLog {
    /**
     * The logger object
     */
    private static Logger delegate = createDelegate();

    /**
     * Verbose print formatter string.
     *
     * @param tag    Tag
     * @param format The format string
     * @param args   The format objects
     */
    public static void verboseFormat(String tag, String format, Object... args) {
        // The format runs before delegation, even for levels the delegate discards, such as the
        // no-op levels of AndroidLogger; bad formats throw IllegalFormatException.
        verbose(tag, String.format(format, args));
    }

    /**
     * Debug print formatter string.
     *
     * @param tag    Tag
     * @param format The format string
     * @param args   The format objects
     */
    public static void debugFormat(String tag, String format, Object... args) {
        debug(tag, String.format(format, args));
    }

    /**
     * Info print formatter string.
     *
     * @param tag    Tag
     * @param format The format string
     * @param args   The format objects
     */
    public static void infoFormat(String tag, String format, Object... args) {
        info(tag, String.format(format, args));
    }

    /**
     * Warn print formatter string.
     *
     * @param tag    Tag
     * @param format The format string
     * @param args   The format objects
     */
    public static void warnFormat(String tag, String format, Object... args) {
        warn(tag, String.format(format, args));
    }

    /**
     * Error print formatter string.
     *
     * @param tag    Tag
     * @param format The format string
     * @param args   The format objects
     */
    public static void errorFormat(String tag, String format, Object... args) {
        error(tag, String.format(format, args));
    }

    /**
     * Error print formatter string.
     *
     * @param tag      Tag
     * @param format   The format string
     * @param args     The format objects
     * @param t Throwable
     */
    public static void errorFormatWithThrowable(String tag,
                                                Throwable t,
                                                String format,
                                                Object... args) {
        // The throwable comes before the format here because the format is followed by varargs.
        errorWithThrowable(tag, String.format(format, args), t);
    }

    /**
     * Verbose print string.
     *
     * @param tag     Tag
     * @param message The message
     */
    public static void verbose(String tag, String message) {
        // All plain variants forward a null throwable, which every shown delegate accepts.
        verboseWithThrowable(tag, message, null);
    }

    /**
     * Debug print string.
     *
     * @param tag Tag
     * @param msg The message
     */
    public static void debug(String tag, String msg) {
        debugWithThrowable(tag, msg, null);
    }

    /**
     * Info print string.
     *
     * @param tag Tag
     * @param msg The message
     */
    public static void info(String tag, String msg) {
        infoWithThrowable(tag, msg, null);
    }

    /**
     * Warn print string.
     *
     * @param tag Tag
     * @param msg The message
     */
    public static void warn(String tag, String msg) {
        warnWithThrowable(tag, msg, null);
    }

    /**
     * Error print string.
     *
     * @param tag Tag
     * @param msg The message
     */
    public static void error(String tag, String msg) {
        errorWithThrowable(tag, msg, null);
    }

    /**
     * Verbose print string. With a trigger throwable
     *
     * @param tag     Tag
     * @param message The message
     * @param t Throwable
     */
    public static void verboseWithThrowable(String tag, String message, Throwable t) {
        // Every log call ends in one of these five forwarders, so the delegate is the only place
        // where output differs.
        delegate.verbose(tag, message, t);
    }

    /**
     * Debug print string.With a trigger throwable
     *
     * @param tag Tag
     * @param msg The message
     * @param t Throwable
     */
    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        delegate.debug(tag, msg, t);
    }

    /**
     * Info print string.With a trigger throwable
     *
     * @param tag Tag
     * @param msg The message
     */
    public static void infoWithThrowable(String tag, String msg, Throwable t) {
        delegate.info(tag, msg, t);
    }

    /**
     * Warn print string.With a trigger throwable
     *
     * @param tag Tag
     * @param msg The message
     * @param t   The log trigger
     */
    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        delegate.warn(tag, msg, t);
    }

    /**
     * Error print string. With a trigger throwable
     *
     * @param tag Tag
     * @param msg The message
     * @param t   The log trigger
     */
    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        delegate.error(tag, msg, t);
    }

    /**
     * Each create() returns null on failure, so the order below is the order of preference.
     */
    private static Logger createDelegate() {
        // check if the TLog is used
        Logger candidate = TLogLogger.create();
        if (null != candidate) {
            return candidate;
        }

        // check if the AndroidLogger is available
        candidate = AndroidLogger.create();
        if (null != candidate) {
            return candidate;
        }

        // fallback to the System.err
        return new PrintStreamLogger(System.err);
    }
}
