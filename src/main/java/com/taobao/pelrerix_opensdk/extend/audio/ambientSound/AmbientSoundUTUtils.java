/*
 * Static tracking helpers for the ambient-sound feature. Every method builds the same argument
 * map: anchor_id and user_id are both the logged-in user id, and live_id comes from
 * LiveDataManager. Each then sends one custom event on the Page_Trace_Anchor_Live page, with the
 * live id also passed as an argument. Exposure methods pass 2201 and click methods pass 2101, each
 * with its own event name. The two item methods also add the tid as a string.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AmbientSoundUTUtils {
    /**
     * The live id is read separately for the map and for the event call.
     */
    public static void ambientExpReport() {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveAmbientEXP", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    public static void ambientClkReport() {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveAmbientCLK", "",  LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    /**
     * Sent by AmbientSoundFrameAnchor.show each time the panel is shown.
     */
    public static void ambientPanelExpReport() {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveAmbientPanelEXP", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    public static void ambientSettingPanelExpReport() {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveAmbientSettingPanelEXP", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    public static void ambientQuickPanelExpReport() {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveAmbientQuickPanelEXP", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    /**
     * Called from AmbientSoundAdapter's onBind, so it fires on every bind of a row, rebinds
     * included.
     */
    public static void ambientItemExpReport(int tid) {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        // The int tid is turned into a string because the map holds only strings.
        ctrlArgs.put("tid", "" + tid);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveAmbientItemEXP", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }

    /**
     * Called only when a tapped item's cached file is loaded, so an item that has to be downloaded
     * is reported after its download finishes.
     */
    public static void ambientItemClkReport(int tid) {
        Map<String, String> ctrlArgs = new HashMap<String, String>();
        ctrlArgs.put("anchor_id", Login.getUserId());
        ctrlArgs.put("user_id", Login.getUserId());
        ctrlArgs.put("live_id", LiveDataManager.getInstance().getLiveId());
        ctrlArgs.put("tid", "" + tid);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveAmbientItemCLK", "", LiveDataManager.getInstance().getLiveId(), ctrlArgs);
    }
}
