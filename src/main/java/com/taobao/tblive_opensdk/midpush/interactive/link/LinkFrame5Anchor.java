/*
 * Runs an anchor's one-to-one video link inside a live push: anchor-to-anchor links (BB, with PK
 * variants) and anchor-to-viewer links (BC and BC_JD). Outgoing calls start from events posted on
 * the shared event center, while incoming calls and call outcomes arrive as callbacks from the
 * push instance; both paths end in startLink and stopLink. One ConnectingModel holds the peer, the
 * link status (set to 1 while linking, 2 after stop), both video layouts and the PK timing. A
 * one-second Handler loop on message 0 keeps calling handleStatus, which rewrites SEI metadata,
 * advances the PK phase and keeps the views in step. setVideoLayout must build the layouts before
 * updateLinkContianerLayoutParams maps them to screen views.
 */
package com.taobao.tblive_opensdk.midpush.interactive.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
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

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.decorate.LiveABReportUtil;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkLiveCreatePKResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.MtopTaobaoIliadLiveLinkageStatusUpdateRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.PKLinkUpdateInfoResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.LinkUTUtils;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.publish4.RTMPContants;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.SwitchUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.PushManagerNoticeDialog;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the Handler callback for its own timers, as an observer of the event center, and as the
 * link-mic listener of the push instance. onCreateView must run first, because init fills the view
 * fields that the event and callback handlers use without null checks.
 */
public class LinkFrame5Anchor extends AnchorBaseFrame implements Handler.Callback, IEventObserver,
        LivePushInstance.ILinkMicStatusListener {
    /**
     * Values held in mLinkmicType. The BC pair (2 and 4) and the BB group (1, 3 and 5) take
     * separate branches almost everywhere. getLinkTypeFromPKType turns pkType 3 into 5 and pkType
     * 1, 2 or 4 into 3.
     */
    public final static int LINK_TYPE_BB = 1;
    public final static int LINK_TYPE_BC = 2;
    public final static int LINK_TYPE_BB_PK = 3;       //比拼
    public final static int LINK_TYPE_BC_JD = 4;
    public final static int LINK_TYPE_BB_PK_GIFT = 5;   //比礼物

    /**
     * Layout codes read by setVideoLayout. Code 1 puts the local stream on the full canvas with
     * the peer as a small inset. Code 2 puts the two streams side by side in equal halves.
     */
    public final static int LAYOUT_TYPE_LOCAL_BIG = 1;
    public final static int LAYOUT_TYPE_LOCAL_LEFT = 2;
    public final static int LAYOUT_TYPE_LOCAL_SMALL = 3;
    /**
     * Preview layout code from the latest setVideoLayout call. updateLinkContianerLayoutParams
     * uses it to choose whether the BC overlay (code 1) or the peer info layout (code 2) sits over
     * the remote window.
     */
    private int mPreviewLayoutType;
    private int mPushLayoutType;

    private View mRoot;
    private RelativeLayout mRemoteLayout;
    private TUrlImageView mLogoImg;
    private TextView mNickTxt;
    private View mIvStopLink;
    private RelativeLayout mPeerLayout;
    private ImageView mMicMuteImageView;

    private ConfirmPopupWindow confirmPopupWindow;
    private Handler mHandler;
    /**
     * Link kind of the current or most recent link. stopLink does not reset it, so the end
     * tracking and SEI choice still see the type of the link that just ended.
     */
    private int mLinkmicType;
    /**
     * Set to true when the peer accepts our call and false when we accept theirs. trackLinkEnd
     * runs only for the caller, and the PK frame is created with this role.
     */
    private boolean mIsCaller;
    /**
     * True from the moment startLinkLiveWithPeer is sent until the peer answers or we cancel, fail
     * or time out. End paths read it to choose between cancelling a pending call and ending a live
     * one.
     */
    private boolean mIsLinkInviting;
    private JianbaoLinklistPopupWindow mJianbaoLinklistPopupWindow;
    private BCLinkPopupWindow mBCLinkPopupWindow;
    SearchLinkPopupWindow mSearchLinkPopupWindow;
    private PushManagerNoticeDialog mPushManagerNoticeDialog;
    private boolean mIsMute;
    private ConstraintLayout mBCLinkLayout;
    private TextView mBCLinkTimeTv;
    /**
     * Wall-clock milliseconds of the first remote video frame, or 0 when no frame has arrived. The
     * BC timer and the link_time tracking value both measure from here.
     */
    private long mLinkStartedTime;
    private int mBCLayoutType = 0; // 0/ 主窗口为本地 1/主窗口为BC
    StopLinkPopupWindow mStopLinkPopupWindow;
    private TextView mBCLinkStatusTv;
    private View mBCLinkScale;
    private LinkGamesController mLinkGamesController;
    private ITBOpenCallBack mTBOpenCallBack;
    private View mAudioMicTipLayout;
    private TextView mAudioMicTipCountView;
    private View mAudioMicTipCloseView;
    /**
     * Seconds left on the headset tip countdown. Message 20002 lowers it by one, and stopLink
     * resets it to 3.
     */
    private int audioCount = 3;

    private LinkLivePKFrameAnchor mLinkLivePkFrame;
    private ConnectingModel mConnectingModel;

    /**
     * Decides whether calls and the non-1080p push layout use a 540x960 sub-stream or a 360x640
     * one. init clears it from the device level and the model blacklist.
     */
    private boolean enable540ScalePush = true;

    /**
     * Layout params of the push container before the first link resize. They are captured once and
     * copied back when the link reaches status 2; nothing sets the field back to null.
     */
    private RelativeLayout.LayoutParams mOriginLayoutParams;
    /**
     * Holds -1 while undecided, 1 for PK timing from server timestamps, and 2 for a local
     * one-second countdown. extendCalType chooses once per link, and stopLink resets it to -1.
     */
    private int extendCalType = -1;

    /**
     * Holds "matching" when an incoming call was auto-accepted from matching, and "" for calls the
     * user confirmed. trackLinkRequest prefers it over the model's from field.
     */
    private String mSource;

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and init never runs, so the view fields stay null.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(R.layout.tb_live_link_frame_5);
        mContainer = viewStub.inflate();
        // init looks up views in mContainer, so it must run after inflate.
        init();
    }

    public LinkFrame5Anchor(Context context, View root, ITBOpenCallBack tbOpenCallBack) {
        // The Handler is built on the looper of the constructing thread and sends all its messages
        // to handleMessage below.
        super(context);
        mTBOpenCallBack = tbOpenCallBack;
        mRoot = root;
        mHandler = new Handler(this);
    }

    private void init() {
        // Device levels 0 and 1 go on to the blacklist check. Level 2 turns off 540 scaling. Any
        // other level turns it off only below API 29 and otherwise also goes to the blacklist
        // check.
        int level = AliHardware.getDeviceLevel();
        if (level != 0 && level != 1 && (level == 2 || Build.VERSION.SDK_INT < 29)) {
            enable540ScalePush = false;
        } else {
            // The blacklist is a remote-config string, checked against Build.MODEL. A match keeps
            // the stream at 360x640 even on devices that passed the level check.
            String blackList = OrangeConfig.getInstance().getConfig("taolive", "scale540PushBlackList", "");
            if (AndroidUtils.isInList(Build.MODEL, blackList)) {
                enable540ScalePush = false;
            }
        }

        // The BC and BB views are wired before registering as observer, so events arriving right
        // after registration find their views set.
        initBCLink();
        initBBLink();
        PelreRixEventCenter.getInstance().registerObserver(this);
        if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            // Makes this frame the receiver of incoming call requests, answers, rejects and link
            // end callbacks from the push instance.
            mTBOpenCallBack.getLivePushInstance().setLinkMicStatusListeners(this);
        }
        // These tip views are looked up in the hosting Activity, not in the inflated container, so
        // mContext must be an Activity.
        mAudioMicTipLayout = ((Activity) mContext).findViewById(R.id.audio_mic_tip_layout);
        mAudioMicTipCountView = (TextView) ((Activity) mContext).findViewById(R.id.audio_mic_tip_count_view);
        mAudioMicTipCloseView = ((Activity) mContext).findViewById(R.id.audio_mic_close);
        mAudioMicTipCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioMicTipLayout.setVisibility(View.GONE);
                mHandler.removeCallbacksAndMessages(20002);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, a BC link first swaps the windows back when the remote view is the main one. It
        // then ends a live link or cancels a pending invite, and tears down locally without a
        // second end call.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mBCLayoutType == 1) {
                switchBigSmallWindow();
            }
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                if (isLinking()) {
                    mTBOpenCallBack.getLivePushInstance().endLinkLiveWithPeer(mConnectingModel.bUserId);
                } else if (mIsLinkInviting) {
                    // The cancel goes through the event center and reaches the cancel branch of
                    // onEvent in this same frame, which calls cancelLinkLiveWithPeer.
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
                }
            }
            Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
            // endPeer is false because the end request, if any, was already sent just above.
            stopLink(false);
        } else {
            if (isLinking()) {
                // A BB link is ended with endPeer true, so stopLink sends the end to the peer
                // itself.
                stopLink(true);
            } else if (mIsLinkInviting) {
                //取消邀请
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        }
    }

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
        if (mStopLinkPopupWindow != null) {
            mStopLinkPopupWindow.setIStopLinkInterface(null);
            mStopLinkPopupWindow.hide();
            mStopLinkPopupWindow.dismiss();
            mStopLinkPopupWindow = null;
        }
    }


    @Override
    public void onEvent(String eventType, Object object) {
        // Dispatches on the event names listed in observeEvents. Events not listed there never
        // reach this method.
        if ("gardelix_anchor_tool_link".equals(eventType)) {
            onLinkIntent((Intent) object);
        } else if ("gardelix_anchor_bc_link_start".equals(eventType)) {
            if (object == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
                return;
            }
            // Starts a BC call. The event object is the peer user id string, and the RTMP check
            // below returns after the type and model are set.
            mLinkmicType = LINK_TYPE_BC;
            mConnectingModel = new ConnectingModel();
            mConnectingModel.bUserId = (String) object;
            if (RTMPContants.isRtmp) {
                LinkUTUtils.callLinkPanelError("1", "bc");
                ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                return;
            }
            if (!TextUtils.isEmpty(mConnectingModel.bUserId)) {
                JSONObject extra = new JSONObject();
                extra.put("linkmicType", "BC");
                extra.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                extra.put("userId", Login.getUserId());
                extra.put("avatarURL", Login.getHeadPicLink());
                JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (null != broadCaster) {
                    extra.put("nick", broadCaster.getString("accountName"));
                    extra.put("nickName", broadCaster.getString("accountName"));
                }
                extra.put("realUserId", Login.getUserId());
                if (enable540ScalePush) {
                    // Both BC paths pass 2 as the second argument and the BB path passes 1. The
                    // last two arguments pick the stream size from enable540ScalePush.
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 2, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 2, extra.toJSONString(), 360, 640);
                }
                mIsLinkInviting = true;
            }
            // BC calls startLink at once, even while the invite is pending, so the inset and its
            // status text show during the call. A BC_JD call waits for onRemoteAccepted. This line
            // also runs when the id was empty.
            startLink();
        } else if ("gardelix_anchor_jianbao_link_start".equals(eventType)) {
            if (object == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
                return;
            }
            mLinkmicType = LINK_TYPE_BC_JD;
            mConnectingModel = new ConnectingModel();
            mConnectingModel.bUserId = (String) object;
            if (RTMPContants.isRtmp) {
                LinkUTUtils.callLinkPanelError("1", "bc_jb");
                ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                // Unlike the BC branch, a rejected BC_JD start also hides any connection views.
                hideConnectionView();
                return;
            }
            if (!TextUtils.isEmpty(mConnectingModel.bUserId)) {
                JSONObject extra = new JSONObject();
                extra.put("linkmicType", "BC_JD");
                extra.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                extra.put("userId", Login.getUserId());
                extra.put("avatarURL", Login.getHeadPicLink());
                JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (null != broadCaster) {
                    extra.put("nick", broadCaster.getString("accountName"));
                    extra.put("nickName", broadCaster.getString("accountName"));
                }
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 2, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 2, extra.toJSONString(), 360, 640);
                }
                mIsLinkInviting = true;
            }
        } else if ("gardelix_anchor_bb_link_start".equals(eventType)) {
            // Starts a BB call. The event object is a ready ConnectingModel from the search or
            // square panel, and it replaces the current model before any check.
            mConnectingModel = (ConnectingModel) object;
            if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
                return;
            }
            if (RTMPContants.isRtmp) {
                LinkUTUtils.callLinkPanelError("1", "bb");
                ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                hideConnectionView();
            } else {
                JSONObject extra = new JSONObject();
                JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
                if (broadCaster != null) {
                    extra.put("nick", broadCaster.getString("accountName"));
                    extra.put("nickName", broadCaster.getString("accountName"));
                }

                extra.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
                extra.put("userId", Login.getUserId());
                extra.put("avatarURL", Login.getHeadPicLink());
                extra.put("link_id", mConnectingModel.linkId);
                if (SwitchUtils.enableLinkGame()) {
                    // Advertises the local game engine version and game support, so the peer can
                    // store them as bRaceVersion and bGameSupport.
                    extra.put("race_version", String.valueOf(MediaChainEngine.getVersion(1, 0)));
                    extra.put("game_support", "1");
                }

                if (mConnectingModel.extend != null) {
                    extra.put("pkId", mConnectingModel.extend.pkId);
                    extra.put("pkType", mConnectingModel.extend.pkType);
                    extra.put("pkTheme", mConnectingModel.extend.pkTheme);
                    // PK times are kept in milliseconds in the model and sent in seconds. For
                    // example, a prepareTime of 30000 is sent as 30.
                    extra.put("pkPreparigTime", mConnectingModel.extend.prepareTime / 1000);//毫秒 -> 秒
                    extra.put("pkTimeout", mConnectingModel.extend.timeOut / 1000);
                    extra.put("linkmicType", getLinkMicTypeFromPKType(mConnectingModel.extend.pkType));
                    // A PK extend sets the link kind from its pkType. Without one the call is a
                    // plain BB link with pkType 0.
                    mLinkmicType = getLinkTypeFromPKType(mConnectingModel.extend.pkType);
                    if (mConnectingModel.extend.matching) {
                        extra.put("source", "matching");
                    }
                } else {
                    extra.put("pkType", 0);
                    extra.put("linkmicType", "BB");
                    mLinkmicType = LINK_TYPE_BB;
                }
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 1, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().startLinkLiveWithPeer(mConnectingModel.bUserId, 1, extra.toJSONString(), 360, 640);
                }
                mIsLinkInviting = true;
            }
        } else if ("gardelix_anchor_link_local_accept".equals(eventType)) {
            // Accepts the pending incoming call held in mConnectingModel, which onLinkMicRequested
            // filled in. A missing model or missing live data ends the branch without a reply.
            if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null
                    || LiveDataManager.getInstance().getLiveData() == null) {
                return;
            }
            // Under RTMP the call is answered with a rejection and the module_not_support reason
            // code, so the caller still gets a reply.
            if (RTMPContants.isRtmp) {
                ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                hideConnectionView();
                JSONObject extra = new JSONObject();
                extra.put("reason", "对方不支持连线");
                extra.put("reasonCode", "module_not_support");
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, extra.toJSONString(), 360, 640);
                }
                return;
            }

            // Final because the network callbacks below add server times to it before the accept
            // is sent.
            final JSONObject extra = new JSONObject();
            JSONObject broadCaster = LiveDataManager.getInstance().getLiveData().getJSONObject("broadCaster");
            if (broadCaster != null) {
                extra.put("nick", broadCaster.getString("accountName"));
                extra.put("nickName", broadCaster.getString("accountName"));
            }
            extra.put("room_id", PelreRixGlobals.getVideoInfo().liveId);
            // This reply sends the virtual user id as userId, while outgoing calls send the login
            // user id.
            extra.put("userId", PushControllerManager.getVirtualUserId());

            extra.put("avatarURL", Login.getHeadPicLink());

            if (mConnectingModel != null && mConnectingModel.extend != null) {
                extra.put("pkId", mConnectingModel.extend.pkId);
                extra.put("pkType", mConnectingModel.extend.pkType);
                extra.put("pkTheme", mConnectingModel.extend.pkTheme);
                extra.put("pkPreparigTime", mConnectingModel.extend.prepareTime / 1000);//毫秒 -> 秒
                extra.put("pkTimeout", mConnectingModel.extend.timeOut / 1000);//毫秒 -> 秒
                extra.put("linkmicType", getLinkMicTypeFromPKType(mConnectingModel.extend.pkType));
            }
            if (SwitchUtils.enableLinkGame()) {
                extra.put("race_version", String.valueOf(MediaChainEngine.getVersion(1, 0)));
                extra.put("game_support", "1");
            }

            // For a PK call the accept reply waits for the PK info update. On success the server's
            // phase times are added to the reply and stored in the extend. On failure the call is
            // rejected with reasonCode updatePKInfoFailed.
            if (mConnectingModel != null && mConnectingModel.extend != null) {
                PKLinkUpdateInfoBusiness pkLinkUpdateInfoBusiness = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // System errors take the same reject-and-toast path as business errors.
                        onError(i, netResponse, o);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        LinkLiveCreatePKResponseData mtopData = ((PKLinkUpdateInfoResponse) netBaseOutDo).getData();
                        // If the response lacks the game DTO, the accept is still sent, only
                        // without the three server times.
                        if (mtopData != null && mtopData.model != null && mtopData.model.bbLinkPkGameDTO != null) {
                            extra.put("pkPrepareStartTime", String.valueOf(mtopData.model.bbLinkPkGameDTO.pkPrepareStartTime));
                            extra.put("pkStartTime", String.valueOf(mtopData.model.bbLinkPkGameDTO.pkStartTime));
                            extra.put("pkEndTime", String.valueOf(mtopData.model.bbLinkPkGameDTO.pkEndTime));

                            // Stores the server timestamps that the new timing mode in
                            // handleStatus counts against.
                            mConnectingModel.extend.setNewPkStatus(mtopData.model.bbLinkPkGameDTO.pkPrepareStartTime
                                    , mtopData.model.bbLinkPkGameDTO.pkStartTime, mtopData.model.bbLinkPkGameDTO.pkEndTime);

                        }
                        if (enable540ScalePush) {
                            mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, true, extra.toJSONString(), 540, 960);
                        } else {
                            mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, true, extra.toJSONString(), 360, 640);
                        }
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        JSONObject extra = new JSONObject();
                        extra.put("reason", "连线失败，请重试");
                        extra.put("reasonCode", "updatePKInfoFailed");
                        if (enable540ScalePush) {
                            mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, extra.toJSONString(), 540, 960);
                        } else {
                            mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, extra.toJSONString(), 360, 640);
                        }
                        ToastUtils.showToast(mContext, "连线失败，请重试");
                    }
                });
                PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                request.pkId = mConnectingModel.extend.pkId;
                // Status 2 marks the PK as accepted. The reject branch sends -2 for the same pkId.
                request.status = 2;
                request.liveId = PelreRixGlobals.getVideoInfo().liveId;
                // PK types 3 and 4 use API version 2.0. Other PK types keep the request's default
                // version.
                if (mConnectingModel.extend.pkType == 3) {
                    request.setVERSION("2.0");
                }
                if (mConnectingModel.extend.pkType == 4) {
                    request.setVERSION("2.0");
                }
                pkLinkUpdateInfoBusiness.request(request);
            } else {
                // Non-PK calls are accepted at once, with no server round trip.
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, true, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, true, extra.toJSONString(), 360, 640);
                }
            }

        } else if ("gardelix_anchor_link_local_reject".equals(eventType)) {
            if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
                return;
            }
            if (enable540ScalePush) {
                // The rejection carries no extra info. For a PK call the server is then told with
                // status -2, and its result is ignored.
                mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, null, 540, 960);
            } else {
                mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(mConnectingModel.bUserId, false, null, 360, 640);
            }

            if (mConnectingModel != null && mConnectingModel.extend != null) {
                PKLinkUpdateInfoBusiness pkLinkUpdateInfoBusiness = new PKLinkUpdateInfoBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {

                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {

                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {

                    }
                });
                PKLinkUpdateInfoRequest request = new PKLinkUpdateInfoRequest();
                request.pkId = mConnectingModel.extend.pkId;
                request.status = -2;
                request.liveId = PelreRixGlobals.getVideoInfo().liveId;
                if (mConnectingModel.extend.pkType == 3) {
                    request.setVERSION("2.0");
                }
                if (mConnectingModel.extend.pkType == 4) {
                    request.setVERSION("2.0");
                }
                pkLinkUpdateInfoBusiness.request(request);
            }
        } else if ("gardelix_anchor_link_local_cancel".equals(eventType)) {
            if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
                return;
            }
            // Withdraws our outgoing invite. The model is kept, so later callbacks still see the
            // peer id.
            mTBOpenCallBack.getLivePushInstance().cancelLinkLiveWithPeer(mConnectingModel.bUserId);
            mIsLinkInviting = false;
        } else if ("gardelix_anchor_link_update_video_layout".equals(eventType)) {
            try {
                // Expects a JSON string with push_video_layout and preview_video_layout, such as
                // {"push_video_layout":1,"preview_video_layout":2}. A missing key reads as 0,
                // which setVideoLayout turns into the default for the link kind. Parse failures
                // are swallowed and leave the layout as it was.
                JSONObject linkInfo = JSONObject.parseObject((String) object);
                setVideoLayout(linkInfo.getIntValue("push_video_layout"), linkInfo.getIntValue("preview_video_layout"));
                // setVideoLayout only rebuilds the layout models, and this call moves the
                // on-screen views to match them.
                updateLinkContianerLayoutParams();
            } catch (Exception e) {
            }
        } else if ("gardelix_anchor_tool_link_interrupted".equals(eventType)) {
            if (isLinking()) {
                // An interruption ends the link without the confirm popup.
                processEndNoTip();
            }
        } else if ("gardelix_anchor_tool_link_quit_tip".equals(eventType)) {
            if (isLinking()) {
                // processEnd ends BC links at once but asks for confirmation on BB links.
                processEnd();
            }
        }
    }

    private void processMuteShow() {
        // The peer mute button shows only for a BB_PK link whose pkType is 4. With BB_PK and no
        // extend, the visibility is left as it was.
        if (mLinkmicType != LINK_TYPE_BB_PK) {
            mMicMuteImageView.setVisibility(View.GONE);
        } else {
            if (mConnectingModel != null && mConnectingModel.extend != null) {
                if (mConnectingModel.extend.pkType == 4) {
                    mMicMuteImageView.setVisibility(View.VISIBLE);
                } else {
                    mMicMuteImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Each name here has a branch in onEvent; a name added here without a branch is received
        // and ignored.
        return new String[]{
                "gardelix_anchor_jianbao_link_start",
                "gardelix_anchor_bc_link_start",
                "gardelix_anchor_bb_link_start",
                "gardelix_anchor_link_local_accept",
                "gardelix_anchor_link_local_reject",
                "gardelix_anchor_link_local_cancel",
                "gardelix_anchor_link_update_video_layout",
                "gardelix_anchor_tool_link",
                "gardelix_anchor_tool_link_interrupted",
                "gardelix_anchor_tool_link_quit_tip"
        };
    }

    private void muteMultiLink(String peerUserId, boolean mute) {
        // Wraps the single peer in a list for muteRemoteAudio. The mute flag is the second
        // argument.
        ArrayList<String> list = new ArrayList<>();
        list.add(peerUserId);
        mTBOpenCallBack.getLivePushInstance().muteRemoteAudio(list, mute, false);
    }

    @Override
    public void onRemoteAccepted(String peerUserId, int peerAvCount, String extraInfo) {
        // Runs on our side when the peer accepts our call, which makes this anchor the caller.
        mIsCaller = true;
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_accept");
        mIsLinkInviting = false;
        // BC_JD starts the link only now, while BC started it when the call was sent and here only
        // hides the pending status text.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mLinkmicType == LINK_TYPE_BC_JD) {
                startLink();
            }
            mBCLinkStatusTv.setVisibility(View.GONE);
        } else {
            try {
                // Reads the peer's game support and PK phase timestamps from its accept reply. A
                // missing or malformed reply is ignored and the link still starts.
                JSONObject obj = JSONObject.parseObject(extraInfo);
                mConnectingModel.bRaceVersion = obj.getIntValue("race_version");
                mConnectingModel.bGameSupport = obj.getBooleanValue("game_support");

                if (mConnectingModel.extend != null) {
                    mConnectingModel.extend.setNewPkStringStatus(obj.getString("pkPrepareStartTime")
                            , obj.getString("pkStartTime"), obj.getString("pkEndTime"));
                }
            } catch (Exception e) {
            }
            startLink();
            try {
                // Reports the caller/callee pair of the new BB link. The request has no listener,
                // so its result is not checked.
                TBRequest request = new TBRequest();
                request.apiName = "mtop.taobao.hector.anchor.link.event.msg";
                request.apiVersion = "1.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> params = new HashMap<>();
                params.put("callUserId", Login.getUserId());
                params.put("callLiveId", PelreRixGlobals.getVideoInfo().liveId);
                params.put("calledUserId", peerUserId);
                params.put("calledLiveId", mConnectingModel.bRoomId);
                request.paramMap = params;
                NetworkRequest networkRequest = new NetworkRequest();
                networkRequest.sendRequest(null, request);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onRemoteReject(String peerUserId, String reason) {
        mIsLinkInviting = false;
        // Only a BC link is torn down here. Other kinds forward the reject reason as an event for
        // the panels to handle.
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();
            mBCLinkLayout.setVisibility(View.GONE);
            mRemoteLayout.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            stopLink(false);
            trackLinkRequest("failed", null, "remote_reject");
        } else {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_reject", reason);
        }
    }

    @Override
    public void onPeerEndLinkMic(String peerUserId) {
        // A BC link ends with endPeer true, so stopLink still calls endLinkLiveWithPeer; without a
        // model nothing is done.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (mConnectingModel != null) {
                if (mBCLayoutType == 1) {
                    switchBigSmallWindow();
                }
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(true);
            }
        } else {
            // For BB links the peer already left, so the local stop does not send an end.
            ToastUtils.showToast(mContext, "连线已结束");
            stopLink(false);
        }
    }

    @Override
    public void onLinkMicRequested(String peerUserId, String info) {
        try {
            // Ignores requests that come from our own virtual user id.
            if (peerUserId.equals(PushControllerManager.getVirtualUserId())) {
                return;
            }
            // Refuses the call with the busy reason code linked when linking is not allowed, a
            // multi-link is running or a link is already up. A null callback would fail in the
            // reply line, and the catch below swallows that.
            if (mTBOpenCallBack == null || !mTBOpenCallBack.canLinkLive() || mTBOpenCallBack.isMultiLinking() || isLinking()) {
                JSONObject extra = new JSONObject();
                extra.put("reason", "对方正在连线中");
                extra.put("reasonCode", "linked");
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 360, 640);
                }
                return;
            }

            // Any active AB experiment refuses the call with module_not_support. A build without
            // link support refuses it with versionNotSupport.
            if (LiveABReportUtil.mExperiment != null) {
                JSONObject extra = new JSONObject();
                extra.put("reason", "对方不支持连线");
                extra.put("reasonCode", "module_not_support");
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 360, 640);
                }
                return;
            }
            if (!ExtendsCompat.enableLinkLive()) {
                JSONObject extra = new JSONObject();
                extra.put("reason", "对方不支持连线");
                extra.put("reasonCode", "versionNotSupport");
                if (enable540ScalePush) {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 540, 960);
                } else {
                    mTBOpenCallBack.getLivePushInstance().respondToLinkLiveCall(peerUserId, false, extra.toJSONString(), 360, 640);
                }
                return;
            }

            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_mic_requested");

            // The caller's extra JSON gives the PK type, identity, room and game fields. Missing
            // ints read as 0, so a request with no pkType is a plain BB link.
            JSONObject json = JSONObject.parseObject(info);
            int pkType = json.getIntValue("pkType");
            mLinkmicType = getLinkTypeFromPKType(pkType);

            final LiveLinkageSpecificuserInfo specificUserInfo = new LiveLinkageSpecificuserInfo();
            specificUserInfo.userId = json.getString("userId");
            specificUserInfo.liveId = json.getString("room_id");
            specificUserInfo.avatar = json.getString("avatarURL");
            specificUserInfo.userNick = json.getString("nickName");
            specificUserInfo.linkId = json.getString("link_id");
            mConnectingModel = new ConnectingModel();
            mConnectingModel.bUserId = specificUserInfo.userId;
            mConnectingModel.bRoomId = specificUserInfo.liveId;
            mConnectingModel.bAvatar = specificUserInfo.avatar;
            mConnectingModel.bNick = specificUserInfo.userNick;
            mConnectingModel.bizCode = "link";
            mConnectingModel.linkId = specificUserInfo.linkId;
            mConnectingModel.bRaceVersion = json.getIntValue("race_version");
            mConnectingModel.bGameSupport = json.getBooleanValue("game_support");

            if (mSearchLinkPopupWindow != null) {
                mSearchLinkPopupWindow.hide();
            }

            // For PK links the caller's times arrive in seconds and are kept in milliseconds;
            // pkPreparigTime 10 becomes 10000. The countdown starts in phase "1" with the full
            // prepare time left.
            if (mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                mConnectingModel.extend = new PKGameStatusModel();
                mConnectingModel.extend.pkId = json.getString("pkId");
                mConnectingModel.extend.pkType = pkType;
                mConnectingModel.extend.pkTheme = json.getString("pkTheme");
                mConnectingModel.extend.pkStatus = "1";//准备阶段
                mConnectingModel.extend.prepareTime = json.getIntValue("pkPreparigTime") * 1000;
                mConnectingModel.extend.timeOut = json.getIntValue("pkTimeout") * 1000;
                //默认准备阶段的剩余时间就是准备阶段总时间
                mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.prepareTime;
            }

            // A matching call is accepted at once by posting the local accept event, which this
            // frame's own accept branch then handles. Any other call waits for the user's choice
            // in the confirm popup.
            if (json.containsKey("source") && json.getString("source").equals("matching")) {
                mSource = "matching";
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_local_accept");
            } else {
                mSource = "";
                ConfirmLinkPopupWindow window = new ConfirmLinkPopupWindow(mContext, mLinkmicType, pkType, true, specificUserInfo);
                if (mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
                    PKInfoModel pkInfo = new PKInfoModel();
                    pkInfo.bbLinkPkGameDTO = new PKGameModel();
                    pkInfo.bbLinkPkGameDTO.gameType = pkType;
                    window.setPKInfo(pkInfo);
                }
                window.show();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onLinkCallFailed(String peerUserId, int reason) {
        mIsLinkInviting = false;
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false);
            // The numeric failure reason is appended to the tracking reason, so reason 3 is
            // recorded as crc_failed_3.
            trackLinkRequest("failed", null, "crc_failed_" + reason);
        } else {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_call_failed", reason);
        }
    }

    @Override
    public void onLinkTimeOut() {
        mIsLinkInviting = false;
        if (mLinkmicType == LINK_TYPE_BC) {
            Toast.makeText(mContext, "连线失败，对方未应答", Toast.LENGTH_SHORT).show();
            stopLink(false);
            trackLinkRequest("failed", null, "call_timeout");
        } else {
            // On timeout a non-BC call is also cancelled at the push instance before the panels
            // are told.
            if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                mTBOpenCallBack.getLivePushInstance().cancelLinkLiveWithPeer(mConnectingModel.bUserId);
            }
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_call_timeout");
        }
    }

    @Override
    public void onRemoteCancel() {
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_remote_cancel");
    }

    @Override
    public void onLocalAccept() {
        // Runs when our accept has gone through, which makes this anchor the callee. This is where
        // the callee side starts the link.
        mIsCaller = false;
        if (mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            startLink();
        }
    }

    @Override
    public void onRemoteFirstVideoFrame() {
        // The link duration is counted from here, not from the accept.
        mLinkStartedTime = System.currentTimeMillis();
        String role = mIsCaller ? "caller" : "callee";
        // Only BC links show the running timer. Message 20000 reschedules itself every second
        // until stopLink clears the queue.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(20000, 1000);
            }
        }
        trackLinkRequest("succeed", role, null);
    }

    @Override
    public void onCaptureFreezed(String s) {
        // A frozen capture ends the link without the confirm popup and then shows a retry toast.
        if (isLinking()) {
            processEndNoTip();
            ToastUtils.showTextToast(mContext, "连线异常，请重试~");
        }
    }

    private void initBCLink() {
        mBCLinkLayout = (ConstraintLayout) mContainer.findViewById(R.id.bc_link_view);
        mBCLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the BC inset swaps the main and inset windows, but only for BC link
                // types.
                if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                    switchBigSmallWindow();
                }

            }
        });
        mBCLinkStatusTv = (TextView) mContainer.findViewById(R.id.bc_link_status_tv);
        mBCLinkTimeTv = (TextView) mContainer.findViewById(R.id.bc_link_time);
        mBCLinkScale = mContainer.findViewById(R.id.bc_link_scale);
        ImageView ivStopLink = (ImageView) mContainer.findViewById(R.id.bc_link_end);
        ivStopLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processEnd();
            }
        });
    }

    private void processEnd() {
        // For BC links the end runs at once: restore the main window, end or cancel the call,
        // report host_cancel with the live topic, then stop locally. BB links go through the
        // confirm popup instead.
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
                MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                request.setStatus("host_cancel");
                // Reads topic from the current live data, which must be present here.
                String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
                request.setTopic(topic);
                LinkBusiness.updateStatus(request, null);
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(false);
            } else {
                showStop();
            }
        }
        // The BC overlay is hidden even when the model or push instance is missing.
        mBCLinkLayout.setVisibility(View.GONE);
    }

    private void showStop() {
        // Created once and reused. Confirming stops with endPeer true, so the peer is told.
        if (mStopLinkPopupWindow == null) {
            mStopLinkPopupWindow = new StopLinkPopupWindow(mContext);
            mStopLinkPopupWindow.setIStopLinkInterface(new StopLinkPopupWindow.IStopLinkInterface() {
                @Override
                public void onStop() {
                    stopLink(true);
                    mStopLinkPopupWindow.dismiss();
                }
            });
        }
        mStopLinkPopupWindow.show();
    }

    private void processEndNoTip() {
        // Same BC path as processEnd. BB links are stopped at once with endPeer true instead of
        // through the popup.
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
                MtopTaobaoIliadLiveLinkageStatusUpdateRequest request = new MtopTaobaoIliadLiveLinkageStatusUpdateRequest();
                request.setStatus("host_cancel");
                String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
                request.setTopic(topic);
                LinkBusiness.updateStatus(request, null);
                Toast.makeText(mContext, "连线已结束", Toast.LENGTH_SHORT).show();
                stopLink(false);
            } else {
                stopLink(true);
            }
        }
        mBCLinkLayout.setVisibility(View.GONE);
    }

    private void initBBLink() {
        mLogoImg = (TUrlImageView) mContainer.findViewById(R.id.taolive_connection_head);
        mNickTxt = (TextView) mContainer.findViewById(R.id.taolive_connection_name);
        mIvStopLink = mContainer.findViewById(R.id.tb_anchor_stop_link);

        mMicMuteImageView = (ImageView) mContainer.findViewById(R.id.taolive_connection_mute);
        mMicMuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmuting happens at once, while muting first asks for confirmation. mIsMute
                // flips only after the mute call, and writePkNewSeiData reports it through
                // tracksMask.
                if (mIsMute) {
                    muteMultiLink(mConnectingModel.bUserId, false);
                    mIsMute = !mIsMute;
                    mMicMuteImageView.setImageResource(R.drawable.tb_anchor_link_unmute);
                } else {
                    // The popup is built once and its title, text and buttons are set again on
                    // every tap, so they always name the current peer.
                    if (confirmPopupWindow == null) {
                        confirmPopupWindow = new ConfirmPopupWindow(mContext);
                        confirmPopupWindow.hideCloseView();
                    }

                    confirmPopupWindow.setTitle("确认静音？");
                    confirmPopupWindow.setDesc("确认是否关闭" + mConnectingModel.bNick + "在你直播间的声音");

                    confirmPopupWindow.setPositiveBtn("确定", v1 -> {
                        confirmPopupWindow.dismiss();
                        muteMultiLink(mConnectingModel.bUserId, true);
                        mIsMute = !mIsMute;
                        mMicMuteImageView.setImageResource(R.drawable.tb_anchor_link_muteed);

                    });
                    confirmPopupWindow.setNegativeBtn("取消", v12 -> confirmPopupWindow.dismiss());
                    confirmPopupWindow.show();

                }
            }
        });

        mIvStopLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStop();
            }
        });
        mPeerLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_connection_peer_layout);
        mRemoteLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_remote_layout);
    }

    private void switchBigSmallWindow() {
        // Swaps the local and remote surfaces between the push container and the remote layout,
        // only while linked and when the remote switch config allows it. Each call flips
        // mBCLayoutType between 0 and 1.
        if (!isLinking() || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        if (!OrangeUtils.getBooleanConfig("enableSwitchWindow", true)) {
            return;
        }
        RelativeLayout containerView = mTBOpenCallBack.getLivePushInstance().getView();
        if (containerView == null || containerView.getChildCount() <= 0) {
            return;
        }
        if (mRemoteLayout == null || mRemoteLayout.getChildCount() <= 0) {
            return;
        }
        // Each container's first child is taken as its video surface, so both containers must hold
        // the SurfaceView at index 0.
        SurfaceView mainView = (SurfaceView) containerView.getChildAt(0);
        SurfaceView remoteBCView = (SurfaceView) mRemoteLayout.getChildAt(0);
        if (mainView == null || remoteBCView == null) {
            return;
        }
        mBCLayoutType = 1 - mBCLayoutType;
        containerView.removeView(mainView);
        mRemoteLayout.removeView(remoteBCView);
        // The surface moved into the small remote layout is set as a media overlay so it draws
        // above the full-screen one.
        mainView.setZOrderMediaOverlay(true);
        remoteBCView.setZOrderMediaOverlay(false);
        containerView.addView(remoteBCView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mRemoteLayout.addView(mainView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The SEI gets the new layout value before the push instance's layout is switched to match
        // it.
        writeBCSEIData();
        mTBOpenCallBack.getLivePushInstance().setVideoLayout(PushControllerManager.getVirtualUserId(),
                mConnectingModel.bUserId, false, mBCLayoutType);
    }

    private void writeBCSEIData() {
        // Writes the SEI for the current BC window arrangement, with the peer id and the layout
        // value under linkmicBC.
        try {
            JSONObject sei = new JSONObject();
            sei.put("bizCode", "link");
            JSONArray params = new JSONArray();
            params.add(mConnectingModel.bUserId + "-0-1");
            sei.put("params", params);
            JSONArray rect = new JSONArray();
            // This rect is the peer inset of push layout 1 on the 720x1280 canvas: left 504, top
            // 870, width 180, height 320.
            rect.add("504-870-180-320");
            sei.put("rect", rect);
            sei.put("baseSize", "720-1280");
            sei.put("linkmicType", "BC");
            JSONObject linkBC = new JSONObject();
            linkBC.put("layout", mBCLayoutType);
            sei.put("linkmicBC", linkBC);
            // The same SEI is set twice, once with each value of the last flag.
            mTBOpenCallBack.getLivePushInstance().setCustomSei(mConnectingModel.bUserId, sei.toJSONString(), false);
            mTBOpenCallBack.getLivePushInstance().setCustomSei(mConnectingModel.bUserId, sei.toJSONString(), true);
        } catch (Exception e) {
        }
    }

    private void updateTick() {
        // Elapsed seconds since the first frame. For example, 3725 seconds gives hours 1,
        // remainder 125, minutes 2 and seconds 5, shown as 01:02:05, while 125 seconds shows as
        // 02:05.
        long time = (System.currentTimeMillis() - mLinkStartedTime) / 1000;
        // A negative value means the clock is behind mLinkStartedTime, so the label keeps its old
        // text.
        if (time < 0) {
            return;
        }
        int hours = (int) time / 3600;
        int remainder = (int) time - hours * 60 * 60;
        int mints = remainder / 60;
        remainder = remainder - mints * 60;
        int secs = remainder;
        mBCLinkTimeTv.setVisibility(View.VISIBLE);
        if (hours > 0) {
            mBCLinkTimeTv.setText(String.format("%02d:%02d:%02d", hours, mints, secs));
        } else {
            mBCLinkTimeTv.setText(String.format("%02d:%02d", mints, secs));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 20000) {
            // Message 20000 drives the BC timer label, message 20002 counts down the headset tip,
            // and message 0 is the one-second handleStatus loop.
            updateTick();
            mHandler.sendEmptyMessageDelayed(20000, 1000);
        } else if (msg.what == 20002) {
            audioCount--;
            // Starting from 3, the tip reads 2 and then 1 seconds left, and hides on the third
            // tick without scheduling more.
            if (audioCount == 0) {
                mAudioMicTipLayout.setVisibility(View.GONE);
            } else {
                mAudioMicTipCountView.setText("(" + audioCount + "s后消失)");
                mHandler.sendEmptyMessageDelayed(20002, 1000);
            }
        } else if (msg.what == 0) {
            handleStatus();
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    public boolean isLinking() {
        // Status 1 is set by handleStatus once a link starts, and stopLink sets 2. A model that is
        // still at 0 is not counted as linking.
        return mConnectingModel != null && mConnectingModel.status == 1;
    }

    public boolean isLinkGaming() {

        return mLinkGamesController != null && mLinkGamesController.isLinkGaming();
    }

    private void trackLinkRequest(String status, String role, String reason) {
        // Maps the link kind to the tracking type; an unknown kind leaves it empty.
        String linkType = "";
        switch (mLinkmicType) {
            case LINK_TYPE_BC_JD:
                linkType = "bc_jd";
                break;
            case LINK_TYPE_BC:
                linkType = "bc";
                break;
            case LINK_TYPE_BB:
                linkType = "bb";
                break;
            case LINK_TYPE_BB_PK:
                linkType = "bb_pk_gift";
                break;
            case LINK_TYPE_BB_PK_GIFT:
                linkType = "bb_pk_gift";
                break;
        }
        Map<String, String> params = new HashMap<>();
        if (mConnectingModel != null && !TextUtils.isEmpty(mConnectingModel.linkId)) {
            params.put("link_id", mConnectingModel.linkId);
        }
        String source = "";
        // The source is mSource if set, else the model's from field with random reported as
        // matching.
        if (!TextUtils.isEmpty(mSource)) {
            source = mSource;
        } else if (mConnectingModel != null && !TextUtils.isEmpty(mConnectingModel.from)) {
            source = mConnectingModel.from.equals("random") ? "matching" : mConnectingModel.from;
        }
        LinkUTUtils.linkRequestWithStatusAndReason(linkType, source, role, status, reason, params);
    }

    private void trackLinkEnd(boolean linkgame) {
        Map<String, String> params = new HashMap<>();
        String linkType = null;
        // BB links are split into square or search by the model's from field. BB_PK links with
        // pkType 2 report bb_pk_dz and other PK types report bb_pk_jg.
        switch (mLinkmicType) {
            case LINK_TYPE_BC_JD:
                linkType = "bc_jd";
                break;
            case LINK_TYPE_BC:
                linkType = "bc";
                break;
            case LINK_TYPE_BB:
                if (mConnectingModel != null && "square".equals(mConnectingModel.from)) {
                    linkType = "bb_square";
                } else {
                    linkType = "bb_search";
                }
                break;
            case LINK_TYPE_BB_PK:
                if (mConnectingModel != null && mConnectingModel.extend != null) {
                    if (mConnectingModel.extend.pkType == 2) {
                        linkType = "bb_pk_dz";
                    } else {
                        linkType = "bb_pk_jg";
                    }
                }
                break;
            case LINK_TYPE_BB_PK_GIFT:
                linkType = "bb_pk_lw";
                break;
        }
        if (!TextUtils.isEmpty(linkType)) {
            params.put("link_type", linkType);
        }

        if (mConnectingModel != null && !TextUtils.isEmpty(mConnectingModel.linkId)) {
            params.put("link_id", mConnectingModel.linkId);
        }
        // Duration in milliseconds from the first remote frame. stopLink calls this only while
        // mLinkStartedTime is nonzero.
        params.put("link_time", String.valueOf(System.currentTimeMillis() - mLinkStartedTime));
        params.put("isLinkGame", linkgame ? "true" : "false");
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkEnd", params);
    }

    private void startLink() {
        // Every start path passes through this RTMP check, so no layout or loop starts under RTMP.
        if (RTMPContants.isRtmp) {
            ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
            hideConnectionView();
            return;
        }

        // The game controller is created once per frame on the first link start while games are
        // enabled. Later links reuse it.
        if (mLinkGamesController == null && SwitchUtils.enableLinkGame()) {
            mLinkGamesController = new LinkGamesController(mContext, mTBOpenCallBack);
        }
        // Builds the default layouts before handleStatus, which needs previewLayout to place the
        // views.
        setVideoLayout(0, 0);
        // Moves status from 0 to 1, shows the connection views and starts the one-second loop on
        // message 0.
        handleStatus();
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_start");
        tipAudio();
    }

    private void tipAudio() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The tip shows only when neither a wired headset nor a Bluetooth A2DP or SCO route is
        // active.
        boolean isHeadsetOn = audioManager.isWiredHeadsetOn();
        boolean isBluetoothOn = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        if (!isHeadsetOn && !isBluetoothOn) {
            mAudioMicTipLayout.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(20002, 1000);
        }
    }

    private void stopLink(boolean endPeer) {
        boolean tmpIsLinkGaming = false;
        if (mLinkGamesController != null) {
            // Read before onStopLink, so the end tracking reflects the game state while the link
            // was still up.
            tmpIsLinkGaming = isLinkGaming();
            mLinkGamesController.onStopLink();
        }

        // Any PK with an id is ended on the server, whatever phase it was in.
        if (mConnectingModel != null && mConnectingModel.extend != null &&
                !TextUtils.isEmpty(mConnectingModel.extend.pkId)) {
            endGameRequest();
        }

        if (endPeer && mConnectingModel != null && mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            mTBOpenCallBack.getLivePushInstance().endLinkLiveWithPeer(mConnectingModel.bUserId);
        }
        if (null != mHandler) {
            // Clears the status loop, the BC timer and the tip countdown before the final
            // handleStatus, so none of them runs after the stop.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Only the first stop moves the status to 2. That handleStatus run hides the views and
        // removes the PK frame, so repeat calls skip this block.
        if (mConnectingModel != null && mConnectingModel.status != 2) {
            mConnectingModel.status = 2;
            handleStatus();

            if (mLinkStartedTime != 0) {
                // Only the caller reports the link end, and only if a first frame arrived.
                if (mIsCaller) {
                    trackLinkEnd(tmpIsLinkGaming);
                }
                mLinkStartedTime = 0;
            }
        }
        // These resets run on every stop, even a repeated one, so mute state, tip countdown and
        // timing mode start fresh on the next link.
        mIsMute = false;
        mMicMuteImageView.setImageResource(R.drawable.tb_anchor_link_unmute);
        audioCount = 3;
        extendCalType = -1;
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_end");
    }

    private void endGameRequest() {
        // Sends endGame for the model's current pkId. Both callbacks do nothing, so its result
        // does not change local state.
        LinkUTUtils.multiLinkCheckRejoinStart();
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.linklive.endGame";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("pkId", mConnectingModel.extend.pkId);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data == null) {
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, request);
    }

    private void handleStatus() {
        // Runs once from startLink and then every second through message 0 while the status is 0
        // or 1. The stop run with status 2 does the teardown.
        if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        processMuteShow();
        // The SEI is rewritten on every tick: BC format for BC kinds, and the BB_PK format for the
        // rest. The PK block is included only for pkType 4.
        if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
            writeBCSEIData(mLinkmicType);
        }
        if (mLinkmicType == LINK_TYPE_BB || mLinkmicType == LINK_TYPE_BB_PK_GIFT) {
            writePkNewSeiData(false);
        }
        if (mLinkmicType == LINK_TYPE_BB_PK) {
            // This branch reads extend directly, so BB_PK links always carry a PK extend.
            if (mConnectingModel.extend.pkType == 4) {
                writePkNewSeiData(true);
            } else {
                writePkNewSeiData(false);
            }
        }

        if (mConnectingModel.status == 1 || mConnectingModel.status == 0) {
            // The views are laid out and shown only when they are hidden, so later ticks do not
            // redo the layout.
            if (mRemoteLayout.getVisibility() != View.VISIBLE) {
                updateLinkContianerLayoutParams();
                showConnectionView();
            }
            if (mLinkmicType != LINK_TYPE_BC && mLinkmicType != LINK_TYPE_BC_JD) {
                mLogoImg.asyncSetImageUrl(mConnectingModel.bAvatar);
                mNickTxt.setText(mConnectingModel.bNick);
                // The first tick moves the status from 0 to 1, which is when isLinking becomes
                // true.
                mConnectingModel.status = 1;
                if (null != mConnectingModel.extend) {
                    extendCalType();
                    if (isNewCal()) {
                        // A value of -1 comes from extendCalType choosing the new mode, and is
                        // replaced by the time until the server PK start.
                        if (mConnectingModel.extend.pkRemainingTime == -1) {
                            mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.pkNewStartTime - TimeStampManager.instance().getCurrentTimeStamp();
                        }
                        // New mode: past pkNewEndTime the PK is over ("3"). Past pkNewStartTime
                        // while still preparing, it moves to "2" with the time to the server end
                        // left.
                        if (TimeStampManager.instance().getCurrentTimeStamp() > mConnectingModel.extend.pkNewEndTime) {
                            mConnectingModel.extend.pkStatus = "3";
                        } else if (TimeStampManager.instance().getCurrentTimeStamp() > mConnectingModel.extend.pkNewStartTime
                                && "1".equals(mConnectingModel.extend.pkStatus)) {
                            mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.pkNewEndTime - TimeStampManager.instance().getCurrentTimeStamp();
                            mConnectingModel.extend.pkStatus = "2";
                        }
                    } else {
                        // Old mode counts down 1000 ms per tick. With a prepareTime of 10000, the
                        // 10th tick reaches 0, switches to "2" and loads timeOut. When that
                        // reaches 0, the PK moves to "3".
                        mConnectingModel.extend.pkRemainingTime -= 1000;
                        if (mConnectingModel.extend.pkRemainingTime <= 0) {
                            if ("1".equals(mConnectingModel.extend.pkStatus)) {
                                //准备阶段->pk阶段
                                mConnectingModel.extend.pkRemainingTime = mConnectingModel.extend.timeOut;
                                mConnectingModel.extend.pkStatus = "2";
                            } else if ("2".equals(mConnectingModel.extend.pkStatus)) {
                                //pk阶段->结束阶段
                                mConnectingModel.extend.pkStatus = "3";
                            }
                        }
                    }
                }
                if (null != mLinkLivePkFrame) {
                    // Passes the updated model to the PK frame on every tick.
                    mLinkLivePkFrame.updateSEIStatus(mConnectingModel);
                }
            } else {
                mConnectingModel.status = 1;
            }
            if (null != mHandler) {
                // Reschedules the next tick. stopLink clears the queue, so the loop ends there.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            // With status 2 this restores the original container size and drops the remote render
            // view before hiding everything.
            updateLinkContianerLayoutParams();
            hideConnectionView();
            // Only BB kinds with status 2 destroy and remove the PK frame and report the final PK
            // status.
            if ((mLinkmicType == LINK_TYPE_BB || mLinkmicType == LINK_TYPE_BB_PK || mLinkmicType == LINK_TYPE_BB_PK_GIFT) && mLinkLivePkFrame != null && mConnectingModel.status == 2) {
                mLinkLivePkFrame.resetStatus();
                mLinkLivePkFrame.onDestroy();
                ((ViewGroup) mContainer).removeView(mLinkLivePkFrame.getView());
                mLinkLivePkFrame = null;
                if (mConnectingModel.extend != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pkStatus", mConnectingModel.extend.pkStatus);
                    map.put("pkType", String.valueOf(mConnectingModel.extend.pkType));
                    PKTrackUtil.clickTrack("linkLivePKEnd", mConnectingModel.bUserId
                            , mConnectingModel.bRoomId, mConnectingModel.extend.pkId, map);
                }
            }
        }
    }

    private void extendCalType() {
        // Decided once per link. New mode needs the extend to allow it and the device clock to
        // pass systemTimeCheck; otherwise the local countdown is used.
        if (extendCalType == -1) {
            if (mConnectingModel.extend.useNewCal() && systemTimeCheck()) {
                extendCalType = 1;
                mConnectingModel.extend.pkRemainingTime = -1;
            } else {
                extendCalType = 2;
            }
        }
    }

    private boolean systemTimeCheck() {
        // A configured limit of 0 turns the check off. Otherwise the server prepare-start time
        // must be within the limit of the current timestamp; with a 60000 limit, a 90000 gap falls
        // back to the old countdown.
        long configTime = OrangeUtils.calNewPkTime();
        if (configTime == 0) {
            return true;
        }
        if (Math.abs(mConnectingModel.extend.pkNewPrepareStartTime - TimeStampManager.instance().getCurrentTimeStamp())
                > configTime) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isNewCal() {
        return extendCalType == 1;
    }

    private void updateLinkContianerLayoutParams() {
        // Nothing happens before setVideoLayout has built a preview layout.
        if (null == mConnectingModel.previewLayout) {
            return;
        }
        // Link ended: the remote render target is dropped and the container's size and margins are
        // restored from the saved copy.
        if (mConnectingModel.status == 2) {
            if (null == mOriginLayoutParams) {
                return;
            }
            mTBOpenCallBack.getLivePushInstance().setRemoteRenderView(null, mConnectingModel.bUserId);
            RelativeLayout containerView = mTBOpenCallBack.getLivePushInstance().getView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            params.width = mOriginLayoutParams.width;
            params.height = mOriginLayoutParams.height;
            params.leftMargin = mOriginLayoutParams.leftMargin;
            params.topMargin = mOriginLayoutParams.topMargin;
            params.rightMargin = mOriginLayoutParams.rightMargin;
            params.bottomMargin = mOriginLayoutParams.bottomMargin;
            containerView.setLayoutParams(params);
            //判断view 恢复全屏
            try {
                // Resizes the local surface buffer to the full preview canvas size again. Any
                // failure here is ignored.
                SurfaceView mainView = (SurfaceView) containerView.getChildAt(0);
                if (null != mainView) {
                    mainView.getHolder().setFixedSize(mConnectingModel.previewLayout.bg_width,
                            mConnectingModel.previewLayout.bg_height);
                }
            } catch (Exception e) {
            }
        } else {
            ArtcVideoLayout.ArtcVideoRect localRect = getRectById("preview", PushControllerManager.getVirtualUserId());
            ArtcVideoLayout.ArtcVideoRect remoteRect = getRectById("preview", mConnectingModel.bUserId);
            if (null != localRect && null != remoteRect) {
                //按预览布局把本地和对端窗口换算到屏幕坐标，并限制在屏幕范围内
                int parentWidth = com.taobao.tblive_opensdk.util.AndroidUtils.getScreenWidth();
                int parentHeight = com.taobao.tblive_opensdk.util.AndroidUtils.getRealScreenHeight()
                        - com.taobao.tblive_opensdk.util.AndroidUtils.getNavigationBarHeight(mContext);
                float scale = 1;
                // The canvas is scaled to fill the screen and cropped on the other axis. With a
                // 1080x2200 area and a 720x1280 canvas, 2200/1080 exceeds 1280/720, so the scale
                // is 2200/1280 = 1.71875.
                if (parentHeight * 1.0f / parentWidth > mConnectingModel.previewLayout.bg_height * 1.0f / mConnectingModel.previewLayout.bg_width) {
                    scale = parentHeight * 1.0f / mConnectingModel.previewLayout.bg_height;
                } else {
                    scale = parentWidth * 1.0f / mConnectingModel.previewLayout.bg_width;
                }
                // Each edge is measured from the screen center and clamped to the screen. With
                // that scale, the side-by-side local rect (0,192,360,512) gives left 0 after
                // clamping, width 540, top 1100 - 448*1.71875 = 330 and height 1210 - 330 = 880.
                int localLeftMargin = MathUtils.clamp((int) (parentWidth / 2 - (mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f - localRect.x) * scale), 0, parentWidth);
                int localWidth = MathUtils.clamp((int) (parentWidth / 2 + (localRect.x + localRect.width - mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f) * scale), 0, parentWidth) - localLeftMargin;
                int localTopMargin = MathUtils.clamp((int) (parentHeight / 2 - (mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f - localRect.y) * scale), 0, parentHeight);
                int localHeight = MathUtils.clamp((int) (parentHeight / 2 + (localRect.y + localRect.height - mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f) * scale), 0, parentHeight) - localTopMargin;


                int remoteLeftMargin = MathUtils.clamp((int) (parentWidth / 2 - (mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f - remoteRect.x) * scale), 0, parentWidth);
                int remoteWidth = MathUtils.clamp((int) (parentWidth / 2 + (remoteRect.x + remoteRect.width - mConnectingModel.previewLayout.bg_width * 1.0f / 2.0f) * scale), 0, parentWidth) - remoteLeftMargin;
                int remoteTopMargin = MathUtils.clamp((int) (parentHeight / 2 - (mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f - remoteRect.y) * scale), 0, parentHeight);
                int remoteHeight = MathUtils.clamp((int) (parentHeight / 2 + (remoteRect.y + remoteRect.height - mConnectingModel.previewLayout.bg_height * 1.0f / 2.0f) * scale), 0, parentHeight) - remoteTopMargin;
                RelativeLayout containerView = mTBOpenCallBack.getLivePushInstance().getView();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                // Saves the original container params only the first time, so later resizes do not
                // overwrite them.
                if (null == mOriginLayoutParams) {
                    mOriginLayoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
                    mOriginLayoutParams.leftMargin = params.leftMargin;
                    mOriginLayoutParams.topMargin = params.topMargin;
                    mOriginLayoutParams.rightMargin = params.rightMargin;
                    mOriginLayoutParams.bottomMargin = params.bottomMargin;
                }
                params.width = localWidth;
                params.height = localHeight;
                params.topMargin = localTopMargin;
                params.leftMargin = localLeftMargin;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                containerView.setLayoutParams(params);
                try {
                    SurfaceView mainView = (SurfaceView) containerView.getChildAt(0);
                    if (null != mainView) {
                        // Makes the local surface buffer follow the new view size. Any failure
                        // here is ignored.
                        mainView.getHolder().setSizeFromLayout();
                    }
                } catch (Exception e) {
                }
                params = (RelativeLayout.LayoutParams) mRemoteLayout.getLayoutParams();
                params.leftMargin = remoteLeftMargin;
                params.topMargin = remoteTopMargin;
                params.width = remoteWidth;
                params.height = remoteHeight;
                mRemoteLayout.setLayoutParams(params);

                // Points the peer's video rendering at the resized remote layout.
                mTBOpenCallBack.getLivePushInstance().setRemoteRenderView(mRemoteLayout, mConnectingModel.bUserId);

                // In the inset layout the BC overlay covers the remote window and the peer info is
                // hidden. For BC kinds the overlay shows the status text and scale control and
                // hides the timer.
                if (mPreviewLayoutType == LAYOUT_TYPE_LOCAL_BIG) {
                    params = (RelativeLayout.LayoutParams) mBCLinkLayout.getLayoutParams();
                    params.leftMargin = remoteLeftMargin;
                    params.topMargin = remoteTopMargin;
                    params.width = remoteWidth;
                    params.height = remoteHeight;
                    mBCLinkLayout.setLayoutParams(params);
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
                } else if (mPreviewLayoutType == LAYOUT_TYPE_LOCAL_LEFT) {
                    // In the side-by-side layout the peer info panel covers the remote half and
                    // the BC overlay is hidden.
                    params = (RelativeLayout.LayoutParams) mPeerLayout.getLayoutParams();
                    params.leftMargin = remoteLeftMargin;
                    params.topMargin = remoteTopMargin;
                    params.width = remoteWidth;
                    params.height = remoteHeight;
                    mPeerLayout.setLayoutParams(params);
                    mPeerLayout.setVisibility(View.VISIBLE);
                    mBCLinkLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 在推流或预览布局中按uid查找对应的窗口
     *
     * @param type "preview" 或 "push"
     * @param uid
     * @return
     */
    public ArtcVideoLayout.ArtcVideoRect getRectById(String type, String uid) {
        // Returns the first rect whose uid matches. A null uid, no model, no layout or an unknown
        // type returns null.
        if (null != uid && null != mConnectingModel) {
            if ("preview".equals(type)) {
                if (null != mConnectingModel.previewLayout && null != mConnectingModel.previewLayout.desc) {
                    for (ArtcVideoLayout.ArtcVideoRect rect : mConnectingModel.previewLayout.desc) {
                        if (uid.equals(rect.uid)) {
                            return rect;
                        }
                    }
                }
            }
            if ("push".equals(type)) {
                if (null != mConnectingModel.pushLayout && null != mConnectingModel.pushLayout.desc) {
                    for (ArtcVideoLayout.ArtcVideoRect rect : mConnectingModel.pushLayout.desc) {
                        if (uid.equals(rect.uid)) {
                            return rect;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 隐藏连麦信息layout
     */
    private void hideConnectionView() {
        if (mRemoteLayout != null) {
            mRemoteLayout.setVisibility(View.GONE);
        }
        // The PK frame is only hidden here. handleStatus destroys it when the link reaches status
        // 2.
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
     * 显示连麦信息Layout
     */
    private void showConnectionView() {
        if (mRemoteLayout != null) {
            mRemoteLayout.setVisibility(View.VISIBLE);
        }
        // The PK frame is created on the first PK link, aligned to the bottom of the remote layout
        // with a -55dp margin, and then reused while it exists.
        if (null != mConnectingModel.extend) {
            if (mLinkLivePkFrame == null) {
                mLinkLivePkFrame = new LinkLivePKFrameAnchor(mContext, mIsCaller);
                mLinkLivePkFrame.onCreateView();
                this.addComponent(mLinkLivePkFrame);

                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.taolive_remote_layout);
                relativeLayoutParams.bottomMargin = ConvertUtils.dp2px(mContext, -55.0F);
                ((ViewGroup) mContainer).addView(mLinkLivePkFrame.getView(),
                        relativeLayoutParams);
            }
            mLinkLivePkFrame.show();
        }
        // Logs an exposure of the connected account, marking whether this is a PK link.
        Map<String, String> params = new HashMap<>();
        if (mConnectingModel.extend != null) {
            params.put("VideoCallPK", "1");
            params.put("pkid", mConnectingModel.extend.pkId);
        } else {
            params.put("VideoCallPK", "0");
        }
        PKTrackUtil.exposeUserTrack("Show_ConnectAccount",
                mConnectingModel.bUserId, mConnectingModel.bRoomId, params);
    }

    private void writePkNewSeiData(boolean isBBPK) {
        try {
            JSONObject sei = new JSONObject();
            // The model status is written into the SEI and into both item params, so viewers see
            // each status change on the next tick.
            sei.put("status", mConnectingModel.status);
            sei.put("linkmicType", "BB_PK");
            sei.put("bizCode", "link_PK");
            sei.put("baseSize", "720-1280");
            sei.put("link_id", mConnectingModel.linkId);
            sei.put("version", 2.0);
            sei.put("bgColor", "#000000");
            //对端ID只取最后一个下划线之后的部分
            int postion = mConnectingModel.bUserId.lastIndexOf("_");
            String shortBUserId = mConnectingModel.bUserId;
            // An id such as abc_123 is sent as 123. If the only underscore is at index 0, or there
            // is none, the full id is sent.
            if (postion > 0) {
                shortBUserId = mConnectingModel.bUserId.substring(postion + 1);
            }
            JSONArray items = new JSONArray();

            JSONObject selfObj = new JSONObject();
            JSONArray selfParams = new JSONArray();
            selfParams.add(Login.getUserId() + "-" + LiveDataManager.getInstance().getLiveId() + "-" + mConnectingModel.status);
            selfObj.put("params", selfParams);
            JSONArray selfRect = new JSONArray();
            // The self and peer rects are the two halves of push layout 2 on the 720x1280 canvas:
            // x 0 and 360, top 192, 360x640 each.
            selfRect.add("0-192-360-640");
            selfObj.put("rect", selfRect);
            selfObj.put("tracksMask", 0);
            selfObj.put("roleMask", 1);
            items.add(selfObj);

            JSONObject peerObj = new JSONObject();
            JSONArray peerParams = new JSONArray();
            peerParams.add(shortBUserId + "-" + mConnectingModel.bRoomId + "-" + mConnectingModel.status);
            peerObj.put("params", peerParams);
            JSONArray peerRect = new JSONArray();
            peerRect.add("360-192-360-640");
            peerObj.put("rect", peerRect);
            // The peer's tracksMask is 1 while we have muted them and 0 otherwise.
            peerObj.put("tracksMask", mIsMute ? 1 : 0);
            peerObj.put("roleMask", 0);
            items.add(peerObj);
            sei.put("items", items);
            // The PK block is added only for pkType 4 BB_PK links with an extend, and is left out
            // while a PK frame exists but is hidden.
            if (mConnectingModel.extend != null && isBBPK && !(mLinkLivePkFrame != null && !mLinkLivePkFrame.isShow())) {
                JSONObject linkLiveSei = new JSONObject();
                linkLiveSei.put("pkId", mConnectingModel.extend.pkId);
                linkLiveSei.put("pkType", mConnectingModel.extend.pkType);
                linkLiveSei.put("pkStatus", mConnectingModel.extend.pkStatus);
                // The remaining time is sent in whole seconds; 9500 ms becomes 9.
                linkLiveSei.put("pkRemainingTime", mConnectingModel.extend.pkRemainingTime / 1000);
                sei.put("linkmicPK", linkLiveSei);
            }
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), sei.toJSONString(), false);
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), sei.toJSONString(), true);
            Log.d("LinkFrame5", "writeBBPKSEIData: status=" + mConnectingModel.status + "  content=" + sei.toJSONString());
        } catch (Exception e) {
        }
    }

    private void writeBCSEIData(int type) {
        try {
            JSONObject sei = new JSONObject();
            //<userId>-<roomId>-<status>
            sei.put("params", new JSONArray());
            ((JSONArray) sei.get("params")).add((mConnectingModel.bUserId.lastIndexOf("_") > 0 ? mConnectingModel.bUserId.substring(mConnectingModel.bUserId.lastIndexOf("_") + 1) : mConnectingModel.bUserId) + "-" + mConnectingModel.bRoomId + "-" + mConnectingModel.status);
            JSONArray rectJson = new JSONArray();
            rectJson.add("504-870-180-320");
            sei.put("rect", rectJson);
            sei.put("baseSize", "720-1280");//原始宽度和高度

            sei.put("bizCode", "link_BC");
            sei.put("linkmicType", "BC");
            sei.put("linkmicPK", new JSONObject());
            sei.put("link_id", mConnectingModel.linkId);
            // Type 2 is LINK_TYPE_BC, so every other type, in practice BC_JD, is tagged bc_jd.
            sei.put("linkSubtype", type == 2 ? "bc_normal" : "bc_jd");
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), sei.toJSONString(), false);
            mTBOpenCallBack.getLivePushInstance().setCustomSei(PushControllerManager.getVirtualUserId(), sei.toJSONString(), true);

            Log.d("LinkFrame5", "writeBCSEIData: status=" + mConnectingModel.status + "  content=" + sei.toJSONString());
        } catch (Exception e) {

        }
    }

    private void setVideoLayout(int pushLayout, int previewLayout) {
        // Builds the push layout sent to the push instance and the preview layout used to place
        // views. A push or preview code of 0 becomes 1 for BC kinds and 2 for BB kinds.
        if (mConnectingModel == null || mTBOpenCallBack == null || mTBOpenCallBack.getLivePushInstance() == null) {
            return;
        }
        mPushLayoutType = pushLayout;
        mPreviewLayoutType = previewLayout;
        mConnectingModel.pushLayout = new ArtcVideoLayout();
        ArrayList<ArtcVideoLayout.ArtcVideoRect> arrayList = new ArrayList<>();
        if (mPushLayoutType == 0) {
            if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                mPushLayoutType = 1;
            } else {
                mPushLayoutType = 2;
            }
        }

        // 1080p needs both the live being 1080p and the per-user preference, which defaults to on.
        // It uses a 1080x1920 canvas.
        boolean enable1080p = LiveDataManager.getInstance().is1080p()
                && SharedPreferencesHelper.getBoolean(mContext, "1080p" + Login.getUserId(), true);
        if (enable1080p) {
            if (mPushLayoutType == 1) {
                int left = 0;
                int top = 0;
                int zOrder = 0;

                int width = 1080;
                int height = 1920;
                String userId = PushControllerManager.getVirtualUserId();
                arrayList.add(mConnectingModel.pushLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

                // The inset scales from the full frame: left 1080*0.7 = 756, width 1080*0.25 = 270
                // and height 1920*0.25 = 480, at top 1305.
                left = (int) (width * 0.7);
                top = 1305;
                zOrder = 1;
                width = (int) (width * 0.25);
                height = (int) (height * 0.25);
                userId = mConnectingModel.bUserId;
                arrayList.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
            } else if (mPushLayoutType == 2) {
                int left = 0;
                int top = 288;
                int zOrder = 0;

                int width = 540;
                int height = 960;
                String userId = PushControllerManager.getVirtualUserId();
                arrayList.add(mConnectingModel.pushLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

                left = 540;
                top = 288;
                zOrder = 1;
                width = 540;
                height = 960;
                userId = mConnectingModel.bUserId;
                arrayList.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
            }

            // The 1080p path always uses a 540x960 sub-stream and ignores enable540ScalePush.
            mConnectingModel.pushLayout.sub_width = 540;
            mConnectingModel.pushLayout.sub_height = 960;
            mConnectingModel.pushLayout.desc = arrayList;
            mConnectingModel.pushLayout.bg_color = 0;
            mConnectingModel.pushLayout.bg_width = 1080;
            mConnectingModel.pushLayout.bg_height = 1920;
            // Only the push layout goes to the push instance. The preview layout stays in the
            // model for updateLinkContianerLayoutParams and getRectById.
            mTBOpenCallBack.getLivePushInstance().setVideoLayout(mConnectingModel.pushLayout);

            mConnectingModel.previewLayout = new ArtcVideoLayout();
            arrayList = new ArrayList<>();
            if (mPreviewLayoutType == 0) {
                if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                    mPreviewLayoutType = 1;
                } else {
                    mPreviewLayoutType = 2;
                }
            }

            if (mPreviewLayoutType == 1) {
                int left = 0;
                int top = 0;
                int zOrder = 0;

                int width = 1080;
                int height = 1920;
                String userId = PushControllerManager.getVirtualUserId();
                arrayList.add(mConnectingModel.previewLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

                left = 720;
                top = 1050;
                zOrder = 1;
                width = 360;
                height = 510;
                userId = mConnectingModel.bUserId;
                arrayList.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
            } else if (mPreviewLayoutType == 2) {
                int left = 0;
                int top = 288;
                int zOrder = 0;

                int width = 540;
                int height = 768;
                String userId = PushControllerManager.getVirtualUserId();
                arrayList.add(mConnectingModel.previewLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

                left = 540;
                top = 288;
                zOrder = 1;
                width = 540;
                height = 768;
                userId = mConnectingModel.bUserId;
                arrayList.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
            }

            mConnectingModel.previewLayout.desc = arrayList;
            mConnectingModel.previewLayout.bg_color = 0;
            mConnectingModel.previewLayout.bg_width = 1080;
            mConnectingModel.previewLayout.bg_height = 1920;


            if (mLinkGamesController != null) {
                mLinkGamesController.setLinkInfo(mConnectingModel);
            }
            // Returns so the 720x1280 layouts below do not overwrite the 1080p ones.
            return;

        }
        // On the 720x1280 canvas the inset push layout puts the peer at 504,870 with size 180x320,
        // which matches the BC SEI rect.
        if (mPushLayoutType == 1) {
            int left = 0;
            int top = 0;
            int zOrder = 0;

            int width = 720;
            int height = 1280;
            String userId = PushControllerManager.getVirtualUserId();
            arrayList.add(mConnectingModel.pushLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

            left = 504;
            top = 870;
            zOrder = 1;
            width = 180;
            height = 320;
            userId = mConnectingModel.bUserId;
            arrayList.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
        } else if (mPushLayoutType == 2) {
            int left = 0;
            int top = 192;
            int zOrder = 0;

            int width = 360;
            int height = 640;
            String userId = PushControllerManager.getVirtualUserId();
            arrayList.add(mConnectingModel.pushLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

            left = 360;
            top = 192;
            zOrder = 1;
            width = 360;
            height = 640;
            userId = mConnectingModel.bUserId;
            arrayList.add(Objects.requireNonNull(mConnectingModel.pushLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
        }
        // The sub-stream size here follows the same 540 switch as the call resolution.
        if (enable540ScalePush) {
            mConnectingModel.pushLayout.sub_width = 540;
            mConnectingModel.pushLayout.sub_height = 960;
        } else {
            mConnectingModel.pushLayout.sub_width = 360;
            mConnectingModel.pushLayout.sub_height = 640;
        }
        mConnectingModel.pushLayout.desc = arrayList;
        mConnectingModel.pushLayout.bg_color = 0;
        mConnectingModel.pushLayout.bg_width = 720;
        mConnectingModel.pushLayout.bg_height = 1280;
        mTBOpenCallBack.getLivePushInstance().setVideoLayout(mConnectingModel.pushLayout);

        mConnectingModel.previewLayout = new ArtcVideoLayout();
        arrayList = new ArrayList<>();
        if (mPreviewLayoutType == 0) {
            if (mLinkmicType == LINK_TYPE_BC || mLinkmicType == LINK_TYPE_BC_JD) {
                mPreviewLayoutType = 1;
            } else {
                mPreviewLayoutType = 2;
            }
        }

        // The 720 preview inset is larger than the push inset, 240x340 at 480,700. The
        // side-by-side preview halves are 512 high.
        if (mPreviewLayoutType == 1) {
            int left = 0;
            int top = 0;
            int zOrder = 0;

            int width = 720;
            int height = 1280;
            String userId = PushControllerManager.getVirtualUserId();
            arrayList.add(mConnectingModel.previewLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));


            left = 480;
            top = 700;
            zOrder = 1;
            width = 240;
            height = 340;
            userId = mConnectingModel.bUserId;
            arrayList.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
        } else if (mPreviewLayoutType == 2) {
            int left = 0;
            int top = 192;
            int zOrder = 0;

            int width = 360;
            int height = 512;
            String userId = PushControllerManager.getVirtualUserId();
            arrayList.add(mConnectingModel.previewLayout.new ArtcVideoRect(left, top, zOrder, width, height, userId));

            left = 360;
            top = 192;
            zOrder = 1;
            width = 360;
            height = 512;
            userId = mConnectingModel.bUserId;
            arrayList.add(Objects.requireNonNull(mConnectingModel.previewLayout).new ArtcVideoRect(left, top, zOrder, width, height, userId));
        }

        mConnectingModel.previewLayout.desc = arrayList;
        mConnectingModel.previewLayout.bg_color = 0;
        mConnectingModel.previewLayout.bg_width = 720;
        mConnectingModel.previewLayout.bg_height = 1280;
        // The game controller gets the model with the new layouts on both canvas paths.
        if (mLinkGamesController != null) {
            mLinkGamesController.setLinkInfo(mConnectingModel);
        }
    }

    private void onLinkIntent(Intent intent) {
        String type = intent.getStringExtra("linkType");
        // linkGame opens the game panel only during a plain BB link. During a game, or with no
        // such link, it logs a panel error code and shows a toast.
        if ("linkGame".equals(type)) {
            if (isLinkGaming()) {
                ToastUtils.showToast(mContext, "您已在游戏中");
                LinkUTUtils.callLinkPanelError("3", "bb_pk");
            } else if (isLinking() && mLinkmicType == LINK_TYPE_BB) {
                LinkGamesPopupWindow gamePop = new LinkGamesPopupWindow(mContext);
                gamePop.setLinkInfo(mConnectingModel);
                gamePop.show();
            } else {
                LinkUTUtils.callLinkPanelError("5", "bb_pk");
                ToastUtils.showToast(mContext, "先发起主播连线再进行游戏哦");
            }
        } else {
            // Link panels are refused under RTMP, or while linking is blocked, a link is up, a
            // multi-link runs or an AB experiment is active.
            if (RTMPContants.isRtmp) {
                ToastUtils.showToast(mContext, "当前直播场景下不支持连线业务【RTMP STATUS】，请稍后开播重试");
                hideConnectionView();
                return;
            }
            if (mTBOpenCallBack == null
                    || !mTBOpenCallBack.canLinkLive()
                    || isLinking()
                    || mTBOpenCallBack.isMultiLinking()) {
                Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
                return;
            }

            if (LiveABReportUtil.mExperiment != null) {
                Toast.makeText(mContext, "当前状态下不能发起连线", Toast.LENGTH_SHORT).show();
                return;
            }

            // The push device notice appears for BC when hot-stream BC is off and extra live info
            // exists. The BC panel still opens after it.
            if (!OrangeUtils.enableHotStreamBC() && "BC".equals(type) && LiveDataManager.getInstance().getMoreInfo() != null) {
                if (mPushManagerNoticeDialog == null) {
                    mPushManagerNoticeDialog = new PushManagerNoticeDialog(mContext);
                    mPushManagerNoticeDialog.setMsg("淘宝直播重保", "切换推流设备后会导致粉丝/鉴宝连线功能不可用，请保证您本场直播只用一台设备推流。");
                }
                mPushManagerNoticeDialog.show();
            }
            if ("BC".equals(type)) {
                if (mBCLinkPopupWindow == null) {
                    mBCLinkPopupWindow = new BCLinkPopupWindow(mContext);
                }
                mBCLinkPopupWindow.show();
                LinkUTUtils.linkPanelExp("bc");
            } else if ("BC_JD".equals(type)) {
                if (mJianbaoLinklistPopupWindow == null) {
                    mJianbaoLinklistPopupWindow = new JianbaoLinklistPopupWindow(mContext);
                }
                mJianbaoLinklistPopupWindow.show();
                LinkUTUtils.linkPanelExp("bc_jd");
            } else if ("BB".equals(type)) {
                // BB and BB_PK share one search panel: BB is set up with type 1 and 0, BB_PK with
                // type 3 and 4.
                initLinkPopupWindow();
                mSearchLinkPopupWindow.setLinkData(LINK_TYPE_BB, 0);
                mSearchLinkPopupWindow.show();
                LinkUTUtils.linkPanelExp("bb");
            } else if ("BB_PK".equals(type)) {
                initLinkPopupWindow();
                mSearchLinkPopupWindow.setLinkData(LINK_TYPE_BB_PK, 4);
                mSearchLinkPopupWindow.show();
                LinkUTUtils.linkPanelExp("bb_pk");
            }
        }
    }

    private void initLinkPopupWindow() {
        // The search panel is created once and inflated into the vs_square stub of the root view
        // passed to the constructor.
        if (mSearchLinkPopupWindow == null) {
            mSearchLinkPopupWindow = new SearchLinkPopupWindow(mContext);
            mSearchLinkPopupWindow.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_square));
        }
    }

    private String getLinkMicTypeFromPKType(int pkType) {
        // Turns a PK type into the linkmicType string sent to the peer: 3 gives BB_PK_GIFT, 1, 2
        // and 4 give BB_PK, and any other value, including 0, gives BB.
        String linkType;
        if (pkType == 3) {
            linkType = "BB_PK_GIFT";
        } else if (pkType == 2 || pkType == 1 || pkType == 4) {
            linkType = "BB_PK";
        } else {
            linkType = "BB";
        }
        return linkType;
    }

    private int getLinkTypeFromPKType(int pkType) {
        // Same mapping as getLinkMicTypeFromPKType but to the int constants, so pkType 3 gives 5,
        // pkType 1, 2 or 4 gives 3, and anything else gives 1.
        int linkType;
        if (pkType == 3) {
            linkType = LINK_TYPE_BB_PK_GIFT;
        } else if (pkType == 2 || pkType == 1 || pkType == 4) {
            linkType = LINK_TYPE_BB_PK;
        } else {
            linkType = LINK_TYPE_BB;
        }
        return linkType;
    }
}
