/*
 * Sends one analytics hit through the default UT tracker, carrying the event name as the page, the
 * numeric event id as text, and every entry of kvMap as extra properties.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;

public class UserTrack {
    @Keep
    public static void UTEventReport(int eventId, String eventName, HashMap<String, String> kvMap) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();

        builder.setProperty("_field_page", eventName);
        builder.setProperty("_field_event_id", Integer.toString(eventId));
        builder.setProperties(kvMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
