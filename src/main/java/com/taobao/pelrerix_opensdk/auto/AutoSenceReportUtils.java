/*
 * Builds a small string map for each user action on a card screen and passes it to UT.utCustom,
 * together with a fixed page name, the constant 2101, an event name and an empty string. Every
 * method puts the current Login.getUserId() under both anchor_id and user_id, then adds its own
 * arguments as extra keys. The live id passed positionally to UT.utCustom is always read from the
 * LiveDataManager singleton, whatever liveId argument the caller gives, so the two values can
 * differ. All methods are static and keep no state, so they can be called in any order.
 */
package com.taobao.pelrerix_opensdk.auto;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Methods differ only in the event name and the extra keys they add. To add an event, copy one
 * method and change those two parts, keeping the page name and 2101 shared.
 */
public class AutoSenceReportUtils {

    /**
     * Sends only the two user keys. No liveId key is put in the map, so the live id reaches
     * UT.utCustom only through LiveDataManager.
     */
    public static void sessionChooseReport() {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "SessionChoose_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void sessionCreateNoticeReport() {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "SessionCreateNotice_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * Adds liveId, roomStatus and cardApplyScene as given. HashMap accepts null values, so a null
     * argument is stored under its key rather than failing here.
     */
    public static void cardChooseReport(String liveId, String roomStatus,String cardApplyScene) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("roomStatus", roomStatus);
        pairs.put("cardApplyScene", cardApplyScene);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardChoose_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardTabReport(String liveId, String tabStatus) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("tabStatus", tabStatus);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardTab_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * cardEditReport, cardAllConfirmReport, cardSearchReport, cardStudioReport and
     * cardStudioEditReport add only liveId beyond the user keys, and differ just in their event
     * name.
     */
    public static void cardEditReport(String liveId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardEdit_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * Adds itemId next to liveId. cardStudioConfrimReport below builds the same key set with only
     * the event name changed.
     */
    public static void cardConfirmReport(String liveId, String itemId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("itemId", itemId);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardConfrim_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardAllConfirmReport(String liveId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardAllConfrim_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardSearchReport(String liveId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardSearch_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardStudioReport(String liveId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardStudio_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardStudioEditReport(String liveId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardStudioEdit_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * The caller's status string is stored under the plain key "status", next to liveId.
     */
    public static void cardStudioControlReport(String liveId, String status) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("status", status);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardStudioControl_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    public static void cardStudioConfrimReport(String liveId, String itemId) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("itemId", itemId);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardStudioConfrim_CLK", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * Unlike the click events, this event name has no _CLK suffix. data is passed through as one
     * opaque string value.
     */
    public static void cardMessageReport(String liveId, String data) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("data", data);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardMessage", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

    /**
     * Builds the largest map, six keys: the two user keys, liveId, itemId, templateId and
     * playStatus. Like cardMessageReport, it uses an event name without _CLK.
     */
    public static void cardShowReport(String liveId, String itemId, String templateId, String playStatus) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("anchor_id", Login.getUserId());
        pairs.put("user_id", Login.getUserId());
        pairs.put("liveId", liveId);

        pairs.put("itemId", itemId);
        pairs.put("templateId", templateId);
        pairs.put("playStatus", playStatus);
        UT.utCustom("Page_Anchor_SmartProductCard", 2101, "CardShow", "", LiveDataManager.getInstance().getLiveId(),pairs);
    }

}
