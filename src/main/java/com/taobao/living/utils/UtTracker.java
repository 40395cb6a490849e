/*
 * Builds a UT custom hit from a page name, an event id, three string arguments and a property map,
 * and sends it through UTAnalytics' default tracker.
 */
package com.taobao.living.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UtTracker {

    public static void sendCustomHit(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
