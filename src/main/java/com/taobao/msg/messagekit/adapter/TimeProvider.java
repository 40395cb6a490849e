package com.taobao.msg.messagekit.adapter;

/**
 * The message kit's clock as the host gives it (server-adjusted time where the host has one).
 */
public interface TimeProvider {
    long getCurrentTimeStamp();

    /** Whether the clock has been synced with the server. */
    default boolean isTimeSyncFinished() {
        return true;
    }
}
