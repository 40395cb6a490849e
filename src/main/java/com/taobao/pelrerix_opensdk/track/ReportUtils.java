/*
 * Sends click events for the anchor live-creation page through UTTracker, each tagged with the
 * current live id from LiveDataManager and an empty parameter map.
 */
package com.taobao.pelrerix_opensdk.track;

import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class ReportUtils {

    public static void trackComputerClick() {
        // Both methods send the same page, event id and empty arguments and differ only in the
        // control name passed to sendCustomEvent.
        HashMap<String, String> track_param = new HashMap<>();
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "click_computer", "", LiveDataManager.getInstance().getLiveId(), track_param);
    }

    public static void trackStartNewLiveClick() {
        HashMap<String, String> track_param = new HashMap<>();
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "click_starnewlive", "", LiveDataManager.getInstance().getLiveId(), track_param);
    }

}
