/*
 * Forwards tracking events to UTAnalytics: each call builds a custom hit from the event name, id,
 * one argument and the extra key/value pairs, and sends it through the default tracker.
 */
package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.adapter.Tracker;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UtTracker implements Tracker {
    @Override
    public void track(String eventName, int eventId, String arg, HashMap<String, String> args) {
        UTOriginalCustomHitBuilder build = new UTOriginalCustomHitBuilder(eventName, eventId, arg, null, null, args);
        UTAnalytics.getInstance().getDefaultTracker().send(build.build());
    }
}
