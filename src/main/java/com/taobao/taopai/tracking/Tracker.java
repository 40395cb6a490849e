package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base tracker of the taopai code: each public entry point first hands the report on to the next
 * tracker (if one is set), then calls an overridable hook and swallows anything the hook throws.
 * An error sent without a code is sent with code 0.
 */
public abstract class Tracker {

    private Tracker next;

    public void setNext(@Nullable Tracker next) {
        this.next = next;
    }

    public final void sendError(@NonNull Throwable error) {
        sendError(0, error);
    }

    public final void sendError(int errorCode, @NonNull Throwable error) {
        if (next != null) {
            next.sendError(errorCode, error);
        }
        try {
            guardedSendThrowable(errorCode, error, null, null);
        } catch (Throwable ignored) {
        }
    }

    public final void sendMessage(@NonNull String message) {
        if (next != null) {
            next.sendMessage(message);
        }
        try {
            guardedSendMessage(message, null, null, null);
        } catch (Throwable ignored) {
        }
    }

    /** An event and its properties, given as name, value pairs. */
    public final void sendEvent(String eventId, String... rest) {
        if (next != null) {
            next.sendEvent(eventId, rest);
        }
        try {
            guardedSendEvent(eventId, rest);
        } catch (Throwable ignored) {
        }
    }

    public void sendCustomEvent(String eventName, String page, String argsName, String argsArg2) {
    }

    protected void guardedSendThrowable(int errorCode, @NonNull Throwable error, @Nullable String message,
                                        @Nullable String taopaiData) throws Throwable {
    }

    protected void guardedSendMessage(@NonNull String message, @Nullable String oneId, @Nullable Throwable error,
                                      @Nullable String taopaiData) throws Throwable {
    }

    protected void guardedSendEvent(String eventId, String... rest) throws Throwable {
    }

    protected void guardedSendDeviceReport(String type, String json) throws Throwable {
    }
}
