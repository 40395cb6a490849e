/*
 * Finishes a TrackEventBuilder and sends the hit to the default UT tracker, replacing the event id
 * written by build with a fixed click or expose value.
 */
package com.taobao.tixel.himalaya.business.tracking;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

class SpeakingEventTracker extends TrackEventBuilder {

    public static SpeakingEventTracker create() {
        return new SpeakingEventTracker();
    }

    public void sendClickEvent() {
        UTHitBuilders.UTHitBuilder utHitBuilder = build();
        // Set after build(), so it overwrites the value build wrote from the eventId field.
        utHitBuilder.setProperty("_field_event_id", "2001");
        UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
    }

    public void sendExposeEvent() {
        UTHitBuilders.UTHitBuilder utHitBuilder = build();
        utHitBuilder.setProperty("_field_event_id", "2101");
        UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
    }
}
