/*
 * Uses the device clock and reports time sync as already finished, because nothing is synced.
 */
package com.taobao.message.kit.provider;

public class DefaultTimeProvider implements TimeProvider {
    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isTimeSyncFinished() {
        return true;
    }
}
