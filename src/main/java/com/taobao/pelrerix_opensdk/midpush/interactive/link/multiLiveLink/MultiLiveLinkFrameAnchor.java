/*
 * Runs the anchor side of a multi-anchor video link. It reacts to link callbacks from the push
 * instance, to event-bus events and to UI taps. It keeps one local LinkStateMachine plus a list of
 * five peer slots, and feeds the slot state into pushLayout. pushLayout builds a video layout from
 * the chosen template's rects and resends it only when its JSON changes, with the SEI JSON
 * embedded. A template must be applied through applyLayoutKey before a link starts, so that rects,
 * sub sizes and the MultiLinkCompat plugin exist; addPeer builds the slot list on first use and
 * resetLinkSession tears the session down. A Handler drives the elapsed-time tip, the headset-tip
 * countdown and a burst of five SEI sends, while server reports and queries go through
 * NetworkRequest.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout.LayoutTemplates;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout.MultiLayoutData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout.MultiLinkChooseLayoutFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout.MultiRectData;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.publish4.PushSwitch2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_plugin.compat.MultiLinkCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 主播-多主播连线
 */
public class MultiLiveLinkFrameAnchor extends BaseComponent2 implements Handler.Callback, EventObserver {
    /**
     * Handler "what" codes for the three self-rescheduling ticks in handleMessage; they only need
     * to differ from each other.
     */
    private static final int MULTI_LINK_SEI_TICK = 20000;
    private static final int MULTI_LINK_TIMER_TICK = 20001;
    private static final int MULTI_LINK_AUDIO_TICK = 20002;

    /**
     * Seconds since the current link began. It is raised by one per timer tick, shown in the tip
     * text, sent as milliseconds (seconds * 1000) in end-of-link logs, and set back to 0 by
     * resetLinkSession.
     */
    private int linkElapsedSeconds = 0;
    /**
     * Gates the timer tick: handleMessage re-posts MULTI_LINK_TIMER_TICK only while this is true,
     * so clearing it stops the count after the next tick.
     */
    private boolean isTimerRunning = false;
    /**
     * Counts SEI sends in the current burst; sendSeiTick stops rescheduling when it reaches 5, and
     * addPeer and resetLinkSession set it back to 0.
     */
    private int seiSendCount = 0; // 记录SEI发送次数
    /**
     * Seconds left before the no-headset tip hides; each audio tick lowers it by one and
     * resetLinkSession restores 3.
     */
    private int dismissCountdown = 3; // 3秒倒计时消失



    /**
     * 当前使用的模板数据
     */
    public String layoutKey = "";
    public JSONObject layoutJson;
    /**
     * Active template config; it supplies maxUsersCount, the background used by the SEI and layout
     * builders, and the "config" sent in call JSON and server reports.
     */
    public MultiLayoutData layoutData;

    /**
     * Template rect whose "type" is "local", in the 720x1280 base units that buildArtcLayout
     * scales and the SEI labels as baseSize "720-1280".
     */
    public MultiRectData localRect;
    /**
     * Non-local template rects keyed by their "type" string. The map is rebuilt on each
     * applyLayoutKey and read by index through LayoutTemplates.getRemoteRect when building SEI and
     * layouts.
     */
    public Map<String, MultiRectData> remoteRects;
    /**
     * subWidth and subHeight come from the template's sub_width and sub_height; they are passed to
     * every call, answer and rejoin and are copied into the layout.
     */
    public int subWidth = 240;
    public int subHeight = 240;
    /**
     * Taken from configDTO.maxUsersCount whenever a template config is loaded; passed to callMutli
     * and shown as the square popup's limit text.
     */
    public int maxUsersCount = 6;
    /**
     * Remote rect height divided by width, handed to the sub adapter; for example a 360x480 remote
     * rect gives about 1.333.
     */
    public float scaleFactor = 1f;


    private LivePushControl livePushHost;
    /**
     * Looked up from the activity in the constructor; its layout params are given to the
     * MultiLinkCompat plugin in updateMultiLinkLayout.
     */
    private RelativeLayout publishSurfaceLayout;
    private MultiLiveLinkPopup squareLinkWindow; // 连线广场选择弹出框
    private MultiLinkControlWindow linkControlWindow; // 设置音量等弹窗
    private MultiConformLinkPopupWindow conformPopupWindow; // 接受邀请弹窗
    private MultiLinkChooseLayoutFrame chooseLayoutFrame; // 选择模板
    /**
     * Null between sessions. addPeer fills it with five slots, index 0 made with 5 down to index 4
     * made with 1. The SEI and layout builders pair remote rect i with index size - 1 - i, so
     * index 4 goes with rect 0.
     */
    private List<LinkStateMachine> peerItems; // 连麦者队列, 5个普通嘉宾item，本地item单独保存
    /**
     * Created by addPeer with -1 on the first peer of a session and set to null by
     * resetLinkSession; the call, accept and mute paths read isEnabled() from it.
     */
    private LinkStateMachine localPeerItem;
    /**
     * Set to true when this side invites from the square and to false when it accepts an invite;
     * queryLinkStatus overwrites it before a rejoin, and resetLinkSession restores true.
     */
    private boolean isHostMode = true; // true做主播，false做普通嘉宾
    private View rootView;
    private View mainClickView;
    private Handler handler;


    /**
     * 多主播连麦相关展示View
     */
    private RelativeLayout mainLayout;
    private View audioMicTipLayout;
    private TextView audioMicTipCountView;
    private View audioMicCloseView;
    private TextView mainTipView;
    private ImageView mainMicView;


    /**
     * 底部连麦展示View
     */
    private FrameLayout multiLayoutContainer;
    private RecyclerView subRecyclerView;
    private MultiSubAdapter subAdapter;
    private TextView linkTipText;
    private TextView linkTipView;
    private TextView linkTipView2;



    /**
     * Slot index the host tapped while it was in state 17, so that the next addPeer fills exactly
     * that slot; -1 means take the first free slot scanning from index 4 down.
     */
    private int pendingSquareIndex = -1;
    /**
     * Request id returned by the square popup's selection; it is only used to tag
     * request-succeeded and request-failed logs.
     */
    private String linkRequestId;
    /**
     * Channel id of the current link. It is written by every answer callback and by
     * queryLinkStatus, and read by rejoin, server reports and logs; resetLinkSession leaves it as
     * is.
     */
    private String chatChannelId;
    /**
     * Per-session id built in addPeer for the first peer and used only in logs; resetLinkSession
     * empties it.
     */
    private String sessionId;
    /**
     * Shared by all three hang-up dialogs; each show method returns early while it is showing, so
     * only one confirmation is open at a time.
     */
    private Dialog hostHandUpDialog;
    /**
     * JSON of the layout last sent; pushLayout skips sending an identical layout, and
     * resetLinkSession empties it so the next layout is always sent.
     */
    private String lastLayoutJson = "";

    /**
     * 连线设置监听
     */
    private LivePushInstance.ILinkMultiStatusListener linkMultiStatusListener = new LivePushInstance.ILinkMultiStatusListener() {

        /**
         * 发起请求后-服务器给当前API调用反馈
         */
        @Override
        public void onLinkMultiCallRequestSuccess(String userid, String reason) {
            // Only logs; slot state is left unchanged when the server acknowledges the request.
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", userid);
            map.put("extension", reason);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestSuccess", map);
        }

        @Override
        public void onLinkMultiCallRequestTimeOut(String userid) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", userid);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestTimeOut", map);
            // 主播接收超时
            LinkStateMachine d = findPeerByUserId(userid);
            if (d != null && d.getLinkUser() != null) {
                ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 长时间未响应，已自动挂断");
                hangUpPeer(d, HandUpType.TYPE_TIMEOUT);
            }
            MultiLinkLogUtils.logError("onLinkMultiCallRequestTimeOut", map);
        }

        @Override
        public void onLinkMultiCallRequestFailed(String userid, int errorCode, String message) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", userid);
            map.put("result", String.valueOf(errorCode));
            map.put("extension", String.valueOf(message));
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestFailed", map);
            // 按错误码提示：对方不在直播、机型/版本不支持、超过人数限制等
            LinkStateMachine d = findPeerByUserId(userid);
            // The slot that addPeer reserved when the invite went out is freed here, before the
            // toast, so that refreshSubAdapter shows it empty; no layout is pushed on this path.
            if (d != null) {
                d.reset();
            }
            if (errorCode == 172 || errorCode == 4114 || errorCode == 4108) {
                ToastUtils2.showToast(mContext, "对方不在直播中，无法发起邀请");
            } else if (errorCode == 185 || errorCode == 4104 || errorCode == 4111) {
                ToastUtils2.showToast(mContext, "对方机型/版本暂不支持多人连线");
            } else if (errorCode == 184 || errorCode == 4103 || errorCode == 4110) {
                ToastUtils2.showToast(mContext, "当前机型/版本暂不支持多人连线");
            } else if (errorCode == 4137) {
                ToastUtils2.showToast(mContext, "超过多主播连线最大人数限制");
            } else {
                ToastUtils2.showToast(mContext, "连线失败，请稍后再试");
            }
            refreshSubAdapter();
            // 日志打点：连线请求失败
            MultiLinkLogUtils.logLinkRequestFailed(linkRequestId, "crc_failed_" + errorCode);
            MultiLinkLogUtils.logError("onLinkMultiCallRequestFailed", map);
        }

        /**
         * 接收到连麦回调
         */
        @Override
        public void onLinkMultiCallRequestReceived(String callerid, String userid, int remoteRole, String reason) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", userid);
            map.put("callLinkId", callerid);
            map.put("remoteRole", String.valueOf(remoteRole));
            map.put("extension", String.valueOf(reason));
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestReceived", map);

            // The reason text is parsed as the caller's JSON; its keys are the ones buildBaseJson
            // writes: userId, room_id, avatarURL, nickName, link_id and roleMask.
            JSONObject remoteInfoObject = JSONObject.parseObject(reason);
            LiveLinkageSpecificuserInfo calleeUser = new LiveLinkageSpecificuserInfo();
            calleeUser.userId = remoteInfoObject.getString("userId");
            calleeUser.liveId = remoteInfoObject.getString("room_id");
            calleeUser.avatar = remoteInfoObject.getString("avatarURL");
            calleeUser.userNick = remoteInfoObject.getString("nickName");
            calleeUser.linkId = remoteInfoObject.getString("link_id");
            if (remoteInfoObject.getString("roleMask").equals(2)
                    || remoteInfoObject.getInteger("roleMask") == 2) {
                calleeUser.mIsHost = true;
            }

            // tracksMask 1 sets muteDefault, which is passed to the confirm popup as the caller's
            // initial mute flag; when the key is absent the default is false.
            boolean muteDefault = false;
            if (remoteInfoObject.containsKey("tracksMask")) {
                muteDefault = remoteInfoObject.getInteger("tracksMask") == 1 ? true : false;
            }
            // Checks run in order and each rejection carries its own reasonCode from
            // buildRejectJson. The first is the RTMP switch, then the host's ability to link while
            // no other link or link game runs, then the experiment flag, then version support. If
            // the host cannot link, or another link or link game is running, the reason is "other
            // linked".
            if (PushSwitch2.enabled) {
                rejectCall(calleeUser, RejectType.TYPE_M_N_S_RTMP);
            } else if (livePushHost != null && livePushHost.canLinkLive() && !livePushHost.isLinking() && !livePushHost.isLinkGaming()) {
                if (FeatureManager.experimentParams != null) {
                    rejectCall(calleeUser, RejectType.TYPE_M_N_S_AB);
                    return;
                }
                if (!ExtendsCompat.enableLinkLive()) {
                    rejectCall(calleeUser, RejectType.TYPE_VERSIONNOTSUPPORT);
                    return;
                }
                // 兼容连线2.0
                if (remoteInfoObject.containsKey("linkVersion") && remoteInfoObject.getInteger("linkVersion") == 2) {
                    // 主层正在显示，则拒绝对方连线
                    if (isMainLayoutVisible()) {
                        ToastUtils2.showToast(mContext, "正在连线中，已自动拒绝" + calleeUser.userNick + "的连线邀请");
                        rejectCall(calleeUser, RejectType.TYPE_LINKED);
                        return;
                    }
                    // The caller's config is used when present so both sides lay out with the same
                    // template; without it the default orangeConfig6 template is loaded.
                    if (remoteInfoObject.containsKey("config")) {
                        layoutData = new MultiLayoutData();
                        layoutData.configDTO = remoteInfoObject.getJSONObject("config").toJavaObject(MultiLayoutData.ConfigDTO.class);
                        maxUsersCount = layoutData.configDTO.maxUsersCount;
                    } else {
                        layoutData = JSON.parseObject(LayoutTemplates.orangeConfig6, MultiLayoutData.class);
                        maxUsersCount = layoutData.configDTO.maxUsersCount;
                    }
                    JSONObject templates = layoutData.configDTO.templates;
                    // Configs without templates, or marked supportDynamicLayout, stop here before
                    // the confirm popup is shown.
                    if (templates == null || templates.values() == null || layoutData.configDTO.supportDynamicLayout) {
                        ToastUtils2.showToast(mContext, "当前模式不支持，请选择其他模式");
                        return;
                    }
                    MultiLinkLogUtils.logCalleeLinkStart("bb_multiple");
                    // The template is applied before the popup so that acceptCall answers with
                    // this template's subWidth and subHeight.
                    applyLayoutKey(LayoutTemplates.resolveTemplate(templates));
                    // 弹窗同意邀请
                    ensureConformPopup();
                    conformPopupWindow.setData(calleeUser, muteDefault);
                    conformPopupWindow.show();
                } else {
                    // 拒绝
                    ToastUtils2.showToast(mContext, "对方版本暂不支持多人连线");
                    rejectCall(calleeUser, RejectType.TYPE_VERSIONNOTSUPPORT);
                }
            } else {
                rejectCall(calleeUser, RejectType.TYPE_M_N_S_OTHER_LINKED);
            }
        }


        /**
         * 断线重连
         */
        @Override
        public void onLinkMultiRejoinCallback(int errorCode) {
            // On a successful rejoin (errorCode 0) the current layout is pushed; pushLayout sends
            // nothing if it matches the last layout sent.
            if (errorCode == 0) {
                pushLayout();
            }
        }

        /**
         * for 邀请者
         */
        @Override
        public void onLinkMultiCallRequestAnswerAccept(String remoteUserid, String extension, String chatId) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", remoteUserid);
            map.put("extension", extension);
            map.put("chatChannelId", chatId);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestAnswerAccept", map);
            // 日志打点：被叫接受连线
            MultiLinkLogUtils.logCalleeLinkSucceed();
            // The channel id is kept for the later reports, rejoin and logs that need it.
            chatChannelId = chatId;

            // 上报tracksMask状态
            reportTracksMask(localPeerItem.isEnabled());

            LinkStateMachine d = findPeerByUserId(remoteUserid);
            if (d == null) {
                return;
            }
            // 日志打点：连线开始
            MultiLinkLogUtils.logConnectStart(d.getLinkUser(), chatId, sessionId, countType22Items());
            // The slot's list index becomes its render position in the MultiLinkCompat plugin,
            // matching the order the layout builders use.
            int i = peerItems.indexOf(d);
            getMultiLinkPlugin().add(d.getLinkUser().userId, i);
            pushLayout();
        }

        /**
         * for 邀请者
         */
        @Override
        public void onLinkMultiCallRequestAnswerReject(String remoteUserid, String extension, String chatId) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", remoteUserid);
            map.put("extension", extension);
            map.put("chatChannelId", chatId);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestAnswerReject", map);
            // 日志打点：被叫拒绝连线
            MultiLinkLogUtils.logCalleeLinkFailed("remote_reject");
            // Only records the channel and logs; the slot is not freed on this path.
            chatChannelId = chatId;
        }

        /**
         * for 被邀请者
         */
        @Override
        public void onLinkMultiCallRequestCallbackAccept(String remoteUserid, int remoteRole, String extension, String chatId) {
            /**
             * 接受邀请
             */
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", remoteUserid);
            map.put("extension", extension);
            map.put("role", String.valueOf(remoteRole));
            map.put("chatChannelId", chatId);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestCallbackAccept", map);
            chatChannelId = chatId;
            // The remote user is expected to already hold a slot from the invite sent via the
            // square popup. If that slot was reset in the meantime, the callback is ignored.
            LinkStateMachine d = findPeerByUserId(remoteUserid);
            if (d == null) {
                return;
            }
            // tracksMask 1 in the extension marks the peer muted (isEnabled true); any other value
            // marks it unmuted, and a missing key leaves the flag as it was.
            JSONObject temp = JSONObject.parseObject(extension);
            if (temp != null && temp.containsKey("tracksMask")) {
                if (temp.getInteger("tracksMask") == 1) {
                    d.setEnabled(true);
                } else {
                    d.setEnabled(false);
                }
            }
            // Puts the slot into its loading state until the first video frame arrives and
            // onLinkFirstVideoFrame calls markLinked.
            d.markLoading();
            // 日志打点：连线请求成功
            MultiLinkLogUtils.logLinkRequestSucceed(linkRequestId);
            // 日志打点：连线开始
            MultiLinkLogUtils.logConnectStart(d.getLinkUser(), chatId, sessionId, countType22Items());
            int i = peerItems.indexOf(d);
            getMultiLinkPlugin().add(remoteUserid, i);
            refreshSubAdapter();
            pushLayout();
        }

        /**
         * for 被邀请者
         */
        @Override
        public void onLinkMultiCallRequestCallbackReject(String remoteUserid, int remoteRole, String extension, String chatId) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", remoteUserid);
            map.put("extension", extension);
            map.put("role", String.valueOf(remoteRole));
            map.put("chatChannelId", chatId);
            MultiLinkLogUtils.logEvent("onLinkMultiCallRequestCallbackReject", map);
            chatChannelId = chatId;
            LinkStateMachine d = findPeerByUserId(remoteUserid);
            if (d == null) {
                return;
            }
            // The reasonCode strings checked here are the ones buildRejectJson writes on the
            // answering side; the startsWith branch covers all three module_not_support_ codes.
            if (!TextUtils.isEmpty(extension)) {
                JSONObject eo = JSONObject.parseObject(extension);
                if (eo != null && eo.containsKey("reasonCode")) {
                    String reasonCode = eo.getString("reasonCode");
                    if (reasonCode.equals("manual")) {
                        ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已拒绝连线邀请");
                    } else if (reasonCode.equals("linked")) {
                        // 已被动连线
                        ToastUtils2.showToast(mContext, "邀请失败，对方正在连线中");
                    } else if (reasonCode.equals("versionNotSupport")) {
                        ToastUtils2.showToast(mContext, "邀请失败，对方机型不支持多人连线");
                    } else if (reasonCode.equals("deviceNotSupport")) {
                        ToastUtils2.showToast(mContext, "邀请失败，对方设备不支持多人连线");
                    } else if (reasonCode.equals("landscape")) {
                        ToastUtils2.showToast(mContext, "邀请失败，PC端横屏不支持多人连线");
                    } else if (reasonCode.startsWith("module_not_support_")) {
                        ToastUtils2.showToast(mContext, "邀请失败，对方直播模式不支持多人连线");
                    } else {
                        ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已拒绝连线邀请");
                    }
                    // 日志打点：连线请求失败
                    MultiLinkLogUtils.logLinkRequestFailed(linkRequestId, reasonCode);
                }
            }
            // The slot is freed whether or not the extension carried a reasonCode.
            d.reset();
            refreshSubAdapter();
        }

        /**
         * 申请连麦者入群回调
         */
        @Override
        public void onLinkMultiJoinChannel(ArrayList<TrtcDefines.TrtcPeerInfo> infos) {
            // Each joining peer is built from its extension JSON, given a slot, registered with
            // the plugin at its slot index and queried for its host and mute state; one layout
            // push follows the loop.
            Map<String, String> map = new HashMap<>();
            map.put("info", JSON.toJSONString(infos));
            MultiLinkLogUtils.logEvent("onLinkMultiJoinChannel", map);
            for (TrtcDefines.TrtcPeerInfo info : infos) {
                JSONObject remoteInfo = JSONObject.parseObject(info.extension);
                LiveLinkageSpecificuserInfo calleeUser = new LiveLinkageSpecificuserInfo();
                calleeUser.userId = remoteInfo.getString("userId");
                calleeUser.liveId = remoteInfo.getString("room_id");
                calleeUser.avatar = remoteInfo.getString("avatarURL");
                calleeUser.userNick = remoteInfo.getString("nickName");
                calleeUser.linkId = remoteInfo.getString("link_id");
                if (remoteInfo.getString("roleMask").equals(2)
                        || remoteInfo.getInteger("roleMask") == 2) {
                    calleeUser.mIsHost = true;
                }
                // When all five slots hold users, the first slot found in state 18, scanning from
                // index 0, is hung up to make room; the break stops after one.
                if (isPeerListFull() && peerItems != null) {
                    // 连麦人数满了 取消还在loading的嘉宾
                    for (int i = 0; i < peerItems.size(); i++) {
                        if (peerItems.get(i).getState() == 18) {
                            // 日志打点：取消快捷连线
                            MultiLinkLogUtils.logConnectCancelClick(peerItems.get(i).getLinkUser(), chatChannelId, sessionId);
                            hangUpPeer(peerItems.get(i), HandUpType.TYPE_KICK);
                            break;
                        }
                    }
                }
                // On the first peer this builds the slot list; for a user already in a slot
                // addPeer returns without change.
                addPeer(calleeUser);
                // The slot is looked up by the RTC peer id, so the plugin registration, toast and
                // status query happen only if that id matches the userId from the extension.
                LinkStateMachine d = findPeerByUserId(info.userId);
                if (d != null) {
                    // 日志打点：连线开始
                    MultiLinkLogUtils.logConnectStart(d.getLinkUser(), chatChannelId, sessionId, countType22Items());
                    // 找到这个连麦者的位置，并插入到渲染链表
                    int i = peerItems.indexOf(d);
                    getMultiLinkPlugin().add(info.userId, i);
                    ToastUtils2.showToast(mContext, d.getLinkUser().userNick + "加入连线");
                    // 更新主播状态
                    queryAnchorStatus(calleeUser.userId);
                }
            }
            pushLayout();
        }

        // Counts slots that hold a user and reports full when the count equals the list size. For
        // example five slots with five users gives true and with four users gives false; a null
        // list gives false.
        private boolean isPeerListFull() {
            // 判断连麦页面是否满员
            if (peerItems != null) {
                int count = 0;
                for (LinkStateMachine d : peerItems) {
                    if (d.getLinkUser() != null) {
                        count++;
                    }
                }
                if (count == peerItems.size()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 连麦者离开群聊天回调
         */
        @Override
        public void onLinkMultiLeftChannel(ArrayList<TrtcDefines.TrtcPeerInfo> infos) {
            // For each leaving peer that holds a slot, this logs the end (with its reasonCode when
            // the extension is JSON carrying one), frees the slot and removes it from the plugin;
            // the layout is pushed once afterwards.
            Map<String, String> map = new HashMap<>();
            map.put("info", JSON.toJSONString(infos));
            MultiLinkLogUtils.logEvent("onLinkMultiLeftChannel", map);
            for (TrtcDefines.TrtcPeerInfo info : infos) {
                LinkStateMachine d = findPeerByUserId(info.userId);
                if (d != null) {
                    if (!TextUtils.isEmpty(info.extension) && JsonValidator.isJson(info.extension)) {
                        JSONObject extensionObject = JSONObject.parseObject(info.extension);
                        if (extensionObject != null && extensionObject.containsKey("reasonCode")) {
                            String reasonCode = extensionObject.getString("reasonCode");
                            // 日志打点：连麦断开
                            MultiLinkLogUtils.logConnectEnd(d.getLinkUser(), chatChannelId, sessionId, d.getConnectedTime(), reasonCode);
                        } else {
                            MultiLinkLogUtils.logConnectEnd(d.getLinkUser(), chatChannelId, sessionId, d.getConnectedTime(), "");
                        }
                    }
                    ToastUtils2.showToast(mContext, d.getLinkUser().userNick + "退出连线");
                    d.reset();
                    refreshSubAdapter();
                    getMultiLinkPlugin().remove(info.userId);
                }
            }
            pushLayout();
        }

        /**
         * 离开或结束连麦回调
         */
        @Override
        public void onLinkMultiForceEnd(String remoteUserid, String option, String extension) {
            Map<String, String> map = new HashMap<>();
            map.put("linkedUserId", remoteUserid);
            map.put("extension", extension);
            map.put("option", option);
            MultiLinkLogUtils.logEvent("onLinkMultiForceEnd", map);
            // reasonCode stays null when the extension is empty or has no reasonCode; the end log
            // below then uses "".
            String reasonCode = null;
            if (!TextUtils.isEmpty(extension)) {
                JSONObject eo = JSONObject.parseObject(extension);
                if (eo != null && eo.containsKey("reasonCode")) {
                    reasonCode = eo.getString("reasonCode");
                    if (reasonCode.equals("kick")) {
                        ToastUtils2.showToast(mContext, "连线已被挂断");
                    } else if (reasonCode.equals("dismiss")) {
                        ToastUtils2.showToast(mContext, "连线已被解散");
                    } else if (reasonCode.equals("callTimeout")) {
                        ToastUtils2.showToast(mContext, "长时间未响应，已被拒绝邀请");
                    } else {
                        ToastUtils2.showToast(mContext, "连线已被挂断");
                    }
                }
            }
            // 被主持人结束连线
            LinkStateMachine d = findHostItem();
            if (d != null) {
                if (!TextUtils.isEmpty(reasonCode)) {
                    if (reasonCode.equals("dismiss")) {
                        // 日志打点：连麦断开
                        MultiLinkLogUtils.logMultiLinkEnd(d.getLinkUser(), chatChannelId, sessionId, linkElapsedSeconds * 1000);
                    } else {
                        // 日志打点：连麦断开
                        MultiLinkLogUtils.logConnectEnd(d.getLinkUser(), chatChannelId, sessionId, d.getConnectedTime(), reasonCode);
                    }
                } else {
                    MultiLinkLogUtils.logConnectEnd(d.getLinkUser(), chatChannelId, sessionId, d.getConnectedTime(), "");
                }
            }
            // Session state is cleared before the popups close. resetLinkSession keeps
            // chatChannelId, so the kick report below still carries the channel.
            resetLinkSession();
            if (conformPopupWindow != null) {
                conformPopupWindow.dismiss();
            }
            if (linkControlWindow != null) {
                linkControlWindow.dismiss();
            }
            if (hostHandUpDialog != null && hostHandUpDialog.isShowing()) {
                hostHandUpDialog.dismiss();
            }
            reportLinkState(ReportType.TYPE_KICK);
            // After the reset peerItems is null, so this layout has only the local stream at the
            // full 720x1280 base size.
            pushLayout();
        }

        @Override
        public void onLinkMultiMuteUpdate(Boolean mute, ArrayList<String> ids) {
            // Mute updates are ignored when no session is showing.
            if (!isMainLayoutVisible()) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("mute", String.valueOf(mute));
            map.put("pear_ids", JSON.toJSONString(ids));
            MultiLinkLogUtils.logEvent("onLinkMultiMuteUpdate", map);
            for (String id : ids) {
                LinkStateMachine d = findPeerByUserId(id);
                if (d != null) {
                    // The mute flag is passed straight into setEnabled, since isEnabled true goes
                    // with a muted mic (see the main mic toggle); the toast only fires when the
                    // flag actually changes.
                    if (d.isEnabled() != mute) {
                        if (mute) {
                            ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已关闭麦克风");
                        } else {
                            ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已打开麦克风");
                        }
                    }
                    d.setEnabled(mute);
                } else {
                    // host 静音主播自己
                    if (Login.getUserId().equals(id)) {
                        if (localPeerItem.isEnabled() != mute) {
                            if (mute) {
                                ToastUtils2.showToast(mContext, (isHostMode ? "您已关闭麦克风" : "您已被主持人关闭麦克风"));
                            } else {
                                ToastUtils2.showToast(mContext, (isHostMode ? "您已开启麦克风" : "您已被主持人开启麦克风"));
                            }
                        }
                        localPeerItem.setEnabled(mute);
                        if (localPeerItem.isEnabled()) {
                            mainMicView.setImageResource(R.drawable.icon_multi_voice_off);
                        } else {
                            mainMicView.setImageResource(R.drawable.icon_multi_voice_on);
                        }
                        // 上报tracksMask状态
                        reportTracksMask(localPeerItem.isEnabled());
                    }
                }
            }
            pushLayout();
            refreshSubAdapter();
        }

        /**
         * 连麦成功，本地收到连麦者的视频帧
         */
        @Override
        public void onLinkFirstVideoFrame(String uid) {
            Map<String, String> map = new HashMap<>();
            map.put("peer_id", uid);
            MultiLinkLogUtils.logEvent("onLinkFirstVideoFrame", map);
            LinkStateMachine d = findPeerByUserId(uid);
            if (d == null) {
                return;
            }
            // 日志打点：画面视频首帧
            MultiLinkLogUtils.logConnectVideoFirstFrame(d.getLinkUser(), chatChannelId, sessionId);
            // 日志打点：连麦成功
            MultiLinkLogUtils.logConnectSuccess(d.getLinkUser(), chatChannelId, sessionId, countType22Items());

            d.markLinked();
            refreshSubAdapter();
        }

        @Override
        public void onLinkFirstAudioFrame(String uid) {
            Map<String, String> map = new HashMap<>();
            map.put("peer_id", uid);
            MultiLinkLogUtils.logEvent("onLinkFirstAudioFrame", map);
            LinkStateMachine d = findPeerByUserId(uid);
            if (d == null) {
                return;
            }
            // 日志打点：连麦音频首帧
            MultiLinkLogUtils.logConnectAudioFirstFrame(d.getLinkUser(), chatChannelId, sessionId);
            // The first remote audio frame only calls onLocalReady on the slot and refreshes the
            // list.
            d.onLocalReady();
            refreshSubAdapter();
        }

        @Override
        public void onLinkAudioFrameTimeOut(String uid) {
            Map<String, String> map = new HashMap<>();
            map.put("peer_id", uid);
            MultiLinkLogUtils.logEvent("onLinkAudioFrameTimeOut", map);
            LinkStateMachine d = findPeerByUserId(uid);
            if (d == null) {
                return;
            }
            // 日志打点：连麦音频超时
            MultiLinkLogUtils.logConnectAudioTimeout(d.getLinkUser(), chatChannelId, sessionId);
            MultiLinkLogUtils.logError("onLinkAudioFrameTimeOut", map);
        }

        @Override
        public void onLinkVideoFrameTimeOut(String uid) {
            Map<String, String> map = new HashMap<>();
            map.put("peer_id", uid);
            MultiLinkLogUtils.logEvent("onLinkVideoFrameTimeOut", map);
            LinkStateMachine d = findPeerByUserId(uid);
            if (d == null) {
                return;
            }
            // 日志打点：连麦视频超时
            MultiLinkLogUtils.logConnectVideoTimeout(d.getLinkUser(), chatChannelId, sessionId);
            MultiLinkLogUtils.logError("onLinkVideoFrameTimeOut", map);
        }

        @Override
        public void onCaptureFreezed(String var) {
            //卡死回调
            if (isMainLayoutVisible()) {
                quitLink(localPeerItem);
                ToastUtils2.showCustomToast(mContext, "连线异常，请重试~");
            }
        }

        @Override
        public void onLinkMultiAnswerError() {
            quitLink(localPeerItem);
            ToastUtils2.showCustomToast(mContext, "连线异常，请重试~");
        }
    };

    /**
     * Mapped by reportLinkState to quitReasonCode: TYPE_KICK to "kick", TYPE_QUICK to "quit",
     * TYPE_BACKGROUND to "background".
     */
    enum ReportType {
        TYPE_QUICK,
        TYPE_KICK,
        TYPE_BACKGROUND
    }

    /**
     * Each value maps to a reasonCode in buildHandUpJson and to a stop code in toHangupStopCode.
     */
    enum HandUpType {
        TYPE_KICK,
        TYPE_DISMISS,
        TYPE_TIMEOUT,
        TYPE_QUIT,
        TYPE_BACKGROUND
    }

    /**
     * Each value maps to the reasonCode that buildRejectJson sends and that the inviting side
     * turns into a toast.
     */
    enum RejectType {
        TYPE_MANUAL,
        TYPE_LINKED,
        TYPE_VERSIONNOTSUPPORT,
        TYPE_DEVICENOTSUPPORT,
        TYPE_M_N_S_RTMP,
        TYPE_M_N_S_OTHER_LINKED,
        TYPE_M_N_S_AB
    }
    /**
     * The Handler is built with this class as its callback on the constructing thread's looper, so
     * every tick runs in handleMessage on that thread.
     */
    public MultiLiveLinkFrameAnchor(Context context, View rootView, LivePushControl livePushHost) {
        super(context);
        this.rootView = rootView;
        this.livePushHost = livePushHost;
        handler = new Handler(this);
        // The publish surface is looked up only for a FragmentActivity context;
        // updateMultiLinkLayout reads its layout params.
        if (context instanceof FragmentActivity) {
            publishSurfaceLayout = (RelativeLayout) ((FragmentActivity) context).findViewById(R.id.live_4_publish_surface_layout);
        }
    }

    /**
     * applyLayoutKey picks linkTipView or linkTipView2 depending on which layout branch fits, and
     * the timer tick and resetLinkSession write to whichever was picked.
     */
    public void setLinkTipText(TextView tv) {
        this.linkTipText = tv;
    }

    public TextView getLinkTipText() {
        return linkTipText;
    }

    /**
     * Used throughout as the "session in progress" test, since addPeer shows the main layout and
     * resetLinkSession hides it; before onCreateView it is false.
     */
    public boolean isMainLayoutVisible() {
        if (mainLayout != null) {
            return mainLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MULTI_LINK_SEI_TICK) {
            sendSeiTick();
        } else if (msg.what == MULTI_LINK_TIMER_TICK) {
            if (isTimerRunning) {
                linkElapsedSeconds++;
                getLinkTipText().setText("连线中 " + formatElapsed(linkElapsedSeconds) + "   |    ");
                handler.sendEmptyMessageDelayed(MULTI_LINK_TIMER_TICK, 1000);
            }
        } else if (msg.what == MULTI_LINK_AUDIO_TICK) {
            dismissCountdown--;
            if (dismissCountdown == 0) {
                audioMicTipLayout.setVisibility(View.GONE);
            } else {
                audioMicTipCountView.setText("(" + String.valueOf(dismissCountdown) + "s后消失)");
                handler.sendEmptyMessageDelayed(MULTI_LINK_AUDIO_TICK, 1000);
            }
        }
        return false;
    }

    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to two digits. For example
     * 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and secs 5, so "01:02:05"; hours are not
     * capped, so 360000 gives "100:00:00".
     */
    public static String formatElapsed(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        int secs = seconds - hours * 3600 - minutes * 60;

        String h = "";
        if (hours < 10) {
            h += "0";
        }
        h += hours + ":";
        if (minutes < 10) {
            h += "0";
        }
        h += minutes + ":";
        if (secs < 10) {
            h += "0";
        }
        h += secs;
        return h;
    }

    public void setMainClickable(boolean clickable) {
        if (mainClickView != null) {
            mainClickView.setClickable(clickable);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_live_multi_link_frame);
            mContainer = viewStub.inflate();
            initViews();
            if (livePushHost != null && livePushHost.getLivePushInstance() != null) {
                livePushHost.getLivePushInstance().setLinkMultiStatusListener(linkMultiStatusListener);
            }
            EventCenter.getInstance().addObserver(this);
        }
    }

    /**
     * Set when this side leaves a session because of onStop or an interruption. The next link
     * query then passes showDialog false, so the rejoin runs without asking.
     */
    private boolean wasInBackground = false;

    @Override
    public void onStop() {
        super.onStop();
        if (isMainLayoutVisible()) {
            //更新状态
            reportLinkState(ReportType.TYPE_BACKGROUND);
            //结束本地保存session
            leaveForBackground(localPeerItem);
            wasInBackground = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the bottom views, the main view and the headset tip. Both tip views open the hang-up
     * dialog matching this side's role.
     */
    private void initViews() {

        /**
         * 底部视图初始化
         */
        multiLayoutContainer = (FrameLayout) mContainer.findViewById(R.id.multi_layout);
        subRecyclerView = (RecyclerView) mContainer.findViewById(R.id.sub_recycleView);
        linkTipView = (TextView) mContainer.findViewById(R.id.link_tip_view);
        linkTipView2 = (TextView) mContainer.findViewById(R.id.link_tip_view2);
        linkTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日志打点：挂断
                MultiLinkLogUtils.logControlPanelHangUpClick(true);
                if (isHostMode) {
                    showHostHandUpDialog(localPeerItem);
                } else {
                    showMemberHandUpDialog(localPeerItem);
                }
            }
        });
        linkTipView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日志打点：挂断
                MultiLinkLogUtils.logControlPanelHangUpClick(true);
                if (isHostMode) {
                    showHostHandUpDialog(localPeerItem);
                } else {
                    showMemberHandUpDialog(localPeerItem);
                }
            }
        });

        /**
         * 本地主视图布局
         */
        mainLayout = (RelativeLayout) mContainer.findViewById(R.id.main_layout);
        mainTipView = (TextView) mContainer.findViewById(R.id.main_tip_view);
        mainMicView = (ImageView) mContainer.findViewById(R.id.main_mic_view);
        // The toggle flips the local flag, where isEnabled true means muted. It then mutes or
        // unmutes the RTC stream, reports the new tracksMask and updates the icon and toast to
        // match.
        mainMicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPeerItem.isEnabled()) {
                    // 设置自己开启麦克风
                    localPeerItem.setEnabled(false);
                    muteLocalAudio(false);
                    // 上报tracksMask状态
                    reportTracksMask(localPeerItem.isEnabled());
                    mainMicView.setImageResource(R.drawable.icon_multi_voice_on);
                    ToastUtils2.showToast(mContext, "您已开启麦克风");
                } else {
                    // 设置自己关闭麦克风
                    localPeerItem.setEnabled(true);
                    muteLocalAudio(true);
                    // 上报tracksMask状态
                    reportTracksMask(localPeerItem.isEnabled());
                    mainMicView.setImageResource(R.drawable.icon_multi_voice_off);
                    ToastUtils2.showToast(mContext, "您已关闭麦克风");
                }
            }
        });
        mainClickView = mContainer.findViewById(R.id.main_click_view);
        // Opens the control window for the local slot; the window's callbacks take their local-mic
        // branch when isUnlimited() is true.
        mainClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPeerItem != null) {
                    ensureControlWindow();
                    linkControlWindow.setData(localPeerItem);
                    linkControlWindow.show();
                    MultiLinkLogUtils.logScreenClick(true);
                }
            }
        });

        /**
         * 未连接耳机时的提示
         */
        audioMicTipLayout = ((Activity) mContext).findViewById(R.id.audio_mic_tip_layout);
        audioMicTipCountView = (TextView) ((Activity) mContext).findViewById(R.id.audio_mic_tip_count_view);
        audioMicCloseView = ((Activity) mContext).findViewById(R.id.audio_mic_close);
        audioMicCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioMicTipLayout.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(MULTI_LINK_AUDIO_TICK);
            }
        });
    }

    /**
     * Restores the template fields to their declared defaults; remoteRects is cleared in place.
     */
    private void resetState() {
        layoutKey = "";
        layoutJson = null;
        subWidth = 240;
        subHeight = 240;
        maxUsersCount = 6;
        scaleFactor = 1;
        layoutData = null;
        localRect = null;
        remoteRects.clear();
    }

    /**
     * Converts dp to pixels with the display density; for example at density 3, 111 dp gives 333
     * px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Skipped in game or voice-chat mode and when the same template is already active. Otherwise
     * it parses the template into localRect, remoteRects and sub sizes, and after the next layout
     * pass sizes the main view, click view and peer column and hands the sizes to the plugin.
     * layoutData must be set before the call, since its configId is read.
     */
    private void applyLayoutKey(String key) {
        if (livePushHost != null && livePushHost.isGameMode()) {
            return;
        }
        if (livePushHost != null && livePushHost.isVoiceChatMode()) {
            return;
        }
        if (layoutKey.equals(key)) {
            return;
        }
        layoutKey = key;
        layoutJson = JSON.parseObject(key);
        MultiLinkLogUtils.setConfigId(layoutData.configDTO.configId);


        subWidth = layoutJson.getInteger("sub_width");
        subHeight = layoutJson.getInteger("sub_height");

        JSONArray rects = layoutJson.getJSONArray("rects");
        int rectSize = rects.size();
        // A fresh map drops any remote rects from the previous template.
        remoteRects = new HashMap<>();
        for (int i = 0; i < rectSize; i++) {
            JSONObject rect = rects.getJSONObject(i);
            if (rect.getString("type").equals("local")) {
                localRect = JSON.parseObject(rect.toJSONString(), MultiRectData.class);
            } else {
                remoteRects.put(rect.getString("type"), JSON.parseObject(rect.toJSONString(), MultiRectData.class));
            }
        }
        // Posted so that the container has been measured and getWidth and getHeight are not 0.
        multiLayoutContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = multiLayoutContainer.getWidth();
                // Usable height leaves 111 dp above the main view and 85 dp for the tip; for
                // example 2340 px at density 3 gives 2340 - 333 - 255 = 1752.
                int containerHeight = (int) (multiLayoutContainer.getHeight() - dpToPx(111) - dpToPx(85));
                int localWidth = localRect.width;
                int localHeight = localRect.height;
                // The first remote rect's size stands for every remote slot's size.
                int remoteWidth = remoteRects.values().iterator().next().width;
                int remoteHeight = remoteRects.values().iterator().next().height;
                scaleFactor = remoteHeight / (float) remoteWidth;
                // Template units are on a 720x1280 base, so these are pixels per template unit;
                // for example a 1080 px wide container gives scaleW 1.5.
                float scaleW = (float) multiLayoutContainer.getWidth() / 720f;
                float scaleH = (float) multiLayoutContainer.getHeight() / 1280f;
                int mainLayoutHeightByScale = (int) ((float) localHeight * scaleW);
                // If the local rect scaled by width fits the usable height (for example 960 * 1.5
                // = 1440 < 1752), views keep the template proportions under an 85 dp tip;
                // otherwise the else branch fills the height with a remote column.
                if (mainLayoutHeightByScale < containerHeight) {
                    // top改变
                    FrameLayout.LayoutParams linkTipParams = (FrameLayout.LayoutParams) linkTipView.getLayoutParams();
                    linkTipParams.topMargin = (int) dpToPx(85);
                    linkTipView.setLayoutParams(linkTipParams);
                    // 主视图展示
                    FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                    mainParams.width = (int) ((float) localWidth * scaleW);
                    mainParams.height = (int) ((float) localHeight * scaleW);
                    mainParams.topMargin = (int) dpToPx(111);
                    mainLayout.setLayoutParams(mainParams);

                    RelativeLayout.LayoutParams mARC = (RelativeLayout.LayoutParams) mainClickView.getLayoutParams();
                    mARC.width = (int) ((float) localWidth * scaleW);
                    mARC.height = (int) ((float) localHeight * scaleW);
                    mainClickView.setLayoutParams(mARC);

                    FrameLayout.LayoutParams rvParams = (FrameLayout.LayoutParams) subRecyclerView.getLayoutParams();
                    rvParams.width = (int) ((float) remoteWidth * scaleW);
                    rvParams.height = mainParams.height;
                    rvParams.topMargin = (int) dpToPx(111);
                    subRecyclerView.setLayoutParams(rvParams);
                    SizeF mainLayoutSize = new SizeF(localWidth, localHeight);
                    // The peer column is given the remote width but the local height, so it spans
                    // the main view's full height.
                    SizeF subLayoutSize = new SizeF(remoteWidth, localHeight);
                    // Margins are turned back into template units by dividing by the height scale
                    // before going to the plugin.
                    SizeF marginSize = new SizeF(mainParams.topMargin / scaleH, mainParams.bottomMargin / scaleH);
                    setLinkTipText(linkTipView);
                    updateMultiLinkLayout(mainLayoutSize, subLayoutSize, marginSize, rects);
                } else {
                    // The remote column width is the usable height split over the remote rects,
                    // for example 1752 / (6 - 1) = 350 px; the main view takes the remaining
                    // width, 1080 - 350 = 730.
                    int remoteItemWidth = containerHeight / (rects.size() - 1);
                    int localItemWidth = (containerWidth - remoteItemWidth);
                    int localItemHeight = containerHeight;
                    FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                    mainParams.width = containerWidth - remoteItemWidth;
                    mainParams.height = containerHeight;
                    mainParams.topMargin = (int) dpToPx(80);
                    mainLayout.setLayoutParams(mainParams);

                    RelativeLayout.LayoutParams mARC = (RelativeLayout.LayoutParams) mainClickView.getLayoutParams();
                    mARC.width = containerWidth - remoteItemWidth;
                    mARC.height = containerHeight;
                    mARC.topMargin = (int) dpToPx(80);
                    mainClickView.setLayoutParams(mARC);

                    FrameLayout.LayoutParams rvParams = (FrameLayout.LayoutParams) subRecyclerView.getLayoutParams();
                    rvParams.width = remoteItemWidth;
                    rvParams.height = containerHeight;
                    rvParams.topMargin = (int) dpToPx(80);
                    subRecyclerView.setLayoutParams(rvParams);
                    // Pixel sizes are divided by scaleW to turn them back into template units for
                    // the plugin.
                    SizeF mainLayoutSize = new SizeF((float) localItemWidth / scaleW, (float) localItemHeight / scaleW);
                    SizeF subLayoutSize = new SizeF((float) remoteItemWidth / scaleW, (float) containerHeight / scaleW);
                    SizeF marginSize = new SizeF((float) mainParams.topMargin / scaleH, (float) mainParams.bottomMargin / scaleH);
                    setLinkTipText(linkTipView2);
                    updateMultiLinkLayout(mainLayoutSize, subLayoutSize, marginSize, rects);
                }
            }
        });

    }

    /**
     * 设置LayoutParms
     */
    private void updateMultiLinkLayout(SizeF mainLayoutSize, SizeF subLayoutSize, SizeF marginSize, JSONArray rects) {
        if (livePushHost.getLivePushInstance().findLiveMediaPlugin(MultiLinkCompat.class.getName()) == null) {
            MultiLinkCompat multiLinkCompat = new MultiLinkCompat();
            livePushHost.getLivePushInstance().registerLiveMediaPlugin(MultiLinkCompat.class.getName(), multiLinkCompat);
            multiLinkCompat.setLayoutParams(publishSurfaceLayout.getLayoutParams(), mainLayoutSize, subLayoutSize, marginSize, rects);
        } else {
            getMultiLinkPlugin().setLayoutParams(publishSurfaceLayout.getLayoutParams(), mainLayoutSize, subLayoutSize, marginSize, rects);
        }
        if (subAdapter != null && subRecyclerView != null && subRecyclerView.getVisibility() == View.VISIBLE) {
            subAdapter.setScale(scaleFactor);
            subAdapter.notifyDataSetChanged();
            // After a 10 ms delay the list is stacked from the end and scrolled to the last slot,
            // index 4, which holds the first peer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (peerItems.size() > 0) {
                        ((LinearLayoutManager) subRecyclerView.getLayoutManager()).setStackFromEnd(true);
                        ((LinearLayoutManager) subRecyclerView.getLayoutManager()).scrollToPositionWithOffset(peerItems.size() - 1, Integer.MIN_VALUE);
                    }
                }
            }, 10);
        }
    }

    /**
     * Redraws every slot with the current scale and scrolls to the last index so slot 4 stays in
     * view.
     */
    private void refreshSubAdapter() {
        if (subAdapter != null) {
            subAdapter.setScale(scaleFactor);
            subAdapter.notifyDataSetChanged();

            if (peerItems != null && peerItems.size() > 0) {
                subRecyclerView.scrollToPosition(peerItems.size() - 1);
            }
        }
    }

    /**
     * Looks the plugin up by class name; it stays null until updateMultiLinkLayout has registered
     * it, so callers rely on a template having been applied first.
     */
    private MultiLinkCompat getMultiLinkPlugin() {
        return (MultiLinkCompat) livePushHost.getLivePushInstance().findLiveMediaPlugin(MultiLinkCompat.class.getName());
    }

    /**
     * 当前连线成功人数
     */
    private int countType22Items() {
        int typeCount = 0;
        if (peerItems != null) {
            for (LinkStateMachine item : peerItems) {
                if (item.getState() == 22) {
                    typeCount++;
                }
            }
        }
        return typeCount;
    }

//--------------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------- 后端API调用 -------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------

    /**
     * 开始主播连麦
     */
    private void sendCallInvite(LiveLinkageSpecificuserInfo targetUser) {
        if (livePushHost == null || livePushHost.getLivePushInstance() == null) {
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(targetUser.userId);
        livePushHost.getLivePushInstance().callMutli(uids, buildCallJson(targetUser).toJSONString(), subWidth, subHeight, maxUsersCount);
        // 日志打点：连线开始
        MultiLinkLogUtils.logStart(targetUser.userId);
    }

    /**
     * 接受连麦请求
     */
    private void acceptCall(LiveLinkageSpecificuserInfo remoteUser) {
        // Answer code 1 accepts and rejectCall below uses 2; the answer JSON is built once for the
        // call and again for the log.
        livePushHost.getLivePushInstance().answerMutli(remoteUser.userId, 1, buildAcceptJson(remoteUser).toJSONString(), subWidth, subHeight);
        // 日志打点：回应连线结果
        MultiLinkLogUtils.logRespond(remoteUser.userId, 1, buildAcceptJson(remoteUser).toJSONString());
    }

    /**
     * 拒绝连麦请求
     */
    private void rejectCall(LiveLinkageSpecificuserInfo remoteUser, RejectType type) {
        livePushHost.getLivePushInstance().answerMutli(remoteUser.userId, 2, buildRejectJson(remoteUser, type).toJSONString(), subWidth, subHeight);
        // 日志打点：回应连线结果
        MultiLinkLogUtils.logRespond(remoteUser.userId, 2, buildRejectJson(remoteUser, type).toJSONString());
    }

    /**
     * 挂断某个连麦人
     */
    private void hangUpPeer(LinkStateMachine d, HandUpType type) {
        if (d == null || d.getLinkUser() == null) {
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(d.getLinkUser().userId);
        // 日志打点：连麦结束
        MultiLinkLogUtils.logConnectEnd(d.getLinkUser(), chatChannelId, sessionId, d.getConnectedTime(), "kick");
        // 日志打点：被动挂断
        MultiLinkLogUtils.logHangup(d.getLinkUser().userId, buildHandUpJson(d.getLinkUser(), type).toJSONString());
        livePushHost.getLivePushInstance().kickMutli(uids, buildHandUpJson(d.getLinkUser(), type).toJSONString(), toHangupStopCode(type));

        getMultiLinkPlugin().remove(d.getLinkUser().userId);
        d.reset();
        refreshSubAdapter();
        pushLayout();
    }

    /**
     * 解散连麦
     */
    private void dismissAllPeers(LinkStateMachine selfItem) {
        // This side's own id goes first, then every occupied slot's user, in one kick. A
        // whole-link end is logged once per occupied slot, so three peers give three log lines.
        ArrayList<String> uids = new ArrayList<>();
        uids.add(Login.getUserId());
        for (LinkStateMachine item : peerItems) {
            if (item.getLinkUser() != null) {
                uids.add(item.getLinkUser().userId);
                // 日志打点：连麦结束-全部解散
                MultiLinkLogUtils.logMultiLinkEnd(selfItem.getLinkUser(), chatChannelId, sessionId, linkElapsedSeconds * 1000);
            }
        }
        livePushHost.getLivePushInstance().kickMutli(uids, buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_DISMISS).toJSONString(), toHangupStopCode(HandUpType.TYPE_DISMISS));
        // 日志打点：被动挂断
        MultiLinkLogUtils.logHangup(Login.getUserId(), buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_DISMISS).toJSONString());
        // Reset, the solo layout push and the "quit" report follow the kick, in that order.
        resetLinkSession();
        pushLayout();
        // 上报退出连麦
        reportLinkState(ReportType.TYPE_QUICK);
    }

    /**
     * 退出连麦
     */
    private void quitLink(LinkStateMachine selfItem) {
        // Only this side's own id is kicked, with reason "quit"; the end log is written once per
        // occupied slot but always for the local item.
        for (LinkStateMachine item : peerItems) {
            if (item.getLinkUser() != null) {
                // 日志打点：连麦断开
                MultiLinkLogUtils.logConnectEnd(selfItem.getLinkUser(), chatChannelId, sessionId, selfItem.getConnectedTime(), "quit");
            }
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(Login.getUserId());
        livePushHost.getLivePushInstance().kickMutli(uids, buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_QUIT).toJSONString(), toHangupStopCode(HandUpType.TYPE_QUIT));
        // 日志打点：被动挂断
        MultiLinkLogUtils.logHangup(Login.getUserId(), buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_QUIT).toJSONString());
        resetLinkSession();
        pushLayout();

        // 上报退出连麦
        reportLinkState(ReportType.TYPE_QUICK);
    }

    // 退到后台时离开连麦
    private void leaveForBackground(LinkStateMachine selfItem) {
        for (LinkStateMachine item : peerItems) {
            if (item.getLinkUser() != null) {
                // 日志打点：连麦断开
                MultiLinkLogUtils.logConnectEnd(selfItem.getLinkUser(), chatChannelId, sessionId, selfItem.getConnectedTime(), "background");
            }
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(Login.getUserId());
        livePushHost.getLivePushInstance().kickMutli(uids, buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_BACKGROUND).toJSONString(), toHangupStopCode(HandUpType.TYPE_BACKGROUND));
        // 日志打点：被动挂断
        MultiLinkLogUtils.logHangup(Login.getUserId(), buildHandUpJson(selfItem.getLinkUser(), HandUpType.TYPE_BACKGROUND).toJSONString());

        resetLinkSession();
        pushLayout();
    }

    private void rejoinMultiCall() {
        // Rejoins the stored channel with base JSON that has no link_id, then posts the show
        // event.
        livePushHost.getLivePushInstance().joinMultiCall(chatChannelId, buildBaseJson(null).toJSONString(), subWidth, subHeight);
        // 日志打点：重进连麦
        MultiLinkLogUtils.logRejoin(chatChannelId, buildBaseJson(null).toJSONString());
        EventCenter.getInstance().postEvent("gardelix_anchor_link_multi_show", null);
    }

    /**
     * Mutes or unmutes one remote user's audio through the push instance and logs the
     * control-panel action as a remote one.
     */
    private void muteRemoteUser(String uid, boolean mute) {
        ArrayList<String> uids = new ArrayList<>();
        uids.add(uid);
        livePushHost.getLivePushInstance().muteRemoteAudio(uids, mute, false);
        MultiLinkLogUtils.logMute(uid, mute);
        if (mute) {
            MultiLinkLogUtils.logControlPanelMicCloseClick(false);
        } else {
            MultiLinkLogUtils.logControlPanelMicOpenClick(false);
        }
    }

    private void muteLocalAudio(boolean mute) {
        // An ArtcException from muting is dropped, and the mute log is still written either way.
        try {
            livePushHost.getLivePushInstance().muteLocalAudioStream(mute);
        } catch (ArtcException e) {
        }
        MultiLinkLogUtils.logMute(Login.getUserId(), mute);
        if (mute) {
            MultiLinkLogUtils.logControlPanelMicCloseClick(true);
        } else {
            MultiLinkLogUtils.logControlPanelMicOpenClick(true);
        }
    }

//--------------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------- 监听连麦事件 ------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_tool_link_multi".equals(event)) {
            handleStartLinkIntent((Intent) object);
        } else if ("gardelix_anchor_tool_link_multi_query".equals(event)) {
            // 过滤连线中
            if (!isMainLayoutVisible() && ExtendsCompat.enableLinkLive()) {
                // Queried only when idle. After a background leave the dialog is skipped and the
                // rejoin runs directly, and the room is also marked as supporting multi-link.
                queryLinkStatus(!wasInBackground);
                updateLiveFeature(true);
            }
        } else if ("gardelix_anchor_tool_link_multi_quit_tip".equals(event)) {
            if (isHostMode) {
                showHostHandUpDialog(localPeerItem);
            } else {
                showMemberHandUpDialog(localPeerItem);
            }
        } else if ("gardelix_anchor_tool_link_multi_interrupted".equals(event)) {
            // An interruption mid-session is handled like onStop: report background, leave, and
            // mark for a direct rejoin.
            if (isMainLayoutVisible()) {
                reportLinkState(ReportType.TYPE_BACKGROUND);
                leaveForBackground(localPeerItem);
                wasInBackground = true;
            }
        } else if ("gardelix_anchor_link_start".equals(event)) {
            if (handler != null) {
                // A null token removes every pending message, so the timer, headset countdown and
                // SEI burst all stop.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_tool_link_multi",
                "gardelix_anchor_tool_link_multi_query",
                "gardelix_anchor_tool_link_multi_quit_tip",
                "gardelix_anchor_tool_link_multi_interrupted",
                "gardelix_anchor_link_start",
        };
    }

    /**
     * Guards run in order, each logging its own panel error code "1" to "4". After them, a running
     * session opens the square, "specialLiveLink" opens the template chooser, and anything else
     * loads the default template and opens the square.
     */
    private void handleStartLinkIntent(Intent intentObject) {
        // 日志打点：连麦入口-更多
        MultiLinkLogUtils.logShowMoreClick();
        if (PushSwitch2.enabled) {
            MultiLinkLogUtils.logCallLinkPanelError("1", "bb_multiple");
            ToastUtils2.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
            return;
        }
        if (livePushHost == null || !livePushHost.canLinkLive() || livePushHost.isLinking() || livePushHost.isLinkGaming()) {
            MultiLinkLogUtils.logCallLinkPanelError("3", "bb_multiple");
            Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (FeatureManager.experimentParams != null) {
            MultiLinkLogUtils.logCallLinkPanelError("2", "bb_multiple");
            Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isHostMode) {
            MultiLinkLogUtils.logCallLinkPanelError("4", "bb_multiple");
            ToastUtils2.showToast(mContext, "非主持人无法发起邀请");
            return;
        }
        // 连线中显示连线广场；指定连线类型时显示模板选择；否则使用默认模板并显示连线广场
        if (isMainLayoutVisible()) {
            ensureSquareWindow();
            pendingSquareIndex = -1;
            squareLinkWindow.show();
            return;
        }

        // The intent must carry a linkType extra, since the result is compared without a null
        // check.
        if (intentObject.getStringExtra("linkType").equals("specialLiveLink")) {
            ensureChooseLayoutFrame();
            pendingSquareIndex = -1;
            chooseLayoutFrame.show();
            return;
        }
        // Default path: the same template load and validation used when answering an invite
        // without a config.
        layoutData = JSON.parseObject(LayoutTemplates.orangeConfig6, MultiLayoutData.class);
        maxUsersCount = layoutData.configDTO.maxUsersCount;
        JSONObject templates = layoutData.configDTO.templates;
        if (templates == null || templates.values() == null || layoutData.configDTO.supportDynamicLayout) {
            ToastUtils2.showToast(mContext, "当前模式不支持，请选择其他模式");
            return;
        }
        applyLayoutKey(LayoutTemplates.resolveTemplate(templates));
        ensureSquareWindow();
        pendingSquareIndex = -1;
        squareLinkWindow.show();
    }

    /**
     * Creates the chooser once; each chosen config goes through the same validation as the default
     * path before the square opens.
     */
    private void ensureChooseLayoutFrame() {
        if (chooseLayoutFrame == null) {
            chooseLayoutFrame = new MultiLinkChooseLayoutFrame(mContext);
            chooseLayoutFrame.setMultiLayoutChooseInterface(new MultiLinkChooseLayoutFrame.OnLayoutChooseListener() {
                @Override
                public void onLayoutChosen(MultiLayoutData layoutData) {
                    // The outer-class qualifier is needed because the parameter has the same name
                    // as the field.
                    MultiLiveLinkFrameAnchor.this.layoutData = layoutData;
                    maxUsersCount = MultiLiveLinkFrameAnchor.this.layoutData.configDTO.maxUsersCount;
                    JSONObject templates = MultiLiveLinkFrameAnchor.this.layoutData.configDTO.templates;
                    if (templates == null || templates.values() == null || MultiLiveLinkFrameAnchor.this.layoutData.configDTO.supportDynamicLayout) {
                        ToastUtils2.showToast(mContext, "当前模式不支持，请选择其他模式");
                        return;
                    }
                    applyLayoutKey(LayoutTemplates.resolveTemplate(templates));
                    ensureSquareWindow();
                    pendingSquareIndex = -1;
                    squareLinkWindow.show();
                }
            });
        }
    }

    /**
     * Creates the square popup once, inflated into the vs_multi_square stub; the limit text is
     * refreshed on every call so it follows the current template.
     */
    private void ensureSquareWindow() {
        if (squareLinkWindow == null) {
            squareLinkWindow = new MultiLiveLinkPopup(mContext);
            squareLinkWindow.onCreateView((ViewStub) rootView.findViewById(R.id.vs_multi_square));
            squareLinkWindow.setListener(new MultiLiveLinkPopup.OnLinkSelectListener() {
                @Override
                public void onLinkSelected(LiveLinkageSpecificuserInfo info, String requestId) {
                    // A user who already holds a slot cannot be invited again.
                    if (findPeerByUserId(info.userId) != null) {
                        ToastUtils2.showToast(mContext, "不能对同一个主播重复发起连线哦~");
                        return;
                    }
                    // Host mode is set before addPeer so the slot starts with startCall and the
                    // host tip is shown.
                    isHostMode = true;
                    linkRequestId = requestId;
                    // addPeer runs first because buildCallJson reads localPeerItem, which addPeer
                    // creates for the first peer.
                    addPeer(info);
                    sendCallInvite(info);
                    EventCenter.getInstance().postEvent("gardelix_anchor_link_multi_show", null);
                }
            });
        }
        squareLinkWindow.setLinkLimitText(maxUsersCount);
    }

    /**
     * Creates the control window once. Each callback takes its local-mic branch when isUnlimited()
     * is true and otherwise acts on the remote slot, then pushes the layout.
     */
    private void ensureControlWindow() {
        if (linkControlWindow == null) {
            linkControlWindow = new MultiLinkControlWindow(mContext);
            linkControlWindow.setMultiControlInterface(new MultiLinkControlWindow.MultiLinkControlListener() {
                @Override
                public void onOpenMic(LinkStateMachine d) {
                    // Opening sets isEnabled false, matching the main mic toggle where false means
                    // unmuted.
                    if (d.isUnlimited()) {
                        d.setEnabled(false);
                        muteLocalAudio(false);
                        // 上报tracksMask状态
                        reportTracksMask(d.isEnabled());
                        mainMicView.setImageResource(R.drawable.icon_multi_voice_on);
                        ToastUtils2.showToast(mContext, "您已开启麦克风");
                    } else {
                        d.setEnabled(false);
                        refreshSubAdapter();
                        muteRemoteUser(d.getLinkUser().userId, false);
                        ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已开启麦克风");
                    }
                    pushLayout();
                }

                @Override
                public void onCloseMic(LinkStateMachine d) {
                    if (d.isUnlimited()) {
                        // 设置自己关闭麦克风
                        d.setEnabled(true);
                        mainMicView.setImageResource(R.drawable.icon_multi_voice_off);
                        // 上报tracksMask状态
                        reportTracksMask(d.isEnabled());
                        muteLocalAudio(true);

                        ToastUtils2.showToast(mContext, "您已关闭麦克风");

                    } else {
                        d.setEnabled(true);
                        refreshSubAdapter();
                        muteRemoteUser(d.getLinkUser().userId, true);
                        ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已关闭麦克风");
                    }
                    pushLayout();
                }

                @Override
                public void onHandUp(LinkStateMachine d) {
                    if (d.isUnlimited()) {
                        MultiLinkLogUtils.logControlPanelHangUpClick(true);
                        if (isHostMode) {
                            showHostHandUpDialog(d);
                        } else {
                            showMemberHandUpDialog(d);
                        }
                    } else {
                        // 日志打点：挂断
                        MultiLinkLogUtils.logControlPanelHangUpClick(false);
                        showHostOthersHandUpDialog(d);
                    }
                }

                @Override
                public void onRecall(LinkStateMachine d) {
                    // Recall re-invites only the user in a remote slot.
                    if (!d.isUnlimited()) {
                        sendCallInvite(d.getLinkUser());
                    }
                }
            });
        }
    }

    /**
     * 接受连麦请求-弹窗
     */
    private void ensureConformPopup() {
        // Creates the confirm popup once; accept joins as a guest and reject answers with
        // reasonCode "manual".
        if (conformPopupWindow == null) {
            conformPopupWindow = new MultiConformLinkPopupWindow(mContext);
            conformPopupWindow.setIMultiLinkConformInterface(new MultiConformLinkPopupWindow.MultiConformListener() {
                @Override
                public void onAccept(LiveLinkageSpecificuserInfo info, boolean mute) {
                    // Guest mode is set before addPeer so the slot starts with startLoading and
                    // the host tip is hidden.
                    isHostMode = false;
                    addPeer(info);
                    // acceptCall follows addPeer because buildAcceptJson reads localPeerItem.
                    acceptCall(info);
                    // 日志打点：接受
                    MultiLinkLogUtils.logAnswerClick(info, chatChannelId, sessionId);
                    // 麦克风
                    LinkStateMachine d = findPeerByUserId(info.userId);
                    if (d != null) {
                        // The popup's mute choice is stored on the inviter's slot.
                        d.setEnabled(mute);
                        refreshSubAdapter();
                    }
                    EventCenter.getInstance().postEvent("gardelix_anchor_link_multi_show", null);
                }

                @Override
                public void onReject(LiveLinkageSpecificuserInfo info) {
                    // 日志打点：拒绝连线-拒绝挂断
                    MultiLinkLogUtils.logHangupClick(info, chatChannelId, sessionId);
                    rejectCall(info, RejectType.TYPE_MANUAL);
                }
            });
        }
    }

    /**
     * Host confirmation to dissolve the whole link. It returns early if any hang-up dialog is
     * already showing.
     */
    private void showHostHandUpDialog(LinkStateMachine d) {
        // 主持人：解散全部连线
        if (hostHandUpDialog != null && hostHandUpDialog.isShowing()) {
            return;
        }
        // 日志打点：二次确认弹窗曝光
        MultiLinkLogUtils.logHangUpDoubleCheckExposure();
        hostHandUpDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View body = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_multi_link_host_handup, null);
        TUrlImageView closeImg = (TUrlImageView) body.findViewById(R.id.hangup_close);
        closeImg.setImageUrl("https://cdn.example/images/hangup_close.png");
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostHandUpDialog.dismiss();
            }
        });

        body.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is checked again on confirm, since the session may have ended while
                // the dialog was open.
                if (isMainLayoutVisible()) {
                    dismissAllPeers(d);
                    // 日志打点：关闭全部
                    MultiLinkLogUtils.logCloseAllClick();
                }
                hostHandUpDialog.dismiss();
            }
        });
        TextView rejectTV = (TextView) body.findViewById(R.id.tv_reject);
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostHandUpDialog.dismiss();
            }
        });
        hostHandUpDialog.setContentView(body);
        hostHandUpDialog.setCanceledOnTouchOutside(false);
        hostHandUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        hostHandUpDialog.show();

    }

    /**
     * Guest confirmation to leave alone; it dissolves nothing and shares the single dialog field
     * with the other two.
     */
    private void showMemberHandUpDialog(LinkStateMachine selfItem) {
        // 嘉宾：仅自己离开
        if (hostHandUpDialog != null && hostHandUpDialog.isShowing()) {
            return;
        }
        // 日志打点：二次确认弹窗曝光
        MultiLinkLogUtils.logHangUpDoubleCheckExposure();
        hostHandUpDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View body = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_multi_link_not_host_handup, null);
        body.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainLayoutVisible()) {
                    quitLink(selfItem);
                    // 日志打点：仅自己离开
                    MultiLinkLogUtils.logOnlyLeaveClick();
                }
                hostHandUpDialog.dismiss();
            }
        });
        TextView rejectTV = (TextView) body.findViewById(R.id.tv_reject);
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostHandUpDialog.dismiss();
            }
        });
        hostHandUpDialog.setContentView(body);
        hostHandUpDialog.setCanceledOnTouchOutside(false);
        hostHandUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        hostHandUpDialog.show();
    }

    /**
     * Host confirmation to hang up one peer; the slot passed in is the one that gets kicked.
     */
    private void showHostOthersHandUpDialog(LinkStateMachine selfItem) {
        // 挂断连线者
        if (hostHandUpDialog != null && hostHandUpDialog.isShowing()) {
            return;
        }
        // 日志打点：二次确认弹窗曝光
        MultiLinkLogUtils.logHangUpDoubleCheckExposure();
        hostHandUpDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View body = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_multi_link_host_handup_others, null);
        body.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainLayoutVisible()) {
                    // 日志打点：连麦断开
                    MultiLinkLogUtils.logConnectCancelClick(selfItem.getLinkUser(), chatChannelId, sessionId);
                    MultiLinkLogUtils.logOnlyLeaveClick();
                    hangUpPeer(selfItem, HandUpType.TYPE_KICK);
                }
                hostHandUpDialog.dismiss();
            }
        });
        TextView rejectTV = (TextView) body.findViewById(R.id.tv_reject);
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostHandUpDialog.dismiss();
            }
        });
        hostHandUpDialog.setContentView(body);
        hostHandUpDialog.setCanceledOnTouchOutside(false);
        hostHandUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        hostHandUpDialog.show();
    }

    /**
     * Shows the session views and restarts the elapsed timer. On the first peer it builds the
     * session: session id, local item, five slots, adapter and plugin init. Later peers are
     * skipped if already present, otherwise placed in the tapped slot or the first free slot.
     */
    private void addPeer(LiveLinkageSpecificuserInfo targetUser) {
        mainLayout.setVisibility(View.VISIBLE);
        subRecyclerView.setVisibility(View.VISIBLE);
        if (getLinkTipText() != null) {
            getLinkTipText().setVisibility(View.VISIBLE);
        }
        // 触发连线状态计时器
        handler.removeCallbacksAndMessages(null);
        isTimerRunning = true;
        handler.sendEmptyMessage(MULTI_LINK_TIMER_TICK);

        seiSendCount = 0;

        // peerItems == null，说明第一次连麦
        if (peerItems == null) {
            // 1.创建session Id
            sessionId = UTDevice.getUtdid(mContext) + System.currentTimeMillis() + Math.random() * 1000;
            // 2.初始化本地连麦者
            if (isHostMode) {
                mainTipView.setVisibility(View.VISIBLE);
            } else {
                mainTipView.setVisibility(View.GONE);
            }
            localPeerItem = new LinkStateMachine(-1);
            if (localPeerItem.isEnabled()) {
                mainMicView.setImageResource(R.drawable.icon_multi_voice_off);
            } else {
                mainMicView.setImageResource(R.drawable.icon_multi_voice_on);
            }
            // 3.创建连麦者数组
            peerItems = new LinkedList<>();
            // Builds slots made with 5 down to 1, so index 4 holds the one made with 1.
            for (int i = 5; i > 0; i--) {
                LinkStateMachine d = new LinkStateMachine(i);
                peerItems.add(d);
            }
            if (isHostMode) {
                // The first peer goes into index 4, which the layout builders pair with remote
                // rect 0.
                peerItems.get(4).startCall(targetUser);
            } else {
                peerItems.get(4).startLoading(targetUser);
            }
            subAdapter = new MultiSubAdapter(peerItems, isHostMode);
            // Scrolling is turned off, so the list moves only through the code's own scroll calls.
            subRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            subRecyclerView.setAdapter(subAdapter);
            subAdapter.setListener(new MultiSubAdapter.MultiSubListener() {
                @Override
                public void onItemClick(int position) {
                    onPeerItemClick(position);
                }

                @Override
                public void onVoiceClick(int position) {
                    // 对于跨主播连线的嘉宾静音/开麦
                    if (isHostMode) {
                        LinkStateMachine d = peerItems.get(position);
                        if (d.isEnabled()) {
                            d.setEnabled(false);
                            refreshSubAdapter();
                            muteRemoteUser(d.getLinkUser().userId, false);
                            ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已开启麦克风");
                        } else {
                            d.setEnabled(true);
                            refreshSubAdapter();
                            muteRemoteUser(d.getLinkUser().userId, true);
                            ToastUtils2.showToast(mContext, d.getLinkUser().userNick + " 已关闭麦克风");
                        }
                        pushLayout();
                    } else {
                        ToastUtils2.showToast(mContext, "非主持人无法操作");
                    }
                }
            });
            refreshSubAdapter();
            // The plugin must already be registered by applyLayoutKey; the headset check runs only
            // for the first peer.
            getMultiLinkPlugin().initMulti();
            checkAudioRoute();
            return;
        }

        /**
         * 4.已在列表中的连麦者不再添加
         */
        if (!isUserAbsent(targetUser)) {
            return;
        }

        // 5.连麦者信息更新到UI
        if (pendingSquareIndex != -1) {
            if (isHostMode) {
                peerItems.get(pendingSquareIndex).startCall(targetUser);
            } else {
                peerItems.get(pendingSquareIndex).startLoading(targetUser);
            }
            refreshSubAdapter();
            pendingSquareIndex = -1;
            return;
        }
        // Scans from index 4 down and takes the first slot in state 17 with no user, so slots fill
        // in rect order 0, 1, 2 and so on; if none is free the user is not placed.
        for (int i = 4; i >= 0; i--) {
            LinkStateMachine d = peerItems.get(i);
            if (d.getState() == 17 && d.getLinkUser() == null) {
                // 找到第一个空的位置
                if (isHostMode) {
                    d.startCall(targetUser);
                } else {
                    d.startLoading(targetUser);
                }
                break;
            }
        }
        refreshSubAdapter();
    }

    /**
     * 未连接耳机时展示提示
     */
    private void checkAudioRoute() {
        // The tip shows and its countdown starts only when there is no wired headset and neither
        // Bluetooth A2DP nor SCO is on.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean hasWiredHeadset = audioManager.isWiredHeadsetOn();
        boolean hasBluetoothMic = false;
        if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            hasBluetoothMic = true;
        }
        if (!hasWiredHeadset && !hasBluetoothMic) {
            audioMicTipLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MULTI_LINK_AUDIO_TICK, 1000);
        }
    }

    /**
     * 不能重连嘉宾
     */
    private boolean isUserAbsent(LiveLinkageSpecificuserInfo targetUser) {
        // True when no slot holds a user with this id; addPeer uses it to skip duplicates.
        for (LinkStateMachine d : peerItems) {
            if (d.getLinkUser() != null) {
                if (d.getLinkUser().userId.equals(targetUser.userId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ends the session locally: clears the template, slots, timer and ticks, hides the views,
     * deinits the plugin and posts the hide event. It then restarts the SEI burst, so five SEI
     * sends, one second apart, announce the solo state.
     */
    private void resetLinkSession() {
        localPeerItem = null;
        isHostMode = true;
        resetState();
        sessionId = "";
        lastLayoutJson = "";
        if (peerItems != null) {
            peerItems.clear();
        }
        seiSendCount = 0;
        if (handler != null) {
            isTimerRunning = false;
            handler.removeCallbacksAndMessages(MULTI_LINK_TIMER_TICK);
            handler.removeCallbacksAndMessages(MULTI_LINK_AUDIO_TICK);
            handler.removeCallbacksAndMessages(MULTI_LINK_SEI_TICK);
            // The SEI tick is scheduled after the other ticks are removed; with seiSendCount back
            // at 0 it runs five times.
            handler.sendEmptyMessageDelayed(MULTI_LINK_SEI_TICK, 1000);
        }
        // A null list makes the next addPeer run the first-peer setup again.
        peerItems = null;
        subRecyclerView.setAdapter(null);
        getMultiLinkPlugin().deInitMulti();
        subRecyclerView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        getLinkTipText().setVisibility(View.GONE);
        getLinkTipText().setText("连线中 00:00:00   |    ");
        audioMicTipCountView.setText("(3s后消失)");
        linkElapsedSeconds = 0;
        dismissCountdown = 3;
        // 通知连线结束
        EventCenter.getInstance().postEvent("gardelix_anchor_link_multi_hide", null);
    }

    /**
     * For the host, a state-17 slot opens the square for that exact slot, and states 18 to 22 open
     * the control window for it. A guest only gets a toast saying the action needs the host.
     */
    private void onPeerItemClick(int position) {
        MultiLinkLogUtils.logScreenClick(false);
        if (isHostMode) {
            LinkStateMachine d = peerItems.get(position);
            if (d.getState() == 17) {
                pendingSquareIndex = position;
                ensureSquareWindow();
                squareLinkWindow.show();
            }
            if (d.getState() == 18) {
                ensureControlWindow();
                linkControlWindow.setData(d);
                linkControlWindow.show();
            }
            if (d.getState() == 21) {
                ensureControlWindow();
                linkControlWindow.setData(d);
                linkControlWindow.show();
            } else if (d.getState() == 22) {
                ensureControlWindow();
                linkControlWindow.setData(d);
                linkControlWindow.show();
            } else if (d.getState() == 20) {
                ensureControlWindow();
                linkControlWindow.setData(d);
                linkControlWindow.show();
            } else if (d.getState() == 19) {
                ensureControlWindow();
                linkControlWindow.setData(d);
                linkControlWindow.show();
            }
        } else {
            LinkStateMachine peerItem = peerItems.get(position);
            if (peerItem.getState() == 17) {
                ToastUtils2.showToast(mContext, "非主持人无法发起邀请");
            } else {
                ToastUtils2.showToast(mContext, "非主持人无法操作");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event center and drops every pending handler message so no tick
        // runs after destroy.
        super.onDestroy();
        EventCenter.getInstance().removeObserver(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the first slot whose user has this id, or null when the list is null or no slot
     * matches.
     */
    private LinkStateMachine findPeerByUserId(String userId) {
        if (peerItems == null) {
            return null;
        }
        for (LinkStateMachine d : peerItems) {
            if (d.getLinkUser() != null) {
                if (d.getLinkUser().userId.equals(userId)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first slot whose user is marked host, or null.
     */
    private LinkStateMachine findHostItem() {
        if (peerItems == null) {
            return null;
        }
        for (LinkStateMachine d : peerItems) {
            if (d.getLinkUser() != null) {
                if (d.getLinkUser().mIsHost) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Asks before rejoining the stored channel; confirming calls rejoinMultiCall.
     */
    private void showRejoinDialog() {
        Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View body = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_multi_link_rejoin, null);
        body.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejoinMultiCall();
                dialog.dismiss();
            }
        });
        TextView rejectTV = (TextView) body.findViewById(R.id.tv_reject);
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(body);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.show();
    }

    /**
     * Sends the current SEI JSON and logs it, then counts the send. After the fifth send it stops
     * and posts the resume event; before that it reschedules itself 1000 ms later. Starting from
     * 0, that gives five sends about a second apart.
     */
    private void sendSeiTick() {
        try {
            livePushHost.getLivePushInstance().setCustomSei(PushControllerManager.getPushUserId(), buildSeiJson(false).toJSONString(), true);
        } catch (ArtcException e) {
        }
        MultiLinkLogUtils.logSei(buildSeiJson(false).toJSONString(), countType22Items());
        seiSendCount++;
        if (seiSendCount == 5) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(MULTI_LINK_SEI_TICK);
            }
            EventCenter.getInstance().postEvent("gardelix_anchor_link_multi_sei_resume", null);
        } else {
            if (handler != null) {
                // Pending SEI ticks are removed before rescheduling so only one is ever queued.
                handler.removeMessages(MULTI_LINK_SEI_TICK);
                handler.sendEmptyMessageDelayed(MULTI_LINK_SEI_TICK, 1000);
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------- 上报Json -------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------

    private JSONObject buildSeiJson(boolean resume2) {
        // status becomes 1 as soon as any slot holds a user; with a null or empty list, or all
        // slots empty, it stays 2.
        boolean status = true;
        if (peerItems != null && peerItems.size() > 0) {
            for (LinkStateMachine peer : peerItems) {
                if (peer.getLinkUser() != null) {
                    status = false;
                    break;
                }
            }
        }
        JSONObject sei = new JSONObject();

        sei.put("status", status ? 2 : 1);
        sei.put("linkmicType", "BB");
        sei.put("bizCode", "link_BB_multiple");
        sei.put("linkSubtype", "bb_multiple");

        sei.put("baseSize", "720-1280");
        sei.put("version", 2.0);
        if (layoutData != null && layoutData.configDTO != null && layoutData.configDTO.background != null) {
            // 填content，修改背景颜色
            if (!TextUtils.isEmpty(layoutData.configDTO.background.bgColor)) {
                sei.put("bgColor", layoutData.configDTO.background.bgColor);
            } else {
                sei.put("bgColor", "#51515A");
            }
        } else {
            sei.put("bgColor", "#51515A");
        }
        JSONArray items = new JSONArray();
        if (!status) {
            if (localPeerItem != null) {
                JSONObject item = new JSONObject();
                JSONArray params = new JSONArray();
                // Each stream param is "userId-liveId-1".
                String host = Login.getUserId() + "-" + LiveDataManager.getInstance().getLiveId() + "-1";
                params.add(host);
                item.put("params", params);
                if (localRect != null) {
                    JSONArray rects = new JSONArray();
                    // Rects are written as "x-y-width-height" in template units, for example
                    // "0-0-360-640".
                    String hostRect = localRect.x + "-" + localRect.y + "-" + localRect.width + "-" + localRect.height;
                    rects.add(hostRect);
                    item.put("rect", rects);
                }
                // 音量打标
                item.put("tracksMask", localPeerItem.isEnabled() ? 1 : 0);
                // In SEI the local role is 3 for host and 1 for guest, while remote items below
                // use 2 for a host user and 0 otherwise.
                item.put("roleMask", isHostMode ? 3 : 1);

                items.add(item);
            }
            if (peerItems != null && peerItems.size() > 0) {
                if (remoteRects != null && remoteRects.size() > 0) {
                    for (int i = 0; i < remoteRects.size(); i++) {
                        // Remote rect i is paired with slot size - 1 - i, so rect 0 goes to index
                        // 4, the first peer's slot.
                        LinkStateMachine peerItem = peerItems.get(peerItems.size() - 1 - i);
                        MultiRectData rect = LayoutTemplates.getRemoteRect(i, remoteRects);
                        if (peerItem.getLinkUser() == null || rect == null) {
                            JSONObject item = new JSONObject();
                            JSONArray rects = new JSONArray();
                            String hostRect = rect.x + "-" + rect.y + "-" + rect.width + "-" + rect.height;
                            rects.add(hostRect);
                            item.put("rect", rects);
                            items.add(item);
                        } else {
                            JSONObject item = new JSONObject();
                            JSONArray params = new JSONArray();
                            String host = peerItem.getLinkUser().userId + "-" + peerItem.getLinkUser().liveId + "-1";
                            params.add(host);
                            item.put("params", params);
                            JSONArray rects = new JSONArray();
                            String hostRect = rect.x + "-" + rect.y + "-" + rect.width + "-" + rect.height;
                            rects.add(hostRect);
                            item.put("rect", rects);
                            item.put("tracksMask", peerItem.isEnabled() ? 1 : 0);
                            item.put("roleMask", peerItem.getLinkUser().mIsHost ? 2 : 0);
                            items.add(item);
                        }
                    }
                }
            }

        }
        sei.put("items", items);
        return sei;
    }


    /**
     * Builds the layout and its JSON, and sends it to the push instance only when the JSON differs
     * from the last one sent, then records it.
     */
    private void pushLayout() {


        ArtcVideoLayout al = buildArtcLayout();
        String layoutString = JSON.toJSONString(buildArtcLayout());
        if (!layoutString.equals(lastLayoutJson)) {
            livePushHost.getLivePushInstance().sendMultiLayout(al);
            // 日志打点：推送layout
            MultiLinkLogUtils.logLayoutSet(layoutString);
            lastLayoutJson = layoutString;
        }
    }

    /**
     * Builds the layout in the 720x1280 base, scaled by 1.5 when the room is 1080p and the
     * per-user 1080p preference (true by default) is set. For example, a 360-unit-wide rect
     * becomes 540. When no slot holds a user the local stream fills the frame; otherwise the local
     * rect is used and each occupied slot gets its paired remote rect.
     */
    private ArtcVideoLayout buildArtcLayout() {
        float scale = 1f;
        if (LiveDataManager.getInstance().is1080p() && PreferenceUtils.getBooleanOrDefault(mContext, "1080p" + Login.getUserId(), true)) {
            scale = 1.5f;
        }
        ArtcVideoLayout v = new ArtcVideoLayout();
        ArrayList<ArtcVideoLayout.ArtcVideoRect> desc = new ArrayList<>();
        boolean status = true;
        if (peerItems != null && peerItems.size() > 0) {
            for (LinkStateMachine peer : peerItems) {
                if (peer.getLinkUser() != null) {
                    status = false;
                    break;
                }
            }
        }
        if (status) { // 整个画面只有本地
            ArtcVideoLayout.ArtcVideoRect item = v.new ArtcVideoRect(0, 0, 0, (int) (720f * scale), (int) (1280f * scale), Login.getUserId());
            desc.add(item);
        } else {
            if (localRect != null) {
                ArtcVideoLayout.ArtcVideoRect item = v.new ArtcVideoRect((int) (localRect.x * scale), (int) (localRect.y * scale), 0, (int) (localRect.width * scale), (int) (localRect.height * scale), Login.getUserId());
                desc.add(item);
            }
        }
        if (peerItems != null && peerItems.size() > 0) {
            if (remoteRects != null && remoteRects.size() > 0) {
                for (int i = 0; i < remoteRects.size(); i++) {
                    LinkStateMachine peerItem = peerItems.get(peerItems.size() - 1 - i);
                    MultiRectData rect = LayoutTemplates.getRemoteRect(i, remoteRects);
                    if (peerItem.getLinkUser() == null || rect == null) {
                        // Empty slots, and rects that cannot be resolved, are left out of the
                        // layout.
                        continue;
                    } else {
                        ArtcVideoLayout.ArtcVideoRect item = v.new ArtcVideoRect((int) (rect.x * scale), (int) (rect.y * scale), 0, (int) (rect.width * scale), (int) (rect.height * scale), peerItem.getLinkUser().userId);
                        desc.add(item);
                    }
                }
            }
        }
        v.sub_width = subWidth;
        v.sub_height = subHeight;
        v.desc = desc;
        if (layoutData != null && layoutData.configDTO != null && layoutData.configDTO.background != null) {

            if (!TextUtils.isEmpty(layoutData.configDTO.background.bgColor)) {
                // ex: bgColor:#00008B -> 16进制字符串转Integer
                v.bg_color = Integer.parseInt(layoutData.configDTO.background.bgColor.substring(1), 16);
                v.bg_type = 0;
            } else {
                v.bg_color = Integer.parseInt("51515A", 16);
                v.bg_type = 0;
            }
            if (!TextUtils.isEmpty(layoutData.configDTO.background.bgImage)) {
                v.background_imge_url = layoutData.configDTO.background.bgImage;
                // A background image switches the type to 1 and takes priority over the colour
                // type set above.
                v.bg_type = 1;
            }
        } else {
            v.bg_color = Integer.parseInt("51515A", 16);
            v.bg_type = 0;
        }

        v.bg_width = (int) (720f * scale);
        v.bg_height = (int) (1280f * scale);


        // 把layout信息封入sei快发
        JSONObject seiJson = buildSeiJson(true);
        if (seiJson != null) {
            JSONObject seiExt = new JSONObject();
            seiExt.put("sei", seiJson.toJSONString());

            v.extension = seiExt.toJSONString();
        }

        return v;
    }

    /**
     * Adds a fixed maxNumber of 6 and the local mute flag as tracksMask (1 when muted) to the base
     * JSON.
     */
    private JSONObject buildCallJson(LiveLinkageSpecificuserInfo targetUser) {
        JSONObject obj = buildBaseJson(targetUser);
        obj.put("maxNumber", 6);

        obj.put("tracksMask", localPeerItem.isEnabled() ? 1 : 0);
        return obj;
    }


    /**
     * Adds the reason and reasonCode for the rejection type; the inviting side's reject callback
     * matches on these reasonCode strings.
     */
    private JSONObject buildRejectJson(LiveLinkageSpecificuserInfo remoteUser, RejectType type) {
        JSONObject obj = buildBaseJson(remoteUser);
        if (type == RejectType.TYPE_MANUAL) {
            obj.put("reason", "被他人拒绝");
            obj.put("reasonCode", "manual");
        } else if (type == RejectType.TYPE_LINKED) {
            obj.put("reason", "连线中");
            obj.put("reasonCode", "linked");
        } else if (type == RejectType.TYPE_VERSIONNOTSUPPORT) {
            obj.put("reason", "版本不支持");
            obj.put("reasonCode", "versionNotSupport");
        } else if (type == RejectType.TYPE_DEVICENOTSUPPORT) {
            obj.put("reason", "设备不支持");
            obj.put("reasonCode", "deviceNotSupport");
        } else if (type == RejectType.TYPE_M_N_S_RTMP) {
            obj.put("reason", "RTMP不支持");
            obj.put("reasonCode", "module_not_support_RTMP");
        } else if (type == RejectType.TYPE_M_N_S_AB) {
            obj.put("reason", "流AB不支持");
            obj.put("reasonCode", "module_not_support_AB");
        } else if (type == RejectType.TYPE_M_N_S_OTHER_LINKED) {
            obj.put("reason", "其他连线模式中");
            obj.put("reasonCode", "module_not_support_other_linked");
        }

        return obj;
    }

    /**
     * Adds the local mute flag as tracksMask, which the inviting side reads into the slot's
     * enabled flag.
     */
    private JSONObject buildAcceptJson(LiveLinkageSpecificuserInfo remoteUser) {
        JSONObject obj = buildBaseJson(remoteUser);

        obj.put("tracksMask", localPeerItem.isEnabled() ? 1 : 0);
        return obj;
    }

    /**
     * Adds the reason and reasonCode for the hang-up type; onLinkMultiForceEnd on the receiving
     * side matches on "kick", "dismiss" and "callTimeout".
     */
    private JSONObject buildHandUpJson(LiveLinkageSpecificuserInfo remoteUser, HandUpType type) {
        JSONObject obj = buildBaseJson(remoteUser);
        if (type == HandUpType.TYPE_KICK) {
            obj.put("reason", "被他人挂断");
            obj.put("reasonCode", "kick");
        } else if (type == HandUpType.TYPE_TIMEOUT) {
            obj.put("reason", "呼叫超时");
            obj.put("reasonCode", "callTimeout");
        } else if (type == HandUpType.TYPE_DISMISS) {
            obj.put("reason", "被主持人解散");
            obj.put("reasonCode", "dismiss");
        } else if (type == HandUpType.TYPE_QUIT) {
            obj.put("reason", "退出");
            obj.put("reasonCode", "quit");
        } else if (type == HandUpType.TYPE_BACKGROUND) {
            obj.put("reason", "后台");
            obj.put("reasonCode", "background");
        }
        return obj;
    }

    /**
     * Maps each hang-up type to its stop code; any other value, or null, gives the default code.
     */
    private TBConstants.HangupCallStopCode toHangupStopCode(HandUpType type) {
        if (type == HandUpType.TYPE_KICK) {
            return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_REMOTE;
        }
        if (type == HandUpType.TYPE_TIMEOUT) {
            return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_CALL_TIMEOUT;
        }
        if (type == HandUpType.TYPE_DISMISS) {
            return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_ALL_BY_SELF;
        }
        if (type == HandUpType.TYPE_QUIT) {
            return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_HANGUP_BY_SELF;
        }
        if (type == HandUpType.TYPE_BACKGROUND) {
            return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_BACK_GROUND_HANGUP;
        }
        return TBConstants.HangupCallStopCode.E_HANGUP_STOP_CODE_DEFAULT;
    }

    /**
     * Common identity JSON: nick from the live data's broadCaster (if present), room, user id and
     * avatar. link_id is added only when a remote user is given, and config only when a template
     * is loaded.
     */
    private JSONObject buildBaseJson(LiveLinkageSpecificuserInfo remoteUser) {
        JSONObject obj = new JSONObject();
        JSONObject liveData = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
        if (liveData != null) {
            obj.put("nick", liveData.getString("accountName"));
            obj.put("nickName", liveData.getString("accountName"));
        }
        obj.put("room_id", LiveDataHolder.getVideoInfo().liveId);
        obj.put("userId", Login.getUserId());
        obj.put("avatarURL", Login.getHeadPicLink());
        if (remoteUser != null) {
            obj.put("link_id", remoteUser.linkId);
        }
        obj.put("linkSubtype", "bb_multiple");
        // linkVersion is written as 2.0; receivers read it with getInteger and accept only 2.
        obj.put("linkVersion", 2.0);
        // roleMask is 2 when this side is host and 0 otherwise; the receiving side sets mIsHost
        // when it reads 2.
        obj.put("roleMask", isHostMode ? 2 : 0);

        if (layoutData != null) {
            obj.put("config", layoutData.configDTO);
        }
        return obj;
    }

    /**
     * 上报连麦状态改变
     */
    private void reportLinkState(ReportType type) {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.anchor.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();

        JSONObject data = new JSONObject();
        data.put("tracksMask", "0");
        if (type == ReportType.TYPE_KICK) {
            data.put("quitReasonCode", "kick");
        } else if (type == ReportType.TYPE_QUICK) {
            data.put("quitReasonCode", "quit");
        } else if (type == ReportType.TYPE_BACKGROUND) {
            data.put("quitReasonCode", "background");
        }
        if (layoutData != null) {
            data.put("config", JSON.toJSONString(layoutData.configDTO));
        }
        params.put("data", data.toJSONString());
        params.put("channelId", chatChannelId);
        request.paramMap = params;


        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse result) {

            }

            @Override
            public void onError(TBResponse error) {
            }

        }, request);
    }

    /**
     * 上报音量状态改变
     */
    private void reportTracksMask(boolean trackMask) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.anchor.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();

        JSONObject data = new JSONObject();
        data.put("tracksMask", trackMask ? "1" : "0");
        if (layoutData != null) {
            data.put("config", JSON.toJSONString(layoutData.configDTO));
        }
        params.put("data", data.toJSONString());
        params.put("channelId", chatChannelId);
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse result) {

            }

            @Override
            public void onError(TBResponse error) {
            }

        }, request);
    }

    /**
     * 更新直播间是否支持多人连线
     */
    private void updateLiveFeature(boolean enable) {
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        MultiLinkLogUtils.logUpdateAnchorInfoStart(Login.getUserId());
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        params.put("name", "supportMultiLink");
        params.put("value", enable ? "true" : "false");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse result) {
                // 日志打点：更新成功
                if (result != null && result.data != null) {
                    MultiLinkLogUtils.logUpdateAnchorInfoSucceed(result.data.toString());
                }
            }

            @Override
            public void onError(TBResponse error) {
                // 日志打点：更新失败
                MultiLinkLogUtils.logUpdateAnchorInfoFailed(error.errorMsg, error.errorCode);
            }

        }, request, true);

    }

    /**
     * Asks the server whether a rejoin is possible. A rejoin happens only when the self entry is
     * host or reconnectable, the channel id is non-empty, at least one anchor is listed, and the
     * quit reason is absent or "background". For example a reconnectable guest whose reason is
     * "background" rejoins, while one whose reason is "kick" does not.
     */
    private void queryLinkStatus(boolean showDialog) {
        // 日志打点：查询是否可以断线重连
        MultiLinkLogUtils.logCheckRejoinStart();
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.anchor.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse result) {

                if (result != null && result.data != null) {
                    // 日志打点：查询成功
                    MultiLinkLogUtils.logCheckRejoinSucceed(result.data.toJSONString());
                    boolean hasChannel = false;
                    if (result.data.containsKey("channelId")) {
                        chatChannelId = result.data.getString("channelId");
                        if (!TextUtils.isEmpty(chatChannelId)) {
                            hasChannel = true;
                        }
                    }

                    boolean reconnectable = false;
                    // This local variable shadows the field; the field is assigned only when a
                    // rejoin is started below.
                    boolean isHostMode = false;
                    boolean backGroundFlag = true;
                    JSONObject selfObject = result.data.getJSONObject("self");
                    if (selfObject != null) {
                        isHostMode = selfObject.getBoolean("host");
                        reconnectable = selfObject.getBoolean("reconnectable");
                        JSONObject dataObject = selfObject.getJSONObject("data");
                        if (dataObject != null) {
                            // A missing quitReasonCode or "background" qualifies; any other reason
                            // sets backGroundFlag false and blocks the rejoin. With no self or
                            // data object the flag stays true.
                            if (!dataObject.containsKey("quitReasonCode") || dataObject.getString("quitReasonCode").equals("background")) {
                                backGroundFlag = true;
                                if (dataObject.containsKey("quitReasonCode")) {
                                    // 配置config
                                    if (dataObject.containsKey("config")) {
                                        layoutData = new MultiLayoutData();
                                        layoutData.configDTO = dataObject.getJSONObject("config").toJavaObject(MultiLayoutData.ConfigDTO.class);
                                        maxUsersCount = layoutData.configDTO.maxUsersCount;
                                    } else {
                                        layoutData = JSON.parseObject(LayoutTemplates.orangeConfig6, MultiLayoutData.class);
                                        maxUsersCount = layoutData.configDTO.maxUsersCount;
                                    }
                                    JSONObject templates = layoutData.configDTO.templates;
                                    if (templates != null && templates.values() != null && !layoutData.configDTO.supportDynamicLayout) {
                                        applyLayoutKey(LayoutTemplates.resolveTemplate(templates));
                                    }
                                } else {
                                    layoutData = JSON.parseObject(LayoutTemplates.orangeConfig6, MultiLayoutData.class);
                                    maxUsersCount = layoutData.configDTO.maxUsersCount;
                                    JSONObject templates = layoutData.configDTO.templates;
                                    if (templates != null && templates.values() != null && !layoutData.configDTO.supportDynamicLayout) {
                                        applyLayoutKey(LayoutTemplates.resolveTemplate(templates));
                                    }
                                }
                            } else {
                                backGroundFlag = false;
                            }
                        }
                    }
                    JSONArray anchors = result.data.getJSONArray("anchors");
                    boolean hasAnchors = false;
                    if (anchors != null && anchors.size() > 0) {
                        hasAnchors = true;
                    }

                    // 更新状态
                    if (hasChannel) {
                        // Whenever a channel exists, tracksMask "0" is reported for it before the
                        // rejoin decision.
                        reportTracksMask(false);
                    }
                    if ((isHostMode || reconnectable) && hasChannel && hasAnchors && backGroundFlag) {
                        MultiLiveLinkFrameAnchor.this.isHostMode = isHostMode;
                        if (showDialog) {
                            showRejoinDialog();
                        } else {
                            rejoinMultiCall();
                        }
                    }
                }

            }

            @Override
            public void onError(TBResponse error) {
                // 日志打点：查询失败
                MultiLinkLogUtils.logCheckRejoinFailed(error.errorMsg, error.errorCode);
            }

        }, request);

    }

    /**
     * Queries one anchor's state in the current channel. If the reply lists that anchor and it
     * still holds a slot, the slot's host flag is updated, and its mute flag too when tracksMask
     * is "1" or "0"; any other tracksMask value is ignored. The list is then redrawn.
     */
    private void queryAnchorStatus(String userId) {
        // 日志打点：查主播信息
        MultiLinkLogUtils.logQueryAnchorInfoStart(userId);
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.linkage.multi.anchor.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        JSONArray array = new JSONArray();
        array.add(userId);
        params.put("anchorIds", array.toJSONString());
        params.put("channelId", chatChannelId);
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();

        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse result) {

                if (result != null && result.data != null) {
                    // 日志打点：查主播信息成功
                    MultiLinkLogUtils.logQueryAnchorInfoSucceed(result.data.toJSONString());
                    JSONArray anchors = result.data.getJSONArray("anchors");
                    if (anchors != null && anchors.size() > 0) {
                        for (int i = 0; i < anchors.size(); i++) {
                            JSONObject obj = anchors.getJSONObject(i);
                            String otherId = obj.getString("anchorId");
                            // Only the entry matching the queried id is applied, and the loop
                            // stops after it or when the user no longer holds a slot.
                            if (!TextUtils.isEmpty(otherId) && userId.equals(otherId)) {
                                LinkStateMachine d = findPeerByUserId(userId);
                                if (d == null) {
                                    break;
                                }
                                d.getLinkUser().mIsHost = obj.getBoolean("host");
                                JSONObject dataObj = obj.getJSONObject("data");
                                if (dataObj.containsKey("tracksMask")) {
                                    String tracksMask = dataObj.getString("tracksMask");
                                    if (tracksMask.equals("1")) {
                                        d.setEnabled(true);
                                    } else if (tracksMask.equals("0")) {
                                        d.setEnabled(false);
                                    }
                                }
                                break;
                            }
                        }
                        refreshSubAdapter();
                    }
                }
            }

            @Override
            public void onError(TBResponse error) {
                // 日志打点：查主播信息失败
                MultiLinkLogUtils.logQueryAnchorInfoFailed(error.errorMsg, error.errorCode);
            }

        }, request);
    }


}
