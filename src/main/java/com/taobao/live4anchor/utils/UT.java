package com.taobao.live4anchor.utils;

import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.Map;

/**
 * Short names the app's screens use for their tracking events, handed to UTTracker: a control
 * click (by its full name, or by its control type and name, e.g. "Button" and "Start" for
 * "Button-Start") and a show.
 */
public class UT {

    public static void utClick(String pageName, String controlName) {
        UTTracker.sendControlEvent(pageName, controlName);
    }

    public static void utClick(String pageName, String ct, String controlName, Map<String, String> params) {
        UTTracker.sendControlEventWithCt(pageName, ct, controlName, params);
    }

    public static void utShow(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendShowEvent(pageName, controlName, params);
    }
}
