/*
 * Forwards coded errors, plain messages and formatted messages to one shared TaopaiPageTracker
 * through static methods, so callers can report without holding a tracker. Each method makes one
 * delegating call and keeps no state of its own.
 */
package com.taobao.taopai.business.ut;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DlcReporter {

    public static final TaopaiPageTracker TRACKER = new TaopaiPageTracker();

    public static final void reportError(int code, @NonNull Throwable t) {
        TRACKER.reportCodedError(code, t);
    }

    public static void trackEvent(@NonNull String keyInfo, @Nullable String invokeInfo, @NonNull String message) {
        TRACKER.reportErrorMessage(keyInfo, invokeInfo, message);
    }

    /**
     * Formatting of format with args is left to reportFormattedMessage.
     */
    public static void trackEventWithArgs(@NonNull String keyInfo, @Nullable String invokeInfo, @NonNull String format, Object... args) {
        TRACKER.reportFormattedMessage(keyInfo, invokeInfo, format, args);
    }
}
