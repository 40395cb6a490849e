/*
 * Builds and sends tracking events for the link feature, then logs each one. Every static method
 * fills a new HashMap with the same base keys and adds its own event fields. It passes the map to
 * UT.utCustom with a page name, a numeric code and an event name, then writes the same map as JSON
 * to an info log under TAG. The base keys are anchor_id and user_id, both from Login.getUserId(),
 * live_id from the LiveDataManager singleton, link_version "2.0", and a link_type that is
 * "chatroom" except where the caller supplies it. No state is kept between calls, so the methods
 * can run in any order, and each reads the login and live ids at the moment it runs. Peer events
 * derive a link_id through getLinkId, and the request-status helpers all go through
 * linkRequestWithStatusAndReason.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder of static reporting methods; besides TAG it has no fields and keeps nothing between
 * calls.
 */
public class VoiceLinkUTUtils {

    /**
     * Tag for every AdapterForTLog line written by this class. It is a public non-final static, so
     * any code that reassigns it changes the tag of all later log lines.
     */
    public static String TAG = "ChatRoomLinkUTUtils";

    /**
     * Reports the link panel exposure with the caller's linkType instead of the fixed "chatroom".
     * It passes 2201 as the numeric code, as the other _EXP events here do.
     */
    public static void linkPanelExp(String linkType){
        // A fresh map per call means no event's fields carry over into the next one.
        Map<String,String> params=new HashMap<>();
        // anchor_id and user_id both hold Login.getUserId(), so they carry the same value in every
        // event from this class unless a caller's merged map overrides one of them.
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        // live_id is read from the singleton at call time. The same getter is called again for the
        // utCustom argument, so the two reads happen moments apart.
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        // link_version is the fixed string "2.0" in every event built here.
        params.put("link_version","2.0");
        params.put("link_type",linkType);

        // Every utCustom call in this class passes an empty fourth argument and the live id as the
        // fifth. Only the page name, the numeric code, the event name and the map vary.
        UT.utCustom("Page_Trace_Anchor_Live",2201,"mlLinkPanelExp","", LiveDataManager.getInstance().getLiveId(),params);
        // Logged after the report, so the log line shows exactly the map that was sent, prefixed
        // by the event name.
        AdapterForTLog.logi(TAG,"mlLinkPanelExp:"+JSON.toJSONString(params));
    }

    /**
     * Reports a click on the panel search bar. Unlike linkPanelExp, link_type is fixed to
     * "chatroom", and it passes 2201 like the exposure events.
     */
    public static void multiLinkPanelSearchBar_CLK(){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_Trace_Anchor_Live",2201,"mlLinkPanelSearchBar_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkPanelSearchBar_CLK:"+JSON.toJSONString(params));
    }


    /**
     * Reports a panel search with the given status. A null status is stored as a null value, which
     * HashMap accepts, because no emptiness check guards it.
     */
    public static void multiLinkPanelSearch(String status){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status",status);

        // Uses 2101 where the exposure and search-bar events use 2201.
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkPanelSearch","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkPanelSearch:"+JSON.toJSONString(params));
    }

    /**
     * Reports a link click from the panel. source is stored unchecked, null included.
     */
    public static void multiLinkPanelLinkCLK(String source){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("source",source);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkPanelLink_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkPanelLink_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Shorthand for a request start: status "start", from "caller", and an empty reason, so no
     * fail_reason key is written and no extra fields are merged.
     */
    public static void linkRequest(String linkType, String source){
        linkRequestWithStatusAndReason(linkType,source,"caller","start","",null);
    }

    /**
     * Central builder for mlLinkRequest, used by linkRequest and the four multiLinkRequest*
     * wrappers. from is "caller" or "callee" in those wrappers, and status is "start", "succeed"
     * or "failed". For example, multiLinkRequestFailed("s1", "r1") yields link_type "chatroom",
     * status "failed", from "caller", source "s1" and fail_reason "r1".
     */
    public static void linkRequestWithStatusAndReason(String linkType, String source, String from, String status, String reason,Map<String,String> ext){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type",linkType);
        params.put("status",status);
        params.put("from",from);
        // source and reason are optional. TextUtils.isEmpty treats null and "" alike, so either
        // skips the key; the callee wrappers rely on this by passing an empty source.
        if (!TextUtils.isEmpty(source)){
            params.put("source",source);
        }
        if (!TextUtils.isEmpty(reason)){
            params.put("fail_reason",reason);
        }

        // channel_id is added only when the live data object is present, and is read from its
        // "channelId" entry. getLiveData() is called once for the check and again for the read.
        if (LiveDataManager.getInstance().getLiveData()!=null){
            params.put("channel_id", LiveDataManager.getInstance().getLiveData().getString("channelId"));
        }

        // ext is merged last, so any key it shares with the ones above, such as status or live_id,
        // replaces the earlier value. A null or empty ext adds nothing.
        if (ext!=null&&ext.size()>0){
            params.putAll(ext);
        }

        // mlLinkRequest is sent for every status, start and failure included.
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkRequest","", LiveDataManager.getInstance().getLiveId(),params);
        // A "succeed" status sends a second event, mlLinkRequestSuccess, with the same map.
        // TextUtils.equals handles null, so a null status sends only the first event. The match is
        // exact, so "Succeed" would not trigger it.
        if (TextUtils.equals(status,"succeed")){
            UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkRequestSuccess","", LiveDataManager.getInstance().getLiveId(),params);
        }

        // One log line covers both events when two are sent.
        AdapterForTLog.logi(TAG,"mlLinkRequest:"+JSON.toJSONString(params));
    }

    /**
     * Caller-side success. Its "succeed" status sends both mlLinkRequest and mlLinkRequestSuccess.
     */
    public static void multiLinkRequestSuccess(String source) {

        linkRequestWithStatusAndReason("chatroom",source,"caller","succeed","",null);
    }


    /**
     * Caller-side failure. A non-empty reason becomes fail_reason, and no success event is sent.
     */
    public static void multiLinkRequestFailed(String source, String reason) {
        linkRequestWithStatusAndReason("chatroom",source,"caller","failed",reason,null);
    }


    /**
     * Callee-side success. The empty source leaves out the source key, and the "succeed" status
     * also sends mlLinkRequestSuccess.
     */
    public static void multiLinkRequestCalleeSuccess() {
        linkRequestWithStatusAndReason("chatroom","","callee","succeed","",null);
    }


    /**
     * The given reason is passed on as fail_reason; an empty reason writes no fail_reason key.
     */
    public static void multiLinkRequestCalleeFailed(String reason) {
        // from is "callee" and the empty source leaves out the source key.
        linkRequestWithStatusAndReason("chatroom","","callee","failed",reason,null);
    }

    /**
     * Exposure of the connect panel, reported with 2201 on the "Page_Trace_Anchor_Live" page.
     */
    public static void multiLinkConnectPanelExp() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_Trace_Anchor_Live",2201,"mlLinkConnectPanelExp","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectPanelExp:"+JSON.toJSONString(params));
    }

    /**
     * Answer panel exposure. It, the two answer-panel clicks, the screen click and the
     * control-panel events use the page name "Page_TaobaoLiveWatch_On" rather than
     * "Page_Trace_Anchor_Live".
     */
    public static void multiLinkAnswerPanel_EXP() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        UT.utCustom("Page_TaobaoLiveWatch_On",2201,"mlLinkAnswerPanel_EXP","", LiveDataManager.getInstance().getLiveId(),params);
        // The log prefix here is "AnswerPanel_EXP" while the event name is
        // "mlLinkAnswerPanel_EXP", so a log search needs the shorter string.
        AdapterForTLog.logi(TAG,"AnswerPanel_EXP:"+JSON.toJSONString(params));
    }

    /**
     * Reports answering from the answer panel. With a null user only the base keys are sent.
     */
    public static void multiLinkAnswerPanel_Answer_CLK(VoiceLinkSpecificuserInfo user) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            // This key is sent exactly as spelled here and in multiLinkAnswerPanel_Hungup_CLK.
            // Renaming it in one place only would report the two events under different keys.
            params.put("invitatation_send_accout_id",user.userId);
            // link_id is set without the emptiness check the peer events use. For a non-null user,
            // getLinkId never returns an empty string.
            params.put("link_id",getLinkId(user));
        }
        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkAnswerPanel_Answer_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkAnswerPanel_Answer_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Same fields as the answer click, reported under mlLinkAnswerPanel_hungup_CLK with a
     * lowercase "hungup".
     */
    public static void multiLinkAnswerPanel_Hungup_CLK(VoiceLinkSpecificuserInfo user ) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("invitatation_send_accout_id",user.userId);
            params.put("link_id",getLinkId(user));
        }
        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkAnswerPanel_hungup_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkAnswerPanel_hungup_CLK:"+JSON.toJSONString(params));

    }

    /**
     * Builds a link id by joining Login.getUserId(), the peer's userId and its mLinkIdTime with
     * underscores; login id "11", userId "22" and mLinkIdTime 33 give "11_22_33". String
     * concatenation turns null parts into "null", so a non-null user never gives an empty result.
     * Only a null user returns "".
     */
    public static String getLinkId(VoiceLinkSpecificuserInfo user) {
        if (user!=null){
            return Login.getUserId()+"_"+user.userId+"_"+user.mLinkIdTime;
        }else {
            return "";
        }
    }

    /**
     * Reports cancelling a connection with a peer. This and the following peer events share one
     * shape: peer_id and link_id from the user, and channel_id and link_token only when non-empty.
     */
    public static void multiLinkConnectCancelCLK(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        // With a null user neither peer_id nor link_id is written. A non-null user with a null
        // userId still writes peer_id, with a null value.
        if (user!=null){
            params.put("peer_id",user.userId);
            // For a non-null user, getLinkId always contains the two underscores, so this check
            // always passes and link_id is always written.
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }

        // Empty or null channelId and linkToken are left out instead of being sent as blanks.
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }

        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectCancel_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectCancel_CLK:"+JSON.toJSONString(params));


    }

    /**
     * Reports accepting a connection under the event name answer_CLK on the
     * "Page_Trace_Anchor_Live" page, with the shared peer fields.
     */
    public static void multiAnswerAccept(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"answer_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"answer_CLK:"+JSON.toJSONString(params));
    }


    /**
     * Reports the event hungup_CLK with the same fields and page as multiAnswerAccept.
     */
    public static void multiRejectAccept(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"hungup_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"hungup_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Reports the first video frame for a peer. multiLinkConnectVideoTimeOut sends the same fields
     * under its own event name.
     */
    public static void multiLinkConnectVideoFirstFrame(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectVideoFirstFrame","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectVideoFirstFrame:"+JSON.toJSONString(params));

    }

    /**
     * Audio counterpart of the video first-frame event, with identical fields.
     */
    public static void multiLinkConnectAudioFirstFrame(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectAudioFirstFrame","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectAudioFirstFrame:"+JSON.toJSONString(params));
    }

    /**
     * Reports a video timeout with the shared peer fields. Nothing here measures time, so the
     * caller decides when a timeout has happened.
     */
    public static void multiLinkConnectVideoTimeOut(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectVideoTimeOut","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectVideoTimeOut:"+JSON.toJSONString(params));
    }

    /**
     * Audio counterpart of the video timeout event.
     */
    public static void multiLinkConnectAudioTimeOut(VoiceLinkSpecificuserInfo user, String channelId, String linkToken) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectAudioTimeOut","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectAudioTimeOut:"+JSON.toJSONString(params));
    }

    /**
     * Reports the start of a connection and adds users_count as the decimal string of
     * currentUserCount, so 3 becomes "3". The count is sent as given, including zero or negative
     * values.
     */
    public static void multiLinkConnectStart(VoiceLinkSpecificuserInfo user, String channelId, String linkToken, int currentUserCount) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        params.put("users_count",String.valueOf(currentUserCount));
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectStart","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectStart:"+JSON.toJSONString(params));

    }

    /**
     * Same fields as multiLinkConnectStart, reported as mlLinkConnectSuccess.
     */
    public static void multiLinkConnectSuccess(VoiceLinkSpecificuserInfo user, String channelId, String linkToken, int currentUserCount) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        params.put("users_count",String.valueOf(currentUserCount));
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectSuccess","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectSuccess:"+JSON.toJSONString(params));
    }

    /**
     * Reports the end of a connection, optionally with its duration and the last reason code.
     */
    public static void multiLinkConnectEnd(VoiceLinkSpecificuserInfo user, String channelId, String linkToken, long startTime,String mLastReasonCode) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }

        // A startTime of -1 leaves out link_time. Otherwise link_time is the milliseconds since
        // startTime; a startTime 4500 ms before now gives "4500". startTime must come from
        // System.currentTimeMillis for the difference to be a duration.
        if (startTime!=-1){
            params.put("link_time",String.valueOf(System.currentTimeMillis() -startTime));
        }

        // reasonCode is camel-case unlike the other keys, and it is left out when empty or null.
        if (!TextUtils.isEmpty(mLastReasonCode)){
            params.put("reasonCode",mLastReasonCode);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlLinkConnectEnd","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkConnectEnd:"+JSON.toJSONString(params));
    }

    /**
     * Unlike multiLinkConnectEnd, link_time here is the caller's value sent as given, with no -1
     * check. The event name is mlMultiLinkEnd.
     */
    public static void multiLinkLinkEnd(VoiceLinkSpecificuserInfo user, String channelId, String linkToken, long linkTime) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (user!=null){
            params.put("peer_id",user.userId);
            if (!TextUtils.isEmpty(getLinkId(user))){
                params.put("link_id",getLinkId(user));
            }
        }
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        if (!TextUtils.isEmpty(linkToken)){
            params.put("link_token",linkToken);
        }
        params.put("link_time",String.valueOf(linkTime));
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkEnd","", LiveDataManager.getInstance().getLiveId(),params);

        AdapterForTLog.logi(TAG,"mlMultiLinkEnd:"+JSON.toJSONString(params));
    }

    /**
     * The three UpdateFeature methods share the event mlMultiLinkUpdateFeature and differ only in
     * status ("start", "succeed" or "failed") and the error fields. Their log prefix is
     * mlMultiLinkUpdateAnchorFeature, not the event name.
     */
    public static void multiLinkUpdateFeatureStart() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","start");

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateFeature","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorFeature:"+JSON.toJSONString(params));
    }

    /**
     * Success step of the feature update. It carries no result field, unlike
     * multiLinkUpdateInfoSuccess.
     */
    public static void multiLinkUpdateFeatureSuccess() {

        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","succeed");

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateFeature","", LiveDataManager.getInstance().getLiveId(),params);

        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorFeature:"+JSON.toJSONString(params));
    }

    /**
     * Failure step. error and errorCode are stored unchecked, so nulls go into the map as null
     * values.
     */
    public static void multiLinkUpdateFeatureError(String error,String errorCode) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","failed");
        params.put("error",error);
        params.put("errorCode",errorCode);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateFeature","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorFeature:"+JSON.toJSONString(params));

    }

    /**
     * The three UpdateInfo methods share mlMultiLinkUpdateRoomInfo and differ in status and in the
     * result or error field they add.
     */
    public static void multiLinkUpdateInfoStart() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","start");

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateRoomInfo","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateRoomInfo:"+JSON.toJSONString(params));
    }

    /**
     * result is stored as given, null included.
     */
    public static void multiLinkUpdateInfoSuccess(String result) {

        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","succeed");
        params.put("result",result);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateRoomInfo","", LiveDataManager.getInstance().getLiveId(),params);

        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateRoomInfo:"+JSON.toJSONString(params));
    }

    /**
     * Failure step. Only error is added, with no code, unlike multiLinkUpdateFeatureError.
     */
    public static void multiLinkUpdateInfoError(String error) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("status","failed");
        params.put("error",error);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkUpdateRoomInfo","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateRoomInfo:"+JSON.toJSONString(params));
    }

    /**
     * Reports a click on a screen. screen_object is "self" when isScreenSelfAnchor is true and
     * "other" otherwise.
     */
    public static void multiLinkScreen_CLK(boolean isScreenSelfAnchor) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("screen_object",isScreenSelfAnchor?"self":"other");

        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkScreen_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkScreen_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Control panel exposure, with 2201 like the other exposures.
     */
    public static void multiLinkControlPanel_EXP() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_TaobaoLiveWatch_On",2201,"mlLinkControlPanel_EXP","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_EXP:"+JSON.toJSONString(params));
    }

    /**
     * Microphone close click. screen_object follows the same self/other rule as
     * multiLinkScreen_CLK.
     */
    public static void multiLinkControlPanel_MicClose_CLK(boolean isScreenSelfAnchor) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("screen_object",isScreenSelfAnchor?"self":"other");
        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkControlPanel_MicClose_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_MicClose_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Microphone open click, with the same fields as the close click under a different event name.
     */
    public static void multiLinkControlPanel_MicOpen_CLK(boolean isScreenSelfAnchor) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("screen_object",isScreenSelfAnchor?"self":"other");

        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkControlPanel_MicOpen_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_MicOpen_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Hang-up click from the control panel, with the self/other screen_object.
     */
    public static void multiLinkControlPanel_HangUp_CLK(boolean isScreenSelfAnchor) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("screen_object",isScreenSelfAnchor?"self":"other");

        UT.utCustom("Page_TaobaoLiveWatch_On",2101,"mlLinkControlPanel_HangUp_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_HangUp_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Exposure of the hang-up confirmation, with base keys only and 2201.
     */
    public static void multiLinkControlPanel_HangUpDoubleCheck_EXP() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_TaobaoLiveWatch_On",2201,"mlLinkControlPanel_HangUpDoubleCheck_EXP","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_HangUpDoubleCheck_EXP:"+JSON.toJSONString(params));
    }

    /**
     * Close-all click. It passes 2201, like the exposures, where most click events here pass 2101.
     */
    public static void multiLinkControlPanel_CloseAll_CLK() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_TaobaoLiveWatch_On",2201,"mlLinkControlPanel_CloseAll_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_CloseAll_CLK:"+JSON.toJSONString(params));
    }

    /**
     * Leave-only click, also with 2201 and base keys only.
     */
    public static void multiLinkControlPanel_OnlyLeave_CLK() {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");

        UT.utCustom("Page_TaobaoLiveWatch_On",2201,"mlLinkControlPanel_OnlyLeave_CLK","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_OnlyLeave_CLK:"+JSON.toJSONString(params));
    }


    /**
     * Reports a layout change. An empty or null layout sends only the base keys.
     */
    public static void multiLinkSetLayout(String layout) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (!TextUtils.isEmpty(layout)){
            params.put("layout", layout);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkSetLayout","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkSetLayout:"+JSON.toJSONString(params));
    }

    /**
     * Generic event reporter. The event name goes under "event", and caller params are merged
     * after the base keys, so a caller key such as live_id overrides the base value. Null or empty
     * params add nothing.
     */
    public static void multiLinkEvent(String event, Map<String, String> params) {
        Map<String,String> data=new HashMap<>();
        data.put("anchor_id",Login.getUserId());
        data.put("user_id",Login.getUserId());
        data.put("live_id",LiveDataManager.getInstance().getLiveId());
        data.put("link_version","2.0");
        data.put("link_type","chatroom");
        if (!TextUtils.isEmpty(event)){
            data.put("event", event);
        }

        // putAll runs after "event" is set, so a params entry named event replaces the argument.
        if (params!=null&&params.size()>0){
            data.putAll(params);
        }


        // Every call here sends the same name, mlMultiLinkEvent; the "event" key tells the calls
        // apart.
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkEvent","", LiveDataManager.getInstance().getLiveId(),data);
        AdapterForTLog.logi(TAG,"mlMultiLinkEvent:"+JSON.toJSONString(data));

    }

    /**
     * Reports a link start with peerId stored unchecked, null included.
     */
    public static void multiLinkStart(String peerId) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("peer_id",peerId);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkStart","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkStart:"+JSON.toJSONString(params));
    }

    /**
     * result is sent as its decimal string, so 0 becomes "0". reason goes under the key extension,
     * not fail_reason.
     */
    public static void multiLinkRespond(String peerId, int result, String reason) {
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("peer_id",peerId);
        params.put("result",String.valueOf(result));
        params.put("extension",reason);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkRespond","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkRespond:"+JSON.toJSONString(params));
    }

    /**
     * The sei value is stored under the key "layout", the same key multiLinkSetLayout uses, and is
     * left out when empty.
     */
    public static void multiLinkSEI(String sei){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (!TextUtils.isEmpty(sei)){
            params.put("layout", sei);
        }

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkSEI","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkSEI:"+JSON.toJSONString(params));
    }

    /**
     * Hang-up of a peer. reason goes under extension, as in multiLinkRespond and multiLinkRejoin.
     */
    public static void multiLinkHangup(String peerId,String reason){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("peer_id",peerId);
        params.put("extension",reason);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkHangup","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkHangup:"+JSON.toJSONString(params));
    }

    /**
     * channel_id is optional here, but reason is always written under extension, null included.
     */
    public static void multiLinkRejoin(String channelId,String reason){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        if (!TextUtils.isEmpty(channelId)){
            params.put("channel_id",channelId);
        }
        params.put("extension",reason);

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkRejoin","", LiveDataManager.getInstance().getLiveId(),params);

        AdapterForTLog.logi(TAG,"mlMultiLinkRejoin:"+JSON.toJSONString(params));
    }

    /**
     * mute is sent as the string "true" or "false" produced by String.valueOf.
     */
    public static void multiLinkMute(String peerId,boolean mute){
        Map<String,String> params=new HashMap<>();
        params.put("anchor_id",Login.getUserId());
        params.put("user_id",Login.getUserId());
        params.put("live_id",LiveDataManager.getInstance().getLiveId());
        params.put("link_version","2.0");
        params.put("link_type","chatroom");
        params.put("peer_id",peerId);
        params.put("mute",String.valueOf(mute));

        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkMute","", LiveDataManager.getInstance().getLiveId(),params);
        AdapterForTLog.logi(TAG,"mlMultiLinkMute:"+JSON.toJSONString(params));
    }

    /**
     * Same build and merge rules as multiLinkEvent, including a params entry named event replacing
     * the argument, but reported under the separate event name mlMultiLinkError.
     */
    public static void multiLinkError(String event, Map<String, String> params) {
        Map<String,String> data=new HashMap<>();
        data.put("anchor_id",Login.getUserId());
        data.put("user_id",Login.getUserId());
        data.put("live_id",LiveDataManager.getInstance().getLiveId());
        data.put("link_version","2.0");
        data.put("link_type","chatroom");
        if (!TextUtils.isEmpty(event)){
            data.put("event", event);
        }

        if (params!=null&&params.size()>0){
            data.putAll(params);
        }
        UT.utCustom("Page_Trace_Anchor_Live",2101,"mlMultiLinkError","", LiveDataManager.getInstance().getLiveId(),data);
        AdapterForTLog.logi(TAG,"mlMultiLinkError:"+JSON.toJSONString(data));
    }
}
