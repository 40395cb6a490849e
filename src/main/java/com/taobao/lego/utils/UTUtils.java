/*
 * Sends one UT custom event, built from a page, event id, three arguments and a property map,
 * through the default UTAnalytics tracker.
 */
package com.taobao.lego.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UTUtils {
    public static void utCustom(String page, int eventId, String arg1, String arg2, String arg3, Map<String,String> map) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
