/*
 * Records analytics events and device-log entries for chat-room link flows: panel exposures and
 * clicks, link requests, connection milestones, multi-link room updates and control-panel actions.
 * Each event starts as a new HashMap seeded with the same base fields: anchor_id and user_id both
 * from Login.getUserId(), live_id from LiveDataManager, link_version "2.0" and a link_type. The
 * method adds its own fields, passes the map to UTTracker.sendCustomEvent with a page name, an
 * event id of 2101 or 2201 and an event name, then writes it as JSON to TLog under the shared tag.
 * No state is kept between calls besides that tag, so the methods can be called in any order.
 * buildLinkId derives the link_id that the peer-aware loggers attach, and traceLinkRequest is the
 * single path behind every link-request wrapper.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Every method reads the login user and the live id at call time, so an
 * event sent before login or outside a live room carries whatever those calls return at that
 * moment.
 */
public class ChatRoomLinkUtils {
    /**
     * Tag for every TLog entry written here. It is public, static and not final, so assigning it
     * anywhere changes the tag of all later log entries from this class.
     */
    public static String tag = "ChatRoomLinkUTUtils";

    /**
     * Builds "<login user id>_<peer userId>_<mLinkIdTime>" from the cached peer info, or "" when
     * the info is null. For login id "100", userId "200" and mLinkIdTime 1700 the result is
     * "100_200_1700". A non-null info always gives a non-empty string because of the two
     * underscores. A null part becomes the text "null" through string concatenation. The login id
     * is read on each call, so the same info can give a different id after the login changes.
     */
    public static String buildLinkId(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo) {
        return cacheVoiceLinkUserInfo != null ?
                Login.getUserId() + "_" + cacheVoiceLinkUserInfo.userId + "_" + cacheVoiceLinkUserInfo.mLinkIdTime : "";
    }

    /**
     * Sends the panel exposure event mlLinkPanelExp with id 2201 on Page_Trace_Anchor_Live. Unlike
     * the other panel loggers it takes link_type from the caller, and a null linkType is stored as
     * a null value rather than skipped.
     */
    public static void logLinkPanelExp(String linkType) {
        // A new map per call keeps each event independent, so no field from an earlier event can
        // carry over into this one.
        Map<String, String> userTrack = new HashMap<>();
        // anchor_id and user_id are both filled from the login user id, so the two fields carry
        // the same value here and in every event built in this class.
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        // The version is the fixed text "2.0" on every event built here.
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", linkType);
        // The live id is fetched again for this call instead of being taken from the map, and the
        // empty string and live id fill the fourth and fifth arguments the same way in every call
        // in this class. Sending comes before logging, so the log entry shows the map as it was
        // handed to the tracker.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLinkPanelExp", "", LiveDataManager.getInstance().getLiveId(), userTrack);
        // Serialises the same map with fastjson for the device log. With fastjson's default
        // settings, keys whose value is null are left out of this JSON, though they stay in the
        // map given to the tracker.
        AdapterForTLog.logi(tag, "mlLinkPanelExp:" + JSON.toJSONString(userTrack));
    }

    /**
     * Search-bar click on the link panel, sent with id 2201 and a fixed link_type of "chatroom".
     * It takes no arguments, so the event carries only the base fields.
     */
    public static void logLinkPanelSearchBarClick() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLinkPanelSearchBar_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkPanelSearchBar_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Search result event with id 2101. status is put without an emptiness check, so an empty or
     * null status is still written under the status key.
     */
    public static void logLinkPanelSearch(String status) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", status);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkPanelSearch",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkPanelSearch:" + JSON.toJSONString(userTrack));
    }

    /**
     * Link-button click on the panel. source is stored as given, with no emptiness check, whereas
     * traceLinkRequest drops an empty source.
     */
    public static void logLinkPanelLinkClick(String source) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("source", source);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkPanelLink_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkPanelLink_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Marks the start of a caller-side request by delegating to traceLinkRequest with from
     * "caller", status "start", an empty reason and no extra map. The event therefore has no
     * fail_reason and never triggers the extra success event.
     */
    public static void logLinkRequest(String linkType, String source) {
        traceLinkRequest(linkType, source, "caller", "start", "", null);
    }

    /**
     * Shared builder for mlLinkRequest events. status and from are added unconditionally, source
     * and fail_reason only when non-empty, and channel_id from the live data when that data
     * exists; extra is merged last. mlLinkRequest is always sent, and mlLinkRequestSuccess is sent
     * with the same map only when status equals "succeed", so a success produces two tracker
     * events but one log entry. For logCallerRequestSucceed("panel") the map holds link_type
     * "chatroom", from "caller", status "succeed" and source "panel", with no fail_reason.
     */
    public static void traceLinkRequest(String linkType, String source, String from, String status, String reason, Map<String, String> extra) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", linkType);
        userTrack.put("status", status);
        userTrack.put("from", from);

        // An empty or null source leaves the key out entirely. The callee wrappers pass "", so
        // their events carry no source field.
        if (!TextUtils.isEmpty(source)) {
            userTrack.put("source", source);
        }
        // The failure reason goes under fail_reason. Success and start calls pass "", so the key
        // is absent for them.
        if (!TextUtils.isEmpty(reason)) {
            userTrack.put("fail_reason", reason);
        }

        // channel_id here comes from the live data's "channelId" entry, not from an argument. When
        // the live data is null the key is omitted.
        if (LiveDataManager.getInstance().getLiveData() != null) {
            userTrack.put("channel_id", LiveDataManager.getInstance().getLiveData().getString("channelId"));
        }

        // extra is merged after every built-in field, so any key it shares with them wins. For
        // example, extra {"status":"retry"} would replace the status in the map, but the success
        // check below still reads the status argument, not the map.
        if (extra != null && extra.size() > 0) {
            userTrack.putAll(extra);
        }

        // This event is sent for every status, including start and failed.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkRequest",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);

        // TextUtils.equals is null-safe, so a null status simply skips the second event. The
        // comparison is exact, so "Succeed" or "success" would not send it.
        if (TextUtils.equals(status, "succeed")) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkRequestSuccess",
                    "", LiveDataManager.getInstance().getLiveId(), userTrack);
        }

        // Only one log entry is written, labelled mlLinkRequest, even when two tracker events were
        // sent.
        AdapterForTLog.logi(tag, "mlLinkRequest:" + JSON.toJSONString(userTrack));
    }

    /**
     * Caller-side success for the chat-room link type. source is kept when non-empty, and
     * fail_reason is left out because the reason is "".
     */
    public static void logCallerRequestSucceed(String source) {
        traceLinkRequest("chatroom", source, "caller", "succeed", "", null);
    }

    /**
     * Caller-side failure. source and reason are each added only when non-empty, so a null reason
     * gives an event with status "failed" and no fail_reason.
     */
    public static void logCallerRequestFailed(String source, String reason) {
        traceLinkRequest("chatroom", source, "caller", "failed", reason, null);
    }

    /**
     * Callee-side success. The empty source means the event carries no source key.
     */
    public static void logCalleeRequestSucceed() {
        traceLinkRequest("chatroom", "", "callee", "succeed", "", null);
    }

    /**
     * Callee-side failure. The reason goes under fail_reason when non-empty, and there is no
     * source key.
     */
    public static void logCalleeRequestFailed(String reason) {
        traceLinkRequest("chatroom", "", "callee", "failed", reason, null);
    }

    /**
     * Exposure of the connect panel, sent with id 2201 on Page_Trace_Anchor_Live with only the
     * base fields.
     */
    public static void logLinkConnectPanelExp() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLinkConnectPanelExp",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectPanelExp:" + JSON.toJSONString(userTrack));
    }

    /**
     * Exposure of the answer panel on Page_TaobaoLiveWatch_On with id 2201. The log entry is
     * prefixed "AnswerPanel_EXP" rather than the event name mlLinkAnswerPanel_EXP, so log searches
     * need that prefix.
     */
    public static void logAnswerPanelExp() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201, "mlLinkAnswerPanel_EXP",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "AnswerPanel_EXP:" + JSON.toJSONString(userTrack));
    }

    /**
     * Answer-button click on the answer panel. When the cached peer info is present, it adds the
     * peer's userId and the link id from buildLinkId; when the info is null, the event carries
     * only the base fields.
     */
    public static void logAnswerPanelAnswerClick(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");

        // Both keys are added together or not at all. The link id needs no emptiness check here
        // because a non-null info always yields a non-empty id.
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("invitatation_send_accout_id", cacheVoiceLinkUserInfo.userId);
            userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkAnswerPanel_Answer_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkAnswerPanel_Answer_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Hang-up click on the answer panel. It uses the same fields and null handling as the answer
     * click and is sent as mlLinkAnswerPanel_hungup_CLK.
     */
    public static void logAnswerPanelHangupClick(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");

        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("invitatation_send_accout_id", cacheVoiceLinkUserInfo.userId);
            userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkAnswerPanel_hungup_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkAnswerPanel_hungup_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Cancel click on the connect screen. The peer is stored under peer_id, while channel_id and
     * link_token come from the arguments and are each added only when non-empty. The answer,
     * hang-up, first-frame, timeout, start, success and end loggers below share this
     * optional-field pattern.
     */
    public static void logLinkConnectCancelClick(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");

        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            // buildLinkId is called once for the check and again for the value, and each call
            // reads the login id afresh.
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        // An empty or null channelId leaves channel_id out instead of writing a blank value.
        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        // The link token follows the same rule: only a non-empty token is recorded.
        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectCancel_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectCancel_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Answer click carrying peer, link id, channel and token, sent as answer_CLK with id 2101 on
     * Page_Trace_Anchor_Live.
     */
    public static void logAnswerClick(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "answer_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "answer_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Hang-up click, built exactly like the answer click but sent and logged as hungup_CLK.
     */
    public static void logHangupClick(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "hungup_CLK",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "hungup_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Marks the first video frame of a connection as mlLinkConnectVideoFirstFrame. Peer fields are
     * added only for a non-null info, and channel and token only when non-empty.
     */
    public static void logConnectVideoFirstFrame(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectVideoFirstFrame",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectVideoFirstFrame:" + JSON.toJSONString(userTrack));
    }

    /**
     * Audio counterpart of the video first-frame event, sent as mlLinkConnectAudioFirstFrame with
     * the same optional fields.
     */
    public static void logConnectAudioFirstFrame(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectAudioFirstFrame",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectAudioFirstFrame:" + JSON.toJSONString(userTrack));
    }

    /**
     * Video timeout event mlLinkConnectVideoTimeOut. It carries no duration or reason, only the
     * peer, channel and token fields when they are available.
     */
    public static void logConnectVideoTimeOut(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectVideoTimeOut",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectVideoTimeOut:" + JSON.toJSONString(userTrack));
    }

    /**
     * Audio timeout event mlLinkConnectAudioTimeOut, built the same way as the video timeout.
     */
    public static void logConnectAudioTimeOut(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectAudioTimeOut",
                "", LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectAudioTimeOut:" + JSON.toJSONString(userTrack));
    }

    /**
     * Start of a connection, sent as mlLinkConnectStart. Besides the optional peer, channel and
     * token fields, it records the user count passed in.
     */
    public static void logLinkConnectStart(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken, int size) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        // users_count is always present and is the decimal text of size. So 3 becomes "3", and 0
        // or a negative value is sent as given.
        userTrack.put("users_count", String.valueOf(size));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectStart", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectStart:" + JSON.toJSONString(userTrack));
    }

    /**
     * Success of a connection, sent as mlLinkConnectSuccess with the same fields as the start
     * event, including users_count from size.
     */
    public static void logLinkConnectSuccess(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken, int size) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        userTrack.put("users_count", String.valueOf(size));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectSuccess", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectSuccess:" + JSON.toJSONString(userTrack));
    }

    /**
     * End of a connection, sent as mlLinkConnectEnd. Besides the optional peer, channel and token
     * fields, it may add a computed duration and a reason code.
     */
    public static void logLinkConnectEnd(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken, long time, String code) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        // time is the link start timestamp; -1 means it is unknown
        if (time != -1) {
            // The duration is the current wall-clock time minus time, in milliseconds. For a start
            // of 1000 and a clock of 61000 it writes "60000". A time of 0 would yield the full
            // clock value, and a start later than now gives a negative number.
            userTrack.put("link_time", String.valueOf(System.currentTimeMillis() - time));
        }
        if (!TextUtils.isEmpty(code)) {
            // The code is stored under reasonCode, and only when non-empty.
            userTrack.put("reasonCode", code);
        }


        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkConnectEnd", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkConnectEnd:" + JSON.toJSONString(userTrack));
    }

    /**
     * End of a multi-link session, sent as mlMultiLinkEnd with the same optional peer, channel and
     * token fields as the connect loggers.
     */
    public static void logMultiLinkEnd(VoiceLinkSpecificuserInfo cacheVoiceLinkUserInfo, String channelId, String linkToken, long time) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (cacheVoiceLinkUserInfo != null) {
            userTrack.put("peer_id", cacheVoiceLinkUserInfo.userId);
            if (!TextUtils.isEmpty(ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo))) {
                userTrack.put("link_id", ChatRoomLinkUtils.buildLinkId(cacheVoiceLinkUserInfo));
            }
        }

        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(linkToken)) {
            userTrack.put("link_token", linkToken);
        }
        // time is written as given, with no subtraction from the clock and no -1 check as in
        // logLinkConnectEnd. A value of 60000 is sent as "60000" and -1 as "-1".
        userTrack.put("link_time", String.valueOf(time));

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkEnd", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkEnd:" + JSON.toJSONString(userTrack));
    }

    /**
     * First of three status events that share the name mlMultiLinkUpdateFeature; this one carries
     * status "start". The log prefix is mlMultiLinkUpdateAnchorFeature, not the event name.
     */
    public static void logMultiLinkUpdateAnchorFeatureStart() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "start");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateFeature", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateAnchorFeature:" + JSON.toJSONString(userTrack));
    }

    /**
     * Succeeded step of the feature update: the same event name with status "succeed" and no extra
     * fields.
     */
    public static void logMultiLinkUpdateAnchorFeatureSucceed() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "succeed");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateFeature", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateAnchorFeature:" + JSON.toJSONString(userTrack));
    }

    /**
     * Failed step of the feature update. error and errorCode are put without checks, so null
     * values stay in the tracker map.
     */
    public static void logMultiLinkUpdateAnchorFeatureFailed(String reason, String errorCode) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "failed");
        userTrack.put("error", reason);
        userTrack.put("errorCode", errorCode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateFeature", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateAnchorFeature:" + JSON.toJSONString(userTrack));
    }

    /**
     * Start of a room-info update, sent as mlMultiLinkUpdateRoomInfo with status "start". Its
     * success and failure counterparts reuse the same event name.
     */
    public static void logMultiLinkUpdateRoomInfoStart() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "start");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateRoomInfo", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateRoomInfo:" + JSON.toJSONString(userTrack));
    }

    /**
     * Success of the room-info update. result is stored as given under the result key.
     */
    public static void logMultiLinkUpdateRoomInfoSucceed(String result) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "succeed");
        userTrack.put("result", result);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateRoomInfo", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateRoomInfo:" + JSON.toJSONString(userTrack));
    }

    /**
     * Failure of the room-info update. The reason goes under error, and no error code is recorded,
     * unlike the feature failure.
     */
    public static void logMultiLinkUpdateRoomInfoFailed(String reason) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("status", "failed");
        userTrack.put("error", reason);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkUpdateRoomInfo", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkUpdateRoomInfo:" + JSON.toJSONString(userTrack));
    }

    /**
     * Screen click on the watch page. screen_object is "self" when isAnchor is true and "other"
     * otherwise.
     */
    public static void logLinkScreenClick(boolean isAnchor) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("screen_object", isAnchor ? "self" : "other");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkScreen_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkScreen_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Exposure of the link control panel, sent with id 2201 and base fields only.
     */
    public static void logLinkControlPanelExp() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201, "mlLinkControlPanel_EXP", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_EXP:" + JSON.toJSONString(userTrack));
    }

    /**
     * Mic-close click. screen_object follows isAnchor the same way as in the screen click.
     */
    public static void logLinkControlPanelMicCloseClick(boolean isAnchor) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("screen_object", isAnchor ? "self" : "other");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkControlPanel_MicClose_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_MicClose_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Mic-open click, with the same shape as mic-close and its own event name.
     */
    public static void logLinkControlPanelMicOpenClick(boolean isAnchor) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("screen_object", isAnchor ? "self" : "other");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkControlPanel_MicOpen_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_MicOpen_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Hang-up click in the control panel, with screen_object taken from isAnchor.
     */
    public static void logLinkControlPanelHangUpClick(boolean isAnchor) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("screen_object", isAnchor ? "self" : "other");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "mlLinkControlPanel_HangUp_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_HangUp_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Exposure of the hang-up confirmation, sent with id 2201 and base fields only.
     */
    public static void logLinkControlPanelHangUpDoubleCheckExp() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201, "mlLinkControlPanel_HangUpDoubleCheck_EXP", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_HangUpDoubleCheck_EXP:" + JSON.toJSONString(userTrack));
    }

    /**
     * Close-all click in the control panel, sent with id 2201 and base fields only.
     */
    public static void logLinkControlPanelCloseAllClick() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201, "mlLinkControlPanel_CloseAll_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_CloseAll_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Only-leave click in the control panel, sent with id 2201 and base fields only.
     */
    public static void logLinkControlPanelOnlyLeaveClick() {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2201, "mlLinkControlPanel_OnlyLeave_CLK", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlLinkControlPanel_OnlyLeave_CLK:" + JSON.toJSONString(userTrack));
    }

    /**
     * Layout change in a multi-link room. The layout key is added only for a non-empty value.
     */
    public static void logMultiLinkSetLayout(String layout) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (!TextUtils.isEmpty(layout)) {
            userTrack.put("layout", layout);
        }

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkSetLayout", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkSetLayout:" + JSON.toJSONString(userTrack));
    }

    /**
     * Generic multi-link event sent as mlMultiLinkEvent, with the given name in the event field
     * when non-empty. extra is merged last, so a key it shares with the base fields overrides it;
     * for example, extra {"link_type":"pk"} would replace "chatroom".
     */
    public static void logMultiLinkEvent(String event, Map<String, String> extra) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (!TextUtils.isEmpty(event)) {
            userTrack.put("event", event);
        }

        if (extra != null && extra.size() > 0) {
            userTrack.putAll(extra);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkEvent", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkEvent:" + JSON.toJSONString(userTrack));
    }

    /**
     * Start of a multi-link session with a guest. guestId is written as peer_id without an
     * emptiness check.
     */
    public static void logMultiLinkStart(String guestId) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("peer_id", guestId);

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkStart", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkStart:" + JSON.toJSONString(userTrack));
    }

    /**
     * Response in a multi-link flow. The int result is written as text, so 0 becomes "0", and
     * errorCode is stored under the extension key.
     */
    public static void logMultiLinkRespond(String peer_id, int result, String errorCode) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("peer_id", peer_id);
        userTrack.put("result", String.valueOf(result));
        userTrack.put("extension", errorCode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkRespond", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkRespond:" + JSON.toJSONString(userTrack));
    }

    /**
     * SEI update in a multi-link room, sent as mlMultiLinkSEI. layout is added only when
     * non-empty.
     */
    public static void logMultiLinkSei(String layout) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (!TextUtils.isEmpty(layout)) {
            userTrack.put("layout", layout);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkSEI", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkSEI:" + JSON.toJSONString(userTrack));
    }

    /**
     * Hang-up of one peer. peer_id and the code under extension are both put unconditionally.
     */
    public static void logMultiLinkHangup(String peer_id, String errorCode) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("peer_id", peer_id);
        userTrack.put("extension", errorCode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkHangup", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkHangup:" + JSON.toJSONString(userTrack));
    }

    /**
     * Rejoin of a multi-link channel. channel_id is added only when non-empty, while extension is
     * always put, even when null.
     */
    public static void logMultiLinkRejoin(String channelId, String errorCode) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (!TextUtils.isEmpty(channelId)) {
            userTrack.put("channel_id", channelId);
        }
        userTrack.put("extension", errorCode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkRejoin", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkRejoin:" + JSON.toJSONString(userTrack));
    }

    /**
     * Mute change for one peer. mute is "true" or "false", from String.valueOf.
     */
    public static void logMultiLinkMute(String peer_id, boolean isMute) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        userTrack.put("peer_id", peer_id);
        userTrack.put("mute", String.valueOf(isMute));
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkMute", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkMute:" + JSON.toJSONString(userTrack));
    }

    /**
     * Error report sent as mlMultiLinkError, built exactly like logMultiLinkEvent: event is added
     * when non-empty, and extra is merged last over the base fields.
     */
    public static void logMultiLinkError(String event, Map<String, String> extra) {
        Map<String, String> userTrack = new HashMap<>();
        userTrack.put("anchor_id", Login.getUserId());
        userTrack.put("user_id", Login.getUserId());
        userTrack.put("live_id", LiveDataManager.getInstance().getLiveId());
        userTrack.put("link_version", "2.0");
        userTrack.put("link_type", "chatroom");
        if (!TextUtils.isEmpty(event)) {
            userTrack.put("event", event);
        }

        if (extra != null && extra.size() > 0) {
            userTrack.putAll(extra);
        }
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMultiLinkError", "",
                LiveDataManager.getInstance().getLiveId(), userTrack);
        AdapterForTLog.logi(tag, "mlMultiLinkError:" + JSON.toJSONString(userTrack));
    }
}
