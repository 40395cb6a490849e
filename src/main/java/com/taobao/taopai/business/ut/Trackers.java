package com.taobao.taopai.business.ut;

import com.taobao.taopai.tracking.DefaultTracker;

/**
 * The video pages' shared tracker: errors go to the built {@link DefaultTracker}.
 */
public class Trackers {

    public static final DefaultTracker TRACKER = new DefaultTracker();

    public static void sendError(int errorCode, Throwable error) {
        TRACKER.sendError(errorCode, error);
    }
}
