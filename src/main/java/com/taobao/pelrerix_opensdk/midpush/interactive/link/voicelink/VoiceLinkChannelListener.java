/*
 * Receives multi-party link status callbacks from the push engine and turns each one into
 * analytics events, toasts and calls on a LinkAdapter. The adapter owns the peer list, channel id,
 * link token and all UI actions. Incoming invitations are parsed from their JSON extension into a
 * VoiceLinkSpecificuserInfo and screened by a fan room check, RTMP mode, link version and busy
 * state. Each is then either shown in a confirm dialog or rejected. Accept, join, leave, mute and
 * force-end events update the adapter's peer data and then usually call sendVideoLayout so the
 * layout follows the new peer set. Most per-peer callbacks first look the peer up with
 * findPeerUserData and stop early when it is unknown.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.biz.VoiceLinkDataManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkConstants;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils.JsonUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils.VoiceLinkUTUtils;
import com.taobao.pelrerix_opensdk.publish4.RTMPContants;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.trtc.api.TrtcDefines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no link state of its own: every lookup and change goes through mLinkAdapter, so the
 * adapter's peer list is the single source the callbacks read and modify.
 */
public class VoiceLinkChannelListener implements LivePushInstance.ILinkMultiStatusListener {

    /**
     * Supplies peer records, the channel id, the link token and the dialog, toast-free UI actions
     * used by every callback except the pure logging ones.
     */
    private final LinkAdapter mLinkAdapter;
    /**
     * Read only as the context for toasts.
     */
    private final Context mContext;
    private final ITBOpenCallBack mTBOpenCallBack;

    /**
     * Stores the collaborators without null checks, so a null adapter fails at the first callback
     * that calls into it.
     */
    public VoiceLinkChannelListener(ITBOpenCallBack tbOpenCallBack, Context context, LinkAdapter LinkAdapter) {
        this.mTBOpenCallBack = tbOpenCallBack;
        this.mContext = context;
        this.mLinkAdapter = LinkAdapter;
    }

    /**
     * Only records an analytics event; the peer is added later, by the answer-accept,
     * callback-accept or join handlers.
     */
    @Override
    public void onLinkMultiCallRequestSuccess(String remoteUserId, String extension) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestSuccess", args);
    }

    /**
     * When the invited peer is still known, shows a toast naming them and hangs up through
     * kickedMultiLink with the timeout type; the error event is recorded afterwards whether or not
     * the peer was found.
     */
    @Override
    public void onLinkMultiCallRequestTimeOut(String remoteUserId) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestTimeOut", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(remoteUserId);
        if (null != remoteUser) {
            ToastUtils.showToast(mContext, remoteUser.userNick + " 长时间未响应，已自动挂断");
            mLinkAdapter.kickedMultiLink(remoteUser, VoiceLinkConstants.HandUpType.TYPE_TIMEOUT);
        }
        VoiceLinkUTUtils.multiLinkError("onLinkMultiCallRequestTimeOut", args);
    }

    /**
     * Unknown peers stop right after the event log, so they get no toast, no failure report and no
     * removal. For known peers the toast comes first, then two reports, and removing the peer from
     * the adapter is the last step.
     */
    @Override
    public void onLinkMultiCallRequestFailed(String remoteUserId, int code, String extension) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("result", String.valueOf(code));
        args.put("extension", String.valueOf(extension));
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestFailed", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(remoteUserId);
        if (null == remoteUser) {
            return;
        }

        // Codes are grouped by message: 172, 4114 and 4108 mean the remote is not live; 184, 4103
        // and 4110 mean this device or version lacks multi-link support; 185, 4104 and 4111 mean
        // the remote lacks it; 4137 means the participant limit is exceeded; any other code gets a
        // generic retry message.
        if (code == 172 || code == 4114 || code == 4108) {
            ToastUtils.showToast(mContext, "对方不在直播中，无法发起邀请");
        } else if (code == 184 || code == 4103 || code == 4110) {
            ToastUtils.showToast(mContext, "当前机型/版本暂不支持多人连线");
        } else if (code == 185 || code == 4104 || code == 4111) {
            ToastUtils.showToast(mContext, "对方机型/版本暂不支持多人连线");
        } else if (code == 4137) {
            ToastUtils.showToast(mContext, "超过多主播连线最大人数限制");
        } else {
            ToastUtils.showToast(mContext, "连线失败，请稍后再试");
        }

        // The failure reason is the code with a fixed prefix, so code 4137 is reported as
        // crc_failed_4137.
        VoiceLinkUTUtils.multiLinkRequestFailed(mLinkAdapter.getSource(), "crc_failed_" + code);
        VoiceLinkUTUtils.multiLinkError("onLinkMultiCallRequestFailed", args);
        mLinkAdapter.removeLinkPeerUserData(remoteUser);
    }

    /**
     * Builds the caller's record from the JSON extension and then decides the answer in a fixed
     * order. A fan-side room mismatch rejects first. RTMP mode rejects next. A linkVersion of 2
     * either opens the confirm dialog or auto-rejects when busy, and any other version rejects as
     * unsupported.
     */
    @Override
    public void onLinkMultiCallRequestReceived(String callId, String remoteUserId, int remoteRole, String extension) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("callLinkId", callId);
        args.put("remoteRole", String.valueOf(remoteRole));
        args.put("extension", String.valueOf(extension));
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestReceived", args);
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(extension);
        // Fields are copied by key; a key missing from the extension leaves the matching field
        // null.
        VoiceLinkSpecificuserInfo remoteUser = new VoiceLinkSpecificuserInfo();
        remoteUser.userId = jsonObject.getString("userId");
        remoteUser.liveId = jsonObject.getString("room_id");
        remoteUser.avatar = jsonObject.getString("avatarURL");
        remoteUser.userNick = jsonObject.getString("nickName");
        remoteUser.linkId = jsonObject.getString("link_id");
        remoteUser.deviceId = jsonObject.getString("deviceId");
        remoteUser.appKey = jsonObject.getString("appKey");
        boolean cameraMuteMask = false; // 由发起人的 tracksMask 决定
        if (VoiceLinkDataManager.getInstance().isFans()) {
            // 粉丝端进行房间检测
            boolean isRoomMatch = false;
            // The invitation passes if both ids in it are empty, the stored anchor live id is
            // empty, or any non-empty id equals the anchor id. With anchor id A: room_id B and
            // chatroomLiveID A first sets false and then true, so it passes. Room_id B with an
            // empty chatroomLiveID stays false and is rejected.
            String room_id = jsonObject.getString("room_id");
            String chatroomLiveID = jsonObject.getString("chatroomLiveID");
            if (TextUtils.isEmpty(room_id) && TextUtils.isEmpty(chatroomLiveID)) {
                isRoomMatch = true;
            }
            if (TextUtils.isEmpty(VoiceLinkDataManager.getInstance().getFansAnchorLiveId())) {
                isRoomMatch = true;
            }
            if (!TextUtils.isEmpty(room_id)) {
                if (isRoomMatch || TextUtils.equals(room_id, VoiceLinkDataManager.getInstance().getFansAnchorLiveId())) {
                    isRoomMatch = true;
                } else {
                    isRoomMatch = false;
                }
            }
            if (!TextUtils.isEmpty(chatroomLiveID)) {
                if (isRoomMatch || TextUtils.equals(chatroomLiveID, VoiceLinkDataManager.getInstance().getFansAnchorLiveId())) {
                    isRoomMatch = true;
                } else {
                    isRoomMatch = false;
                }
            }
            if (!isRoomMatch) {
                AdapterForTLog.logi("chatroom", "remote message room not match:" + extension);
                // The reject is sent before roleMask and tracksMask are read, so the record passed
                // along has no host flag set.
                mLinkAdapter.answerMultiLinkReject(remoteUser, VoiceLinkConstants.RejectType.TYPE_AUDIENCE_LEAVED);
                return;
            }
        }

        // The caller is flagged as host when roleMask reads as the integer 2.
        if (jsonObject.getString("roleMask").equals(2) || jsonObject.getInteger("roleMask") == 2) {
            remoteUser.mIsHost = true;
        }
        // A tracksMask of 1 or 3 passes true to the confirm dialog; any other value, or no
        // tracksMask key, passes false.
        if (jsonObject.containsKey("tracksMask")) {
            if (jsonObject.getInteger("tracksMask") == 1 || jsonObject.getInteger("tracksMask") == 3) {
                cameraMuteMask = true;
            }
        }
        //发现是mnsRtmp
        if (RTMPContants.isRtmp) {
            /**
             * 当前直播为mnsRtmp，不支持多主播连线
             * 拒绝此次邀请
             *
             */
            mLinkAdapter.answerMultiLinkReject(remoteUser, VoiceLinkConstants.RejectType.TYPE_M_N_S_RTMP);
        } else if (jsonObject.containsKey("linkVersion") && jsonObject.getInteger("linkVersion") == 2) {
            // An invitation that arrives while a link is running or a confirm dialog is already
            // showing is rejected with TYPE_LINKED instead of opening a second dialog over the
            // first.
            if (!mLinkAdapter.isLinking() && !mLinkAdapter.isShowLinkingConfirmDialog()) {
                mLinkAdapter.showReceiveLinkConfirmDialog(remoteUser, cameraMuteMask);
            } else {
                ToastUtils.showToast(mContext, "正在连线中，已自动拒绝" + remoteUser.userNick + "的连线邀请");
                mLinkAdapter.answerMultiLinkReject(remoteUser, VoiceLinkConstants.RejectType.TYPE_LINKED);
            }
        } else {
            // Reached when linkVersion is absent or has any value other than 2.
            ToastUtils.showToast(mContext, "对方版本暂不支持多人连线");
            mLinkAdapter.answerMultiLinkReject(remoteUser, VoiceLinkConstants.RejectType.TYPE_VERSIONNOTSUPPORT);
        }
    }

    /**
     * Only a zero code resends the layout; non-zero codes are ignored without logging.
     */
    @Override
    public void onLinkMultiRejoinCallback(int code) {
        if (code == 0) {
            mLinkAdapter.sendVideoLayout();
        }
    }

    /**
     * Runs when the remote accepted this side's answer. The channel id is stored first so that
     * every later getChatChannelId read in this method sees it, including the connect-start report
     * at the end. Then this side's own mic and camera state is reported, the peer is added and the
     * layout is sent.
     */
    @Override
    public void onLinkMultiCallRequestAnswerAccept(String remoteUserId, String extension, String channelId) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        args.put("chatChannelId", channelId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestAnswerAccept", args);
        VoiceLinkUTUtils.multiLinkRequestCalleeSuccess();
        mLinkAdapter.setChatChannelId(channelId);
        VoiceLinkSpecificuserInfo host_self = mLinkAdapter.findSelfData();
        // findSelfData can return null, in which case the state report is skipped but the peer is
        // still added.
        if (null != host_self) {
            mLinkAdapter.reportCameraMuteState(host_self.mMicMute, host_self.mIsCameraOpen);
        }
        mLinkAdapter.addPeerUser(remoteUserId);
        mLinkAdapter.sendVideoLayout();
        VoiceLinkUTUtils.multiLinkConnectStart(mLinkAdapter.findPeerUserData(remoteUserId),
                mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(), mLinkAdapter.getConnectUserCount());
    }

    /**
     * Only reports the rejection; no peer data is removed here.
     */
    @Override
    public void onLinkMultiCallRequestAnswerReject(String remoteUserId, String extension, String channelId) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        args.put("chatChannelId", channelId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestAnswerReject", args);
        VoiceLinkUTUtils.multiLinkRequestCalleeFailed("remote_reject");
    }

    /**
     * Unlike the answer path, this requires the peer to be in the adapter already. If it is not,
     * only the channel id is updated. Otherwise its state is set before the reports so they see
     * the connected peer.
     */
    @Override
    public void onLinkMultiCallRequestCallbackAccept(String remoteUserId, int remoteRole,String extension, String channelId) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        args.put("role", String.valueOf(remoteRole));
        args.put("chatChannelId", channelId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestCallbackAccept", args);
        mLinkAdapter.setChatChannelId(channelId);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(remoteUserId);
        if (null == remoteUser) {
            return;
        }
        remoteUser.mUserState = 21;

        //读取extension里的 tracksMask 和 appKey
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(extension);
        // A tracksMask of 1 or 3 mutes the peer's mic and any other value unmutes it, while a
        // missing key keeps the previous value; appKey likewise overwrites only when present.
        if (null != jsonObject) {
            if (jsonObject.containsKey("tracksMask")) {
                if (jsonObject.getInteger("tracksMask") == 1 || jsonObject.getInteger("tracksMask") == 3) {
                    remoteUser.mMicMute = true;
                } else {
                    remoteUser.mMicMute = false;
                }
            }
            if (jsonObject.containsKey("appKey")) {
                remoteUser.appKey = jsonObject.getString("appKey");
            }
        }

        VoiceLinkUTUtils.multiLinkRequestSuccess(mLinkAdapter.getSource());
        VoiceLinkUTUtils.multiLinkConnectStart(remoteUser,
                mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(), mLinkAdapter.getConnectUserCount());
        // The peer is added, the list refreshed and the layout sent, in that order, after both
        // success reports.
        mLinkAdapter.addPeerUser(remoteUserId);
        mLinkAdapter.notifyDataSetChanged();
        mLinkAdapter.sendVideoLayout();
    }

    /**
     * The channel id is stored even when the peer turns out to be unknown. For known peers, the
     * removal at the end runs whether or not the extension carried a reason.
     */
    @Override
    public void onLinkMultiCallRequestCallbackReject(String remoteUserId, int remoteRole, String extension, String channelId) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        args.put("role", String.valueOf(remoteRole));
        args.put("chatChannelId", channelId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiCallRequestCallbackReject", args);
        mLinkAdapter.setChatChannelId(channelId);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(remoteUserId);
        if (null == remoteUser) {
            return;
        }

        if (!TextUtils.isEmpty(extension)) {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(extension);
            if (null != jsonObject && jsonObject.containsKey("reasonCode")) {
                String reasonCode = jsonObject.getString("reasonCode");
                // Both manual and any unrecognised reason show the declined message, and any
                // reason beginning with module_not_support_ maps to one shared message. The raw
                // reason is then reported as the failure cause.
                if (reasonCode.equals("manual")) {
                    ToastUtils.showToast(mContext, remoteUser.userNick + " 已拒绝连线邀请");
                } else if (reasonCode.equals("linked")) {
                    ToastUtils.showToast(mContext, "邀请失败，对方正在连线中");
                } else if (reasonCode.equals("versionNotSupport")) {
                    ToastUtils.showToast(mContext, "邀请失败，对方机型不支持多人连线");
                } else if (reasonCode.equals("deviceNotSupport")) {
                    ToastUtils.showToast(mContext, "邀请失败，对方设备不支持多人连线");
                } else if (reasonCode.equals("landscape")) {
                    ToastUtils.showToast(mContext, "邀请失败，PC端横屏不支持多人连线");
                } else if (reasonCode.startsWith("module_not_support_")) {
                    ToastUtils.showToast(mContext, "邀请失败，对方直播模式不支持多人连线");
                } else {
                    ToastUtils.showToast(mContext, remoteUser.userNick + " 已拒绝连线邀请");
                }
                VoiceLinkUTUtils.multiLinkRequestFailed(mLinkAdapter.getSource(), reasonCode);
            }
        }
        mLinkAdapter.removeLinkPeerUserData(remoteUser);
    }

    /**
     * Creates a fresh record for each peer in the list from that peer's own extension and adds it
     * with addLinkPeerUserData. The connect-start report and addPeerUser follow for each peer. The
     * layout is sent once after the loop, even for an empty list.
     */
    @Override
    public void onLinkMultiJoinChannel(ArrayList<TrtcDefines.TrtcPeerInfo> mPeerInfos) {
        Map<String, String> args = new HashMap<>();
        args.put("info", JSON.toJSONString(mPeerInfos));
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiJoinChannel", args);
        for (TrtcDefines.TrtcPeerInfo info : mPeerInfos) {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(info.extension);
            VoiceLinkSpecificuserInfo remoteUser = new VoiceLinkSpecificuserInfo();
            remoteUser.userId = jsonObject.getString("userId");
            remoteUser.liveId = jsonObject.getString("room_id");
            remoteUser.avatar = jsonObject.getString("avatarURL");
            remoteUser.userNick = jsonObject.getString("nickName");
            remoteUser.linkId = jsonObject.getString("link_id");
            remoteUser.deviceId = jsonObject.getString("deviceId");
            remoteUser.appKey = jsonObject.getString("appKey");
            // Same host rule as for invitations: roleMask read as the integer 2 marks the peer as
            // host.
            if (jsonObject.getString("roleMask").equals(2) || jsonObject.getInteger("roleMask") == 2) {
                remoteUser.mIsHost = true;
            }
            mLinkAdapter.addLinkPeerUserData(remoteUser);
            VoiceLinkUTUtils.multiLinkConnectStart(remoteUser,
                    mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(), mLinkAdapter.getConnectUserCount());
            // The engine's userId from info is used here, while the record's userId comes from the
            // extension JSON.
            mLinkAdapter.addPeerUser(info.userId);
        }
        mLinkAdapter.sendVideoLayout();
    }

    /**
     * Peers not in the adapter are skipped silently. The connect-end report is sent only when the
     * extension is non-empty valid JSON, carrying its reasonCode or an empty string. The toast and
     * removal happen for every known peer regardless.
     */
    @Override
    public void onLinkMultiLeftChannel(ArrayList<TrtcDefines.TrtcPeerInfo> mPeerInfos) {
        Map<String, String> args = new HashMap<>();
        args.put("info", JSON.toJSONString(mPeerInfos));
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiLeftChannel", args);
        for (TrtcDefines.TrtcPeerInfo info : mPeerInfos) {
            VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(info.userId);
            if (null == remoteUser) {
                continue;
            }
            if (!TextUtils.isEmpty(info.extension) && JsonUtils.isJson(info.extension)) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(info.extension);
                if (null != jsonObject && jsonObject.containsKey("reasonCode")) {
                    String reasonCode = jsonObject.getString("reasonCode");
                    VoiceLinkUTUtils.multiLinkConnectEnd(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                            remoteUser.mLinkStartTime, reasonCode);
                } else {
                    VoiceLinkUTUtils.multiLinkConnectEnd(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                            remoteUser.mLinkStartTime, "");
                }
            }
            ToastUtils.showToast(mContext, remoteUser.userNick + "退出连线");
            mLinkAdapter.removeLinkPeerUserData(remoteUser);
        }
        mLinkAdapter.sendVideoLayout();
    }

    /**
     * Ends the whole multi-link. A toast is chosen from reasonCode (kick, dismiss, callTimeout, or
     * another value that shares the kick message). The host record is then reported, the adapter's
     * sub data is reset and the layout is resent. An empty extension gives no toast and leaves
     * reasonCode null.
     */
    @Override
    public void onLinkMultiForceEnd(String remoteUserId, String option, String extension) {
        Map<String, String> args = new HashMap<>();
        args.put("linkedUserId", remoteUserId);
        args.put("extension", extension);
        args.put("option", option);
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiForceEnd", args);
        String reasonCode = null;
        if (!TextUtils.isEmpty(extension)) {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(extension);
            if (null != jsonObject && jsonObject.containsKey("reasonCode")) {
                reasonCode = jsonObject.getString("reasonCode");
                if (reasonCode.equals("kick")) {
                    ToastUtils.showToast(mContext, "连线已被挂断");
                } else if (reasonCode.equals("dismiss")) {
                    ToastUtils.showToast(mContext, "连线已被解散");
                } else if (reasonCode.equals("callTimeout")) {
                    ToastUtils.showToast(mContext, "长时间未响应，已被拒绝邀请");
                } else {
                    ToastUtils.showToast(mContext, "连线已被挂断");
                }
            }
        }

        // The reports are skipped when the adapter has no host record, but the reset and layout
        // still run.
        VoiceLinkSpecificuserInfo host = mLinkAdapter.findHostData();
        if (null != host) {
            if (!TextUtils.isEmpty(reasonCode)) {
                // Dismiss reports the end of the link with the timing count multiplied by a long
                // 1000. A count of 90 becomes 90000, computed in long so large counts cannot
                // overflow int. Any other reason, or none, reports the end of the host's
                // connection instead.
                if (reasonCode.equals("dismiss")) {
                    VoiceLinkUTUtils.multiLinkLinkEnd(host, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                            mLinkAdapter.getTimingCount()  * 1000L);
                } else {
                    VoiceLinkUTUtils.multiLinkConnectEnd(host, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                            host.mLinkStartTime, reasonCode);
                }
            } else {
                VoiceLinkUTUtils.multiLinkConnectEnd(host, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                        host.mLinkStartTime, "");
            }
        }
        mLinkAdapter.reInitMultiSubData();
        mLinkAdapter.sendVideoLayout();
    }

    /**
     * Does nothing at all, not even the analytics event, when no link is running.
     */
    @Override
    public void onLinkMultiMuteUpdate(Boolean bMute, ArrayList<String> userIds) {
        if (!mLinkAdapter.isLinking()) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("mute", String.valueOf(bMute));
        args.put("pear_ids", JSON.toJSONString(userIds));
        VoiceLinkUTUtils.multiLinkEvent("onLinkMultiMuteUpdate", args);
        for (String userId : userIds) {
            VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(userId);
            if (remoteUser != null) {
                // The entry matching the logged-in user is this device. Its toast wording depends
                // on whether this side is host, and the new mic state is reported together with
                // the unchanged camera flag.
                if (Login.getUserId().equals(userId)) {
                    // A toast appears only when the state actually changes; muting an already
                    // muted peer updates silently.
                    if (remoteUser.mMicMute != bMute) {
                        if (bMute) {
                            ToastUtils.showToast(mContext, mLinkAdapter.isHost() ? "您已关闭麦克风" : "您已被主持人关闭麦克风");
                        } else {
                            ToastUtils.showToast(mContext, mLinkAdapter.isHost() ? "您已开启麦克风" : "您已被主持人开启麦克风");
                        }
                    }
                    remoteUser.setMicMute(bMute);
                    mLinkAdapter.reportCameraMuteState(bMute, remoteUser.mIsCameraOpen);
                } else {
                    if (remoteUser.mMicMute != bMute) {
                        if (bMute) {
                            ToastUtils.showToast(mContext, remoteUser.userNick + " 已关闭麦克风");
                        } else {
                            ToastUtils.showToast(mContext, remoteUser.userNick + " 已打开麦克风");
                        }
                    }
                    // Remote peers only get their record updated; nothing is reported to the
                    // adapter for them.
                    remoteUser.setMicMute(bMute);
                }
            }
        }

        // Layout and list refresh run once after the loop, even when no id matched a known peer.
        mLinkAdapter.sendVideoLayout();
        mLinkAdapter.notifyDataSetChanged();
    }

    /**
     * Reports both the first video frame and a successful connect, then flags the record and
     * refreshes the list.
     */
    @Override
    public void onLinkFirstVideoFrame(String userId) {
        Map<String, String> args = new HashMap<>();
        args.put("peer_id", userId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkFirstVideoFrame", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(userId);
        if (null == remoteUser) {
            return;
        }
        VoiceLinkUTUtils.multiLinkConnectVideoFirstFrame(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken());
        VoiceLinkUTUtils.multiLinkConnectSuccess(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken(),
                mLinkAdapter.getConnectUserCount());
        remoteUser.setFirstVideoFrameRdy();
        mLinkAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the video path but reports no connect success; that is tied to the first video frame
     * only.
     */
    @Override
    public void onLinkFirstAudioFrame(String userId) {
        Map<String, String> args = new HashMap<>();
        args.put("peer_id", userId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkFirstAudioFrame", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(userId);
        if (null == remoteUser) {
            return;
        }
        VoiceLinkUTUtils.multiLinkConnectAudioFirstFrame(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken());
        remoteUser.setFirstAudioFrameRdy();
        mLinkAdapter.notifyDataSetChanged();
    }

    /**
     * Only reports the timeout; the peer stays linked and its record is unchanged.
     */
    @Override
    public void onLinkAudioFrameTimeOut(String userId) {
        Map<String, String> args = new HashMap<>();
        args.put("peer_id", userId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkAudioFrameTimeOut", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(userId);
        if (null == remoteUser) {
            return;
        }
        VoiceLinkUTUtils.multiLinkConnectAudioTimeOut(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken());
        VoiceLinkUTUtils.multiLinkError("onLinkAudioFrameTimeOut", args);
    }

    /**
     * Only reports the timeout; the peer stays linked and its record is unchanged.
     */
    @Override
    public void onLinkVideoFrameTimeOut(String userId) {
        Map<String, String> args = new HashMap<>();
        args.put("peer_id", userId);
        VoiceLinkUTUtils.multiLinkEvent("onLinkVideoFrameTimeOut", args);
        VoiceLinkSpecificuserInfo remoteUser = mLinkAdapter.findPeerUserData(userId);
        if (null == remoteUser) {
            return;
        }
        VoiceLinkUTUtils.multiLinkConnectVideoTimeOut(remoteUser, mLinkAdapter.getChatChannelId(), mLinkAdapter.getLinkToken());
        VoiceLinkUTUtils.multiLinkError("onLinkVideoFrameTimeOut", args);
    }

    /**
     * Returns without action only when no link is running and this side is host. In every other
     * case it interrupts this side's own link with the capture-error type and shows a retry toast.
     */
    @Override
    public void onCaptureFreezed(String userId) {
        Map<String, String> args = new HashMap<>();
        args.put("peer_id", userId);
        VoiceLinkUTUtils.multiLinkError("onLinkVideoFrameTimeOut", args);
        if (!mLinkAdapter.isLinking()){
            if (mLinkAdapter.isHost()) {
                return;
            }
        }
        mLinkAdapter.interruptMultiLinkSelf(mLinkAdapter.findSelfData(), VoiceLinkConstants.HandUpType.TYPE_CAPTURE_ERROR);
        ToastUtils.showTextToast(mContext, "连线异常，请重试~");
    }

    /**
     * Everything the listener needs from its owner: peer lookup and mutation, link identifiers,
     * state queries and UI actions. Lookups may return null, and most callers here check for that
     * before use.
     */
    public interface LinkAdapter {

        /**
         * Returns the record for a peer id, or null when the peer is not in the list.
         */
        VoiceLinkSpecificuserInfo findPeerUserData(String peerId);

        void removeLinkPeerUserData(VoiceLinkSpecificuserInfo remoteUser);

        void setChatChannelId(String channelId);

        String getChatChannelId();

        String getLinkToken();

        /**
         * Together with isLinking, decides whether an incoming invitation may open a confirm
         * dialog.
         */
        boolean isShowLinkingConfirmDialog();

        boolean isLinking();

        void answerMultiLinkReject(VoiceLinkSpecificuserInfo remoteUser, VoiceLinkConstants.RejectType type);

        void addLinkPeerUserData(VoiceLinkSpecificuserInfo remoteUser);

        void addPeerUser(String userId);

        int getConnectUserCount();

        void kickedMultiLink(VoiceLinkSpecificuserInfo remoteUser, VoiceLinkConstants.HandUpType type);

        void reInitMultiSubData();

        /**
         * Called after nearly every peer-set change, including joins, leaves, accepts, mute
         * updates and force end.
         */
        void sendVideoLayout();

        void showReceiveLinkConfirmDialog(VoiceLinkSpecificuserInfo remoteUser, boolean cameraMuteMask);

        VoiceLinkSpecificuserInfo findHostData();

        boolean isHost();

        void notifyDataSetChanged();

        void reportCameraMuteState(boolean mute, boolean cameraOpen);

        VoiceLinkSpecificuserInfo findSelfData();

        void interruptMultiLinkSelf(VoiceLinkSpecificuserInfo self, VoiceLinkConstants.HandUpType type);

        /**
         * Its value is multiplied by 1000 before being reported as the link duration on dismiss.
         */
        int getTimingCount();

        /**
         * Passed as the source to the request success and failure reports.
         */
        String getSource();
    }

}
