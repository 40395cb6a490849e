/*
 * Sends user-tracking hits through the analytics library's default tracker: a control hit for
 * clicks and a custom hit for exposures, each with the caller's properties.
 */
package com.taobao.taopai.business.media;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class AliMediaTrackUtils {
    /**
     * The control name is the given name with "Page_" put in front.
     */
    public static void clickTrack(String page, String name, HashMap<String, String> hashMap) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page,
            "Page_" + name);
        builder.setProperties(hashMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

    }

    /**
     * The event name is "Page_facedance_Show" followed by the given name.
     */
    public static void exposureTrack(String page, String name,
                                     HashMap<String, String> hashMap) {
        UTOriginalCustomHitBuilder utBuilder = new UTOriginalCustomHitBuilder(page,
            2201, "Page_facedance_Show" + name, "",
            "0",
            hashMap);

        UTAnalytics.getInstance().getDefaultTracker().send(utBuilder.build());

    }

}
