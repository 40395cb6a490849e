/*
 * Holds one process-wide ErrorReporter built by TrackerFactory and offers static shortcuts that
 * pass error codes and detail reports straight to it.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TrackerConstants {
    /**
     * Created once, when the class is first initialized; every caller shares this instance.
     */
    public static final ErrorReporter TRACKER = TrackerFactory.create();

    public static final void reportError(int code, @NonNull Throwable error) {
        TRACKER.reportErrorCode(code, error);
    }

    public static void reportDetail(@NonNull String tag, @Nullable String reportString, @NonNull String message) {
        TRACKER.reportDetail(tag, reportString, message);
    }

    public static void reportFormattedDetail(@NonNull String tag, @Nullable String reportString, @NonNull String format, Object... arguments) {
        TRACKER.reportFormattedDetail(tag, reportString, format, arguments);
    }
}
