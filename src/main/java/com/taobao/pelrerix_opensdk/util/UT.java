package com.taobao.pelrerix_opensdk.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

/**
 * Short tracking calls of the live screens: button clicks, clicks and shows go through UTTracker;
 * custom events are sent with their fields as given.
 */
public class UT {

    public static void utButtonClick(String pageName, String controlName) {
        UTTracker.sendButtonClickEvent(pageName, controlName);
    }

    public static void utButtonClick(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendButtonClickEventWithMap(pageName, controlName, params);
    }

    public static void utClick(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendControlEvent(pageName, controlName, params);
    }

    /** A show event named "Show-" + control. */
    public static void utShow(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendShowEvent(pageName, controlName, params);
    }

    /** An exposure event named after the page: page + "_Show-" + control. */
    public static void utShow2(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendExposureEvent(pageName, controlName, params);
    }

    public static void utCustom(String pageName, int eventId, String arg1, Map<String, String> params) {
        utCustom(pageName, eventId, arg1, null, null, params);
    }

    public static void utCustom(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
