/*
 * Fans diagnostic output through a tree of reporters. debug, error and recordEvent first go to the
 * parent set with setParent and then run this reporter's own hook, while reportError runs its own
 * hook and then goes to each registered listener. Every hook call is wrapped, so a Throwable from
 * a subclass hook is swallowed and never reaches the caller. The detail reports (reportErrorDetail
 * and its formatted, lazy and plain forms) and trackEvent reach only this reporter's hooks, never
 * the parent or listeners. Subclasses override the protected on* hooks, which do nothing by
 * default.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.log.TixelLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ErrorReporter {

    /**
     * Message kept when String.format or the message generator throws; in that case the thrown
     * error also replaces the caller's throwable.
     */
    public static final String ERROR_DETAIL_GEN = "ERROR_DETAIL_GEN";
    /**
     * Receives debug, error and recordEvent before this reporter's own hook; null means nothing is
     * forwarded.
     */
    private ErrorReporter parent;
    /**
     * Copy-on-write, so reportError can iterate a snapshot while listeners are added from other
     * threads.
     */
    private final CopyOnWriteArrayList<ErrorReporter> listeners = new CopyOnWriteArrayList<>();

    public void setParent(@Nullable ErrorReporter parent) {
        this.parent = parent;
    }

    /**
     * A listener is also told of every error reported here (reportError and the reports built on
     * it), after this reporter's own hook.
     */
    public void addListener(@NonNull ErrorReporter listener) {
        // Adding an equal listener again has no effect, so each listener is told once per report.
        listeners.addIfAbsent(listener);
    }

    public final void debug(String message) {
        // The parent runs first, so along a chain the root's hook fires first: for A whose parent
        // is B whose parent is C, onDebug runs on C, then B, then A.
        if (parent != null) {
            parent.debug(message);
        }
        // A failing hook is swallowed so that reporting never disrupts the caller's flow.
        try {
            onDebug(message);
        } catch (Throwable ignored) {
        }
    }

    public final void error(String message) {
        if (parent != null) {
            parent.error(message);
        }
        try {
            onErrorMessage(message);
        } catch (Throwable ignored) {
        }
    }

    public final void reportError(int code, @NonNull Throwable throwable, @Nullable String targetType, @Nullable String targetId) {
        try {
            onError(code, throwable, targetType, targetId);
        } catch (Throwable ignored) {
        }
        // Listeners run even if this reporter's hook threw; each listener passes the report on to
        // its own listeners, but no parent is involved on this path.
        for (ErrorReporter listener : listeners) {
            listener.reportError(code, throwable, targetType, targetId);
        }
    }

    /**
     * 在业务流中传递预定义错误码
     *
     * @param code  预定义错误码
     * @param error 返回的异常
     */
    public final void reportErrorCode(int code, @NonNull Throwable error) {
        reportError(code, error, null, null);
    }

    /**
     * 上报非预定义错误，错误码记为 0
     *
     * @param throwable 需要上报的异常
     */
    public final void reportException(@NonNull Throwable throwable) {
        reportError(0, throwable, null, null);
    }

    public final void reportErrorDetail(@NonNull String level, @Nullable String tag, @Nullable Throwable throwable, @Nullable String message) {
        try {
            onErrorDetail(level, tag, throwable, message);
        } catch (Throwable ignored) {
        }
    }

    public final void reportFormattedError(@NonNull String level, @Nullable String tag, @Nullable Throwable throwable,
                                           @NonNull String format, Object... arguments) {
        // If formatting throws, this placeholder is reported and the formatting exception replaces
        // the caller's throwable.
        String message = ERROR_DETAIL_GEN;
        try {
            message = String.format(format, arguments);
        } catch (Throwable f) {
            throwable = f;
        }
        if (null == message) {
            message = "";
        }
        // Formatted and lazy reports are also written to the local log under the tag "Tracker"
        // before the hook sees them; the other detail reports are not.
        TixelLog.errorWithThrowable("Tracker", message, throwable);
        reportErrorDetail(level, tag, throwable, message);
    }

    public final void reportLazyError(@NonNull String level, @Nullable String tag, @Nullable Throwable throwable,
                                      @NonNull Callable<String> messageGenerator) {
        // The generator runs only here, so a caller can defer building a costly message; if it
        // throws, the placeholder is reported with the generator's exception as the throwable.
        String message = ERROR_DETAIL_GEN;
        try {
            message = messageGenerator.call();
        } catch (Throwable f) {
            throwable = f;
        }
        // A generator that returns null yields an empty message.
        if (null == message) {
            message = "";
        }
        TixelLog.errorWithThrowable("Tracker", message, throwable);
        reportErrorDetail(level, tag, throwable, message);
    }

    public final void reportMessage(@NonNull String message) {
        // The message text is passed as the level argument, with tag, throwable and message all
        // null.
        reportErrorDetail(message, null, null, null);
    }

    public final void reportDetail(@NonNull String tag, @Nullable String reportString, @Nullable String message) {
        // The tag is passed as the level and reportString as the tag.
        reportErrorDetail(tag, reportString, null, message);
    }

    public final void reportFormattedDetail(@NonNull String tag, @Nullable String reportString, @NonNull String format, Object... arguments) {
        reportFormattedError(tag, reportString, null, format, arguments);
    }

    public final void reportLazyDetail(@NonNull String tag, @Nullable String reportString, @NonNull Callable<String> messageGenerator) {
        reportLazyError(tag, reportString, null, messageGenerator);
    }

    public void reportLeak(Object object) {
        String message = "LEAK: " + object;
        // Reported as an uncoded exception (code 0) whose message is "LEAK: " followed by the
        // object's toString.
        reportException(new RuntimeException(message));
    }

    public final void trackEvent(String eventId, String... args) {
        try {
            onTrackEvent(eventId, args);
        } catch (Throwable ignored) {
        }
    }

    public final void recordEvent(String key, String value) {
        if (parent != null) {
            parent.recordEvent(key, value);
        }
        try {
            onRecordEvent(key, value);
        } catch (Throwable ignored) {
        }
    }

    protected void onTrackEvent(String eventId, String... args) throws Throwable {
    }

    protected void onDebug(String message) throws Throwable {
    }

    protected void onErrorMessage(String message) throws Throwable {
    }

    protected void onErrorDetail(@NonNull String level, String tag, @Nullable Throwable throwable, @Nullable String message) throws Throwable {
    }

    public void onDetail(String level, String tag, String message, String extra) {
    }

    protected void onError(int code, @NonNull Throwable throwable, @Nullable String targetType, @Nullable String targetId) throws Throwable {
    }

    protected void onRecordEvent(@NonNull String key, @NonNull String value) throws Throwable {
    }
}
