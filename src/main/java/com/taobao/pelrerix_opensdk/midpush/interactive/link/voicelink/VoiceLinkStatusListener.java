/*
 * Receives multi-party link callbacks from the push instance and turns them into calls on a
 * VoiceLinkController, plus toasts and log events. Most callbacks first log their arguments as a
 * string map through ChatRoomLinkUtils, then look up the peer with getUserById and return early
 * when the controller does not know it. Incoming invitations are parsed from their JSON extension
 * into a VoiceLinkSpecificuserInfo and checked against the overridden room id when VoiceLinkState
 * is enabled. They are then accepted or rejected depending on version and current link state.
 * Accept, join, leave, force-end and mute callbacks change the controller's user list or link
 * state, then call refreshLinkView or updateLinkList so the views catch up.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api.VoiceLinkState;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.JsonValidator;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkConstants;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.publish4.PushSwitch2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.trtc.api.TrtcDefines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no mutable state of its own: every decision below reads link state through the controller,
 * so the controller's answers for isLinking, isCalling and getUserById drive which branch each
 * callback takes.
 */
public class VoiceLinkStatusListener implements LivePushInstance.ILinkMultiStatusListener {
    private final LivePushControl liveSession;
    /**
     * Used only as the target for toast messages.
     */
    private final Context context;
    /**
     * All user lookup, accept, reject, hang-up and view refreshes go through this controller; none
     * of the callbacks work without it.
     */
    private final VoiceLinkController linkController;

    public VoiceLinkStatusListener(LivePushControl liveSession, Context applicationContext, VoiceLinkController controller) {
        this.liveSession = liveSession;
        this.context = applicationContext;
        this.linkController = controller;
    }

    /**
     * 请求连麦成功
     */
    @Override
    public void onLinkMultiCallRequestSuccess(String peerId, String extension) {
        // Successful call requests are only logged; the user list and views are left unchanged
        // until an answer or accept callback arrives.
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", extension);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestSuccess", params);
    }

    /**
     * 请求连麦超时
     */
    @Override
    public void onLinkMultiCallRequestTimeOut(String peerId) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestTimeOut", params);

        // Only a peer the controller already knows gets the timeout toast and is hung up with
        // TYPE_TIMEOUT; the error log below is written even when the peer is unknown.
        VoiceLinkSpecificuserInfo userInfo = linkController.getUserById(peerId);
        if (userInfo != null) {
            ToastUtils2.showToast(context, userInfo.userNick + " 长时间未响应，已自动挂断");
            linkController.hangUpUser(userInfo, VoiceLinkConstants.HandUpType.TYPE_TIMEOUT);
        }
        ChatRoomLinkUtils.logMultiLinkError("onLinkMultiCallRequestTimeOut", params);
    }

    /**
     * 请求连麦失败
     */
    @Override
    public void onLinkMultiCallRequestFailed(String linkedUserId, int result, String extension) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", linkedUserId);
        params.put("result", String.valueOf(result));
        // String.valueOf turns a null extension into the text "null", so the logged map always has
        // a value for this key.
        params.put("extension", String.valueOf(extension));
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestFailed", params);

        VoiceLinkSpecificuserInfo userInfo = linkController.getUserById(linkedUserId);
        // An unknown peer stops here after the event log, so there is no toast, no failure log and
        // no removal.
        if(userInfo == null) {
            return;
        }

        // Result codes are grouped by the toast they produce, three codes per group, with 4137
        // alone and every other code falling to the generic retry message; for example result 4110
        // shows the local-device message.
        if (result == 172
                || result == 4114
                || result == 4108
        ) {
            ToastUtils2.showToast(context, "对方不在直播中，无法发起邀请");
        } else if (result == 184
                || result == 4103
                || result == 4110
        ) {
            ToastUtils2.showToast(context, "当前机型/版本暂不支持多人连线");
        } else if (result == 185
                || result == 4104
                || result == 4111
        ) {
            ToastUtils2.showToast(context, "对方机型/版本暂不支持多人连线");
        } else if (result == 4137) {
            ToastUtils2.showToast(context, "超过多主播连线最大人数限制");
        } else {
            ToastUtils2.showToast(context, "连线失败，请稍后再试");
        }

        // The failure reason is the result prefixed with crc_failed_, so result 4137 is logged as
        // crc_failed_4137.
        ChatRoomLinkUtils.logCallerRequestFailed(linkController.getRoomId(), "crc_failed_" + result);
        ChatRoomLinkUtils.logMultiLinkError("onLinkMultiCallRequestFailed", params);

        // Removal comes last so the toast and logs above can still read the user's nickname and
        // room.
        linkController.removeUser(userInfo);
    }


    /**
     * 请求Link回调
     */
    @Override
    public void onLinkMultiCallRequestReceived(String callId, String peerId, int subBizType, String extension) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("callLinkId", callId);
        params.put("remoteRole", String.valueOf(subBizType));
        params.put("extension", String.valueOf(extension));
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestReceived", params);

        // A null or empty extension, or one that parses to nothing, means no user can be built;
        // the error is logged and the invitation is neither accepted nor rejected.
        JSONObject extra = TextUtils.isEmpty(extension) ? null : JSONObject.parseObject(extension);
        if (extra == null) {
            ChatRoomLinkUtils.logMultiLinkError("onLinkMultiCallRequestReceived", params);
            return;
        }
        // Fields are copied straight from the extension keys; any missing key leaves the matching
        // field null.
        VoiceLinkSpecificuserInfo user = new VoiceLinkSpecificuserInfo();

        user.userId = extra.getString("userId");
        user.liveId = extra.getString("room_id");
        user.avatar = extra.getString("avatarURL");
        user.userNick = extra.getString("nickName");
        user.linkId = extra.getString("link_id");
        user.deviceId = extra.getString("deviceId");
        user.appKey = extra.getString("appKey");

        // flag decides whether the invitation belongs to this room; it starts true so that when
        // VoiceLinkState is disabled no room check happens at all.
        boolean flag = true;
        if (VoiceLinkState.getInstance().isEnabled()) {
            String roomId = extra.getString("room_id");
            String chatRoomId = extra.getString("chatroomLiveID");
            // With room matching on, flag starts true only when the invitation carries neither
            // room id.
            if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(chatRoomId)) {
                flag = true;
            } else {
                flag = false;
            }
            // An empty local override id forces a match, so every invitation passes until a room
            // id is set locally.
            if (TextUtils.isEmpty(VoiceLinkState.getInstance().getOverrideLiveId())) {
                flag = true;  // 本地未设置房间 Id 时不做匹配
            }
            // Either carried id equal to the override makes it a match; for example room_id A with
            // override A passes, while room_id A with override B and no chatroomLiveID leaves flag
            // false.
            if (!TextUtils.isEmpty(roomId)) {
                flag = flag || TextUtils.equals(roomId, VoiceLinkState.getInstance().getOverrideLiveId());
            }
            if (!TextUtils.isEmpty(chatRoomId)) {
                flag = flag || TextUtils.equals(chatRoomId, VoiceLinkState.getInstance().getOverrideLiveId());
            }
            // A mismatched room is rejected with TYPE_AUDIENCE_LEAVED and logged with the raw
            // extension, without a toast.
            if (!flag) {
                AdapterForTLog.logi("chatroom", "remote message room not match:" + extension);
                linkController.rejectUser(user, VoiceLinkConstants.RejectType.TYPE_AUDIENCE_LEAVED);
                return;
            }
        }

        if ("2".equals(extra.getString("roleMask"))) {
            // 2 表示对端为主播，透传字段可能是String又可能是Integer
            user.mIsHost = true;
        }
        // tracksMask 为 1 或 3 时静音麦克风
        boolean isMuteMic = false;
        // containsKey filters absent keys and the null check covers an explicit null value, so
        // only a present 1 or 3 sets isMuteMic.
        if (extra.containsKey("tracksMask")) {
            Integer tracksMask = extra.getInteger("tracksMask");
            if (tracksMask != null && (tracksMask == 1 || tracksMask == 3)) {
                isMuteMic = true;
            }
        }

        // When PushSwitch2.enabled is set, every invitation that passed the room check is rejected
        // with TYPE_M_N_S_RTMP before any version check.
        if (PushSwitch2.enabled) {
            linkController.rejectUser(user, VoiceLinkConstants.RejectType.TYPE_M_N_S_RTMP);
            return;
        }
        // Comparing Integer.valueOf(2) against the parsed value avoids unboxing a null, so a
        // missing or non-numeric linkVersion simply fails the check and goes to the version
        // rejection.
        if (extra.containsKey("linkVersion") && Integer.valueOf(2).equals(extra.getInteger("linkVersion"))) {
            // 正在连线或正在呼叫时自动拒绝，否则接听
            if (linkController.isLinking() || linkController.isCalling()) {
                ToastUtils2.showToast(context,
                        "正在连线中，已自动拒绝" + user.userNick + "的连线邀请");
                linkController.rejectUser(user, VoiceLinkConstants.RejectType.TYPE_LINKED);
            } else {
                // The mute decision from tracksMask is handed to acceptUser so the local
                // microphone starts in the state the caller asked for.
                linkController.acceptUser(user, isMuteMic);
            }
        } else {
            // Any linkVersion other than 2, including none, is treated as an unsupported peer
            // version.
            ToastUtils2.showToast(context, "对方版本暂不支持多人连线");
            linkController.rejectUser(user, VoiceLinkConstants.RejectType.TYPE_VERSIONNOTSUPPORT);
        }
    }

    // 重连成功后刷新连线视图
    @Override
    public void onLinkMultiRejoinCallback(int result) {
        // Only a result of 0 refreshes the view; any other rejoin result is ignored here.
        if (result == 0) {
            linkController.refreshLinkView();
        }
    }

    /**
     * 对端接听
     */
    @Override
    public void onLinkMultiCallRequestAnswerAccept(String peerId, String signal, String channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", signal);
        params.put("chatChannelId", channelId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestAnswerAccept", params);
        ChatRoomLinkUtils.logCalleeRequestSucceed();

        // The channel id is stored before the peer is marked linked and the view refreshed, so
        // those steps see the new channel.
        linkController.setChannelId(channelId);
        VoiceLinkSpecificuserInfo localUser = linkController.getLocalUser();
        // The local microphone and camera states stored on the local user are pushed to the media
        // layer; if there is no local user this step is skipped.
        if (localUser != null) {
            linkController.updateLocalMedia(localUser.mMicMute, localUser.mIsCameraOpen);
        }
        linkController.markUserLinked(peerId);
        linkController.refreshLinkView();

        // The connect-start log uses the user looked up after markUserLinked and the view refresh.
        ChatRoomLinkUtils.logLinkConnectStart(linkController.getUserById(peerId), linkController.getLiveId(), linkController.getLinkId(), linkController.getLinkType());
    }

    @Override
    public void onLinkMultiCallRequestAnswerReject(String peerId, String extension, String channelId) {
        // A rejected answer is only logged; unlike onLinkMultiCallRequestCallbackReject it neither
        // toasts nor removes any user.
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", extension);
        params.put("chatChannelId", channelId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestAnswerReject", params);

        ChatRoomLinkUtils.logCalleeRequestFailed("remote_reject");
    }

    /**
     * 对端接受连线邀请的回调
     * @param peerId userId
     * @param signal 扩展字段
     * @param channelId 连麦id
     */
    @Override
    public void onLinkMultiCallRequestCallbackAccept(String peerId, int subBizType, String signal, String channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", signal);
        params.put("role", String.valueOf(subBizType));
        params.put("chatChannelId", channelId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestCallbackAccept", params);

        // setChannelId runs before the user lookup, so the channel is updated even when the peer
        // is unknown and the method returns early.
        linkController.setChannelId(channelId);
        VoiceLinkSpecificuserInfo callUser = linkController.getUserById(peerId);
        if (callUser == null) {
            return;
        }

        // The user state is set before markUserLinked and the list and view refreshes below, so
        // those read the updated value.
        callUser.mUserState = 21;

        // 解析麦克风状态与 appKey
        JSONObject extension = null;
        if (!TextUtils.isEmpty(signal)) {
            extension = JSONObject.parseObject(signal);
        }

        // The mute flag is only touched when tracksMask is present: 1 or 3 mutes, any other value
        // unmutes, and an absent key keeps the previous value.
        if (extension != null && extension.containsKey("tracksMask")) {
            Integer tracksMask = extension.getInteger("tracksMask");
            if (tracksMask != null && (tracksMask == 1 || tracksMask == 3)) {
                callUser.mMicMute = true;
            } else {
                callUser.mMicMute = false;
            }
        }

        // appKey from the accept signal replaces the one stored on the user only when the key is
        // present.
        if (extension != null && extension.containsKey("appKey")) {
            callUser.appKey = extension.getString("appKey");
        }

        // Success is logged, then the peer is marked linked, then the list and view are refreshed
        // in that order.
        ChatRoomLinkUtils.logCallerRequestSucceed(linkController.getRoomId());
        ChatRoomLinkUtils.logLinkConnectStart(callUser, linkController.getLiveId(), linkController.getLinkId(), linkController.getLinkType());
        linkController.markUserLinked(peerId);
        linkController.updateLinkList();
        linkController.refreshLinkView();
    }

    @Override
    public void onLinkMultiCallRequestCallbackReject(String peerId, int subBizType, String signal, String channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", signal);
        params.put("role", String.valueOf(subBizType));
        params.put("chatChannelId", channelId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiCallRequestCallbackReject", params);

        // As in the accept path, the channel id is stored even if the peer turns out to be
        // unknown.
        linkController.setChannelId(channelId);
        VoiceLinkSpecificuserInfo linkedUser = linkController.getUserById(peerId);
        if (linkedUser == null) {
            return;
        }

        // A toast and failure log are written only when the signal has a reasonCode; without it
        // the user is removed silently.
        if (!TextUtils.isEmpty(signal)) {
            JSONObject extension = JSONObject.parseObject(signal);
            if (extension != null && extension.containsKey("reasonCode")) {
                String reason = extension.getString("reasonCode");
                if ("manual".equals(reason)) {
                    ToastUtils2.showToast(context, linkedUser.userNick + " 已拒绝连线邀请");
                } else if ("linked".equals(reason)) {
                    ToastUtils2.showToast(context, "邀请失败，对方正在连线中");
                } else if ("versionNotSupport".equals(reason)) {
                    ToastUtils2.showToast(context, "邀请失败，对方机型不支持多人连线");
                } else if ("deviceNotSupport".equals(reason)) {
                    ToastUtils2.showToast(context, "邀请失败，对方设备不支持多人连线");
                } else if ("landscape".equals(reason)) {
                    ToastUtils2.showToast(context, "邀请失败，PC端横屏不支持多人连线");
                } else if (reason != null && reason.startsWith("module_not_support_")) {
                    ToastUtils2.showToast(context, "邀请失败，对方直播模式不支持多人连线");
                } else {
                    ToastUtils2.showToast(context, linkedUser.userNick + " 已拒绝连线邀请");
                }
                // The raw reasonCode, which may be null, is logged as the failure reason.
                ChatRoomLinkUtils.logCallerRequestFailed(linkController.getRoomId(), reason);
            }
        }

        // The peer is removed whatever the reason, including when the signal is empty.
        linkController.removeUser(linkedUser);
    }

    /**
     * 多主播成员加入通知
     * @param users 加入当前频道的其他成员列表
     */
    @Override
    public void onLinkMultiJoinChannel(ArrayList<TrtcDefines.TrtcPeerInfo> users) {
        Map<String, String> params = new HashMap<>();
        params.put("info", JSON.toJSONString(users));
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiJoinChannel", params);

        // Peers whose extension is empty or unparsable are skipped entirely, so they are neither
        // added nor marked linked.
        for (TrtcDefines.TrtcPeerInfo userInfo : users) {
            JSONObject extension = TextUtils.isEmpty(userInfo.extension) ? null : JSONObject.parseObject(userInfo.extension);
            if (extension == null) {
                continue;
            }

            // Each joining peer is built from its extension the same way an incoming invitation
            // is, but without room matching or version checks.
            VoiceLinkSpecificuserInfo linkUser = new VoiceLinkSpecificuserInfo();

            linkUser.userId = extension.getString("userId");
            linkUser.liveId = extension.getString("room_id");
            linkUser.avatar = extension.getString("avatarURL");
            linkUser.userNick = extension.getString("nickName");
            linkUser.linkId = extension.getString("link_id");
            linkUser.deviceId = extension.getString("deviceId");
            linkUser.appKey = extension.getString("appKey");

            if ("2".equals(extension.getString("roleMask"))) {
                // 2 表示对端为主播，透传字段可能是String又可能是Integer
                linkUser.mIsHost = true;
            }

            // The user is added before the connect-start log and markUserLinked, so the controller
            // already knows the peer when it is marked.
            linkController.addUser(linkUser);

            ChatRoomLinkUtils.logLinkConnectStart(linkUser, linkController.getLiveId(), linkController.getLinkId(), linkController.getLinkType());

            // Marking uses the userId from the peer info, while the added user's id comes from the
            // extension.
            linkController.markUserLinked(userInfo.userId);
        }
        // The view is refreshed once after the loop, including when the list is empty.
        linkController.refreshLinkView();
    }

    @Override
    public void onLinkMultiLeftChannel(ArrayList<TrtcDefines.TrtcPeerInfo> users) {
        Map<String, String> params = new HashMap<>();
        params.put("info", JSON.toJSONString(users));
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiLeftChannel", params);

        for (TrtcDefines.TrtcPeerInfo userInfo : users) {
            // Peers the controller does not know are ignored, with no toast and no end log.
            VoiceLinkSpecificuserInfo leftUser = linkController.getUserById(userInfo.userId);
            if (leftUser != null) {
                // The extension is checked as valid JSON before parsing; when it is empty or
                // invalid the end log is skipped but the toast and removal still happen.
                if(!TextUtils.isEmpty(userInfo.extension) && JsonValidator.isValidJson(userInfo.extension)) {
                    JSONObject extension = JSONObject.parseObject(userInfo.extension);
                    if (extension != null && extension.containsKey("reasonCode")) {
                        String reason = extension.getString("reasonCode");
                        // The reasonCode is passed through as the end reason; without it an empty
                        // reason is logged.
                        ChatRoomLinkUtils.logLinkConnectEnd(leftUser, linkController.getLiveId(), linkController.getLinkId(), leftUser.mLinkStartTime, reason);
                    } else {
                        ChatRoomLinkUtils.logLinkConnectEnd(leftUser, linkController.getLiveId(), linkController.getLinkId(), leftUser.mLinkStartTime, "");
                    }
                }
                ToastUtils2.showToast(context, leftUser.userNick + "退出连线");
                linkController.removeUser(leftUser);
            }
        }
        linkController.refreshLinkView();
    }

    /**
     * 连线被强制结束的回调
     */
    @Override
    public void onLinkMultiForceEnd(String peerId, String sessionId, String extension) {
        Map<String, String> params = new HashMap<>();
        params.put("linkedUserId", peerId);
        params.put("extension", extension);
        params.put("option", sessionId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiForceEnd", params);

        // reason stays null when the extension is empty, unparsable or lacks reasonCode, and no
        // toast is shown in that case.
        String reason = null;
        if (!TextUtils.isEmpty(extension)) {
            JSONObject extra = JSONObject.parseObject(extension);
            if (extra != null && extra.containsKey("reasonCode")) {
                reason = extra.getString("reasonCode");
                if ("kick".equals(reason)) {
                    ToastUtils2.showToast(context, "连线已被挂断");
                } else if ("dismiss".equals(reason)) {
                    ToastUtils2.showToast(context, "连线已被解散");
                } else if ("callTimeout".equals(reason)) {
                    ToastUtils2.showToast(context, "长时间未响应，已被拒绝邀请");
                } else {
                    ToastUtils2.showToast(context, "连线已被挂断");
                }
            }
        }
        // End logging needs a current user; without one the link state is still cleared below.
        VoiceLinkSpecificuserInfo currUser = linkController.getCurrentUser();
        if (currUser != null) {
            if (!TextUtils.isEmpty(reason)) {
                if (reason.equals("dismiss")) {
                    // Only a dismiss logs the whole multi-link end; the duration is widened to
                    // long before multiplying, so a duration of 90 gives 90000 without int
                    // overflow.
                    ChatRoomLinkUtils.logMultiLinkEnd(currUser, linkController.getLiveId(), linkController.getLinkId(), (long) linkController.getDuration() * 1000L);
                } else {
                    ChatRoomLinkUtils.logLinkConnectEnd(currUser, linkController.getLiveId(), linkController.getLinkId(), currUser.mLinkStartTime, reason);
                }
            } else {
                ChatRoomLinkUtils.logLinkConnectEnd(currUser, linkController.getLiveId(), linkController.getLinkId(), currUser.mLinkStartTime, "");
            }
        }

        // Link state is cleared and the view refreshed for every force-end, whatever the reason or
        // current user.
        linkController.clearLinkState();
        linkController.refreshLinkView();
    }

    /**
     * 被静音
     * @param mute 是否静音
     * @param peerIds 静音列表
     */
    @Override
    public void onLinkMultiMuteUpdate(Boolean mute, ArrayList<String> peerIds) {
        // Mute updates arriving while not linking are dropped without logging.
        if (!linkController.isLinking()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mute", String.valueOf(mute));
        params.put("pear_ids", JSON.toJSONString(peerIds));
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkMultiMuteUpdate", params);

        // Unknown peer ids in the list are skipped; each known one gets its mute flag set to the
        // new value.
        for (String peerId : peerIds) {
            VoiceLinkSpecificuserInfo muteUser = linkController.getUserById(peerId);
            if (muteUser == null) {
                continue;
            }
            // The local user is recognised by comparing the logged-in user id with the peer id.
            if (Login.getUserId().equals(peerId)) { // 自己
                // A toast appears only when the state actually changes; for example an already
                // muted user receiving mute true gets no toast, but the flag is still written.
                if (muteUser.mMicMute != mute) {
                    if (mute) {
                        // isLocalUser picks between the self-action wording and the wording that
                        // names the host as the one who changed the microphone.
                        ToastUtils2.showToast(context, (linkController.isLocalUser()) ? "您已关闭麦克风" : "您已被主持人关闭麦克风");
                    } else {
                        ToastUtils2.showToast(context, (linkController.isLocalUser()) ? "您已开启麦克风" : "您已被主持人开启麦克风");
                    }
                }
                muteUser.setMicMute(mute);
                // For the local user the media layer is updated too, keeping the current camera
                // state and changing only the microphone.
                linkController.updateLocalMedia(mute, muteUser.mIsCameraOpen);
            } else {
                if (muteUser.mMicMute != mute) {
                    if (mute) {
                        ToastUtils2.showToast(context, muteUser.userNick + " 已关闭麦克风");
                    } else {
                        ToastUtils2.showToast(context, muteUser.userNick + " 已打开麦克风");
                    }
                }
                muteUser.setMicMute(mute);
            }
        }
        // The view and list refresh once after all peers are processed.
        linkController.refreshLinkView();
        linkController.updateLinkList();
    }

    /**
     * SDK内部拿到第一帧视频
     * @param peerId userId
     */
    @Override
    public void onLinkFirstVideoFrame(String peerId){
        Map<String, String> params = new HashMap<>();
        params.put("peer_id", peerId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkFirstVideoFrame", params);

        VoiceLinkSpecificuserInfo firstVideoFrameUser = linkController.getUserById(peerId);
        if (firstVideoFrameUser == null) {
            return;
        }
        // The first video frame logs both the first-frame event and link-connect success, while
        // the first audio frame logs only its first-frame event.
        ChatRoomLinkUtils.logConnectVideoFirstFrame(firstVideoFrameUser, linkController.getLiveId(), linkController.getLinkId());
        ChatRoomLinkUtils.logLinkConnectSuccess(firstVideoFrameUser, linkController.getLiveId(), linkController.getLinkId(), linkController.getLinkType());

        // The ready flag is set after logging and the list refreshed so the list can reflect that
        // video has started.
        firstVideoFrameUser.setFirstVideoFrameRdy();
        linkController.updateLinkList();
    }

    /**
     * SDK内部拿到第一帧音频
     * @param peerId userId
     */
    @Override
    public void onLinkFirstAudioFrame(String peerId) {
        Map<String, String> params = new HashMap<>();
        params.put("peer_id", peerId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkFirstAudioFrame", params);

        VoiceLinkSpecificuserInfo firstAudioFrameUser = linkController.getUserById(peerId);
        if (firstAudioFrameUser == null) {
            return;
        }
        // Audio readiness is tracked separately from video, with its own flag and its own list
        // refresh.
        ChatRoomLinkUtils.logConnectAudioFirstFrame(firstAudioFrameUser, linkController.getLiveId(), linkController.getLinkId());

        firstAudioFrameUser.setFirstAudioFrameRdy();
        linkController.updateLinkList();
    }

    /**
     * 连线播放音频超时
     * @param peerId userId
     */
    @Override
    public void onLinkAudioFrameTimeOut(String peerId) {
        Map<String, String> params = new HashMap<>();
        params.put("peer_id", peerId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkAudioFrameTimeOut", params);

        VoiceLinkSpecificuserInfo timeOutUser = linkController.getUserById(peerId);
        if (timeOutUser == null) {
            return;
        }
        // An audio timeout is only logged; the user stays linked and nothing is refreshed.
        ChatRoomLinkUtils.logConnectAudioTimeOut(timeOutUser, linkController.getLiveId(), linkController.getLinkId());
        ChatRoomLinkUtils.logMultiLinkError("onLinkAudioFrameTimeOut", params);
    }

    /**
     * 连线播放视频超时
     * @param peerId userId
     */
    @Override
    public void onLinkVideoFrameTimeOut(String peerId) {
        Map<String, String> params = new HashMap<>();
        params.put("peer_id", peerId);
        ChatRoomLinkUtils.logMultiLinkEvent("onLinkVideoFrameTimeOut", params);

        VoiceLinkSpecificuserInfo timeOutUser = linkController.getUserById(peerId);
        if (timeOutUser == null) {
            return;
        }
        // Like the audio timeout, a video timeout only logs and leaves the link untouched.
        ChatRoomLinkUtils.logConnectVideoTimeOut(timeOutUser, linkController.getLiveId(), linkController.getLinkId());
        ChatRoomLinkUtils.logMultiLinkError("onLinkVideoFrameTimeOut", params);
    }

    /**
     * Capture 数据卡顿
     */
    @Override
    public void onCaptureFreezed(String channelId) {
        // The map key peer_id here carries the channel id passed to this callback.
        Map<String, String> params = new HashMap<>();
        params.put("peer_id", channelId);
        ChatRoomLinkUtils.logMultiLinkError("onLinkVideoFrameTimeOut", params);

        // The hang-up runs when linking or when the controller does not report a local user; only
        // when both are false is the freeze ignored.
        if (linkController.isLinking() || !linkController.isLocalUser()) {
            // The local user is hung up with TYPE_CAPTURE_ERROR through the error path, followed
            // by a custom retry toast.
            linkController.hangUpUserWithError(linkController.getLocalUser(), VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR);
            ToastUtils2.showCustomToast(context, "连线异常，请重试~");
        }
    }

    @Override
    public void onLinkMultiAnswerError() {
        // Same condition and hang-up as the capture freeze, but without a toast.
        if (linkController.isLinking() || !linkController.isLocalUser()) {
            linkController.hangUpUserWithError(linkController.getLocalUser(), VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR);
        }
    }

    /**
     * Everything the listener needs from the link owner: user list upkeep, accept, reject and
     * hang-up actions, link identifiers for logging, and view refreshes.
     */
    public interface VoiceLinkController {
        // 添加用户到用户列表
        void addUser(VoiceLinkSpecificuserInfo user);

        // 挂断某用户
        void hangUpUser(VoiceLinkSpecificuserInfo user, VoiceLinkConstants.HandUpType reason);
        // 因异常挂断用户
        void hangUpUserWithError(VoiceLinkSpecificuserInfo user, VoiceLinkConstants.HandUpType reason);

        // 拒绝接听
        void rejectUser(VoiceLinkSpecificuserInfo user, VoiceLinkConstants.RejectType reason);
        // 接听用户
        void acceptUser(VoiceLinkSpecificuserInfo user, boolean isMuteMic);

        // 设置当前连麦 Channel Id
        void setChannelId(String channelId);

        // 更新本地音视频状态
        void updateLocalMedia(boolean isMicMuted, boolean isCameraOpen);

        // 根据 Peer Id 获取用户
        VoiceLinkSpecificuserInfo getUserById(String peerId);

        // 获取房间 Id
        String getRoomId();

        // 移除用户
        void removeUser(VoiceLinkSpecificuserInfo userInfo);

        // 获取连线 Id
        String getLinkId();
        // 标记用户连线
        void markUserLinked(String peerId);

        // 获取直播间 Id
        String getLiveId();

        /**
         * Read to choose toast wording on local mute changes and, negated, to decide whether
         * capture and answer errors hang up the local user.
         */
        boolean isLocalUser();

        // 获取本地用户
        VoiceLinkSpecificuserInfo getLocalUser();

        /**
         * Used only by the force-end path as the user whose link end is logged.
         */
        VoiceLinkSpecificuserInfo getCurrentUser();

        // 是否正在连线状态
        boolean isLinking();
        /**
         * Checked together with isLinking so that an invitation arriving during a call or an
         * outgoing invitation is rejected with TYPE_LINKED.
         */
        boolean isCalling();

        // 获取连线类型
        int getLinkType();

        /**
         * Multiplied by 1000 and passed to the multi-link end log when a link is dismissed.
         */
        int getDuration();

        // 刷新连线视图
        void refreshLinkView();

        // 清理连线状态
        void clearLinkState();

        /**
         * Called after per-user changes such as linking, mute updates and first-frame readiness so
         * the list reflects them.
         */
        void updateLinkList();
    }
}
