package com.taobao.pelrerix_opensdk.util;

import java.util.Map;

/**
 * Tracking helpers of the open SDK; a custom event goes out as UT.utCustom sends it.
 */
public class TrackUtils {

    public static void trackEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        UT.utCustom(pageName, eventId, arg1, arg2, arg3, params);
    }

    public static void trackClick(String pageName, String controlName) {
        UTTracker.trackClick(pageName, controlName);
    }
}
