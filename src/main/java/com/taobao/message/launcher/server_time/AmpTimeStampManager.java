package com.taobao.message.launcher.server_time;

import com.taobao.message.kit.ConfigManager;

/**
 * The message layer's clock: the current time of the time provider injected through
 * ConfigManager (synced with the server once the SDK has done so).
 */
public class AmpTimeStampManager {

    private static final AmpTimeStampManager sInstance = new AmpTimeStampManager();

    public static AmpTimeStampManager instance() {
        return sInstance;
    }

    public long getCurrentTimeStamp() {
        return ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
    }
}
