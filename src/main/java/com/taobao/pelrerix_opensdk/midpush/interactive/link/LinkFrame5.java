/*
 * Drives the anchor side of a live link-mic session, turning event-center events, push-instance
 * callbacks and its own one-second Handler messages into push-instance calls, view changes and
 * stream SEI. One ConnectingModel per link holds the peer, both video layouts and a status.
 * handleStatus moves that status from 0 to 1, and stopLink sets it to 2. Outgoing links start in
 * onEvent, and incoming ones start in onLinkMicRequested followed by a local accept; both reach
 * startLink, which builds the layouts and enters the handleStatus loop. stopLink ends that loop
 * and runs handleStatus once more to restore the preview and remove the PK frame.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.math.MathUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.decorate.LiveABReportUtil;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.MtopTaobaoIliadLiveLinkageStatusUpdateRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.SwitchUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.PushManagerNoticeDialog;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Plays three roles that share the same fields: an event-center observer registered in init, the
 * push instance's link-mic status listener, and the Handler.Callback behind mHandler. Callbacks
 * therefore read state set by earlier events. For example, onRemoteAccepted relies on the
 * mLinkmicType and mConnectingModel chosen when the invitation was sent.
 */
public class LinkFrame5 extends BaseFrame implements IEventObserver,
        LivePushInstance.ILinkMicStatusListener, Handler.Callback {
    public static final int LAYOUT_TYPE_LOCAL_BIG = 1;
    public static final int LAYOUT_TYPE_LOCAL_LEFT = 2;
    public static final int LAYOUT_TYPE_LOCAL_SMALL = 3;

    /**
     * These are the values of mLinkmicType. The two BC types share the overlay window, the call
     * timer and window swapping, while the other three share writeBBSEIData. Types 3 and 5 come
     * from a pkType through getLinkTypeFromPKType: pkType 1 or 2 gives 3, and pkType 3 gives 5.
     */
    public static final int LINK_TYPE_BB = 1;
    public static final int LINK_TYPE_BC = 2;
    public static final int LINK_TYPE_BB_PK = 3;
    public static final int LINK_TYPE_BC_JD = 4;
    public static final int LINK_TYPE_BB_PK_GIFT = 5;

    /**
     * Set when a link starts or a request arrives, and not reset by stopLink. Callbacks and
     * tracking that run after a link ends therefore still see the last link's type. It stays 0
     * until the first link, and trackLinkRequest then adds no link_type entry.
     */
    private int mLinkmicType;
    private PushManagerNoticeDialog mPushManagerNoticeDialog;

    private ConstraintLayout mBCLinkLayout;
    private TextView mBCLinkStatusTv;
    private TextView mBCLinkTimeTv;
    private View mBCLinkScale;
    /**
     * Only switchBigSmallWindow flips this between 0 and 1. Every BC stop path checks for 1 and
     * swaps back first, so the anchor's own surface is back in the preview container before
     * teardown.
     */
    private int mBCLayoutType = 0; //0：主播自己大窗 1：连麦嘉宾大窗

    private JianbaoLinklistPopupWindow mJianbaoLinklistPopupWindow;
    /**
     * Holds the preview container's size and margins, copied on the first active layout pass and
     * never cleared. The status-2 pass in updateLinkContianerLayoutParams restores from it, and
     * does nothing while it is null.
     */
    private RelativeLayout.LayoutParams mOriginLayoutParams;
    private TUrlImageView mLogoImg;
    private TextView mNickTxt;
    private View mIvStopLink;
    private RelativeLayout mPeerLayout;
    private RelativeLayout mRemoteLayout;

    /**
     * Holds the current or last link. handleStatus treats status 0 and 1 as active, isLinking
     * counts only 1, and stopLink sets 2. A new start event or incoming request replaces the whole
     * object.
     */
    private ConnectingModel mConnectingModel;
    private long mLinkStartedTime; //开始连麦时间
    private LinkLivePKFrame mLinkLivePkFrame;
    /**
     * Set true right after startLinkLiveWithPeer. A remote accept, reject, failure or timeout
     * clears it, as does a local cancel. Together with isLinking, it makes onLinkMicRequested
     * ignore new requests.
     */
    private boolean mIsLinkInviting; //首帧到达前都是邀请中状态
    private boolean mIsCaller; //连麦发起方，默认是主动发起
    private BCLinkPopupWindow mBCLinkPopupWindow;
    private LinkGamesController mLinkGamesController;
    /**
     * After setVideoLayout, a 0 in either of these layout types has been resolved to 1 for BC
     * types or 2 for the rest. Once a link has started, later checks such as the preview branch in
     * updateLinkContianerLayoutParams only see 1 or 2.
     */
    private int mPushLayoutType; //给播放端的布局 0: 自动 1：大窗 2：小窗
    private int mPreviewLayoutType; //给主播自己的布局 0: 自动 1：大窗 2：小窗
    private ITBOpenCallBack mTBOpenCallBack;
    /**
     * Both loops run on this Handler: WHAT_TICK updates the BC call timer and WHAT_STATUS
     * re-enters handleStatus, each one second apart. removeCallbacksAndMessages(null) in stopLink
     * and onDestroy drops both at once.
     */
    private Handler mHandler;
    private static final int WHAT_TICK = 20000;
    private static final int WHAT_STATUS = 0;

    /**
     * new Handler(this) binds to the Looper of the constructing thread, so the frame must be built
     * on a thread that has one. The view and Toast calls here also expect the main thread.
     */
    public LinkFrame5(Context context, ITBOpenCallBack callBack) {
        super(context);
        mTBOpenCallBack = callBack;
        mHandler = new Handler(this);
    }

    /**
     * With a null stub nothing is inflated and init never runs, so no views are looked up and
     * neither listener is registered.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_live_link_frame_5);
            mContainer = viewStub.inflate();
            init();
        }
    }

    /**
     * Views are looked up before any listener is registered, because event and status callbacks
     * use those fields directly. The link-mic listener is attached only if the callback already
     * has a push instance at this point.
     */
    private void init() {
        initBCLink();
        initBBLink();
        PelreRixEventCenter.getInstance().registerObserver(this);
        if (mTBOpenCallBack != null) {
            if (mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().setLinkMicStatusListeners(this);
            }
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * Ends or withdraws the link when the frame stops. For BC types the end or cancel is sent
     * here, and stopLink gets false so the peer is not told twice; other types let stopLink(true)
     * send the end. A pending invitation is withdrawn by posting local_cancel, which this frame
     * observes and turns into cancelLinkLiveWithPeer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mBCLayoutType == 1) {
                switchBigSmallWindow();
            }
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                if (isLinking()) {
                    mTBOpenCallBack.getLivePushInstance().endLinkLiveWithPeer(mConnectingModel.bUserId);
                } else if (mIsLinkInviting) {
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
                }
            }
            Toast.makeText(mContext, "连麦已结束", Toast.LENGTH_SHORT).show();
            stopLink(false);
        } else {
            if (isLinking()) {
                stopLink(true);
            } else if (mIsLinkInviting) {
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        }
    }

    /**
     * Unregistering first keeps late events away from a frame whose Handler and child frames are
     * being released. Clearing the Handler stops both one-second loops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLinkLivePkFrame != null) {
            mLinkLivePkFrame.onDestroy();
        }
        if (mPushManagerNoticeDialog != null) {
            mPushManagerNoticeDialog.dismiss();
        }
        if (mLinkGamesController != null) {
            mLinkGamesController.onDestroy();
            mLinkGamesController = null;
        }
    }

    /**
     * Each name here has a matching branch in onEvent. local_cancel is both posted and observed by
     * this frame, which is how onStop withdraws an invitation.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_jianbao_link_start",
                "gardelix_anchor_bc_link_start",
                "gardelix_anchor_bb_link_start",
                "gardelix_anchor_link_local_accept",
                "gardelix_anchor_link_local_reject",
                "gardelix_anchor_link_local_cancel",
                "gardelix_anchor_link_update_video_layout",
                "gardelix_anchor_tool_link"};
    }

    /**
     * The payload type depends on the event. tool_link carries an Intent, and the bc and jianbao
     * starts carry the peer's user id as a String. bb_link_start carries a ready ConnectingModel,
     * and update_video_layout carries a JSON string. The local accept, reject and cancel events
     * act on the stored mConnectingModel instead of the payload.
     */
    @Override
    public void onEvent(String event, Object obj) {
        if ("gardelix_anchor_tool_link".equals(event)) {
            Intent intent = (Intent) obj;
            onLinkIntent(intent);
        } else if ("gardelix_anchor_bc_link_start".equals(event)) {
            //语音连麦开始
            if (obj != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                // A fresh model holding only the peer id replaces the previous one. startLink runs
                // even when the id is empty and before the peer answers, so the overlay and the
                // status loop start while the invitation is pending. The BC_JD start below leaves
                // that to onRemoteAccepted.
                mLinkmicType = LINK_TYPE_BC;
                mConnectingModel = new ConnectingModel();
                mConnectingModel.bUserId = (String) obj;
                if (!TextUtils.isEmpty(mConnectingModel.bUserId)) {
                    // The invite carries the anchor's room, ids, avatar and nick.
                    // onLinkMicRequested on the receiving side reads the same keys: userId,
                    // room_id, avatarURL and nickName.
                    JSONObject msg = new JSONObject();
                    msg.put("linkmicType", "BC");
                    msg.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                    msg.put("userId", Login.getUserId());
                    msg.put("avatarURL", Login.getHeadPicLink());
                    JSONObject bundleInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                    if (bundleInfo != null) {
                        msg.put("nick", bundleInfo.getString("accountName"));
                        msg.put("nickName", bundleInfo.getString("accountName"));
                    }
                    msg.put("realUserId", Login.getUserId());
                    // The second argument is the numeric link type for the push instance. Both BC
                    // types send LINK_TYPE_BC here and are told apart only by linkmicType in the
                    // JSON.
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, LINK_TYPE_BC, msg.toJSONString());
                    mIsLinkInviting = true;
                }
                startLink();
            }
        } else if ("gardelix_anchor_jianbao_link_start".equals(event)) {
            //建宝连麦开始
            if (obj != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                // Sends the same invitation as the BC branch with linkmicType BC_JD, but makes no
                // startLink call. For this type the views and status loop start only in
                // onRemoteAccepted.
                mLinkmicType = LINK_TYPE_BC_JD;
                mConnectingModel = new ConnectingModel();
                mConnectingModel.bUserId = (String) obj;
                if (!TextUtils.isEmpty(mConnectingModel.bUserId)) {
                    JSONObject msg = new JSONObject();
                    msg.put("linkmicType", "BC_JD");
                    msg.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                    msg.put("userId", Login.getUserId());
                    msg.put("avatarURL", Login.getHeadPicLink());
                    JSONObject bundleInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                    if (bundleInfo != null) {
                        msg.put("nick", bundleInfo.getString("accountName"));
                        msg.put("nickName", bundleInfo.getString("accountName"));
                    }
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, LINK_TYPE_BC, msg.toJSONString());
                    mIsLinkInviting = true;
                }
            }
        } else if ("gardelix_anchor_bb_link_start".equals(event)) {
            //视频连麦开始
            mConnectingModel = (ConnectingModel) obj;
            // The event supplies the whole model, including linkId and an optional extend. A
            // non-null extend makes this a PK link and adds the pk fields to the invite.
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                JSONObject msg = new JSONObject();
                JSONObject bundleInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (bundleInfo != null) {
                    msg.put("nick", bundleInfo.getString("accountName"));
                    msg.put("nickName", bundleInfo.getString("accountName"));
                }
                msg.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                msg.put("userId", Login.getUserId());
                msg.put("avatarURL", Login.getHeadPicLink());
                msg.put("link_id", mConnectingModel.linkId);
                // These flags advertise link-game capability. The peer reads them into
                // bRaceVersion and bGameSupport when it handles the invite or the accept.
                if (SwitchUtils.enableLinkGame()) {
                    long mediaChainSdkVresion = MediaChainEngine.getVersion(1, 0);
                    msg.put("race_version", String.valueOf(mediaChainSdkVresion));
                    msg.put("game_support", "1");
                }
                if (mConnectingModel.extend != null) {
                    msg.put("pkId", mConnectingModel.extend.pkId);
                    msg.put("pkType", mConnectingModel.extend.pkType);
                    msg.put("pkTheme", mConnectingModel.extend.pkTheme);
                    msg.put("pkPreparigTime", mConnectingModel.extend.prepareTime);
                    msg.put("pkTimeout", mConnectingModel.extend.timeOut);
                    // Both type values come from the same pkType. For example, pkType 2 gives
                    // linkmicType BB_PK in the JSON and mLinkmicType 3.
                    msg.put("linkmicType", getLinkMicTypeFromPKType(mConnectingModel.extend.pkType));
                    mLinkmicType = getLinkTypeFromPKType(mConnectingModel.extend.pkType);
                } else {
                    msg.put("pkType", 0);
                    msg.put("linkmicType", "BB");
                    mLinkmicType = LINK_TYPE_BB;
                }
                mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, LINK_TYPE_BB, msg.toJSONString());
                mIsLinkInviting = true;
            }
        } else if ("gardelix_anchor_link_local_accept".equals(event)) {
            //本地接受连麦，发起接受回复
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null && LiveDataManager.getInstance().getLiveData() != null) {
                JSONObject msg = new JSONObject();
                JSONObject bundleInfo = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (bundleInfo != null) {
                    msg.put("nick", bundleInfo.getString("accountName"));
                    msg.put("nickName", bundleInfo.getString("accountName"));
                }
                msg.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                msg.put("userId", PushControllerManager.getVirtualUserId());
                msg.put("avatarURL", Login.getHeadPicLink());
                if (SwitchUtils.enableLinkGame()) {
                    long mediaChainSdkVresion = MediaChainEngine.getVersion(1, 0);
                    msg.put("race_version", String.valueOf(mediaChainSdkVresion));
                    msg.put("game_support", "1");
                }
                mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, true, msg.toJSONString());
                //通知服务端pk开始
                if (mConnectingModel.extend != null) {
                    // For a PK link, the server is told that the PK timer starts (status 2), and
                    // pkType 3 needs request version 2.0. The listener ignores every outcome, so a
                    // failed update is neither retried nor shown.
                    PKLinkUpdateInfoBusiness pkUpdateInfoBusiness = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                        @Override
                        public void onSuccess(int i, NetResponse mtopResponse, NetBaseOutDo baseOutDo, Object o) {
                        }

                        @Override
                        public void onError(int i, NetResponse mtopResponse, Object o) {
                        }

                        @Override
                        public void onSystemError(int i, NetResponse mtopResponse, Object o) {
                        }
                    });
                    PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                    request.pkId = mConnectingModel.extend.pkId;
                    request.status = 2; //通知pk计时开始
                    request.liveId = PelreRixGlobals.getVideoInfo().liveId;
                    if (mConnectingModel.extend.pkType == 3) {
                        request.setVERSION("2.0");
                    }
                    pkUpdateInfoBusiness.request(request);
                }
            }
        } else if ("gardelix_anchor_link_local_reject".equals(event)) {
            //本地拒绝连麦
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                // Rejects with no extra payload. The model is not cleared here.
                mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, null);
                //通知服务端拒绝pk
                if (mConnectingModel.extend != null) {
                    PKLinkUpdateInfoBusiness pkUpdateInfoBusiness = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                        @Override
                        public void onSuccess(int i, NetResponse mtopResponse, NetBaseOutDo baseOutDo, Object o) {
                        }

                        @Override
                        public void onError(int i, NetResponse mtopResponse, Object o) {
                        }

                        @Override
                        public void onSystemError(int i, NetResponse mtopResponse, Object o) {
                        }
                    });
                    // Sends the same update as the accept branch, with status -2, and only for PK
                    // links.
                    PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                    request.pkId = mConnectingModel.extend.pkId;
                    request.status = -2; //拒绝
                    request.liveId = PelreRixGlobals.getVideoInfo().liveId;
                    if (mConnectingModel.extend.pkType == 3) {
                        request.setVERSION("2.0");
                    }
                    pkUpdateInfoBusiness.request(request);
                }
            }
        } else if ("gardelix_anchor_link_local_cancel".equals(event)) {
            //本地取消发起的连麦
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                // Withdraws the pending invitation and clears mIsLinkInviting, which lets
                // onLinkMicRequested take new requests again. The model and views are not touched
                // here.
                mTBOpenCallBack.getLivePushInstance().cancelLinkLiveWithPeer(mConnectingModel.bUserId);
                mIsLinkInviting = false;
            }
        } else if ("gardelix_anchor_link_update_video_layout".equals(event)) {
            //更新视频布局
            try {
                // Missing keys read as 0 through getIntValue, which setVideoLayout treats as
                // automatic. For example, {"push_video_layout":1} gives push mode 1 and an
                // automatic preview. Any exception, such as a non-String payload or no current
                // model, is swallowed.
                JSONObject jso = (JSONObject) JSON.parseObject((String) obj);
                int pushLayoutType = jso.getIntValue("push_video_layout");
                int previewLayoutType = jso.getIntValue("preview_video_layout");
                setVideoLayout(pushLayoutType, previewLayoutType);
                updateLinkContianerLayoutParams();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onRemoteAccepted(String peerId, int s, String ext) {
        // This callback means the peer answered our invitation, so this anchor is the caller.
        // mIsCaller decides which side tracks the link end, and it is passed to the PK frame.
        mIsCaller = true; //邀请连麦是我发起
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_accept");
        mIsLinkInviting = false;
        // BC links started their views when the invitation was sent, so only BC_JD calls startLink
        // here. Hiding the status text removes the label that preview mode 1 showed while waiting.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mLinkmicType == LINK_TYPE_BC_JD) {
                startLink();
            }
            mBCLinkStatusTv.setVisibility(View.GONE);
        } else {
            try {
                // The peer's accept payload carries its game capability. A missing or malformed
                // ext keeps the earlier values and still goes on to startLink.
                JSONObject extObj = JSON.parseObject(ext);
                mConnectingModel.bRaceVersion = extObj.getIntValue("race_version");
                mConnectingModel.bGameSupport = extObj.getBooleanValue("game_support");
            } catch (Exception ex) {
            }
            startLink();
            //连麦被接受后回调服务端
            try {
                // Reports the accepted link to the server with both anchors' user and live ids. No
                // listener is passed and any exception is ignored, so the link proceeds whatever
                // this call does.
                TBRequest request = new TBRequest();
                request.apiName = "mtop.taobao.hector.anchor.link.event.msg";
                request.apiVersion = "1.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("callUserId", Login.getUserId());
                paramMap.put("callLiveId", PelreRixGlobals.getVideoInfo().liveId);
                paramMap.put("calledUserId", peerId);
                paramMap.put("calledLiveId", mConnectingModel.bRoomId);
                request.paramMap = paramMap;
                NetworkRequest networkRequest = new NetworkRequest();
                networkRequest.sendRequest(null, request);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onRemoteReject(String s) {
        // Only plain BC is cleaned up here. The overlay and remote views are hidden, both loops
        // are cleared, the link ends locally without messaging the peer, and the failure is
        // tracked. BC_JD and the BB types only post the reject event.
        mIsLinkInviting = false;
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
            mBCLinkLayout.setVisibility(View.GONE);
            mRemoteLayout.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            stopLink(false);
            trackLinkRequest("failed", null, "remote_reject");
        } else {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_reject");
        }
    }

    @Override
    public void onPeerEndLinkMic(String s) {
        // For BC types, the window is swapped back first and stopLink(true) still sends
        // endLinkLiveWithPeer; nothing happens without a model. Other types end locally without
        // messaging the peer.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mConnectingModel != null) {
                if (mBCLayoutType == 1) {
                    switchBigSmallWindow();
                }
                Toast.makeText(mContext, "连麦已结束", Toast.LENGTH_SHORT).show();
                stopLink(true);
            }
        } else {
            ToastUtils.showToast(mContext, "连麦已结束");
            stopLink(false);
        }
    }

    @Override
    public void onLinkMicRequested(String userId, String extInfo) {
        try {
            // Requests from our own virtual user id are echoes of our own calls and are dropped.
            if (userId.equals(PushControllerManager.getVirtualUserId())) {
                return;
            }
            // A request is dropped with no reply to the peer in four cases: linking is not
            // allowed, a link is active, a link is pending, or LiveABReportUtil.mExperiment is
            // set. Any exception from a null userId or a bad extInfo is swallowed, possibly after
            // mic_requested was already posted.
            if (mTBOpenCallBack != null && mTBOpenCallBack.canLinkLive() && !isLinking() && !mIsLinkInviting) {
                if (LiveABReportUtil.mExperiment != null) {
                    return;
                }
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_mic_requested");
                JSONObject jso = (JSONObject) JSON.parseObject(extInfo);
                int pkType = jso.getIntValue("pkType");
                // mLinkmicType is set before the user answers, so a request that is later rejected
                // still changes it. For example, pkType 3 sets it to 5.
                mLinkmicType = getLinkTypeFromPKType(pkType);
                LiveLinkageSpecificuserInfo srcUser = new LiveLinkageSpecificuserInfo();
                srcUser.userId = jso.getString("userId");
                srcUser.liveId = jso.getString("room_id");
                srcUser.avatar = jso.getString("avatarURL");
                srcUser.userNick = jso.getString("nickName");
                srcUser.linkId = jso.getString("link_id");

                // The model is filled from the same keys the start branches of onEvent write. It
                // becomes the target of the later local accept or reject events.
                mConnectingModel = new ConnectingModel();
                mConnectingModel.bUserId = srcUser.userId;
                mConnectingModel.bRoomId = srcUser.liveId;
                mConnectingModel.bAvatar = srcUser.avatar;
                mConnectingModel.bNick = srcUser.userNick;
                mConnectingModel.bizCode = "link";
                mConnectingModel.linkId = srcUser.linkId;
                mConnectingModel.bRaceVersion = jso.getIntValue("race_version");
                mConnectingModel.bGameSupport = jso.getBooleanValue("game_support");
                ConfirmLinkPopupWindow popupWindow = new ConfirmLinkPopupWindow(mContext,
                        mLinkmicType, pkType, true, srcUser);
                // A PK request starts in phase "1" with pkRemainingTime equal to the preparation
                // time. handleStatus counts it down once per pass, moves to phase "2" for timeOut
                // seconds, and finally to "3".
                if (mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                    mConnectingModel.extend = new PKGameStatusModel();
                    mConnectingModel.extend.pkId = jso.getString("pkId");
                    mConnectingModel.extend.pkType = pkType;
                    mConnectingModel.extend.pkTheme = jso.getString("pkTheme");
                    mConnectingModel.extend.pkStatus = "1";
                    mConnectingModel.extend.prepareTime = jso.getIntValue("pkPreparigTime");
                    mConnectingModel.extend.timeOut = jso.getIntValue("pkTimeout");
                    mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.prepareTime;
                    PKInfoModel pkInfoModel = new PKInfoModel();
                    pkInfoModel.bbLinkPkGameDTO = new PKGameModel();
                    pkInfoModel.bbLinkPkGameDTO.gameType = pkType;
                    popupWindow.setPKInfo(pkInfoModel);
                }
                popupWindow.show();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLinkCallFailed(String peerId, int errno) {
        // errno is appended to the reason, so errno 3 is tracked as crc_failed_3. Non-BC types
        // pass errno on with the event and leave the model in place.
        mIsLinkInviting = false;
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false);
            trackLinkRequest("failed", null, "crc_failed_" + errno);
        } else {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_call_failed", errno);
        }
    }

    @Override
    public void onLinkTimeOut() {
        // For non-BC types, the invitation is withdrawn with the peer before the timeout event is
        // posted. Plain BC instead ends the link locally and tracks call_timeout.
        mIsLinkInviting = false;
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连麦失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false);
            trackLinkRequest("failed", null, "call_timeout");
        } else {
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().cancelLinkLiveWithPeer(mConnectingModel.bUserId);
            }
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_call_timeout");
        }
    }

    /**
     * Only forwards the cancel as an event. Neither mIsLinkInviting nor the model changes here.
     */
    @Override
    public void onRemoteCancel() {
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_cancel");
    }

    @Override
    public void onLocalAccept() {
        // The local user accepted an incoming request, so this anchor is the callee and will not
        // track the link end. startLink needs the model stored by onLinkMicRequested.
        mIsCaller = false; //不是主动发起连麦
        if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            startLink();
        }
    }

    @Override
    public void onRemoteFirstVideoFrame() {
        // mLinkStartedTime feeds the BC timer and trackLinkEnd. It stays 0 until the first remote
        // frame, which is how stopLink recognises a link that never connected. The BC timer's
        // first tick comes one second later.
        mLinkStartedTime = System.currentTimeMillis();
        String from = "callee";
        if (mIsCaller) {
            from = "caller";
        }
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(WHAT_TICK, 1 * 1000);
            }
        }
        trackLinkRequest("succeed", from, null);
    }

    private void initBCLink() {
        mBCLinkLayout = (ConstraintLayout) mContainer.findViewById(R.id.bc_link_view);
        // Tapping the overlay swaps the big and small windows for BC types only.
        // switchBigSmallWindow itself also needs an active link.
        mBCLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                    switchBigSmallWindow();
                }
            }
        });
        mBCLinkStatusTv = (TextView) mContainer.findViewById(R.id.bc_link_status_tv);
        mBCLinkTimeTv = (TextView) mContainer.findViewById(R.id.bc_link_time);
        mBCLinkScale = mContainer.findViewById(R.id.bc_link_scale);
        ImageView bcLinkEndTv = (ImageView) mContainer.findViewById(R.id.bc_link_end);
        bcLinkEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For BC types the end button acts at once. It swaps back, ends an active link or
                // cancels a pending invitation, reports host_cancel with the live topic, and stops
                // locally without a second end. Other types ask for confirmation, and then
                // stopLink(true) sends the end. In every case the overlay is hidden immediately,
                // even before the dialog is answered.
                if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                    if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                        if (mBCLayoutType == 1) {
                            switchBigSmallWindow();
                        }
                        if (isLinking()) {
                            mTBOpenCallBack.getLivePushInstance().endLinkLiveWithPeer(mConnectingModel.bUserId);
                        } else if (mIsLinkInviting) {
                            mTBOpenCallBack.getLivePushInstance().cancelLinkLiveWithPeer(mConnectingModel.bUserId);
                        }
                        //取消连麦
                        MtopTaobaoIliadLiveLinkageStatusUpdateRequest r = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                        r.setStatus("host_cancel");
                        r.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
                        LinkBusiness.updateStatus(r, null);

                        Toast.makeText(mContext, "连麦已结束", Toast.LENGTH_SHORT).show();
                        stopLink(false);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("确定结束连麦？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                stopLink(true);
                            }

                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dlg = builder.create();
                        dlg.show();
                    }
                }
                mBCLinkLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initBBLink() {
        mLogoImg = (TUrlImageView) mContainer.findViewById(R.id.taolive_connection_head);
        mNickTxt = (TextView) mContainer.findViewById(R.id.taolive_connection_name);
        mIvStopLink = mContainer.findViewById(R.id.tb_anchor_stop_link);
        // The stop button always asks first. Only the positive choice ends the link, and
        // stopLink(true) also tells the peer.
        mIvStopLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定结束连麦？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //直接结束连麦
                        stopLink(true);
                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });
        mPeerLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_connection_peer_layout);
        mRemoteLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_remote_layout);
    }

    //互换大小窗口
    private void switchBigSmallWindow() {
        // Swaps the first SurfaceView of the local preview container with the one in
        // mRemoteLayout, so the anchor and the guest trade the full and small windows. It needs an
        // active link and the config flag enableSwitchWindow, which defaults to true. It does
        // nothing unless both containers already hold a child.
        if (isLinking()
                && mTBOpenCallBack != null
                && mTBOpenCallBack.getLivePushInstance() != null
                && OrangeUtils.getBooleanConfig("enableSwitchWindow", true)) {
            RelativeLayout local = mTBOpenCallBack.getLivePushInstance().getView();
            if (local != null && local.getChildCount() > 0 && mRemoteLayout != null && mRemoteLayout.getChildCount() > 0) {
                SurfaceView childBig = (SurfaceView) local.getChildAt(0);
                SurfaceView childSmall = (SurfaceView) mRemoteLayout.getChildAt(0);
                if (childBig != null && childSmall != null) {
                    // 1 - x flips 0 to 1 and 1 to 0, so two calls restore the original
                    // arrangement.
                    mBCLayoutType = 1 - mBCLayoutType;
                    local.removeView(childBig);
                    mRemoteLayout.removeView(childSmall);
                    // The surface moving into the small remote container becomes a media overlay
                    // and the other one does not, so the small window draws above the full-screen
                    // one.
                    childBig.setZOrderMediaOverlay(true);
                    childSmall.setZOrderMediaOverlay(false);
                    local.addView(childSmall, 0, new RelativeLayout.LayoutParams(-1, -1));
                    mRemoteLayout.addView(childBig, 0, new RelativeLayout.LayoutParams(-1, -1));
                    // The new arrangement is published both as SEI and as the push instance's
                    // layout, each carrying mBCLayoutType.
                    writeBCSEIData();
                    mTBOpenCallBack.getLivePushInstance().setVideoLayout(PushControllerManager.getVirtualUserId(), mConnectingModel.bUserId, false, mBCLayoutType);
                }
            }
        }
    }

    /**
     * Builds the BC SEI. params is "<peerId>-0-1", and the peer rect is fixed at 504,870, 180 by
     * 320, on a 720 by 1280 base, the same small rect setVideoLayout uses in push mode 1. Any
     * exception drops the write.
     */
    private void writeBCSEIData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizCode", "link");

            JSONArray array = new JSONArray();
            String param = mConnectingModel.bUserId + "-0-1"; //userId-cameraid-liveStatus
            array.add(param);
            jsonObject.put("params", array);

            array = new JSONArray();
            String rect = "504-870-180-320"; //x-y-width-height
            array.add(rect);
            jsonObject.put("rect", array);
            jsonObject.put("baseSize", "720-1280");

            jsonObject.put("linkmicType", "BC"); //"BB" "BC" "BB_PK" 语音视频

            JSONObject jobj = new JSONObject();
            jobj.put("layout", mBCLayoutType); //0：主播自己大窗 1：连麦嘉宾大窗
            jsonObject.put("linkmicBC", jobj);

            mTBOpenCallBack.getLivePushInstance().setCustomSei(mConnectingModel.bUserId, jsonObject.toJSONString(), false);
        } catch (Exception ex) {
        }
    }

    private void updateTick() {
        // Seconds since the first remote frame. For example, 125 s shows 02:05, and 3725 s gives
        // hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, showing 01:02:05. A negative
        // value from a clock set back leaves the label as it is.
        long duration = (System.currentTimeMillis() - mLinkStartedTime) / 1000;
        if (duration < 0) {
            return;
        }
        int hours = (int) duration / 3600;
        int minutes = (int) (duration - hours * 60 * 60) / 60;
        int seconds = (int) (duration - hours * 60 * 60 - minutes * 60);
        mBCLinkTimeTv.setVisibility(View.VISIBLE);
        if (hours > 0) {
            mBCLinkTimeTv.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            mBCLinkTimeTv.setText(String.format("%02d:%02d", minutes, seconds));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each WHAT_TICK queues the next one, so the timer runs until the Handler is cleared.
        // WHAT_STATUS is not requeued here, because handleStatus queues its own next pass while
        // the link is active.
        if (msg.what == WHAT_TICK) {
            updateTick();
            mHandler.sendEmptyMessageDelayed(WHAT_TICK, 1 * 1000);
        } else if (msg.what == WHAT_STATUS) {
            handleStatus();
        }
        return false;
    }

    /**
     * Only status 1 counts, so a pending link (0), an ended one (2) or a missing model all return
     * false.
     */
    public boolean isLinking() {
        return mConnectingModel != null && mConnectingModel.status == 1;
    }

    public boolean isLinkGaming() {
        return mLinkGamesController != null && mLinkGamesController.isLinkGaming();
    }

    /**
     * link_type comes from mLinkmicType and the model. BB_PK maps to bb_pk_dz for pkType 2 and
     * bb_pk_jg otherwise, and BB splits on model.from being "square". No entry is added when the
     * type is 0 or a BB_PK model lacks extend, and empty from, reason or linkId values are also
     * left out.
     */
    private void trackLinkRequest(String status, String from, String reason) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("status", status);
        String link_type = null;
        switch (mLinkmicType) {
            case LINK_TYPE_BC_JD:
                link_type = "bc_jd";
                break;
            case LINK_TYPE_BB_PK_GIFT:
                link_type = "bb_pk_lw";
                break;
            case LINK_TYPE_BB_PK:
                if (mConnectingModel != null && mConnectingModel.extend != null) {
                    if (mConnectingModel.extend.pkType == 2) {
                        link_type = "bb_pk_dz";
                    } else {
                        link_type = "bb_pk_jg";
                    }
                }
                break;
            case LINK_TYPE_BC:
                link_type = "bc";
                break;
            case LINK_TYPE_BB:
                if (mConnectingModel != null && "square".equals(mConnectingModel.from)) {
                    link_type = "bb_square"; //广场连麦
                } else {
                    link_type = "bb_search"; //搜索连麦
                }
                break;
        }
        if (!TextUtils.isEmpty(link_type)) {
            paramMap.put("link_type", link_type);
        }
        if (!TextUtils.isEmpty(from)) {
            paramMap.put("from", from);
        }
        if (!TextUtils.isEmpty(reason)) {
            paramMap.put("fail_reason", reason);
        }
        if (mConnectingModel != null && !TextUtils.isEmpty(mConnectingModel.linkId)) {
            paramMap.put("link_id", mConnectingModel.linkId);
        }
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkRequest", paramMap);
    }

    /**
     * Uses the same link_type rules as trackLinkRequest. stopLink only calls this while
     * mLinkStartedTime is non-zero, so link_time is a real duration in milliseconds since the
     * first remote frame.
     */
    private void trackLinkEnd(boolean isLinkGame) {
        Map<String, String> paramMap = new HashMap<>();
        String link_type = null;
        switch (mLinkmicType) {
            case LINK_TYPE_BC_JD:
                link_type = "bc_jd";
                break;
            case LINK_TYPE_BB_PK_GIFT:
                link_type = "bb_pk_lw";
                break;
            case LINK_TYPE_BB_PK:
                if (mConnectingModel != null && mConnectingModel.extend != null) {
                    if (mConnectingModel.extend.pkType == 2) {
                        link_type = "bb_pk_dz";
                    } else {
                        link_type = "bb_pk_jg";
                    }
                }
                break;
            case LINK_TYPE_BC:
                link_type = "bc";
                break;
            case LINK_TYPE_BB:
                if (mConnectingModel != null && "square".equals(mConnectingModel.from)) {
                    link_type = "bb_square"; //广场连麦
                } else {
                    link_type = "bb_search"; //搜索连麦
                }
                break;
        }
        if (!TextUtils.isEmpty(link_type)) {
            paramMap.put("link_type", link_type);
        }
        if (mConnectingModel != null && !TextUtils.isEmpty(mConnectingModel.linkId)) {
            paramMap.put("link_id", mConnectingModel.linkId);
        }
        paramMap.put("link_time", String.valueOf((System.currentTimeMillis() - mLinkStartedTime)));
        paramMap.put("isLinkGame", isLinkGame?"true":"false");
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkEnd", paramMap);
    }

    private void startLink() {
        // The game controller is created once, on the first link with the game switch on, and kept
        // across links until onDestroy. setVideoLayout must run before handleStatus, because the
        // layout pass returns early without a preview layout and writeBBSEIData reads both
        // layouts.
        if (mLinkGamesController == null && SwitchUtils.enableLinkGame()) {
            mLinkGamesController = new LinkGamesController(mContext, mTBOpenCallBack);
        }
        setVideoLayout(0, 0);
        handleStatus();
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_start");
    }

    private void stopLink(boolean needNotifyKick) {
        // Whether a game was running is read before the controller is told the link stopped, and
        // is passed to trackLinkEnd.
        boolean isLinkGaming = false;
        if (mLinkGamesController != null) {
            isLinkGaming = mLinkGamesController.isLinkGaming();
            mLinkGamesController.onStopLink();
        }
        // Only true sends endLinkLiveWithPeer. The BC end button and onStop pass false because
        // they have already ended or cancelled with the peer themselves.
        if (needNotifyKick && mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            mTBOpenCallBack.getLivePushInstance().endLinkLiveWithPeer(mConnectingModel.bUserId);
        }
        // Clearing the Handler stops the timer and the status loop. The status-2 handleStatus call
        // below queues no new pass.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mConnectingModel != null) {
            // The guard makes stopLink idempotent: a second call does not re-run the teardown or
            // re-track. The "gardelix_anchor_link_end" event is still posted every time.
            if (mConnectingModel.status != 2) {
                mConnectingModel.status = 2;
                // With status 2, handleStatus writes the final BB SEI, restores the preview
                // layout, hides the link views and removes the PK frame.
                handleStatus();
                // mLinkStartedTime is non-zero only after a first remote frame, so a link that
                // never connected is not tracked as ended. Only the caller tracks, and the reset
                // to 0 stops a later stop from tracking twice.
                if (mLinkStartedTime != 0) {
                    if (mIsCaller) {
                        trackLinkEnd(isLinkGaming);
                    }
                    mLinkStartedTime = 0;
                }
            }
        }
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_end");
    }

    private void handleStatus() {
        // Runs once from startLink and then every second from WHAT_STATUS until stopLink. The BB
        // group writes SEI on every pass, so the stream carries the current status and PK
        // countdown each second.
        if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            if (mLinkmicType == LINK_TYPE_BB || mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                writeBBSEIData();
            }
            // The first active pass finds the remote layout hidden, then lays out and shows the
            // link views; later passes skip that. Status 0 is promoted to 1 here, so isLinking
            // turns true at the first startLink pass.
            if (mConnectingModel.status == 1 || mConnectingModel.status == 0) {
                if (mRemoteLayout.getVisibility() != View.VISIBLE) {
                    updateLinkContianerLayoutParams();
                    showConnectionView();
                }
                if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                    mConnectingModel.status = 1;
                } else {
                    mLogoImg.asyncSetImageUrl(mConnectingModel.bAvatar);
                    mNickTxt.setText(mConnectingModel.bNick);
                    if (mLinkLivePkFrame != null) {
                        mLinkLivePkFrame.updateSEIStatus(mConnectingModel);
                    }
                    mConnectingModel.status = 1;
                    if (mConnectingModel.extend != null) {
                        if ("3".equals(mConnectingModel.extend.pkStatus)) {
                            //pk结束后显示停止连麦button
                            mIvStopLink.setVisibility(View.VISIBLE);
                        } else {
                            mIvStopLink.setVisibility(View.GONE);
                            // The PK countdown moves one step per pass, and the startLink call
                            // counts as the first step. For example, with prepareTime 3 the value
                            // goes 3, 2, 1 and then 0, which switches phase "1" to "2" with
                            // pkRemainingTime = timeOut. When that reaches 0, the phase becomes
                            // "3" and the stop button appears on the next pass.
                            mConnectingModel.extend.pkRemainingTime--;
                            if (mConnectingModel.extend.pkRemainingTime <= 0) {
                                //切换pk环节
                                if ("1".equals(mConnectingModel.extend.pkStatus)) {
                                    mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.timeOut;
                                    mConnectingModel.extend.pkStatus = "2";
                                } else if ("2".equals(mConnectingModel.extend.pkStatus)) {
                                    mConnectingModel.extend.pkStatus = "3";
                                }
                            }
                        }
                    } else {
                        mIvStopLink.setVisibility(View.VISIBLE);
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(WHAT_STATUS, 1000);
                }
            } else {
                // Any status other than 0 or 1, such as the 2 set by stopLink, restores the
                // preview container and hides all link views. For BB types it also destroys and
                // detaches the PK frame once, tracking its last phase. No new WHAT_STATUS is
                // queued, so the loop ends.
                updateLinkContianerLayoutParams();
                hideConnectionView();
                if (mLinkmicType == LINK_TYPE_BB || mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                    if (mLinkLivePkFrame != null && mConnectingModel.status == 2) {
                        mLinkLivePkFrame.resetStatus();
                        mLinkLivePkFrame.onDestroy();
                        ((ViewGroup) mContainer).removeView(mLinkLivePkFrame.getView());
                        mLinkLivePkFrame = null;
                        //埋点
                        if (mConnectingModel.extend != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("pkStatus", mConnectingModel.extend.pkStatus);
                            params.put("pkType", String.valueOf(mConnectingModel.extend.pkType));
                            PKTrackUtil.clickTrack("linkLivePKEnd", mConnectingModel.bUserId, mConnectingModel.bRoomId, mConnectingModel.extend.pkId, params);
                        }
                    }
                }
            }
        }
    }

    private void updateLinkContianerLayoutParams() {
        // Does nothing until setVideoLayout has built a preview layout. At status 2 the saved
        // container size and margins return, the remote view is detached, and the preview surface
        // goes back to a fixed 720 by 1280 buffer. Otherwise both preview rects are mapped onto
        // the screen.
        if (mConnectingModel.previewLayout == null) {
            return;
        }
        if (mConnectingModel.status == 2) {
            if (mOriginLayoutParams != null) {
                mTBOpenCallBack.getLivePushInstance().setRemoteRenderView(null, mConnectingModel.bUserId);
                RelativeLayout waimai = mTBOpenCallBack.getLivePushInstance().getView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waimai.getLayoutParams();
                layoutParams.width = mOriginLayoutParams.width;
                layoutParams.height = mOriginLayoutParams.height;
                layoutParams.leftMargin = mOriginLayoutParams.leftMargin;
                layoutParams.topMargin = mOriginLayoutParams.topMargin;
                layoutParams.rightMargin = mOriginLayoutParams.rightMargin;
                layoutParams.bottomMargin = mOriginLayoutParams.bottomMargin;
                waimai.setLayoutParams(layoutParams);
                try {
                    ((SurfaceView) waimai.getChildAt(0)).getHolder().setFixedSize(mConnectingModel.previewLayout.bg_width, mConnectingModel.previewLayout.bg_height);
                } catch (Exception ex) {

                }
            }
        } else {

            ArtcVideoLayout.ArtcVideoRect rectWaimai = getRectById("preview", PushControllerManager.getVirtualUserId());
            ArtcVideoLayout.ArtcVideoRect rectNeimai = getRectById("preview", mConnectingModel.bUserId);
            if (rectWaimai == null || rectNeimai == null) {
                return;
            }

            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = (int) (DisplayUtils.getRealScreenHeight() - DisplayUtils.getNavigationBarHeight(mContext));
            //SurfaceView的父容器 都是自己设置
            float scale = (screenHeight * 1.0f / screenWidth);
            float neimaiFloat = (mConnectingModel.previewLayout.bg_height * 1.0f / mConnectingModel.previewLayout.bg_width);
            float scaleBigSurface;
            if (scale > neimaiFloat) {
                scaleBigSurface = screenHeight * 1.0f / mConnectingModel.previewLayout.bg_height;
            } else {
                scaleBigSurface = screenWidth * 1.0f / mConnectingModel.previewLayout.bg_width;
            }
            // Each edge is measured from the screen centre and then clamped to the screen.
            // Continuing the example in preview mode 2, the anchor rect is x 0, y 192, 360 by 512.
            // Left is 540 - 360 * 1.828 = -118, clamped to 0, and right is 540. Top is 1170 - 448
            // * 1.828 = 351 and bottom is 1170 + 64 * 1.828 = 1287, giving a 540 by 936 box.
            int waimaiLeft = (int) (screenWidth / 2 - (mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f - rectWaimai.x) * scaleBigSurface);
            waimaiLeft = MathUtils.clamp(waimaiLeft, 0, screenWidth);
            int waimaiRight = (int) (screenWidth / 2 + (rectWaimai.x + rectWaimai.width - mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f) * scaleBigSurface);
            waimaiRight = MathUtils.clamp(waimaiRight, 0, screenWidth);
            int waimaiWidth = waimaiRight - waimaiLeft;

            int waimaiTop = (int) (screenHeight / 2 - (mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f - rectWaimai.y) * scaleBigSurface);
            waimaiTop = MathUtils.clamp(waimaiTop, 0, screenHeight);
            int waimaiBottom = (int) (screenHeight / 2 + (rectWaimai.y + rectWaimai.height - mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f) * scaleBigSurface);
            waimaiBottom = MathUtils.clamp(waimaiBottom, 0, screenHeight);
            int waimaiHeight = waimaiBottom - waimaiTop;


            // The peer rect uses the same formulas. neimaiWidth and neimaiHeight first hold the
            // clamped right and bottom edges, and become sizes after the subtraction. In the
            // example, the peer at x 360 gets left 540 and right 1198, clamped to 1080, for a
            // width of 540.
            int neimaiLeft = (int) (screenWidth / 2 - (mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f - rectNeimai.x) * scaleBigSurface);
            neimaiLeft = MathUtils.clamp(neimaiLeft, 0, screenWidth);
            int neimaiWidth = (int) (screenWidth / 2 + (rectNeimai.x + rectNeimai.width - mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f) * scaleBigSurface);
            neimaiWidth = MathUtils.clamp(neimaiWidth, 0, screenWidth);
            neimaiWidth -= neimaiLeft;

            int neimaiTop = (int) (screenHeight / 2 - (mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f - rectNeimai.y) * scaleBigSurface);
            neimaiTop = MathUtils.clamp(neimaiTop, 0, screenHeight);
            int neimaiHeight = (int) (screenHeight / 2 + (rectNeimai.y + rectNeimai.height - mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f) * scaleBigSurface);
            neimaiHeight = MathUtils.clamp(neimaiHeight, 0, screenHeight);
            neimaiHeight -= neimaiTop;

            RelativeLayout waimai = mTBOpenCallBack.getLivePushInstance().getView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waimai.getLayoutParams();
            // The container's own size and margins are saved only on the first active pass. Later
            // passes and layout changes therefore cannot overwrite the values restored at status
            // 2.
            if (mOriginLayoutParams == null) {
                mOriginLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                mOriginLayoutParams.leftMargin = layoutParams.leftMargin;
                mOriginLayoutParams.topMargin = layoutParams.topMargin;
                mOriginLayoutParams.rightMargin = layoutParams.rightMargin;
                mOriginLayoutParams.bottomMargin = layoutParams.bottomMargin;
            }
            layoutParams.width = waimaiWidth;
            layoutParams.height = waimaiHeight;
            layoutParams.topMargin = waimaiTop;
            layoutParams.leftMargin = waimaiLeft;
            // Zeroing the right and bottom margins leaves only left, top, width and height to
            // place the container.
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            waimai.setLayoutParams(layoutParams);
            // Lets the preview surface buffer follow the new container size. A missing or
            // non-SurfaceView first child is ignored.
            try {
                ((SurfaceView) waimai.getChildAt(0)).getHolder().setSizeFromLayout();
            } catch (Exception ex) {

            }


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRemoteLayout.getLayoutParams();
            lp.leftMargin = neimaiLeft;
            lp.topMargin = neimaiTop;
            lp.width = neimaiWidth;
            lp.height = neimaiHeight;
            mRemoteLayout.setLayoutParams(lp);
            // The remote stream is bound to mRemoteLayout only after the layout has been
            // positioned; the status-2 pass unbinds it with null.
            mTBOpenCallBack.getLivePushInstance().setRemoteRenderView(mRemoteLayout, mConnectingModel.bUserId);

            // Preview mode 1 lays the BC overlay over the peer rect and hides the peer info
            // layout. For BC types the status label and the scale control show, while the timer
            // stays hidden until its first tick. Mode 2 instead shows the peer's avatar and nick
            // layout over the rect.
            if (mPreviewLayoutType == 1) {
                RelativeLayout.LayoutParams bcLinkParams = (RelativeLayout.LayoutParams) mBCLinkLayout.getLayoutParams();
                bcLinkParams.leftMargin = neimaiLeft;
                bcLinkParams.topMargin = neimaiTop;
                bcLinkParams.width = neimaiWidth;
                bcLinkParams.height = neimaiHeight;
                mBCLinkLayout.setLayoutParams(bcLinkParams);
                mBCLinkLayout.setVisibility(View.VISIBLE);
                mPeerLayout.setVisibility(View.GONE);
                if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                    mBCLinkStatusTv.setVisibility(View.VISIBLE);
                    mBCLinkTimeTv.setVisibility(View.GONE);
                    mBCLinkScale.setVisibility(View.VISIBLE);
                } else {
                    mBCLinkStatusTv.setVisibility(View.GONE);
                    mBCLinkTimeTv.setVisibility(View.GONE);
                    mBCLinkScale.setVisibility(View.GONE);
                }
            } else if (mPreviewLayoutType == 2) {
                RelativeLayout.LayoutParams peerLayoutParams = (RelativeLayout.LayoutParams) mPeerLayout.getLayoutParams();
                peerLayoutParams.leftMargin = neimaiLeft;
                peerLayoutParams.topMargin = neimaiTop;
                peerLayoutParams.width = neimaiWidth;
                peerLayoutParams.height = neimaiHeight;
                mPeerLayout.setLayoutParams(peerLayoutParams);
                mPeerLayout.setVisibility(View.VISIBLE);
                mBCLinkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first rect in the chosen layout, "preview" or "push", whose uid equals id. It
     * returns null when id, the model, that layout or its list is missing, when nothing matches,
     * or for any other layout name.
     */
    public ArtcVideoLayout.ArtcVideoRect getRectById(String artcLayout, String id) {
        if (id == null || mConnectingModel == null) {
            return null;
        }
        if ("preview".equals(artcLayout) && mConnectingModel.previewLayout != null &&
                mConnectingModel.previewLayout.desc != null) {
            for (ArtcVideoLayout.ArtcVideoRect rect : mConnectingModel.previewLayout.desc) {
                if (id.equals(rect.uid)) {
                    return rect;
                }
            }
        }
        if ("push".equals(artcLayout) && mConnectingModel.pushLayout != null &&
                mConnectingModel.pushLayout.desc != null) {
            for (ArtcVideoLayout.ArtcVideoRect rect : mConnectingModel.pushLayout.desc) {
                if (id.equals(rect.uid)) {
                    return rect;
                }
            }
        }
        return null;
    }


    private void hideConnectionView() {
        if (mRemoteLayout != null) {
            mRemoteLayout.setVisibility(View.GONE);
        }
        if (mLinkLivePkFrame != null) {
            mLinkLivePkFrame.hide();
        }
        if (mPeerLayout != null) {
            mPeerLayout.setVisibility(View.GONE);
        }
        if (mBCLinkLayout != null) {
            mBCLinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * handleStatus calls this only on a pass that finds the remote layout hidden. The PK frame is
     * built once per link and aligned to the bottom of the remote layout with a -35 dp margin, so
     * it reaches 35 dp lower; later calls only show it again. The exposure track records whether
     * the link is a PK.
     */
    private void showConnectionView() {
        if (mRemoteLayout != null) {
            mRemoteLayout.setVisibility(View.VISIBLE);
        }
        if (mConnectingModel.extend != null) { //视频连麦加载PK布局
            if (mLinkLivePkFrame == null) {
                mLinkLivePkFrame = new LinkLivePKFrame(mContext, mIsCaller);
                mLinkLivePkFrame.onCreateView();
                addComponent(mLinkLivePkFrame);
                RelativeLayout.LayoutParams pkLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
                pkLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.taolive_remote_layout);
                pkLayoutParams.bottomMargin = ConvertUtils.dp2px(mContext, -35);
                ((ViewGroup) mContainer).addView(mLinkLivePkFrame.getView(), pkLayoutParams);
            }
            mLinkLivePkFrame.show();
        }
        //打点
        Map<String, String> param = new HashMap<>();
        if (mConnectingModel.extend != null) {
            param.put("VideoCallPK", "1");
            param.put("pkid", mConnectingModel.extend.pkId);
        } else {
            param.put("VideoCallPK", "0");
        }
        PKTrackUtil.exposeUserTrack("Show_ConnectAccount", mConnectingModel.bUserId, mConnectingModel.bRoomId, param);
    }

    /**
     * Builds the BB SEI. params is "<peer id>-<room>-<status>", where the peer id keeps only the
     * part after its last underscore. "abc_123" becomes "123", while an id with no underscore or
     * only a leading one is used whole. The rect comes from the push layout and baseSize from the
     * preview layout, both 720 by 1280 as setVideoLayout builds them.
     */
    private void writeBBSEIData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizCode", mConnectingModel.bizCode);
            JSONArray array = new JSONArray();
            int index = mConnectingModel.bUserId.lastIndexOf("_");
            String userId = mConnectingModel.bUserId;
            if (index > 0) {
                userId = mConnectingModel.bUserId.substring(index + 1);
            }
            String param = userId + "-" + mConnectingModel.bRoomId + "-" + mConnectingModel.status; //userId-roomId-status
            array.add(param);
            jsonObject.put("params", array);

            array = new JSONArray();
            ArtcVideoLayout.ArtcVideoRect rect = getRectById("push", mConnectingModel.bUserId);
            String rectStr = rect.x + "-" + rect.y + "-" + rect.width + "-" + rect.height; //x-y-width-height
            array.add(rectStr);
            jsonObject.put("rect", array);
            jsonObject.put("baseSize", mConnectingModel.previewLayout.bg_width + "-" + mConnectingModel.previewLayout.bg_height);
            jsonObject.put("link_id", mConnectingModel.linkId);
            // PK links also carry the pk id, type, phase and seconds left. These go under
            // linkmicGiftPK for type 5 and under linkmicPK otherwise, and linkmicType follows
            // pkType as in the invite.
            if (mConnectingModel.extend != null) {
                jsonObject.put("linkmicType", getLinkMicTypeFromPKType(mConnectingModel.extend.pkType));
                JSONObject jobj = new JSONObject();
                jobj.put("pkId", mConnectingModel.extend.pkId);
                jobj.put("pkType", mConnectingModel.extend.pkType);
                jobj.put("pkStatus", mConnectingModel.extend.pkStatus);
                jobj.put("pkRemainingTime", mConnectingModel.extend.pkRemainingTime); //当前环节剩余时间 单位秒
                if (mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                    jsonObject.put("linkmicGiftPK", jobj);
                } else {
                    jsonObject.put("linkmicPK", jobj); //添加pk扩展
                }
            } else {
                jsonObject.put("linkmicType", "BB");
            }
            // At status 0 or 2 the SEI is set with false as well as with true; at status 1 only
            // the true call runs. Any exception, such as a missing push rect, drops the whole
            // write.
            if (mConnectingModel.status == 0 || mConnectingModel.status == 2) {
                mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), jsonObject.toJSONString(), false);
            }
            Log.d("LinkFrame5", "writeBBSEIData: status=" + mConnectingModel.status + "  content=" + jsonObject.toJSONString());
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), jsonObject.toJSONString(), true);
        } catch (Exception ex) {
        }
    }

    /**
     * @param pushMode    0: 自动 1：大窗 2：小窗
     * @param previewMode 0: 自动 1：大窗 2：小窗
     */
    private void setVideoLayout(int pushMode, int previewMode) {
        // Rebuilds both layouts on a 720 by 1280 canvas on each call, and mode 0 resolves by link
        // type. Push mode 1 puts the anchor on the whole canvas and the peer at 504,870, 180 by
        // 320. Mode 2 places both side by side at y 192, 360 by 512 each, and any other mode
        // leaves the rect list empty. Only the push layout goes to the push instance; the preview
        // layout stays for updateLinkContianerLayoutParams and getRectById.
        if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        mPushLayoutType = pushMode;
        mPreviewLayoutType = previewMode;
        mConnectingModel.pushLayout = new ArtcVideoLayout();
        ArrayList<ArtcVideoLayout.ArtcVideoRect> rects = new ArrayList<>();
        if (mPushLayoutType == 0) {
            if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                mPushLayoutType = 1;
            } else {
                mPushLayoutType = 2;
            }
        }
        if (mPushLayoutType == 1) {
            rects.add(mConnectingModel.pushLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getVirtualUserId()));
            rects.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(504, 870, 1, 180, 320, mConnectingModel.bUserId));
        } else if (mPushLayoutType == 2) {
            rects.add(mConnectingModel.pushLayout.new ArtcVideoRect(0, 192, 0, 360, 512, PushControllerManager.getVirtualUserId()));
            rects.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(360, 192, 1, 360, 512, mConnectingModel.bUserId));
        }
        mConnectingModel.pushLayout.sub_width = 360;
        mConnectingModel.pushLayout.sub_height = 640;
        mConnectingModel.pushLayout.desc = rects;
        mConnectingModel.pushLayout.bg_color = 0;
        mConnectingModel.pushLayout.bg_width = 720;
        mConnectingModel.pushLayout.bg_height = 1280;
        mTBOpenCallBack.getLivePushInstance().setVideoLayout(mConnectingModel.pushLayout);

        // Preview mode 1 differs from push mode 1 only in the peer rect, 240 by 340 at 480,700.
        // Mode 2 matches the push layout.
        mConnectingModel.previewLayout = new ArtcVideoLayout();
        rects = new ArrayList<>();
        if (mPreviewLayoutType == 0) {
            if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                mPreviewLayoutType = 1;
            } else {
                mPreviewLayoutType = 2;
            }
        }
        if (mPreviewLayoutType == 1) {
            rects.add(mConnectingModel.previewLayout.new ArtcVideoRect(0, 0, 0, 720, 1280, PushControllerManager.getVirtualUserId()));
            rects.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(480, 700, 1, 240, 340, mConnectingModel.bUserId));
        } else if (mPreviewLayoutType == 2) {
            rects.add(mConnectingModel.previewLayout.new ArtcVideoRect(0, 192, 0, 360, 512, PushControllerManager.getVirtualUserId()));
            rects.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(360, 192, 1, 360, 512, mConnectingModel.bUserId));
        }
        mConnectingModel.previewLayout.desc = rects;
        mConnectingModel.previewLayout.bg_color = 0;
        mConnectingModel.previewLayout.bg_width = 720;
        mConnectingModel.previewLayout.bg_height = 1280;
        // The game controller receives the model with its new layouts.
        if (mLinkGamesController != null) {
            mLinkGamesController.setLinkInfo(mConnectingModel);
        }
    }

    private void onLinkIntent(Intent intent) {
        // linkGame opens the game picker only during a plain BB link, not a PK link, and otherwise
        // explains with a toast. Any other linkType first needs canLinkLive, no active link and no
        // LiveABReportUtil.mExperiment. The BC and BC_JD popups are cached and reused, BB and
        // BB_PK build a new popup each time, and an unknown type opens nothing.
        String type = intent.getStringExtra("linkType");
        if ("linkGame".equals(type)) {
            if (isLinkGaming()) {
                ToastUtils.showToast(mContext, "您已在游戏中");
            } else if (isLinking() && mLinkmicType == LINK_TYPE_BB) {
                LinkGamesPopupWindow popupWindow = new LinkGamesPopupWindow(mContext);
                popupWindow.setLinkInfo(mConnectingModel);
                popupWindow.show();
            } else {
                ToastUtils.showToast(mContext, "先发起主播连麦再进行游戏哦");
            }
        } else {
            if (mTBOpenCallBack != null && mTBOpenCallBack.canLinkLive() && !isLinking()) {
                if (LiveABReportUtil.mExperiment != null) {
                    Toast.makeText(mContext, "当前状态下不能发起连麦", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With hot-stream BC disabled, starting BC while more info is present first shows
                // a notice dialog, which is created once. The BC popup opens right after it either
                // way.
                if (!OrangeUtils.enableHotStreamBC()) {
                    if ("BC".equals(type) && LiveDataManager.getInstance().getMoreInfo() != null) {
                        if (mPushManagerNoticeDialog == null) {
                            mPushManagerNoticeDialog = new PushManagerNoticeDialog(mContext);
                            mPushManagerNoticeDialog.setMsg("淘宝直播重保", "切换推流设备后会导致粉丝/鉴宝连麦功能不可用，请保证您本场直播只用一台设备推流。");
                        }
                        mPushManagerNoticeDialog.show();
                    }
                }
                if ("BC".equals(type)) {
                    if (mBCLinkPopupWindow == null) {
                        mBCLinkPopupWindow = new BCLinkPopupWindow(mContext);
                    }
                    mBCLinkPopupWindow.show();
                } else if ("BC_JD".equals(type)) {
                    if (mJianbaoLinklistPopupWindow == null) {
                        mJianbaoLinklistPopupWindow = new JianbaoLinklistPopupWindow(mContext);
                    }
                    mJianbaoLinklistPopupWindow.show();
                } else if ("BB".equals(type)) {
                    SearchLinkPopupWindow popupWindow = new SearchLinkPopupWindow(mContext, 1, 0);
                    popupWindow.show();
                } else if ("BB_PK".equals(type)) {
                    PKTypePopupWindow pkTypePopupWindow = new PKTypePopupWindow(mContext, mTBOpenCallBack);
                    pkTypePopupWindow.show();
                }
            } else {
                Toast.makeText(mContext, "当前状态下不能发起连麦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * pkType 3 maps to LINK_TYPE_BB_PK_GIFT, and 1 or 2 map to LINK_TYPE_BB_PK. Any other value,
     * including 0 for a missing key, maps to LINK_TYPE_BB.
     */
    private int getLinkTypeFromPKType(int pkType) {
        return pkType == 3 ? LINK_TYPE_BB_PK_GIFT : (pkType == 2 || pkType == 1 ? LINK_TYPE_BB_PK : LINK_TYPE_BB);
    }

    /**
     * String counterpart of getLinkTypeFromPKType with the same cases, used for linkmicType in
     * invites and SEI. For example, 2 gives "BB_PK".
     */
    private String getLinkMicTypeFromPKType(int pkType) {
        return pkType == 3 ? "BB_PK_GIFT" : (pkType == 2 || pkType == 1 ? "BB_PK" : "BB");
    }
}
