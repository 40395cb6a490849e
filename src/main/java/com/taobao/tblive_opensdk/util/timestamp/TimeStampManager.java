package com.taobao.tblive_opensdk.util.timestamp;

/**
 * The live tools' server clock. The tree names no server-time API to pull the server's time from,
 * so a pull learns nothing and the clock is the device clock.
 */
public class TimeStampManager {
    private static final TimeStampManager sInstance = new TimeStampManager();

    public static TimeStampManager instance() {
        return sInstance;
    }

    /** Now, in milliseconds. */
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /** Pulls the server time when it has not been learnt yet. */
    public void pullTimeStampIfNeeded() {
        pullTimeStamp(false);
    }

    /** Asks for the server time; with no server-time API there is nothing to ask. */
    public void pullTimeStamp(boolean force) {
    }
}
