/*
 * Fallback time source that returns wall-clock milliseconds since the epoch.
 */
package com.taobao.msg.messagekit.adapter;

public class DefaultTimeProvider implements TimeProvider {
    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
