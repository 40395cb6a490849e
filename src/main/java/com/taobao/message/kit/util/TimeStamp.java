package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.TimeProvider;

/**
 * The SDK's clock: the injected TimeProvider (server-synced time), else the device clock.
 */
public class TimeStamp {

    public static long getCurrentTimeStamp() {
        TimeProvider provider = ConfigManager.getInstance().getTimeProvider();
        if (provider != null) {
            return provider.getCurrentTimeStamp();
        }
        return System.currentTimeMillis();
    }
}
