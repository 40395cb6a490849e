/*
 * Sends custom tracking events for the interactive effect panel under one fixed page name. Each
 * event carries the same base map: the logged-in user id under both anchor_id and user_id, plus
 * the current live id, which is also passed as an event argument. Panel exposure (event 2201) has
 * no item. Item exposure (2201), item click (2101) and valid use (2101) add the item id under tid.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class InteractiveUTUtils {
    /**
     * Called each time InteractivePopupWindow is shown.
     */
    public static void interactExpReport() {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("anchor_id", Login.getUserId());
        logParams.put("user_id", Login.getUserId());
        logParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveEffectShow",
            "", LiveDataManager.getInstance().getLiveId(), logParams);
    }
    public static void interactItemExpReport(int itemId) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("anchor_id", Login.getUserId());
        logParams.put("user_id", Login.getUserId());
        logParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        // The item id is stored as a decimal string, so 42 becomes "42".
        logParams.put("tid", "" + itemId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveEffectItemShow",
            "", LiveDataManager.getInstance().getLiveId(), logParams);
    }

    public static void interactItemCLKReport(int itemId) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("anchor_id", Login.getUserId());
        logParams.put("user_id", Login.getUserId());
        logParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        logParams.put("tid", "" + itemId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveEffectItemClick",
            "", LiveDataManager.getInstance().getLiveId(), logParams);
    }

    public static void interactItemValidUsedReport(int itemId) {
        Map<String, String> logParams = new HashMap<String, String>();
        logParams.put("anchor_id", Login.getUserId());
        logParams.put("user_id", Login.getUserId());
        logParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        logParams.put("tid", "" + itemId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveEffectValidUsed",
            "", LiveDataManager.getInstance().getLiveId(), logParams);
    }
}
