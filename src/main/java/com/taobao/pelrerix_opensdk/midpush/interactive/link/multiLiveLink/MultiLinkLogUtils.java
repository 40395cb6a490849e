/*
 * Builds and sends analytics events for multi-anchor live linking. Each logging method starts a
 * fresh string map with the same common fields: the signed-in user's id under both anchor_id and
 * user_id, the current live id from the LiveDataManager singleton, and link_version "2.0". Most
 * methods also add link_type and the shared configId. The method then adds its own fields and
 * passes the map to UTTracker.sendCustomEvent with a page string, a numeric id and an event name,
 * and most also write the map as JSON to TLog under logTag. The only shared state is the two
 * static fields. configId is replaced through setConfigId and read on every later call, and
 * buildLinkId derives the link id that the answer, hangup and connection events carry.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so callers use the class directly without creating an instance. Apart
 * from configId, calls share no state and can come in any order. Each call builds and sends its
 * own map and keeps nothing once it returns.
 */
public class MultiLinkLogUtils {

    /**
     * Tag used by every TLog line written here. It is public and not final, so any code can
     * reassign it, and the new tag then applies to all later log lines from this class.
     */
    public static String logTag = "LinkUTUtils";

    /**
     * Joins the signed-in user's id, the peer's userId and the peer's mLinkIdTime with
     * underscores. For example, user 100, peer 200 and time 1700 give "100_200_1700". Java string
     * concatenation writes a null part as the text null instead of failing. A null userInfo is the
     * only way to get the empty result, because a non-null info always adds two underscores.
     */
    public static String buildLinkId(LiveLinkageSpecificuserInfo userInfo) {
        if (userInfo != null) {
            return Login.getUserId() + "_" + userInfo.userId + "_" + userInfo.mLinkIdTime;
        } else {
            return "";
        }
    }

    /**
     * Shared config_id value that most events send, starting as "config1v5". Each method reads the
     * field when it runs rather than caching it, so a new value shows up only in events logged
     * after it was set.
     */
    private static String configId = "config1v5";

    /**
     * Replaces the shared value for all later events from every caller, and the last value set
     * wins. The argument is stored as given, so a null would later be put into the maps as a null
     * config_id value.
     */
    public static void setConfigId(String configId) {
        MultiLinkLogUtils.configId = configId;
    }

    /**
     * Exposure event on the watch page with id 2201. It carries only the four common fields,
     * without link_type or config_id. It is the one map-building method here that writes no TLog
     * line after sending.
     */
    public static void logInteractPanelExposure() {
        Map<String, String> param = new HashMap<String, String>();
        // anchor_id and user_id both come from Login.getUserId(), so in every event built here the
        // two keys hold the same value. The same pair starts each map below.
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        // link_version is a fixed literal in every map. Changing the version reported to the
        // tracker means editing each method, because no shared constant holds it.
        param.put("link_version", "2.0");
        // Called with a page string, the id, the event name, an empty string and the live id read
        // a second time, together with the map. The map copy of live_id and this argument come
        // from separate reads of LiveDataManager.
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "Show-panel_interact_EXP",
                "",
                LiveDataManager.getInstance().getLiveId(), param);
    }


    /**
     * Click on the watch page with id 2101. Like the interact panel exposure it sends only the
     * common four fields and no config_id, but it also writes the map to TLog after sending.
     */
    public static void logShowMoreClick() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "Show-more_multiLink_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(), param);

        AdapterForTLog.logi(logTag, "Show-more_multiLink_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Error event on the anchor trace page carrying the caller's code and link type. It has no
     * config_id. code and linkType are put without any emptiness check, so empty or null values
     * reach the tracker as given.
     */
    public static void logCallLinkPanelError(String code, String linkType) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_type", linkType);

        param.put("code", code);

        param.put("link_version", "2.0");

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "callLinkPanelError",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);

        AdapterForTLog.logi(logTag, "callLinkPanelError:" + JSON.toJSONString(param));
    }

    /**
     * Panel exposure with id 2201 whose link_type comes from the argument instead of the fixed
     * "bb_multiple" that most later methods use. It adds the shared config_id, unlike
     * logCallLinkPanelError.
     */
    public static void logLinkPanelExposure(String linkType) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());

        param.put("link_version", "2.0");
        param.put("link_type", linkType);

        // configId is read here at call time, so a setConfigId made just before this call is
        // already reflected.
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201,
                "mlLinkPanelExp",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkPanelExp:" + JSON.toJSONString(param));
    }

    /**
     * Search bar click on the anchor trace page, sent with id 2201. The map is the common set with
     * link_type fixed to "bb_multiple" and the shared config_id.
     */
    public static void logSearchBarClick() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201,
                "mlLinkPanelSearchBar_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkPanelSearchBar_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Adds the caller's status string, unchecked, to the common fields. The event and TLog name
     * mlLinkPanelSqure is used exactly as written, so queries on the tracking side must match that
     * spelling.
     */
    public static void logLinkPanelSquare(String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        param.put("status", status);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelSqure",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);

        AdapterForTLog.logi(logTag, "mlLinkPanelSqure:" + JSON.toJSONString(param));
    }


    /**
     * Same shape as logLinkPanelSquare, differing only in the event name mlLinkPanelSearch. status
     * is put even when empty or null.
     */
    public static void logLinkPanelSearch(String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        param.put("status", status);

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelSearch",
                "",
                LiveDataManager.getInstance().getLiveId(), param);

        AdapterForTLog.logi(logTag, "mlLinkPanelSearch:" + JSON.toJSONString(param));
    }


    /**
     * Records a link click with the caller's source. source is put even when empty, whereas
     * logLinkRequest leaves an empty source out.
     */
    public static void logLinkClick(String source) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        param.put("source", source);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelLink_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(), param);

        AdapterForTLog.logi(logTag, "mlLinkPanelLink_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Caller-side start of a link request: from is "caller", status is "start", the fail reason is
     * empty and there is no extra map. The link type is passed through instead of being fixed to
     * "bb_multiple".
     */
    public static void logLinkRequestStart(String linkType, String source) {
        logLinkRequest(linkType, source, "caller", "start", "", null);
    }


    /**
     * Core builder behind the six request wrappers. It fills the common fields plus link type,
     * status, from and config_id. It adds source and fail_reason only when they are non-empty and
     * copies channelId out of the current live data when there is any. The caller's map is merged
     * last. It always sends mlLinkRequest, and for status "succeed" it also sends
     * mlLinkRequestSuccess with the same map.
     */
    public static void logLinkRequest(String linkType, String source,
                                      String from, String status,
                                      String failReason, Map<String, String> map) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        // link_type is taken from the argument. The succeed and failed wrappers fix it to
        // "bb_multiple", while both start wrappers pass their own value.
        param.put("link_type", linkType);

        param.put("status", status);
        param.put("config_id", configId);
        param.put("from", from);
        // An empty or null source is left out entirely. The callee wrappers pass "" for source, so
        // their events have no source key at all.
        if (!TextUtils.isEmpty(source)) {
            param.put("source", source);
        }

        // fail_reason appears only when a non-empty reason is given. The start and succeed
        // wrappers pass "", so their events never carry the key.
        if (!TextUtils.isEmpty(failReason)) {
            param.put("fail_reason", failReason);
        }

        // With no live data, no channel_id key is added. When live data exists, the channelId
        // entry is put even if it is null. getLiveData() is called again on the next line, and
        // that second result is the one used.
        if (LiveDataManager.getInstance().getLiveData() != null) {
            String channelId = LiveDataManager.getInstance().getLiveData().getString("channelId");
            param.put("channel_id", channelId);
        }

        // Merged after every built-in key, so a caller's key replaces the built-in one. For
        // example, status "failed" with a map holding status "retry" sends status "retry". A null
        // or empty map is skipped.
        if (map != null && map.size() > 0) {
            param.putAll(map);
        }


        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkRequest", "", LiveDataManager.getInstance().getLiveId(), param);

        // The check uses the status argument, not the merged map. An extra map that rewrites
        // status therefore does not change whether the success event is sent. TextUtils.equals
        // also accepts a null status without failing.
        if (TextUtils.equals(status, "succeed")) {
            // Second event with the identical map, sent right after the first. Only one TLog line
            // follows, under the mlLinkRequest prefix, for both events.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkRequestSuccess", "", LiveDataManager.getInstance().getLiveId(), param);

        }

        AdapterForTLog.logi(logTag, "mlLinkRequest:" + JSON.toJSONString(param));
    }


    /**
     * Caller-side success with link type fixed to "bb_multiple". Because status is "succeed",
     * logLinkRequest also sends the extra mlLinkRequestSuccess event.
     */
    public static void logLinkRequestSucceed(String source) {
        logLinkRequest("bb_multiple", source, "caller", "succeed", "", null);
    }


    /**
     * Caller-side failure. The reason becomes fail_reason only when it is non-empty, otherwise the
     * event carries just status "failed".
     */
    public static void logLinkRequestFailed(String source, String failReason) {
        logLinkRequest("bb_multiple", source, "caller", "failed", failReason, null);

    }


    /**
     * Callee side of the request flow, with from set to "callee" and an empty source, so callee
     * events never include a source key. As with the caller start, the link type comes from the
     * argument.
     */
    public static void logCalleeLinkStart(String linkType) {
        logLinkRequest(linkType, "", "callee", "start", "", null);
    }


    /**
     * Callee success. Like the caller success it triggers the additional mlLinkRequestSuccess
     * event, and from tells the two apart.
     */
    public static void logCalleeLinkSucceed() {
        logLinkRequest("bb_multiple", "", "callee", "succeed", "", null);

    }


    /**
     * Callee failure with the given reason, dropped when empty, and link type fixed to
     * "bb_multiple".
     */
    public static void logCalleeLinkFailed(String failReason) {
        logLinkRequest("bb_multiple", "", "callee", "failed", failReason, null);
    }


    /**
     * Exposure with id 2201 of the connect panel on the anchor trace page. logConformShow sends
     * this same event.
     */
    public static void logConnectPanelExposure() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");

        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201,
                "mlLinkConnectPanelExp",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);

        AdapterForTLog.logi(logTag, "mlLinkConnectPanelExp:" + JSON.toJSONString(param));
    }

    /**
     * Answer panel exposure on the watch page, which logConformExposure also sends. Its TLog
     * prefix is "AnswerPanel_EXP" rather than the tracked event name, so searches of the device
     * log must use that prefix.
     */
    public static void logAnswerPanelExposure() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkAnswerPanel_EXP",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "AnswerPanel_EXP:" + JSON.toJSONString(param));
    }

    /**
     * Answer click on the watch page. The key names below are used exactly as written.
     */
    public static void logAnswerPanelAnswerClick(LiveLinkageSpecificuserInfo userInfo) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        // With a userInfo present, the peer's userId goes under invitatation_send_accout_id and
        // the id from buildLinkId under link_id. A null userInfo omits both keys.
        if (userInfo != null) {
            param.put("invitatation_send_accout_id", userInfo.userId);
            param.put("link_id", buildLinkId(userInfo));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkAnswerPanel_Answer_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkAnswerPanel_Answer_CLK:" + JSON.toJSONString(param));
    }

    /**
     * Same fields as the answer click, reported under the event name mlLinkAnswerPanel_hungup_CLK.
     * The null userInfo case is handled the same way.
     */
    public static void logAnswerPanelHangupClick(LiveLinkageSpecificuserInfo userInfo) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (userInfo != null) {
            param.put("invitatation_send_accout_id", userInfo.userId);
            param.put("link_id", buildLinkId(userInfo));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkAnswerPanel_hungup_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkAnswerPanel_hungup_CLK:" + JSON.toJSONString(param));
    }

    /**
     * First of ten connection methods that build the same key set: the common fields, then peer_id
     * and link_id when info is non-null, then channel_id and link_token only when non-empty. Each
     * method builds these keys separately, so adding a key to all of them means editing each one.
     */
    public static void logConnectCancelClick(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            // Only the info object is null-checked. peer_id is put even if info.userId itself is
            // null.
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            // With a non-null info, buildLinkId always returns at least two underscores, so this
            // check keeps link_id in every case that reaches it.
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            // The linked argument is stored under the key link_token.
            param.put("link_token", linked);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectCancel_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectCancel_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Same connection shape, sent as answer_CLK on the anchor trace page. This event name has no
     * ml prefix, and the TLog line uses the same name.
     */
    public static void logAnswerClick(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "answer_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "answer_CLK:" + JSON.toJSONString(param));
    }

    /**
     * Same connection shape, sent under the event name hungup_CLK. channelId and linked are left
     * out when empty.
     */
    public static void logHangupClick(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "hungup_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "hungup_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Records the peer connection's first video frame with the connection keys. Nothing is timed
     * here, and only the ids passed in are sent.
     */
    public static void logConnectVideoFirstFrame(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectVideoFirstFrame",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectVideoFirstFrame:" + JSON.toJSONString(param));
    }


    /**
     * Audio counterpart of the video first-frame event, with the same optional keys and the same
     * null handling for info.
     */
    public static void logConnectAudioFirstFrame(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectAudioFirstFrame",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectAudioFirstFrame:" + JSON.toJSONString(param));
    }


    /**
     * Reports a video timeout under mlLinkConnectVideoTimeOut, written with a capital O. No timer
     * runs here, and the method only records the ids it receives.
     */
    public static void logConnectVideoTimeout(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectVideoTimeOut",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectVideoTimeOut:" + JSON.toJSONString(param));
    }


    /**
     * Audio counterpart of the video timeout event, with the same connection keys.
     */
    public static void logConnectAudioTimeout(LiveLinkageSpecificuserInfo info, String channelId, String linked) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectAudioTimeOut",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectAudioTimeOut:" + JSON.toJSONString(param));
    }


    /**
     * Adds users_count as the decimal string of accountCount, for example 3 becomes "3". It is put
     * unconditionally, so zero or negative counts are sent unchanged.
     */
    public static void logConnectStart(LiveLinkageSpecificuserInfo info, String channelId, String linked, int accountCount) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        // Unlike the optional keys above, users_count is always present in this event.
        param.put("users_count", String.valueOf(accountCount));

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectStart",
                "",
                LiveDataManager.getInstance().getLiveId(), param);
        AdapterForTLog.logi(logTag, "mlLinkConnectStart:" + JSON.toJSONString(param));
    }


    /**
     * Same keys as logConnectStart, including the always-present users_count, reported as
     * mlLinkConnectSuccess.
     */
    public static void logConnectSuccess(LiveLinkageSpecificuserInfo info, String channelId, String linked, int accountCount) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        param.put("users_count", String.valueOf(accountCount));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectSuccess",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectSuccess:" + JSON.toJSONString(param));
    }


    /**
     * Adds a measured duration and an optional reason code to the connection keys.
     */
    public static void logConnectEnd(LiveLinkageSpecificuserInfo info, String channelId, String
            linked, long linkTime, String reasonCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        // linkTime is the start timestamp; -1 means unknown
        if (linkTime != -1) {
            // Elapsed milliseconds from linkTime to the wall clock at logging time. For example,
            // linkTime 1000 with a current time of 61000 gives "60000". The result is not clamped,
            // so a linkTime later than the current time produces a negative value.
            param.put("link_time", String.valueOf(System.currentTimeMillis() - linkTime));
        }
        // Sent under the camelCase key reasonCode and only when non-empty.
        if (!TextUtils.isEmpty(reasonCode)) {
            param.put("reasonCode", reasonCode);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectEnd",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkConnectEnd:" + JSON.toJSONString(param));
    }


    /**
     * Connection keys plus link_time. Here link_time is the argument as given, with no subtraction
     * from the clock and no -1 check, so a -1 is sent as "-1".
     */
    public static void logMultiLinkEnd(LiveLinkageSpecificuserInfo info, String channelId, String
            linked, long linkTime) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        if (info != null) {
            param.put("peer_id", info.userId);
            String linkId = buildLinkId(info);
            if (!TextUtils.isEmpty(linkId)) {
                param.put("link_id", linkId);
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            param.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(linked)) {
            param.put("link_token", linked);
        }
        param.put("link_time", String.valueOf(linkTime));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkEnd",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkEnd:" + JSON.toJSONString(param));
    }


    /**
     * The query's start, succeed and failed events share the name mlMultiLinkQueryAnchorInfo and
     * differ only by status. The start event carries the userIDs string unchanged, even when null.
     */
    public static void logQueryAnchorInfoStart(String userIds) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("status", "start");

        param.put("config_id", configId);
        param.put("userIDs", userIds);

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkQueryAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), param);
        AdapterForTLog.logi(logTag, "mlMultiLinkQueryAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Success event for the same query, carrying the caller's result string as given.
     */
    public static void logQueryAnchorInfoSucceed(String result) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("status", "succeed");

        param.put("config_id", configId);
        param.put("result", result);


        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkQueryAnchorInfo",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkQueryAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Failure event for the same query. error and errorCode are both put without checks.
     */
    public static void logQueryAnchorInfoFailed(String error, String errorCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("status", "failed");

        param.put("config_id", configId);

        param.put("error", error);
        param.put("errorCode", errorCode);

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkQueryAnchorInfo",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkQueryAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Start of the update flow under mlMultiLinkUpdateAnchorInfo, with the same status triple as
     * the query and the userIDs string.
     */
    public static void logUpdateAnchorInfoStart(String userIds) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);

        param.put("status", "start");

        param.put("userIDs", userIds);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkUpdateAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Update success with the result string. The key order differs from the query methods, which
     * has no effect on the map's contents.
     */
    public static void logUpdateAnchorInfoSucceed(String result) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");


        param.put("config_id", configId);
        param.put("status", "succeed");

        param.put("result", result);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkUpdateAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Update failure carrying error and errorCode as given.
     */
    public static void logUpdateAnchorInfoFailed(String error, String errorCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("config_id", configId);
        param.put("status", "failed");

        param.put("error", error);
        param.put("errorCode", errorCode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkUpdateAnchorInfo:" + JSON.toJSONString(param));
    }


    /**
     * Start of the rejoin check. It carries no fields beyond the common ones and status "start".
     */
    public static void logCheckRejoinStart() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("status", "start");

        param.put("config_id", configId);

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkCheckRejoin",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkCheckRejoin:" + JSON.toJSONString(param));
    }


    /**
     * Rejoin check success with the result string, sent under the shared mlMultiLinkCheckRejoin
     * name.
     */
    public static void logCheckRejoinSucceed(String result) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("status", "succeed");

        param.put("result", result);

        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkCheckRejoin",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkCheckRejoin:" + JSON.toJSONString(param));
    }


    /**
     * Rejoin check failure with error and errorCode, under the same event name as its start and
     * success.
     */
    public static void logCheckRejoinFailed(String error, String errorCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("status", "failed");

        param.put("error", error);
        param.put("errorCode", errorCode);

        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkCheckRejoin",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlMultiLinkCheckRejoin:" + JSON.toJSONString(param));
    }


    /**
     * Screen click on the watch page. screen_object is "self" for true and "other" for false.
     */
    public static void logScreenClick(boolean self) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("screen_object", self ? "self" : "other");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkScreen_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkScreen_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Exposure with id 2201 of the control panel on the watch page, with no fields beyond the
     * common set.
     */
    public static void logControlPanelExposure() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_EXP",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_EXP:" + JSON.toJSONString(param));
    }


    /**
     * Mic-close click from the control panel, using the same self/other mapping as logScreenClick.
     */
    public static void logControlPanelMicCloseClick(boolean self) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("screen_object", self ? "self" : "other");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_MicClose_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_MicClose_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Mic-open click, the counterpart of the close event, with the same screen_object mapping.
     */
    public static void logControlPanelMicOpenClick(boolean self) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("screen_object", self ? "self" : "other");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_MicOpen_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_MicOpen_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Hang-up click from the control panel, again marked self or other.
     */
    public static void logControlPanelHangUpClick(boolean self) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("screen_object", self ? "self" : "other");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_HangUp_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_HangUp_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Exposure of the hang-up confirmation with id 2201 on the watch page.
     */
    public static void logHangUpDoubleCheckExposure() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_HangUpDoubleCheck_EXP",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_HangUpDoubleCheck_EXP:" + JSON.toJSONString(param));
    }


    /**
     * Close-all click, sent with id 2201 on the watch page.
     */
    public static void logCloseAllClick() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_CloseAll_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_CloseAll_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Leave-only click, also sent with id 2201 and the common fields only.
     */
    public static void logOnlyLeaveClick() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_OnlyLeave_CLK",
                "",
                LiveDataManager.getInstance().getLiveId(),
                param);
        AdapterForTLog.logi(logTag, "mlLinkControlPanel_OnlyLeave_CLK:" + JSON.toJSONString(param));
    }


    /**
     * Layout change on the anchor trace page. layout is added only when non-empty, so a null or
     * empty layout sends the common fields alone.
     */
    public static void logLayoutSet(String layout) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        if(!TextUtils.isEmpty(layout)){
            param.put("layout", layout);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkSetLayout", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkSetLayout:" + JSON.toJSONString(param));
    }



    /**
     * Generic event whose name goes inside the map under "event", while the tracked name stays
     * mlMultiLinkEvent. dict is merged last, so its keys replace built-ins: for example, dict
     * {"config_id":"x"} replaces the shared configId for this one event only.
     */
    public static void logEvent(String event,Map<String,String> dict){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        if(!TextUtils.isEmpty(event)){
            param.put("event", event);
        }
        if(dict!=null&&dict.size()>0){
            param.putAll(dict);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkEvent", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkEvent:" + JSON.toJSONString(param));
    }
    /**
     * Start of a link with a peer. peer_id is put even when null or empty.
     */
    public static void logStart(String peerId){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("config_id", configId);
        param.put("peer_id", peerId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkStart", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkStart:" + JSON.toJSONString(param));
    }
    /**
     * Peer response with the int result as a decimal string, for example 1 becomes "1". extension
     * is put without a check.
     */
    public static void logRespond(String peerId, int result,String extension){

        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("peer_id", peerId);
        param.put("result", String.valueOf(result));
        param.put("config_id", configId);
        param.put("extension",extension);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkRespond", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkRespond:" + JSON.toJSONString(param));

    }
    /**
     * Sends the layout, only when non-empty, and users_count, always, under mlMultiLinkSEI.
     */
    public static void logSei(String layout,int usersCount){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("config_id", configId);
        if(!TextUtils.isEmpty(layout)){
            param.put("layout", layout);
        }
        param.put("users_count", String.valueOf(usersCount));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkSEI", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkSEI:" + JSON.toJSONString(param));
    }
    /**
     * Hang-up with a peer. peer_id and extension are both put unconditionally.
     */
    public static void logHangup(String peerId,String extension){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");

        param.put("peer_id", peerId);
        param.put("extension",extension);
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkHangup", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkHangup:" + JSON.toJSONString(param));
    }
    /**
     * Rejoin event. channel_id is added only when non-empty, while extension is always put.
     */
    public static void logRejoin(String channelId,String extension){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        if(!TextUtils.isEmpty(channelId)){
            param.put("channel_id",channelId);
        }
        param.put("extension",extension);
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkRejoin", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkRejoin:" + JSON.toJSONString(param));

    }
    /**
     * mute is sent as the text "true" or "false" from String.valueOf.
     */
    public static void logMute(String peerId,boolean mute){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("peer_id",peerId);
        param.put("mute",String.valueOf(mute));
        param.put("config_id", configId);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkMute", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkMute:" + JSON.toJSONString(param));
    }

    /**
     * Same construction and merge rules as logEvent, including dict overriding built-in keys, but
     * tracked under mlMultiLinkError.
     */
    public static void logError(String event,Map<String,String> dict){
        Map<String, String> param = new HashMap<String, String>();
        param.put("anchor_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("live_id", LiveDataManager.getInstance().getLiveId());
        param.put("link_version", "2.0");
        param.put("link_type", "bb_multiple");
        param.put("config_id", configId);
        if(!TextUtils.isEmpty(event)){
            param.put("event", event);
        }
        if(dict!=null&&dict.size()>0){
            param.putAll(dict);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkError", "", LiveDataManager.getInstance().getLiveId(),param);
        AdapterForTLog.logi(logTag, "mlMultiLinkError:" + JSON.toJSONString(param));
    }

    /**
     * The conform popup's names for the answer panel events above (the voice-link confirm window
     * logs the same two exposures on show).
     */
    public static void logConformShow() {
        // Delegates to the connect panel exposure, so it sends mlLinkConnectPanelExp on the anchor
        // trace page with no fields of its own.
        logConnectPanelExposure();
    }

    /**
     * Alias that sends the answer panel exposure, mlLinkAnswerPanel_EXP, on the watch page.
     */
    public static void logConformExposure() {
        logAnswerPanelExposure();
    }

    /**
     * Alias for the answer click. userInfo passes through unchanged, so a null still produces an
     * event without the peer's id or link_id.
     */
    public static void logAccept(LiveLinkageSpecificuserInfo userInfo) {
        logAnswerPanelAnswerClick(userInfo);
    }

    /**
     * Alias for the answer-panel hang-up click, with the same null handling for userInfo.
     */
    public static void logReject(LiveLinkageSpecificuserInfo userInfo) {
        logAnswerPanelHangupClick(userInfo);
    }
}
