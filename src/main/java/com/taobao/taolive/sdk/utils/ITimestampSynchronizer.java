package com.taobao.taolive.sdk.utils;

/**
 * The host's server clock: the server time now, and a pull of it when it is stale.
 */
public interface ITimestampSynchronizer {
    long getServerTime();

    void pullTimeStampIfNeeded();
}
