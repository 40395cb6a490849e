/*
 * Builds custom UT analytics hits from page, type, event id, two arguments and a parameter map,
 * and sends them through the default tracker.
 */
package com.taobao.gardelix.framework.data;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UtTracker {
    public static void sendCustomHit(String page, int type, String eventId, String arg1, String arg2, Map<String,String> mapParaChannel) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, type, eventId, arg1, arg2, mapParaChannel);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
    public static void sendCustomHitSimple(String page, int type, String eventId, Map<String,String> mapParaChannel) {
        // Same as sendCustomHit, with both extra arguments set to empty strings.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, type, eventId, "", "", mapParaChannel);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
