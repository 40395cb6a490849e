/*
 * Sends one UT analytics event on the default tracker, built from the page, the event id as a
 * decimal string and the caller's key-value map.
 */
package com.taobao.android.pixelai;

import android.support.annotation.Keep;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;

public class PixelAIUserTrack {
    @Keep
    public static void UTEventReport(int eventID, String page, HashMap<String, String> kv) {
        UTHitBuilders.UTHitBuilder builder;
        builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", page);
        builder.setProperty("_field_event_id", Integer.toString(eventID));
        builder.setProperties(kv);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(builder.build());
    }
}
