package com.taobao.message.kit.provider;

/**
 * Source of the current time for the message SDK, which may be synchronized with the server.
 */
public interface TimeProvider {
    long getCurrentTimeStamp();

    boolean isTimeSyncFinished();
}
