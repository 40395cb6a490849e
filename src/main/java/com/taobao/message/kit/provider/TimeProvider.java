package com.taobao.message.kit.provider;

/**
 * The SDK's clock, injected through ConfigManager.
 */
public interface TimeProvider {
    long getCurrentTimeStamp();

    /** Whether the clock has been synced with the server. */
    default boolean isTimeSyncFinished() {
        return true;
    }
}
