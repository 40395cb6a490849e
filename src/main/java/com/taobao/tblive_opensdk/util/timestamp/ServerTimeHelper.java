package com.taobao.tblive_opensdk.util.timestamp;

/**
 * The server clock under the name the live tools read it by: one shared clock, kept by
 * TimeStampManager.
 */
public class ServerTimeHelper {
    private static final ServerTimeHelper sInstance = new ServerTimeHelper();

    public static ServerTimeHelper getInstance() {
        return sInstance;
    }

    public long getServerTime() {
        return TimeStampManager.instance().getCurrentTimeStamp();
    }

    public long getCurrentTime() {
        return getServerTime();
    }

    public void pullTimeStampIfNeeded() {
        TimeStampManager.instance().pullTimeStampIfNeeded();
    }
}
