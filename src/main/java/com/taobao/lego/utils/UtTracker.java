/*
 * Builds a UTOriginalCustomHitBuilder from the given arguments, passed in the same order, and
 * sends the built hit through the default UTAnalytics tracker. Each call sends exactly one hit.
 */
package com.taobao.lego.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UtTracker {
    public static void sendCustomHit(String tackKey, int eventId, String eventName, String page, String liveId, Map<String, String> perfMap) {
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(tackKey, eventId, eventName, page, liveId, perfMap);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }
}
