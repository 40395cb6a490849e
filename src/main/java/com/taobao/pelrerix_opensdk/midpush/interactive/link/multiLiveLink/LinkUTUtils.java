/*
 * Builds flat string maps that describe multi-anchor link actions, panels, connection stages and
 * backend calls. Each map goes to UT.utCustom together with a page name, an event number and an
 * event name. Every reporting method creates a fresh HashMap and fills the common keys: anchor_id
 * and user_id (both the logged-in user id), live_id from the LiveDataManager singleton, and
 * link_version "2.0". It then adds its own keys and passes the map on, and every reporting method
 * except panelInteractExpReport also writes that map as JSON through AdapterForTLog under TAG. The
 * only mutable shared state is the static mConfigId, which setConfigId replaces and most methods
 * copy into config_id when they build their map. getLinkId derives the link_id used by the
 * peer-based reports, and linkRequestWithStatusAndReason is the common body behind the request
 * wrappers.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class holds no per-instance data, so callers use it without
 * creating instances; the only state that lives between calls is TAG and mConfigId.
 */
public class LinkUTUtils {
    /**
     * Tag for every AdapterForTLog line written here; it is public and not final, so reassigning
     * it changes the tag for all later log lines from every method.
     */
    public static String TAG = "LinkUTUtils";
    /**
     * Starts as "config1v5" and changes only through setConfigId. Methods read it while building
     * their map, so reports already sent keep the value that was current when they were made.
     */
    private static String mConfigId = "config1v5";

    /**
     * Joins the logged-in user id, the peer's userId and its mLinkIdTime with underscores; for
     * example, logged-in "100", peer "200" and time 1700 give "100_200_1700". Java string
     * concatenation turns a null part into the text "null", so a non-null info always yields a
     * non-empty id with two underscores.
     */
    public static String getLinkId(LiveLinkageSpecificuserInfo specificuserInfo){
        if (specificuserInfo != null){
            return Login.getUserId()+"_"+specificuserInfo.userId+"_"+specificuserInfo.mLinkIdTime;
        }
        // A null info gives an empty string rather than null, which lets callers test the result
        // with TextUtils.isEmpty.
        return "";
    }

    /**
     * Replaces the shared config id for every later report that writes config_id. A null argument
     * is stored as it is and later goes into maps as a null value.
     */
    public static void setConfigId(String congigId) {
        mConfigId = congigId;
    }

    /**
     * 连麦邀约面板展示
     */

    public static void panelInteractExpReport(){
        // This is the only reporter that uses a typed Map<String, String>. It also omits link_type
        // and config_id and writes no TLog line, so the utCustom call is its only output.
        Map<String, String> map = new HashMap<>();
        // anchor_id and user_id both take the logged-in user id in every method of this class; the
        // two keys never carry different values.
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        // The live id is passed both as a utCustom argument and inside the map under live_id. The
        // fourth argument is the empty string in every call in this class.
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "Show-panel_interact_EXP", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /**
     * 更多连麦按钮点击
     */
    public static void moreMultiLinkCLK(){
        // Carries the same four common keys as panelInteractExpReport, again without config_id,
        // but it also writes the map to TLog after the call.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "Show-more_multiLink_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        // The TLog line is written after utCustom, prefixed with the event name, so it records
        // exactly the map that was passed on.
        AdapterForTLog.logi(TAG,"Show-more_multiLink_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 拉去列表接口出错
     */
    public static void callLinkPanelError(String  errorCode,String type){
        // errorCode and type are stored without any empty check, so null or empty values pass into
        // code and link_type as they are. config_id is not included here.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_type", type);
        map.put("code",errorCode);
        map.put("link_version","2.0");
        // Unlike the two reporters above, this one uses the anchor trace page name and event
        // number 2101.
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "callLinkPanelError", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"callLinkPanelError:"+JSON.toJSONString(map));
    }
    /*****************************主播连麦列表页数据打点****************************************/

    /**
     * 列表页 底部弹出面板
     */
    public static void linkPanelExp(String type){
        // link_type comes from the caller here, while most later methods fix it to "bb_multiple".
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", type);
        // config_id reflects mConfigId at the moment of this call; a later setConfigId does not
        // change what was already sent.
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2201,
                "mlLinkPanelExp", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkPanelExp:"+JSON.toJSONString(map));
    }

    /**
     * 列表搜索按钮点击
     */
    public static void multiLinkPanelSearchBar_CLK(){
        // Takes no arguments. Every value is a common key, the fixed link_type "bb_multiple" or
        // the current mConfigId.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2201,
                "mlLinkPanelSearchBar_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkPanelSearchBar_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 广场列表点击
     */
    public static void multiLinkPanelSqure(String status){
        // status is passed through unchanged and may be null or empty. This report and
        // multiLinkPanelSearch build identical maps, so only the event name tells the two list
        // sources apart.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        map.put("status",status);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelSqure", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkPanelSqure:"+JSON.toJSONString(map));
    }
    /**
     * 搜索列表点击
     */
    public static void multiLinkPanelSearch(String status){
        // Same keys as multiLinkPanelSqure; only the event name "mlLinkPanelSearch" differs.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        map.put("status",status);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelSearch", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkPanelSearch:"+JSON.toJSONString(map));
    }

    /**
     * 列表入口点击
     * source: 比如你从哪个地方点过来的
     */
    public static void multiLinkPanelLinkCLK(String search){
        // The map matches the search-bar report plus one extra key. The parameter is named search
        // but is written under the key source.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        // source is always written, even when search is null or empty, unlike the request reports
        // below, which skip an empty source.
        map.put("source",search);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkPanelLink_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkPanelLink_CLK:"+JSON.toJSONString(map));
    }

    /*****************************主播连麦请求日志打点****************************************/
    /**
     * 发起连麦
     * @param linkType
     * @param source
     */
    public static void linkRequest(String linkType,String source){
        // Caller-side start: from is "caller", status is "start", and there is no reason and no
        // extra parameters. source is added only when non-empty.
        linkRequestWithStatusAndReason(linkType,source, "caller", "start","",null);
    }
    /**
     * 连麦请求打点，status 为 succeed 时额外上报成功事件
     * @param linkType
     */
    public static void linkRequestWithStatusAndReason(String linkType,String source,String from,String contion,String reason,Map<String, String> para){
        // Shared body of every request wrapper below. status takes the contion argument, from
        // marks the caller or callee side, and link_type comes from linkType unchanged.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", linkType);
        map.put("status", contion);
        map.put("config_id",mConfigId);
        map.put("from", from);
        // source and fail_reason are added only when non-empty, so both an empty string and null
        // leave the key out instead of writing a blank value.
        if (!TextUtils.isEmpty(source)) {
            map.put("source",source);
        }
        if (!TextUtils.isEmpty(reason)) {
            map.put("fail_reason",reason);
        }
        // channel_id is added only when LiveDataManager returns live data, taken from that data's
        // "channelId" entry.
        if(LiveDataManager.getInstance().getLiveData() != null) {
            map.put("channel_id", LiveDataManager.getInstance().getLiveData().getString("channelId"));
        }
        // para is merged last, so any of its keys replaces a base key of the same name. For
        // example, para {"status":"x"} overrides contion in both events sent below. A null or
        // empty para adds nothing.
        if(para != null && para.size() > 0) {
            map.putAll(para);
        }

        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkRequest", "", LiveDataManager.getInstance().getLiveId(), map);
        // The second event reuses the same map object, including any para entries. The TLog line
        // below is still written only once, with the mlLinkRequest prefix. TextUtils.equals
        // tolerates null, so a null contion simply skips this branch.
        if(TextUtils.equals(contion, "succeed")) {
            UT.utCustom("Page_Trace_Anchor_Live", 2101,
                    "mlLinkRequestSuccess", "", LiveDataManager.getInstance().getLiveId(), map);
        }
        AdapterForTLog.logi(TAG,"mlLinkRequest:"+JSON.toJSONString(map));
    }

    /**
     * 连麦请求发起成功
     */
    public static void multiLinkRequestSuccess(String source){
        // Passing status "succeed" makes the shared body emit both mlLinkRequest and
        // mlLinkRequestSuccess for this one call. link_type is fixed to "bb_multiple".
        linkRequestWithStatusAndReason("bb_multiple",source, "caller", "succeed","",null);
    }

    /**
     * 连麦请求发起失败
     */
    public static void multiLinkRequestFailed(String source,String reason){
        // reason becomes fail_reason only when non-empty; otherwise the failed report carries no
        // reason key.
        linkRequestWithStatusAndReason("bb_multiple",source, "caller", "failed",reason,null);
    }

    /**
     * 被邀请连麦起
     */
    public static void linkRequestCallee(String type){
        // Callee-side start: source is empty, so no source key is written, and link_type comes
        // from type unchanged.
        linkRequestWithStatusAndReason(type,"", "callee", "start","",null);
    }

    /**
     * 被邀请连麦 成功
     */
    public static void multiLinkRequestCalleeSuccess(){
        // Callee success also produces the extra mlLinkRequestSuccess event, with from set to
        // "callee" and no source key.
        linkRequestWithStatusAndReason("bb_multiple","", "callee", "succeed","",null);
    }

    /**
     * 被邀请连麦 失败
     */
    public static void multiLinkRequestCalleeFailed(String reason){
        // Reports status "failed" with the given reason passed on; an empty reason writes no
        // fail_reason key for this event.
        linkRequestWithStatusAndReason("bb_multiple","", "callee", "failed",reason,null);
    }

    /*****************************主播连麦建连日志打点****************************************/
    /**
     * 连麦连接面板
     */
    public static void multiLinkConnectPanelExp(){
        // Sent with event number 2201 on the anchor trace page. It carries no per-call data beyond
        // the common keys, the fixed link_type and config_id.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2201,
                "mlLinkConnectPanelExp", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectPanelExp:"+JSON.toJSONString(map));
    }

    /**
     * 连麦请求被接收面板 展示
     */
    public static void multiLinkAnswerPanel_EXP(){
        // Event number 2201 on the watch page, with no per-call data.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkAnswerPanel_EXP", "", LiveDataManager.getInstance().getLiveId(), map);
        // The TLog prefix "AnswerPanel_EXP:" differs from the event name "mlLinkAnswerPanel_EXP",
        // so searches of the log must use the prefix as written here.
        AdapterForTLog.logi(TAG,"AnswerPanel_EXP:"+JSON.toJSONString(map));
    }

    /**
     * 连麦请求接受面板 ，接受请求
     * @param userInfo
     */
    public static void multiLinkAnswerPanel_Answer_CLK(LiveLinkageSpecificuserInfo userInfo){
        // A null userInfo yields a report with only the common keys, link_type and config_id.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        // When userInfo is non-null, the inviter's userId and link_id are both added. link_id is
        // put without an empty check, and getLinkId cannot return empty here because userInfo is
        // non-null.
        if (userInfo != null) {
            map.put("invitatation_send_accout_id", userInfo.userId);
            map.put("link_id", getLinkId(userInfo));
        }
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkAnswerPanel_Answer_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkAnswerPanel_Answer_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 连麦请求 拒绝连麦点击
     */
    public static void multiLinkAnswerPanel_Hungup_CLK(LiveLinkageSpecificuserInfo userInfo){
        // Builds the same map as the answer click, including the inviter id and link_id; only the
        // event name differs.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("invitatation_send_accout_id", userInfo.userId);
            map.put("link_id", getLinkId(userInfo));
        }
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkAnswerPanel_hungup_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkAnswerPanel_hungup_CLK:"+JSON.toJSONString(map));
    }

    /**
     *  点击连麦请求面板 取消连麦按钮
     */
    public static void multiLinkConnectCancelCLK(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // Base shape shared by the connection-stage reports that follow: common keys, the fixed
        // link_type, config_id, then the optional peer, link, channel and token keys.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        // peer_id is the peer's userId. For a non-null userInfo getLinkId always yields a
        // non-empty string, so peer_id and link_id appear together or not at all.
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        // The channel id and link token are optional. An empty or null value leaves the key out
        // rather than writing an empty string.
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectCancel_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectCancel_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 我方接受连麦
     */
    public static void multiAnswerAccept(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // Builds the same peer, channel and token map as the cancel report but sends it as
        // answer_CLK, without the ml prefix that most event names here carry.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "answer_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"answer_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 我方拒绝连麦
     */
    public static void multiRejectAccept(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // Builds the same map again and sends it as hungup_CLK. Accept and reject differ only in
        // which of these two methods the caller invokes.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "hungup_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"hungup_CLK:"+JSON.toJSONString(map));
    }

    /**
     *  收到视频首帧回调
     */
    public static void multiLinkConnectVideoFirstFrame(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // One of four connection-stage reports (video first frame, audio first frame, video
        // timeout and audio timeout) whose maps are built identically and differ only in the event
        // name.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectVideoFirstFrame", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectVideoFirstFrame:"+JSON.toJSONString(map));
    }

    /**
     *  收到音频首帧回调
     */
    public static void multiLinkConnectAudioFirstFrame(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // Same map as the video first-frame report, sent under mlLinkConnectAudioFirstFrame.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectAudioFirstFrame", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectAudioFirstFrame:"+JSON.toJSONString(map));
    }

    /**
     *  连麦连接成功后 长时间未收到视频首帧
     */
    public static void multiLinkConnectVideoTimeOut(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // This method measures no time, so the decision that a timeout happened rests entirely
        // with the caller; it only records the event with the usual peer, channel and token keys.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectVideoTimeOut", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectVideoTimeOut:"+JSON.toJSONString(map));
    }

    /**
     *  连麦连接成功后 长时间未收到音频首帧
     */
    public static void multiLinkConnectAudioTimeOut(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken){
        // Audio counterpart of the video timeout report, with an identical map.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectAudioTimeOut", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectAudioTimeOut:"+JSON.toJSONString(map));
    }

    /**
     * 开始加入连麦频道
     */
    public static void multiLinkConnectStart(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken,int usercount){
        // Adds users_count to the shared connection map, which the frame and timeout reports do
        // not carry.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        // users_count is always written as the decimal text of usercount, for example 3 becomes
        // "3". Zero or negative counts are written unchanged.
        map.put("users_count",String.valueOf(usercount));
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectStart", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectStart:"+JSON.toJSONString(map));
    }

    /**
     * 连麦开始render 展示
     */
    public static void multiLinkConnectSuccess(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken,int usercount){
        // Same keys as multiLinkConnectStart, including users_count, under the event
        // mlLinkConnectSuccess.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        map.put("users_count",String.valueOf(usercount));
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectSuccess", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectSuccess:"+JSON.toJSONString(map));
    }

    /**
     * 支持本端或者对端挂断
     */
    public static void multiLinkConnectEnd(LiveLinkageSpecificuserInfo userInfo, String channleId, String linkToken, long startTime,String reason){
        // Besides the usual peer, channel and token keys, it derives the link duration from
        // startTime and optionally records a reason code.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        // A startTime of -1 means no start is known, and link_time is left out. Any other value is
        // subtracted from the current wall-clock time in milliseconds: startTime 1,000,000 with
        // now at 1,045,000 gives "45000". A startTime later than now yields a negative value.
        if (startTime != -1) {
            map.put("link_time", String.valueOf(System.currentTimeMillis() - startTime));
        }
        // The reason goes under reasonCode, not under the fail_reason key that the request reports
        // use.
        if (!TextUtils.isEmpty(reason)) {
            map.put("reasonCode", reason);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlLinkConnectEnd", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkConnectEnd:"+JSON.toJSONString(map));
    }

    /**
     * 多人连麦自己主动挂断
     */
    public static void multiLinkLinkEnd(LiveLinkageSpecificuserInfo userInfo,String channleId,String linkToken,long linkTime){
        // Shares the peer, channel and token handling of multiLinkConnectEnd but sends the event
        // mlMultiLinkEnd.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (userInfo != null) {
            map.put("peer_id", userInfo.userId);
            if (!TextUtils.isEmpty(getLinkId(userInfo))) {
                map.put("link_id",getLinkId(userInfo));
            }
        }
        if (!TextUtils.isEmpty(channleId)) {
            map.put("channel_id", channleId);
        }
        if (!TextUtils.isEmpty(linkToken)) {
            map.put("link_token", linkToken);
        }
        // Unlike multiLinkConnectEnd, linkTime is always written exactly as given under link_time,
        // with no -1 check and no subtraction from the current time.
        map.put("link_time",String.valueOf(linkTime));
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkEnd", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkEnd:"+JSON.toJSONString(map));
    }

    /*****************************主播连麦后台接口打点****************************************/

    /**
     * 查询连麦主播信息
     */
    public static void multiLinkQueryAnchorInfoStart(String ids){
        // First of three reports that share the event name mlMultiLinkQueryAnchorInfo. The start,
        // succeed and failed stages are told apart only by the status key.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","start");
        map.put("config_id",mConfigId);
        // ids is stored under userIDs exactly as the caller formatted it, without any check.
        map.put("userIDs",ids);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkQueryAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkQueryAnchorInfo:"+JSON.toJSONString(map));
    }

    /**
     * Succeed stage: the caller's info text goes under result unchanged, whatever its length or
     * content.
     */
    public static void multiLinkQueryAnchorInfoSuccess(String info){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","succeed");
        map.put("config_id",mConfigId);
        map.put("result",info);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkQueryAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkQueryAnchorInfo:"+JSON.toJSONString(map));
    }

    /**
     * Failed stage: msg goes under error and code under errorCode, both written even when null or
     * empty.
     */
    public static void multiLinkQueryAnchorInfoError(String msg,String code){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","failed");
        map.put("config_id",mConfigId);
        map.put("error",msg);
        map.put("errorCode",code);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkQueryAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkQueryAnchorInfo:"+JSON.toJSONString(map));
    }

    /**
     * 加入房间后，更新信息
     */
    public static void multiLinkUpdateInfoStart(String ids){
        // Same start, succeed and failed pattern as the query reports, under the shared event name
        // mlMultiLinkUpdateAnchorInfo; ids goes under userIDs.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        map.put("status","start");
        map.put("userIDs",ids);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorInfo:"+JSON.toJSONString(map));
    }

    /**
     * Succeed stage of the update reports; info goes under result unchanged.
     */
    public static void multiLinkUpdateInfoSuccess(String info){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        map.put("status","succeed");
        map.put("result",info);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorInfo:"+JSON.toJSONString(map));
    }
    /**
     * Failed stage of the update reports, writing error and errorCode without checks.
     */
    public static void multiLinkUpdateInfoError(String msg,String code){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","failed");
        map.put("config_id",mConfigId);
        map.put("error",msg);
        map.put("errorCode",code);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkUpdateAnchorInfo", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkUpdateAnchorInfo:"+JSON.toJSONString(map));
    }

    /**
     * 检查是否需要重新加入连麦
     */
    public static void multiLinkCheckRejoinStart(){
        // Start stage of mlMultiLinkCheckRejoin. It takes no input, so the map holds only the
        // common keys, link_type, status and config_id.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","start");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkCheckRejoin", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkCheckRejoin:"+JSON.toJSONString(map));
    }

    /**
     * Succeed stage of the rejoin check; info goes under result.
     */
    public static void multiLinkCheckRejoinSuccess(String info){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","succeed");
        map.put("result",info);
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkCheckRejoin", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkCheckRejoin:"+JSON.toJSONString(map));
    }
    /**
     * Failed stage of the rejoin check. Key order differs from the query and update variants, but
     * a HashMap keeps no order, so the resulting maps have the same shape.
     */
    public static void multiLinkCheckRejoinError(String msg,String code){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("status","failed");
        map.put("error",msg);
        map.put("errorCode",code);
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkCheckRejoin", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkCheckRejoin:"+JSON.toJSONString(map));
    }

    /*****************************主播连麦面板打点****************************************/
    /**
     * 连麦小画面点击
     */
    public static void multiLinkScreen_CLK(boolean mIsSelf){
        // mIsSelf chooses screen_object: true writes "self" and false writes "other". The
        // microphone and hang-up clicks below use the same mapping.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("screen_object",mIsSelf ? "self" : "other");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkScreen_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkScreen_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 连麦面板展示
     */
    public static void multiLinkControlPanel_EXP(){
        // Panel shown with event number 2201 on the watch page, carrying no per-call data.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_EXP", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_EXP:"+JSON.toJSONString(map));
    }

    /**
     * 麦克风关闭
     */
    public static void multiLinkControlPanel_MicClose_CLK(boolean mIsSelf){
        // Records which side the microphone-close click targeted, through the same self or other
        // mapping.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("screen_object",mIsSelf ? "self" : "other");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_MicClose_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_MicClose_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 麦克风开启
     */
    public static void multiLinkControlPanel_MicOpen_CLK(boolean mIsSelf){
        // Mirror of the microphone-close report, under mlLinkControlPanel_MicOpen_CLK.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("screen_object",mIsSelf ? "self" : "other");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_MicOpen_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_MicOpen_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 点击挂断
     */
    public static void multiLinkControlPanel_HangUp_CLK(boolean mIsSelf){
        // Records only the click. The end of a link has its own reports in multiLinkConnectEnd and
        // multiLinkLinkEnd.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("screen_object",mIsSelf ? "self" : "other");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2101,
                "mlLinkControlPanel_HangUp_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_HangUp_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 点击挂断二次确认面板展示
     */
    public static void multiLinkControlPanel_HangUpDoubleCheck_EXP(){
        // Carries no per-call data and uses event number 2201.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_HangUpDoubleCheck_EXP", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_HangUpDoubleCheck_EXP:"+JSON.toJSONString(map));
    }

    /**
     * 点击私聊前台挂断二次确认面板上 返回按钮
     */
    public static void multiLinkControlPanel_CloseAll_CLK(){
        // Although named as a click, it is sent with event number 2201, as are the two
        // confirmation-panel reports on either side of it.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_CloseAll_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_CloseAll_CLK:"+JSON.toJSONString(map));
    }

    /**
     * 点击私聊前台挂断二次确认面板上 ”直接退出无需挂断连麦“ 按钮
     */
    public static void multiLinkControlPanel_OnlyLeave_CLK(){
        // Same map as the close-all report, under mlLinkControlPanel_OnlyLeave_CLK with event
        // number 2201.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        UT.utCustom("Page_TaobaoLiveWatch_On", 2201,
                "mlLinkControlPanel_OnlyLeave_CLK", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlLinkControlPanel_OnlyLeave_CLK:"+JSON.toJSONString(map));
    }

    /*****************************主播中间件日志****************************************/
    /**
     * 设置连麦分镜
     */
    public static void multiLinkSetLayout(String layout){
        // layout is added only when non-empty, so an empty value produces a report with no layout
        // key at all.
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (!TextUtils.isEmpty(layout))
            map.put("layout",layout);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkSetLayout", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkSetLayout:"+JSON.toJSONString(map));
    }

    /**
     * Generic event report: event is added when non-empty, and para is then merged over the map.
     */
    public static void multiLinkEvent(String event,Map<String,String> para){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (!TextUtils.isEmpty(event))
            map.put("event",event);
        // Because para is merged last, an entry named, for example, link_type or event replaces
        // the value set above. A null or empty para adds nothing.
        if(para != null && para.size() > 0) {
            map.putAll(para);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkEvent", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkEvent:"+JSON.toJSONString(map));
    }

    /**
     * id is written as peer_id without any check, so a null id becomes a null value in the map.
     */
    public static void multiLinkStart(String id){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        map.put("peer_id",id);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkStart", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkStart:"+JSON.toJSONString(map));
    }

    /**
     * result is written as decimal text, so 0 becomes "0", and msg goes under extension. Both keys
     * are always present.
     */
    public static void multiLinkRespond(String id,int result,String msg){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("peer_id",id);
        map.put("result",String.valueOf(result));
        map.put("config_id",mConfigId);
        map.put("extension",msg);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkRespond", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkRespond:"+JSON.toJSONString(map));
    }

    /**
     * Follows the optional layout rule of multiLinkSetLayout and adds users_count as the decimal
     * text of count, for example 4 becomes "4".
     */
    public static void multiLinkSEI(String layout,int count){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (!TextUtils.isEmpty(layout))
            map.put("layout",layout);
        map.put("users_count",String.valueOf(count));
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkSEI", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkSEI:"+JSON.toJSONString(map));
    }

    /**
     * peer_id and extension are always written, with no empty checks.
     */
    public static void multiLinkHangup(String id, String msg){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("peer_id",id);
        map.put("extension",msg);
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkHangup", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkHangup:"+JSON.toJSONString(map));
    }

    /**
     * Here the id argument is written as a channel id rather than a peer id.
     */
    public static void multiLinkRejoin(String id, String msg){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        // channel_id is added only when id is non-empty, while extension is always written.
        if (!TextUtils.isEmpty(id))
          map.put("channel_id",id);
        map.put("extension",msg);
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkRejoin", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkRejoin:"+JSON.toJSONString(map));
    }

    /**
     * Records a mute change for one peer; the boolean parameter is named msg.
     */
    public static void multiLinkMute(String id, boolean msg){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("peer_id",id);
        // String.valueOf turns the boolean into "true" or "false" under mute.
        map.put("mute",String.valueOf(msg));
        map.put("config_id",mConfigId);
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkMute", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkMute:"+JSON.toJSONString(map));
    }

    /**
     * Built the same way as multiLinkEvent, with event optional, but sent under mlMultiLinkError.
     */
    public static void multiLinkError(String event,Map<String,String> para){
        Map map = new HashMap();
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("live_id", LiveDataManager.getInstance().getLiveId());
        map.put("link_version","2.0");
        map.put("link_type", "bb_multiple");
        map.put("config_id",mConfigId);
        if (!TextUtils.isEmpty(event))
            map.put("event",event);
        // para is merged last here as well, so its entries override base keys of the same name.
        if(para != null && para.size() > 0) {
            map.putAll(para);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101,
                "mlMultiLinkError", "", LiveDataManager.getInstance().getLiveId(), map);
        AdapterForTLog.logi(TAG,"mlMultiLinkError:"+JSON.toJSONString(map));
    }
}
