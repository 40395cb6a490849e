package com.taobao.pelrerix_opensdk.util;

import java.util.Map;

/**
 * Short names the live SDK's screens use for their tracking events; each hands the event to
 * UTTracker (a click of a control, a button click, a show, a custom event with its id and args).
 */
public class UT {

    public static void utClick(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendControlEvent(pageName, controlName, params);
    }

    public static void utButtonClick(String pageName, String controlName) {
        UTTracker.sendButtonClickEvent(pageName, controlName);
    }

    public static void utButtonClick(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendButtonClickEventWithMap(pageName, controlName, params);
    }

    public static void utShow(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendShowEvent(pageName, controlName, params);
    }

    public static void utCustom(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        UTTracker.sendCustomEvent(pageName, eventId, arg1, arg2, arg3, params);
    }

    /** An exposure event named after the page: page + "_Show-" + control. */
    public static void utShow2(String pageName, String controlName, Map<String, String> params) {
        UTTracker.sendExposureEvent(pageName, controlName, params);
    }

    public static void utCustom(String pageName, int eventId, String arg1, Map<String, String> params) {
        utCustom(pageName, eventId, arg1, null, null, params);
    }
}
