/*
 * Sends custom tracking events for the live-creation page; each method passes event id 2101, its
 * own action name, an empty second argument, the current live id from LiveDataManager and an empty
 * property map.
 */
package com.taobao.pelrerix_opensdk.ut;

import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class UTDTUtils {

    public static void clickComputerReport() {
        HashMap<String,String> properties = new HashMap<>();
        UT.utCustom("Page_Trace_Anchor_CreateLive", 2101, "click_computer", "", LiveDataManager.getInstance().getLiveId(), properties);
    }

    public static void clickStarNewLiveReport() {
        HashMap<String,String> properties = new HashMap<>();
        UT.utCustom("Page_Trace_Anchor_CreateLive", 2101, "click_starnewlive", "", LiveDataManager.getInstance().getLiveId(), properties);
    }
}
