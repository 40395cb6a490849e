package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.TimeProvider;

/**
 * The message SDK's clock when no other TimeProvider is registered: the device time.
 */
public class TaoTimeProvider implements TimeProvider {

    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
