/*
 * Sends user-tracking hits for the trial-broadcast guide and the create-live flow, with one static
 * method for each shown view or tapped button. Each method builds a fresh property map holding the
 * logged-in account id and spm fields. All but the first two also add a start_type read from
 * TrialGuide.isNewComer at call time. The map then goes to UtTracker.sendCustomHitSimple together
 * with a page name, an event id and an event name. The methods share no state and can be called in
 * any order; TrialGuide calls four of the Show methods right after it adds its guide overlays.
 */
package com.taobao.tblive_opensdk.publish4.guide;

import com.taobao.gardelix.framework.data.UtTracker;
import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static tracking calls and caches nothing, so changing one event's fields affects only
 * that method.
 */
public class GuideTracker {

    /**
     * <----------------------------新手试播 --------------------------------->
     */

    public static void trackNewbieTrialShow() {
        // Event id 2201 is used by every Show method in this class and 2101 by every Button
        // method. A new map per call keeps properties from carrying over between hits, and the
        // user id is read at send time.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.b36618358");
        UtTracker.sendCustomHitSimple("Page_main", 2201, "Page_main_Show-NewbieTrial", properties);
    }

    public static void trackNewbieTrialButton() {
        // Same properties as trackNewbieTrialShow, differing only in event id and name; these two
        // Page_main hits carry neither spm-url nor start_type.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.b36618358");
        UtTracker.sendCustomHitSimple("Page_main", 2101, "Page_main_Button-NewbieTrial", properties);
    }

    /**
     * <----------------------------STEP 1 --------------------------------->
     */

    public static void trackUploadCoverShow() {
        // The create-live page events set spm-url to "a21171.b36618358", the spm-cnt of the two
        // Page_main events above, so the hits link back to that page.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        // Recomputed on every hit: "NewComer" when TrialGuide.isNewComer() (which delegates to
        // CommonParamsHelper) returns true, otherwise "RegularStart".
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        // Called by TrialGuide.showGuideStep1 right after the step-1 overlay is added to the root.
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-UploadCover", properties);
    }

    public static void trackCoverPageShow() {
        // Identical property set to trackUploadCoverShow; only the event name differs.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-CoverPage", properties);
    }

    public static void trackRecommendCoverButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        // Button hit on the same page and spm pair as the Show hits of this step, hence event id
        // 2101 instead of 2201.
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2101, "Page_TaobaoAnchor_CreateLivePage_Button-RecommendCover", properties);
    }

    /**
     * <----------------------------STEP 2 --------------------------------->
     */

    public static void trackGuidedSetupShow() {
        // Called by TrialGuide.showGuideStep2 only after the cover thumbnail has finished its 2000
        // ms flight and the step-2 overlay is attached.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-GuidedSetup", properties);
    }

    public static void trackSettingPageCoverButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2101, "Page_TaobaoAnchor_CreateLivePage_Button-SettingPageCover", properties);
    }

    /**
     * <----------------------------STEP 3 --------------------------------->
     */

    public static void trackPictureSettingsShow() {
        // Called by TrialGuide.showGuideStep3 from inside its posted runnable, after the overlay
        // is attached.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-PictureSettings", properties);
    }

    /**
     * <----------------------------STEP 4 --------------------------------->
     */

    public static void trackCreateLiveShow() {
        // Called by TrialGuide.showGuideStep4 after the overlay around the start-live button is
        // attached.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-CreateLive", properties);
    }

    public static void trackNoSetBroadcastShow() {
        // Shares page name and spm pair with trackCreateLiveShow; only the event name changes.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-NoSetBroadcast", properties);
    }

    public static void trackOfficiallyStartedButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2101, "Page_TaobaoAnchor_CreateLivePage_Button-OfficiallyStarted", properties);
    }

    public static void trackSetBroadcastButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904628");
        properties.put("spm-url", "a21171.b36618358");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_TaobaoAnchor_CreateLivePage", 2101, "Page_TaobaoAnchor_CreateLivePage_Button-SetBroadcast", properties);
    }

    /**
     * <----------------------------试播终止 --------------------------------->
     */

    public static void trackEndBroadcastShow() {
        // The trial-end group switches the page name to Page_Trace_Anchor_Live and spm-cnt to
        // "a21171.8904213", with spm-url set to "a21171.8904628", the spm-cnt of the create-live
        // events, so the chain continues from that page.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904213");
        properties.put("spm-url", "a21171.8904628");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_Trace_Anchor_Live", 2201, "Page_TaobaoAnchor_CreateLivePage_Show-EndBroadcast", properties);
    }

    public static void trackEndNowButton() {
        // The Button hits of this group reuse trackEndBroadcastShow's page name, spm pair and
        // start_type; only the event id and name vary.
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904213");
        properties.put("spm-url", "a21171.8904628");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_Trace_Anchor_Live", 2101, "Page_Trace_Anchor_Live_Button-EndNow", properties);
    }

    public static void trackGoOfficiallyStartButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904213");
        properties.put("spm-url", "a21171.8904628");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_Trace_Anchor_Live", 2101, "Page_Trace_Anchor_Live_Button-GoOfficiallyStart", properties);
    }

    public static void trackFlowAssistPlanButton() {
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        properties.put("spm-cnt", "a21171.8904213");
        properties.put("spm-url", "a21171.8904628");
        properties.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UtTracker.sendCustomHitSimple("Page_Trace_Anchor_Live", 2101, "Page_Trace_Anchor_Live_Button-FlowAssistPlan", properties);
    }
}
