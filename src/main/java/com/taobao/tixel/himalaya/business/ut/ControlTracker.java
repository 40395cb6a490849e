/*
 * Sends UT hits for a control. Both send methods take the builder assembled by Tracker, overwrite
 * its event id with a fixed value and send it through the default tracker.
 */
package com.taobao.tixel.himalaya.business.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

class ControlTracker extends Tracker {

    public static ControlTracker create() {
        return new ControlTracker();
    }

    public void sendExposure() {
        UTHitBuilders.UTHitBuilder builder = getBuilder();
        builder.setProperty("_field_event_id", "2001");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void sendClick() {
        UTHitBuilders.UTHitBuilder builder = getBuilder();
        builder.setProperty("_field_event_id", "2101");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
