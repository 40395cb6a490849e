/*
 * Runs the viewer side of a two-way audio/video link with the host inside a live room. Event-bus
 * events start one of two flows. A text request is sent to the server and then shows a queue
 * panel. An identity check plus camera and microphone permission opens an input prompt or an
 * appraisal popup, and the ARTC engine is created lazily by initArtc. Incoming calls reach the
 * engine handler, are posted to the UI thread, checked against the current room and verification,
 * and then shown as an accept dialog. Accepting attaches two SurfaceViewRenderers, answers the
 * call and starts a one-second timer. stopLink tears down the engine preview, resets the views,
 * and reports status through updateLinkStatus.
 */
package com.taobao.taolive.room.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.LinkLiveGetVerifyTokenBusiness;
import com.taobao.taolive.room.business.linklive.LinkLiveGetVerifyTokenResponse;
import com.taobao.taolive.room.business.linklive.LinkLiveGetVerifyTokenResponseData;
import com.taobao.taolive.room.business.linklive.LinkLiveStartBusiness;
import com.taobao.taolive.room.business.linklive.LinkLiveStartResponse;
import com.taobao.taolive.room.business.linklive.LinkLiveStartResponseData;
import com.taobao.taolive.room.business.linklive.LinkLiveUpdateStatusBusiness;
import com.taobao.taolive.room.business.linklive.LinkLiveUpdateStatusRequest;
import com.taobao.taolive.room.business.linklive.LinkLiveVerifyBusiness;
import com.taobao.taolive.room.business.linklive.LinkLiveVerifyResponse;
import com.taobao.taolive.room.business.linklive.LinkLiveVerifyResponseData;
import com.taobao.taolive.room.business.linklive.LiveLinkageSpecificuserInfo;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.weex.PelreRixArTryWeexModule;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.jianbao.ConfirmLinkPopupWindow;
import com.taobao.taolive.room.ui.jianbao.JianBaoPopupWindow;
import com.taobao.taolive.room.ui.pk.ToastUtils;
import com.taobao.taolive.room.ui.view.LinkLiveDialog;
import com.taobao.taolive.room.ui.view.ScrollableLayout;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.permisson.PermissonUtils;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.artry.ArtryMessageInterface;

public class LinkLiveFrame extends ViewComponent implements View.OnClickListener, EventListener2, INetworkListener, IHandler {
    /**
     * Link types sent as the type of every status update; mLinkmicType always holds one of these
     * two values once an incoming call has passed verification.
     */
    public static final int LINK_TYPE_BC = 1;//口令连麦
    public static final int LINK_TYPE_BC_JD = 2;//鉴宝连麦

    private static final String TAG = "LinkLiveFrame";
    /**
     * Message code for the elapsed-time ticker; handleMessage reposts it every 1000 ms until the
     * handler's messages are cleared.
     */
    private static final int MSG_TICK = 20000;

    private Context mContext;
    /**
     * Set true in onResume and false in onStop; the accept dialog's timeout uses it to choose
     * between auto-accepting and rejecting.
     */
    private boolean mIsResume = true;

    /**
     * The visibility of these two containers is the link state itself: isShowQueue and isShowLink
     * read it, and the stop paths test it.
     */
    private ViewGroup mQueueContainer;
    private ViewGroup mLinkLiveContainer;
    private TextView mLinkTime;
    private View mCameraRotateSmall;
    private View mCameraRotateBig;
    /**
     * Delivers MSG_TICK back to handleMessage through the IHandler interface this class
     * implements.
     */
    private WeakHandler mWeakHandler;

    /**
     * Wall-clock milliseconds when the link view was shown; updateTick measures from it and
     * stopTick resets it to 0.
     */
    private long mStartTickTime = 0L;

    /**
     * Created once by initArtc; stays null until a start_linklive or start_jianbao event, so every
     * engine call below is guarded against null.
     */
    private ArtcEngine mArtcEngine;
    /**
     * Set by onJoinChannelSuccess; onDestroy calls leaveChannel only when it is true.
     */
    private boolean channel_join;//channel是否加入成功

    /**
     * Ids of the most recent incoming call, stored by onLocalCalled and reused by the
     * link_local_accept and link_local_reject events.
     */
    private String mChannelId;
    private String mCallId;
    private String mTargetUserId;

    /**
     * Cleared to null after accept or stop. showLinkDialog only builds a new dialog, and so only
     * captures new call ids in its listener, when this is null.
     */
    private LinkLiveDialog mLinkLiveDialog;
    private Dialog mStopLinkDialog;

    /**
     * Both renderers are created on the first accept and reused for later links;
     * onUserPublishVideo swaps which one sits in mLinkLiveContainer.
     */
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;

    /**
     * Shared client for all status reports; a success result is ignored, and errors show the
     * server's message or a fixed fallback text.
     */
    private LinkLiveUpdateStatusBusiness mUpdateStatusBusiness = new LinkLiveUpdateStatusBusiness(new INetworkListener() {
        @Override
        public void onSystemError(int i, NetResponse netResponse, Object o) {
            // Resolves to this anonymous listener's own onError, so system errors take the same
            // toast path.
            onError(i, netResponse, o);
        }

        @Override
        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {

        }

        @Override
        public void onError(int i, NetResponse netResponse, Object o) {
            ToastUtils.showToast(mContext,netResponse != null ? netResponse.getRetMsg() : "服务异常");
        }
    });

    /**
     * The one verification check in flight; every new check destroys the previous one before
     * replacing it.
     */
    private CheckVerifyStatus mVerifyStatus;

    /**
     * Environment index read from shared preferences (default 0); passed to the engine config and,
     * in the token flow, 0 selects RPSDK's online environment and any other value its pre
     * environment.
     */
    private int mEnv = 0;

    /**
     * Records whether up/down room switching was enabled when the link started, so onLinkStop4Live
     * re-enables it only in that case.
     */
    private boolean mCanScroll = false;

    private int mLinkmicType;
    /**
     * True after a jianbao_waiting event; cleared when an appraisal call arrives or the user
     * cancels. onDestroy uses it to send an appraisal-type cancel.
     */
    private boolean mIsJianbaoWaiting;

    /**
     * Registers with EventBus2 so onEvent receives the names listed in observeEvents; onDestroy
     * removes the registration.
     */
    public LinkLiveFrame(Context context, boolean isPortrait, boolean isLandscape) {
        super(context, isPortrait);
        mContext = context;
        mWeakHandler = new WeakHandler(this);
        initEnv(context);
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Reads the environment index into mEnv and also returns it; the constructor ignores the
     * return value.
     */
    private int initEnv(Context context) {
        mEnv = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getInt("env_taobao", 0);
        return mEnv;
    }

    /**
     * Builds the engine at most once. Its config uses the logged-in user id and the application
     * key, and it runs with the communication profile at 360p 20 fps. It also installs a Weex
     * callback that maps four AR actions onto engine calls; each action is a no-op while the
     * engine is null.
     */
    private void initArtc() {
        if (mArtcEngine == null) {
            ArtcConfig config = new ArtcConfig.Builder()
                    .setServiceName("taobao_live")
                    .setLocalUserId(UserAccountAdapter.getLoginAdapter().getUserId())
                    .setAppKey(TLiveAdapter.getInstance().getApplicationAdapter().getAppKey())
                    .setCheckAccsConnection(false)
                    .setEnvironment(mEnv)
                    .build();
            mArtcEngine = ArtcEngine.create(TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
            mArtcEngine.initialize(config);
            mArtcEngine.setChannelProfile(AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION, true);
            mArtcEngine.setVideoProfile(AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS, false);
            mArtcEngine.registerHandler(artcEngineEventHandler);
            // Resets the shared link flag before any call can arrive; onCalled2 sets it and the
            // kick/leave callbacks clear it.
            PelreRixArTryWeexModule.isLinked = false;
            PelreRixArTryWeexModule.addWeexCallback(new PelreRixArTryWeexModule.OnWeexCallback() {
                @Override
                public void onWeexCall(int action, Object param) {
                    if (action == PelreRixArTryWeexModule.SET_UP_ARENGINE) {
                        if (mArtcEngine != null) {
                            mArtcEngine.setupArtry();
                            mArtcEngine.registerArtryCallback(new ArtryMessageInterface() {

                                @Override
                                public void messageInitCallback(boolean isSuccess, String errorCode) {
                                    // Forwards the AR init result to Weex; resultCode is added
                                    // only when the engine supplies a non-empty code.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("isSuccess", isSuccess);
                                    if(!TextUtils.isEmpty(errorCode)){
                                        params.put("resultCode", errorCode);
                                    }
                                    PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWVPlugin.Event.artryInitMsg", params);
                                }

                                @Override
                                public void messageApplyCallback(boolean isSuccess, String errorCode, String errorCodeSub) {
                                    // The apply result carries up to two codes, each added only
                                    // when non-empty.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("isSuccess", isSuccess);
                                    if(!TextUtils.isEmpty(errorCode)){
                                        params.put("resultCode", errorCode);
                                    }
                                    if(!TextUtils.isEmpty(errorCodeSub)){
                                        params.put("applyDetailErrorCode", errorCodeSub);
                                    }
                                    PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWVPlugin.Event.artryApplyMsg", params);
                                }

                            });
                        }
                    } else if (action == PelreRixArTryWeexModule.CLEAN_UP_ARENGINE) {
                        if (mArtcEngine != null) {
                            mArtcEngine.clearupArtry();
                        }
                    } else if (action == PelreRixArTryWeexModule.APPLY_ARENGINE) {
                        if (mArtcEngine != null && param != null) {
                            // The apply action expects its param to be a String; an empty string
                            // is not passed to the engine.
                            String applyData = (String) param;
                            if (!TextUtils.isEmpty(applyData)) {
                                mArtcEngine.applayArtry(applyData);
                            }

                        }
                    } else if (action == PelreRixArTryWeexModule.CLEAR_ARENGINE) {
                        if (mArtcEngine != null) {
                            mArtcEngine.clearArtry();
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches the UI into the linked state: shows the link container and the small camera button,
     * hides the queue, and hands remoteRender to listeners of linklive_start. From this point
     * isShowLink is true, so the stop paths treat the link as active. The first tick runs one
     * second later.
     */
    private void notifyLinkStart() {
        if (mLinkLiveContainer != null) {
            mLinkLiveContainer.setVisibility(View.VISIBLE);
        }
        if (mQueueContainer != null) {
            mQueueContainer.setVisibility(View.INVISIBLE);
        }
        if (mCameraRotateSmall != null) {
            mCameraRotateSmall.setVisibility(View.VISIBLE);
        }
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.linklive_start", remoteRender);
        ScrollableLayout scrollableLayout = PelreRixGlobals.findGlobalRootLayout(mContext);
        // The scroll state is sampled here and kept in mCanScroll so the matching enable event is
        // sent only if disabling happened.
        mCanScroll = scrollableLayout != null && scrollableLayout.isEnableScroll();
        if (mCanScroll) {
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.disable_updown_switch","linkLive");
        }
        mStartTickTime = System.currentTimeMillis();
        if (mWeakHandler != null) {
            mWeakHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message on the handler, not just
     * MSG_TICK.
     */
    private void stopTick() {
        mStartTickTime = 0;
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Formats whole seconds since mStartTickTime. For example 3725 s gives hour 1, minute
     * (3725-3600)/60 = 2, second 3725-3600-120 = 5, shown as "01:02:05"; 125 s has no hour and
     * shows "02:05".
     */
    private void updateTick() {
        long curTime = System.currentTimeMillis();
        long time = (curTime - mStartTickTime) / 1000;
        // A negative span, such as after the wall clock moves backwards, leaves the label
        // unchanged.
        if (time < 0) {
            return;
        }
        int hour = (int) time / 3600;
        int minute = (int) (time - hour * 60 * 60) / 60;
        int second = (int) (time - hour * 60 * 60 - minute * 60);
        if (hour > 0) {
            mLinkTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        } else {
            mLinkTime.setText(String.format("%02d:%02d", minute, second));
        }
    }

    /**
     * Uses the application context rather than mContext for the toast.
     */
    private void showToast(String msg) {
        Toast.makeText(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rejects the call; the answer differs from acceptLink's only in its last argument (2 instead
     * of 1). The audi_reject status is reported even when the engine is null or answer throws.
     */
    private void unAccept(String channelId, String callId, String userId) {
        try {
            if (mArtcEngine != null) {
                mArtcEngine.answer(channelId, callId, userId, 2, 2);
            }
        } catch (ArtcException e) {
            ArtcLog.e(TAG, "onUnAccept error", e);
        }
        updateLinkStatus("audi_reject",mLinkmicType);
    }

    /**
     * The listener captures the ids passed on the first call. A dialog that is still set is shown
     * again with its original listener rather than rebuilt.
     */
    private void showLinkDialog(final String channelId, final String callId, final String userId){
        if (mLinkLiveDialog == null) {
            mLinkLiveDialog = new LinkLiveDialog(mContext);
            mLinkLiveDialog.setOnAcceptListener(new LinkLiveDialog.IOnAcceptListener() {
                @Override
                public void onAccept() {
                    // Answers first and then drops the dialog, so the next call builds a fresh
                    // one.
                    acceptLink(channelId, callId, userId);

                    if (mLinkLiveDialog != null) {
                        mLinkLiveDialog.dismiss();
                        mLinkLiveDialog = null;
                    }
                }

                @Override
                public void onUnAccept(boolean isTimeout) {
                    unAccept(channelId, callId, userId);
                    onLinkStop4Live(false,isTimeout, true);
                }

                @Override
                public void onTimeOut() {
                    if (mIsResume) {
                        acceptLink(channelId, callId, userId);
                        if (mLinkLiveDialog != null) {
                            mLinkLiveDialog.dismiss();
                            mLinkLiveDialog = null;
                        }
                    } else {
                        onUnAccept(false);
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room_linklive_queue", false);
                    }
                }
            });
        }
        mLinkLiveDialog.show();
    }

    /**
     * Built once and reused. Confirm runs stopLink(true, false), which leaves the channel and
     * resets the views without a toast; cancel only closes the dialog.
     */
    public void showStopLinkDialog(){
        if(mStopLinkDialog == null){
            mStopLinkDialog = new Dialog(mContext, R.style.taolive_dialog);
            View loginDialogView = LayoutInflater.from(mContext).inflate(R.layout.taolive_dialog, null);
            ((TextView) loginDialogView.findViewById(R.id.taolive_dialog_description)).setText(R.string.taolive_linklive_stoplink_hint);
            loginDialogView.findViewById(R.id.taolive_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStopLinkDialog.dismiss();
                }
            });

            ((TextView)loginDialogView.findViewById(R.id.taolive_dialog_btn_grant)).setText(R.string.taolive_dialog_sure);
            loginDialogView.findViewById(R.id.taolive_dialog_btn_grant).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStopLinkDialog.dismiss();
                    stopLink(true, false);
                }
            });

            mStopLinkDialog.setContentView(loginDialogView);
        }
        mStopLinkDialog.show();
    }

    /**
     * Most callbacks are empty. Those that touch views post their work with mContainer.post, which
     * runs it on the UI thread; if onCreateView has not yet set mContainer, that work is dropped.
     */
    private ArtcEngineEventHandler artcEngineEventHandler = new ArtcEngineEventHandler() {
        @Override
        public void onError(AConstants.ArtcErrorEvent artcErrorEvent, int err) {
        }

        @Override
        public void onAudioQuality(int uid, short txQuality, short rxQuality) {
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats localVideoStats) {
        }

        @Override
        public void onRtcStats(ArtcStats artcStats) {
        }

        @Override
        public void onLastmileQuality(int quality) throws ArtcException {
        }


        @Override
        public void onFirstLocalVideoFrame(int width, int height) {
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, String channelId) {
        }

        @Override
        public void onCameraSwitchDone(boolean success) throws ArtcException {
        }

        @Override
        public void onUserJoinedChannel2(ArtcAttendee attendee, String channelId, String callId) {
        }

        @Override
        public void onUserLeftChannel2(String userId, int reason, String channelId, String callId) {
        }

        @Override
        public void onUserOffline(String channelId, int uid) {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onSignalChannelAvailable() {
        }

        @Override
        public void onConnectionInterrupted() {
        }

        @Override
        public void onInvited2(String channelId, String callId, int errCode, String remoteUserId, String extension) throws ArtcException {
        }

        @Override
        public void onCalled2(final String channelId, final String callId, final String remoteUserId, int mode, int userJoined, int onlineStatus, String targetUid, final String extension) throws ArtcException {
            // The shared link flag and the Weex BCLink event are set on the callback thread before
            // the room and verification checks run.
            PelreRixArTryWeexModule.isLinked = true;
            Map<String, Object> params = new HashMap<>();
            params.put("isLinked", true);
            PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWVPlugin.Event.BCLink", params);
            if (mContainer != null) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocalCalled(channelId, callId, remoteUserId, extension);
                    }
                });
            }
        }

        @Override
        public void onCall2(String channelId, String callId, String remoteUserId, int mode, String targetUid, String extra) throws ArtcException {
        }

        @Override
        public void onAnswer2(final String channelId, String callId, final int errCode, String remoteUserId, String extension) {
            // Joins the channel and reports audi_accept only when the answer result code is 1.
            if (mArtcEngine != null && errCode == 1) {
                mArtcEngine.joinChannel(channelId);
                updateLinkStatus("audi_accept",mLinkmicType);
            }
        }

        @Override
        public void onAnswered2(String channelId, String callId, String remoteUserId, int mode, int joinedUser, String targetUid, String extension) throws ArtcException {

        }

        @Override
        public void onCallTimeout() throws ArtcException {
        }

        @Override
        public void onCancelCall(String channelId, String callId) throws ArtcException {
            // A call cancelled before answer only resets the views with a toast; no channel is
            // left here.
            if (mContainer != null) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        onLinkStop4Live(false, false, true);
                    }
                });
            }
        }

        // Besides resetting the views, tells other components the remote side cancelled and
        // reports audi_cancel with the current link type.
        @Override
        public void onCanceledCall2(String channelId, String callId, int errCode, String remoteUserId, String extension) throws ArtcException {
            if (mContainer != null) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        onLinkStop4Live(false, false, true);
                        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.link_remote_cancel");
                        updateLinkStatus("audi_cancel",mLinkmicType);
                    }
                });
            }
        }

        @Override
        public void onChannelClosed2(String channelId, String callId, int errCode, String remoteUserId, String extension) {
        }

        @Override
        public void onKicked2(String channelId, String callId, String onUserId, final String extension) throws ArtcException {
            // Clears the shared link flag and notifies Weex only if it was set, then stops the
            // link on the UI thread, leaving the channel with a toast.
            if (PelreRixArTryWeexModule.isLinked) {
                PelreRixArTryWeexModule.isLinked = false;
                Map<String, Object> params = new HashMap<>();
                params.put("isLinked", false);
                PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWVPlugin.Event.BCLink", params);
            }
            if (mContainer != null) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLink(true, true);
                    }
                });
            }
        }

        @Override
        public void onLeaveChannel2(ArtcStats rtcStats, String authId, String extension) {
            // The flag check makes audi_close be reported once per link even if this callback
            // repeats.
            if (PelreRixArTryWeexModule.isLinked) {
                PelreRixArTryWeexModule.isLinked = false;
                Map<String, Object> params = new HashMap<>();
                params.put("isLinked", false);
                PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWVPlugin.Event.BCLink", params);
                updateLinkStatus("audi_close",mLinkmicType);
            }
        }

        @Override
        public void onJoinChannelSuccess(int code) {
            channel_join = true;
        }

        @Override
        public void onAudioRouteChanged(int routing) {
        }

        @Override
        public void onBlueToothDeviceDisconnected() throws ArtcException {
        }

        @Override
        public void onBlueToothDeviceconnected() throws ArtcException {
        }

        @Override
        public void onCalledByPSTN(String channelId, String callId, String fromPhone, String toPhone, String fromRegion, String toRegion) throws ArtcException {
        }

        @Override
        public void onCreateChannelSuccess(String channelId) {
        }

        // Only active when the config switch allows window switching. It reads linkmicBC.layout
        // from the extension JSON: "0" puts the local camera in mLinkLiveContainer and "1" puts
        // the remote video there. Any other value, missing keys or malformed JSON (any exception
        // is caught) leave the layout unchanged.
        @Override
        public void onUserPublishVideo(final String extensionInfo) throws ArtcException {
            if (mContainer != null && TaoLiveConfig.enableLinkLiveWindowSwitch()) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject extensionJSON = (JSONObject) JSON.parse(extensionInfo);
                            if (extensionJSON == null) {
                                return;
                            }
                            JSONObject linkmicJSON = extensionJSON.getJSONObject("linkmicBC");
                            if (linkmicJSON == null) {
                                return;
                            }
                            String layout = linkmicJSON.getString("layout");
                            if ("0".equals(layout)) {
                                // Skips the swap when the local renderer is already in the link
                                // container, so repeated "0" messages do nothing.
                                if (remoteRender == null || localRender == null || localRender.getParent() == mLinkLiveContainer) {
                                    return;
                                }
                                ViewGroup localRenderParent = (ViewGroup) localRender.getParent();
                                localRenderParent.removeView(localRender);
                                mLinkLiveContainer.removeView(remoteRender);

                                // Of two overlapping SurfaceViews, the one marked as media overlay
                                // draws on top, so the flags must follow each swap.
                                remoteRender.setZOrderMediaOverlay(false);
                                localRender.setZOrderMediaOverlay(true);

                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                // Index 0 places the renderer beneath any other children of that
                                // parent, such as buttons.
                                localRenderParent.addView(remoteRender, 0, lp);

                                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                mLinkLiveContainer.addView(localRender, 0, lp2);
                                // The small camera button belongs to the layout with the local
                                // camera in the link container, the big one to the swapped layout.
                                mCameraRotateSmall.setVisibility(View.VISIBLE);
                                mCameraRotateBig.setVisibility(View.GONE);
                            } else if ("1".equals(layout)) {
                                // Skips the swap unless the local renderer is currently in the
                                // link container, so "1" only reverses a prior "0" state.
                                if (remoteRender == null || localRender == null || localRender.getParent() != mLinkLiveContainer) {
                                    return;
                                }
                                ViewGroup remoteRenderParent = (ViewGroup) remoteRender.getParent();
                                remoteRenderParent.removeView(remoteRender);
                                mLinkLiveContainer.removeView(localRender);

                                localRender.setZOrderMediaOverlay(false);
                                remoteRender.setZOrderMediaOverlay(true);

                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                remoteRenderParent.addView(localRender, 0, lp);

                                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                mLinkLiveContainer.addView(remoteRender, 0, lp2);
                                mCameraRotateSmall.setVisibility(View.GONE);
                                mCameraRotateBig.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    };

    /**
     * Inflates the link layout into the stub and caches its views. Both camera buttons switch the
     * engine camera, and the queue cancel button is routed to onClick.
     */
    @Override
    public void onCreateView(ViewStub stub) {
        TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "onCreateView-----");
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_room_frame_livelive_all);
            mContainer = stub.inflate();
            mQueueContainer = (ViewGroup)mContainer.findViewById(R.id.taolive_room_linklive_waiting);
            mLinkLiveContainer = (ViewGroup) mContainer.findViewById(R.id.taolive_linklive_container);
            mLinkTime = (TextView) mContainer.findViewById(R.id.taolive_linktime);
            mCameraRotateSmall = mContainer.findViewById(R.id.taolive_camera_roate_small);
            mCameraRotateSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mArtcEngine != null) {
                        mArtcEngine.switchCamera();
                    }
                }
            });
            mCameraRotateBig = mContainer.findViewById(R.id.taolive_camera_rotate_big);
            mCameraRotateBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mArtcEngine != null) {
                        mArtcEngine.switchCamera();
                    }
                }
            });
            View cancelBtn = mContainer.findViewById(R.id.taolive_room_linklive_cancel);
            if(cancelBtn != null){
                cancelBtn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isShowLink()) {
            stopLink(true, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsResume = false;
    }

    /**
     * Teardown order matters: the listener is removed first so no new events arrive, the channel
     * is left only if it was joined, and then the engine is released. Pending text or appraisal
     * requests are cancelled on the server before the ticker is stopped.
     */
    @Override
    public void onDestroy() {
        EventBus2.getInstance().removeListener(this);
        if (mArtcEngine != null) {
            if (channel_join) {
                mArtcEngine.leaveChannel();
            }
            channel_join = false;
            mArtcEngine.unInitialize();
            mArtcEngine.unRegisterHandler();
            mArtcEngine.registerArtryCallback(null);
        }
        PelreRixArTryWeexModule.removeWeexCallback();
        PermissonUtils.clearPermissionCallback();

        // A visible queue means a text-type request is still pending, so it is cancelled as type
        // 1.
        if(isShowQueue()){
            updateLinkStatus("audi_cancel",1);
        }

        if(mIsJianbaoWaiting){
            updateLinkStatus("audi_cancel",2);
        }

        stopTick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_room_linklive_cancel) {
            updateLinkStatus("audi_cancel",LINK_TYPE_BC);
            if(mQueueContainer != null){
                mQueueContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                updateTick();
                mWeakHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                break;
        }
    }

    /**
     * Handles an incoming call on the UI thread. The ids are stored before any check, so the
     * link_local_accept and link_local_reject events act on this call even if the checks below
     * return early. A call passes only if its extension's room_id matches the current liveId and
     * the viewer passes verification.
     */
    private void onLocalCalled(String channelId, String callId, String userId,
                               String extension) {
        mChannelId = channelId;
        mCallId = callId;
        mTargetUserId = userId;

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        String room_id = null;
        try {
            // A null or non-JSON extension leaves room_id null, which fails the match below.
            room_id = JSON.parseObject(extension).getString("room_id");
        } catch (Exception e) {

        }
        // For example a liveId of "123" and a room_id of "123" proceed. An empty liveId, a missing
        // room_id or any mismatch returns silently, with no reject sent.
        if (TextUtils.isEmpty(videoInfo.liveId)
                || !TextUtils.equals(videoInfo.liveId, room_id)) {
            return;
        }

        if(mVerifyStatus != null){
            mVerifyStatus.destory();
        }

        // Runs a fresh verification with the host-specific tip text; each outcome destroys the
        // check when it finishes.
        mVerifyStatus = new CheckVerifyStatus(new CheckVerifyLisener() {
            @Override
            public void onCheckSuccess() {
                try{
                    JSONObject extensionJSON = JSON.parseObject(extension);
                    String linkmicType = extensionJSON.getString("linkmicType");
                    // Appraisal calls set the type, clear the waiting flag and show a confirm
                    // popup with the caller's avatar and nick, without answering here. Other calls
                    // are typed as text links and go to the accept dialog.
                    if ("BC_JD".equals(linkmicType)) {
                        mLinkmicType = LINK_TYPE_BC_JD;
                        mIsJianbaoWaiting = false;
                        LiveLinkageSpecificuserInfo info = new LiveLinkageSpecificuserInfo();
                        info.avatar = extensionJSON.getString("avatarURL");
                        info.userNick = extensionJSON.getString("nick");
                        ConfirmLinkPopupWindow window = new ConfirmLinkPopupWindow(mContext, info);
                        window.show();
                    } else {
                        mLinkmicType = LINK_TYPE_BC;
                        startLinkLive(channelId, callId);
                    }
                } catch (Exception e) {
                }
                if(mVerifyStatus != null){
                    mVerifyStatus.destory();
                }
            }

            @Override
            public void onCheckFail() {
                // Failed verification or a declined verification prompt rejects the call and
                // reports audi_reject.
                unAccept(channelId, callId, userId);
                if(mVerifyStatus != null){
                    mVerifyStatus.destory();
                }
            }

            @Override
            public void onVerifyDeny() {
                unAccept(channelId, callId, userId);
                if(mVerifyStatus != null){
                    mVerifyStatus.destory();
                }
            }
        },R.string.taolive_room_anchor_get_vefify_tip);
        mVerifyStatus.getVerifyStatus();
    }

    /**
     * Does nothing while the engine is null. It creates the local renderer once, puts it at the
     * bottom of the link container and starts the preview. It gives the engine the remote
     * renderer, answers with result 1 and then shows the link UI. The UI is shown even if answer
     * throws, since that exception is only logged.
     */
    private void acceptLink(String channelId, String callId, String userId) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG,"acceptLink ---- ");
        if (mArtcEngine != null) {
            if (localRender == null) {
                localRender = new SurfaceViewRenderer(mContext);
                localRender.setZOrderMediaOverlay(true);
                localRender.setEnableHardwareScaler(true);
            }
            if (mContainer != null) {
                // Looks the container up again in case it was not cached by onCreateView.
                if (mLinkLiveContainer == null) {
                    mLinkLiveContainer = (ViewGroup) (mContainer.findViewById(R.id.taolive_linklive_container));
                }
                if (mLinkLiveContainer != null) {
                    mArtcEngine.setVideoProfile(AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS, false);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if (localRender != null) {
                        // Adding a view that already has a parent throws IllegalStateException, so
                        // a renderer still attached from a previous link is not re-added.
                        if (localRender.getParent() == null) {
                            mLinkLiveContainer.addView(localRender, 0, lp);
                        }
                    }
                    mArtcEngine.setLocalView(localRender);
                    mArtcEngine.startPreview();

                    if (remoteRender == null) {
                        remoteRender = new SurfaceViewRenderer(mContext);
                    }

                    mArtcEngine.setRemoteView(remoteRender);

                    try {
                        mArtcEngine.answer(channelId, callId, userId, 2, 1);
                    } catch (Exception e) {
                        ArtcLog.e(TAG, "accept link error", e);
                    }

                    notifyLinkStart();
                }
            }
            TrackUtils.trackBtnWithExtras("LinkSuccess");
        }
    }

    /**
     * Engine teardown runs first, and any exception from it is ignored so the view reset still
     * happens. isCancel decides whether the channel is left.
     */
    private void stopLink(boolean isCancel, boolean needToast) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "stopLink ---threadId = " + Thread.currentThread().getId());
        try {
            onLinkStop4Artc(isCancel);
        } catch (Exception e) {
        }
        onLinkStop4Live(false, false, needToast);
    }

    /**
     * Acts only while the link container is visible, so it must run before onLinkStop4Live hides
     * it. Preview and renderer bindings are released only if a local renderer was ever created.
     */
    private void onLinkStop4Artc(boolean isCancel) {
        if (isShowLink()) {
            if (isCancel) {
                if (mArtcEngine != null) {
                    mArtcEngine.leaveChannel();
                }
            }

            if (localRender != null && mArtcEngine != null) {
                mArtcEngine.stopPreview();
                mArtcEngine.setLocalView(null);
                mArtcEngine.setRemoteView(null);
            }
        }
    }

    /**
     * Restores the idle UI. Stop events and handler clearing happen only if the link was shown,
     * but the renderer and container reset, dialog dismissal, queue hiding and toast run in every
     * case. isFail selects the failure toast over the stop toast.
     */
    private void onLinkStop4Live(boolean isFail, boolean isTimeout, boolean needToast) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onLinkStop ---threadId = " + Thread.currentThread().getId());
        if (isShowLink()) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room_linklive_stop");
            if (mCanScroll) {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.enable_updown_switch");
            }
            if (mWeakHandler != null) {
                mWeakHandler.removeCallbacksAndMessages(null);
            }
        }

        if (mLinkLiveContainer != null) {
            if (localRender != null) {
                // The local renderer is always detached so the next accept can add it to the link
                // container again.
                ViewGroup localRenderParent = (ViewGroup) localRender.getParent();

                if (localRenderParent != null) {
                    localRenderParent.removeView(localRender);
                }

                // After a layout "1" swap the remote renderer sits in the link container; it is
                // moved back into the local renderer's old parent with the default overlay flags,
                // so the next link starts from the default arrangement.
                if (remoteRender != null && remoteRender.getParent() == mLinkLiveContainer) {
                    mLinkLiveContainer.removeView(remoteRender);
                    remoteRender.setZOrderMediaOverlay(false);
                    localRender.setZOrderMediaOverlay(true);

                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    localRenderParent.addView(remoteRender, 0, lp);
                }
            }
            mLinkLiveContainer.setVisibility(View.GONE);
        }

        if (mCameraRotateBig != null) {
            mCameraRotateBig.setVisibility(View.GONE);
        }

        // On a timeout the dialog is kept, because onTimeOut dismisses or reuses it itself.
        if (mLinkLiveDialog != null && !isTimeout) {
            mLinkLiveDialog.dismiss();
            mLinkLiveDialog = null;
        }

        if(mQueueContainer != null){
            mQueueContainer.setVisibility(View.INVISIBLE);
        }

        if (needToast) {
            if (isFail){
                showToast(mContext.getString(R.string.taolive_linklive_fail));
            }else{
                showToast(mContext.getString(R.string.taolive_linklive_stop));
            }
        }
    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {
        onError(i,netResponse,o);
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG,"onSuccess-------");
    }

    @Override
    public void onError(int i, NetResponse netResponse, Object o) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG,"onError-------retcode = " + netResponse.getRetCode() + " retMsg " + netResponse.getRetMsg());
        showToast(netResponse.getRetMsg());
    }

    @Override
    public void onEvent(final String event, final Object msg) {
        switch (event) {
            case "com.taobao.taolive.room.start_linklive_by_mtop_msg":
                // Only a String message is used as the text of a link request.
                if (msg != null && msg instanceof String) {
                    sendText4LinkLive((String) msg);
                }
                break;
            // Both start events create the engine and then verify the viewer with the default tip
            // (-1 keeps it). After verification passes, camera and microphone permission is
            // requested before anything is shown.
            case "com.taobao.taolive.room.start_jianbao":
            case "com.taobao.taolive.room.start_linklive":
                initArtc();

                if(mVerifyStatus != null){
                    mVerifyStatus.destory();
                }

                mVerifyStatus = new CheckVerifyStatus(new CheckVerifyLisener() {
                    @Override
                    public void onCheckSuccess() {
                        PermissonUtils.checkPermissions(
                                mContext,
                                new String[]{"android.permission.CAMERA","android.permission.RECORD_AUDIO"},
                                new PermissonUtils.IPermissonCheckListener() {
                                    @Override
                                    public void onGranted() {
                                        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG,"onGranted-------");
                                        // For a text link, the input box opens 200 ms later with
                                        // the link-reason hint and a 10-character limit.
                                        if("com.taobao.taolive.room.start_linklive".equals(event)){
                                            mContainer.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Map<String, Object> params = new HashMap<>();
                                                    params.put("inputtype", "linklive");
                                                    params.put("inputhint", mContext.getResources().getString(R.string.taolive_room_linklive_reason));
                                                    params.put("limitcnt", "10");
                                                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.input_show", params);
                                                }
                                            },200);
                                        }else{
                                            // While an appraisal request is queued, a second start
                                            // offers to cancel it. Confirming reports an
                                            // appraisal-type cancel and clears the waiting flag;
                                            // continuing only closes the dialog.
                                            if(mIsJianbaoWaiting){
                                                // 如果正在排队,显示提示弹窗
                                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                                alertDialog.setMessage(R.string.taolive_jianbao_cancel_hint);
                                                alertDialog.setPositiveButton(R.string.taolive_jianbao_confirm_cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        updateLinkStatus("audi_cancel", LINK_TYPE_BC_JD);
                                                        mIsJianbaoWaiting = false;
                                                        ToastUtils.showToast(mContext,mContext.getString(R.string.taolive_jianbao_cancelled_hint));
                                                        TrackUtils.trackBtn("jblmcancel_CLK",null);
                                                    }
                                                });
                                                alertDialog.setNegativeButton(R.string.taolive_jianbao_continue_wait, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        TrackUtils.trackBtn("jblmgoon_CLK",null);
                                                    }
                                                });
                                                alertDialog.create().show();
                                            }else{
                                                JianBaoPopupWindow jianbaoPopupWindow = JianBaoPopupWindow.newInstance();
                                                // The appraisal popup is a fragment, so it is shown
                                                // only from a FragmentActivity that is not
                                                // finishing; any exception from show is caught.
                                                if (mContext != null && mContext instanceof FragmentActivity && !((FragmentActivity) mContext).isFinishing()) {
                                                    try {
                                                        jianbaoPopupWindow.show(((FragmentActivity) mContext).getSupportFragmentManager(), "jianbao");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    public void onDenied() {
                                        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG,"onDenied-------");
                                    }
                                });
                        // The check is destroyed as soon as the permission request starts; the
                        // permission callbacks do not use it.
                        if(mVerifyStatus != null){
                            mVerifyStatus.destory();
                        }
                    }

                    @Override
                    public void onCheckFail() {
                        if(mVerifyStatus != null){
                            mVerifyStatus.destory();
                        }
                    }

                    @Override
                    public void onVerifyDeny() {
                        if(mVerifyStatus != null){
                            mVerifyStatus.destory();
                        }
                    }
                },-1);
                mVerifyStatus.getVerifyStatus();
                break;
            case "com.taobao.taolive.room.link_local_accept":
                // Accept and reject requests from other components use the ids stored by the last
                // onLocalCalled.
                acceptLink(mChannelId, mCallId, mTargetUserId);
                break;
            case "com.taobao.taolive.room.link_local_reject":
                unAccept(mChannelId, mCallId, mTargetUserId);
                break;
            case "com.taobao.taolive.room.panel_height_change":
                // Moves the link window depending on whether a bottom panel is open. For example,
                // with a minimum screen width of 1080 px and a panelHeight of 200, the margin is
                // 1080*200/375 = 576 px plus 20 dp. Multiplying before dividing keeps integer
                // precision.
                if (mContainer != null && msg != null && msg instanceof Integer) {
                    int panelHeight = (int) msg;
                    // The cast requires mContainer's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                    if (panelHeight > 0) {
                        // addRule alone does not clear the opposite alignment, so the rule array
                        // entry is zeroed first.
                        lp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.bottomMargin = AndroidUtils.getScreenMinWidth() * panelHeight / 375 + AndroidUtils.dip2px(mContext, 20);
                    } else {
                        lp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.bottomMargin = AndroidUtils.dip2px(mContext, 65);
                    }
                    mContainer.setLayoutParams(lp);
                }
                break;
            case "com.taobao.taolive.room.jianbao_waiting":
                // Marks an appraisal request as queued; this changes the start_jianbao branch and
                // adds an appraisal cancel in onDestroy.
                mIsJianbaoWaiting = true;
                break;
            default:
                break;
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists exactly the seven event names onEvent switches on; the default branch covers
        // anything else.
        return new String[]{
                "com.taobao.taolive.room.start_linklive",
                "com.taobao.taolive.room.start_linklive_by_mtop_msg",
                "com.taobao.taolive.room.panel_height_change",
                "com.taobao.taolive.room.start_jianbao",
                "com.taobao.taolive.room.jianbao_waiting",
                "com.taobao.taolive.room.link_local_accept",
                "com.taobao.taolive.room.link_local_reject"
        };
    }

    @Override
    public void onVideoStatusChanged(int videoStatus) {
        super.onVideoStatusChanged(videoStatus);
        // A video status of 5 hides the whole component.
        if (videoStatus == 5) {
            hide();
        }
    }

    /**
     * The link counts as active only while its container is visible, which notifyLinkStart sets
     * and onLinkStop4Live clears.
     */
    private boolean isShowLink(){
        return mLinkLiveContainer != null && mLinkLiveContainer.getVisibility() == View.VISIBLE;
    }

    private boolean isShowQueue(){
        return mQueueContainer != null && mQueueContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Sends a status and type for the current room's topic. It is skipped silently when no video
     * info or topic is available, so no report is made outside a room.
     */
    private void updateLinkStatus(String status,int type){
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.topic)) {
            return;
        }
        LinkLiveUpdateStatusRequest request = new LinkLiveUpdateStatusRequest();
        request.status = status;
        request.topic = videoInfo.topic;
        request.type = type;
        mUpdateStatusBusiness.request(request);
    }

    /**
     * The server's description replaces the queue tip only when it is non-empty; otherwise the
     * layout's default text stays.
     */
    private void showQueueContainer(LinkLiveStartResponseData item){
        if(mQueueContainer != null){
            TextView tip = (TextView)mQueueContainer.findViewById(R.id.taolive_room_linklive_queue_tip);
            if(tip != null && !TextUtils.isEmpty(item.describe)){
                tip.setText(item.describe);
            }
            mQueueContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a text link request unless a link or queue is already showing. The request is sent
     * only when the room has a topic, though the tracking event is logged either way, and a
     * successful response with data shows the queue.
     */
    private void sendText4LinkLive(String text){
        if(isShowLink() || isShowQueue()){
            showToast(mContext.getString(R.string.taolive_room_linklive_already));
            return;
        }
        LinkLiveStartBusiness startBusiness = new LinkLiveStartBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                // Resolves to this anonymous listener's own onError, so system errors show the
                // same toast.
                onError(i,netResponse,o);
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                LinkLiveStartResponseData data = ((LinkLiveStartResponse)netBaseOutDo).getData();
                if(data != null){
                    showQueueContainer(data);
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                ToastUtils.showToast(mContext,netResponse != null ? netResponse.getRetMsg() : "服务异常");
            }
        });

        TrackUtils.trackBtnWithExtras("LinkApply");
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if(videoInfo != null && !TextUtils.isEmpty(videoInfo.topic)){
            startBusiness.startLinkLive(text,videoInfo.topic);
        }
    }

    /**
     * Needs non-empty channel, call and target user ids; otherwise only an error is logged and the
     * call is neither accepted nor rejected. Any exception from showing the dialog is ignored.
     */
    private void startLinkLive(String channelId, String callId) {
        if (!(TextUtils.isEmpty(channelId)
                || TextUtils.isEmpty(callId)
                || TextUtils.isEmpty(mTargetUserId))) {
            try {
                // Tells other components a link is queued (true) before the accept dialog appears.
                EventBus2.getInstance().postEvent("com.taobao.taolive.room_linklive_queue", true);
                showLinkDialog(channelId,callId, mTargetUserId);
            } catch (Exception e) {
            }
        } else {
            if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "some value is null, when start link live");
            }
        }
    }

    /**
     * Runs one verification check. The status request reports success directly when the audit code
     * is 1. Any other code asks the viewer to verify, where cancel calls onVerifyDeny and OK
     * fetches a token and starts RPSDK. Missing data or errors call onCheckFail. After destory
     * both clients are null, so getVerifyStatus does nothing.
     */
    private class CheckVerifyStatus{
        private CheckVerifyLisener mLisener;
        /**
         * Default prompt text; the constructor replaces it only for a positive id, so -1 keeps
         * this default.
         */
        private int mTipMsgId = R.string.taolive_room_get_vefify_tip;

        public CheckVerifyStatus(CheckVerifyLisener lisener, int tipMsgId){
            mLisener = lisener;
            if(tipMsgId > 0){
                mTipMsgId = tipMsgId;
            }
        }

        public void getVerifyStatus(){
            if(mUpdateVerifyBusiness != null){
                mUpdateVerifyBusiness.verifystatus();
            }
        }

        private void showVerifyDialog() {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setMessage(mTipMsgId);
            alertDialog.setNegativeButton(R.string.taolive_room_get_vefify_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mLisener != null){
                        mLisener.onVerifyDeny();
                    }
                }
            });

            alertDialog.setPositiveButton(R.string.taolive_room_get_vefify_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mGetVerifyTokenBusiness != null){
                        mGetVerifyTokenBusiness.getVerifyToken();
                    }
                }
            });
            // The prompt appears only for an Activity that is not finishing; otherwise no listener
            // method runs for this check.
            if (mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
                alertDialog.show();
            }
        }

        private LinkLiveVerifyBusiness mUpdateVerifyBusiness = new LinkLiveVerifyBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                // Resolves to this anonymous listener's own onError, which toasts and reports
                // failure.
                onError(i,netResponse,o);
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                LinkLiveVerifyResponseData data = ((LinkLiveVerifyResponse)netBaseOutDo).getData();
                if(data != null && data.result != null && data.result.rpAuditStatus != null){
                    // Any audit code other than 1 leads to the verification prompt instead of
                    // success.
                    if(data.result.rpAuditStatus.code != 1){
                        showVerifyDialog();
                    }else{
                        if(mLisener != null){
                            mLisener.onCheckSuccess();
                        }
                    }
                }else{
                    showToast("实人认证异常");
                    if(mLisener != null){
                        mLisener.onCheckFail();
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                showToast(netResponse != null ? netResponse.getRetMsg() : "实人认证异常");
                if(mLisener != null){
                    mLisener.onCheckFail();
                }
            }
        });

        /**
         * Releases both network clients and nulls them, so later getVerifyStatus calls or token
         * requests from a still-open dialog do nothing.
         */
        public void destory(){
            if(mUpdateVerifyBusiness != null){
                mUpdateVerifyBusiness.destroy();
            }
            mUpdateVerifyBusiness = null;
            if(mGetVerifyTokenBusiness != null){
                mGetVerifyTokenBusiness.destroy();
            }
            mGetVerifyTokenBusiness = null;
        }

        /**
         * Fetches a verification token. Only a non-empty token starts RPSDK; a missing token or
         * any error reports onCheckFail.
         */
        private LinkLiveGetVerifyTokenBusiness mGetVerifyTokenBusiness = new LinkLiveGetVerifyTokenBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                if(mLisener != null){
                    mLisener.onCheckFail();
                }
            }

            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                LinkLiveGetVerifyTokenResponseData data = ((LinkLiveGetVerifyTokenResponse)netBaseOutDo).getData();
                if(data != null && data.result != null && !TextUtils.isEmpty(data.result.verifyToken)){
                    // verify_start is sent before RPSDK starts, and verify_end after any audit
                    // result, so listeners can pause and resume around the verification screen.
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.linklive_verify_start");
                    RPSDK.initialize(mEnv == 0 ? RPSDK.RPSDKEnv.RPSDKEnv_ONLINE : RPSDK.RPSDKEnv.RPSDKEnv_PRE, mContext);
                    RPSDK.start(data.result.verifyToken, mContext, new RPSDK.RPCompletedListener() {
                        @Override
                        public void onAuditResult(RPSDK.AUDIT audit) {
                            // A pass shows a success toast and reports success. Not passed,
                            // failed, or still in audit (the last with its own toast) report
                            // failure. Any other result calls no listener method.
                            if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                                if(mLisener != null){
                                    showToast(mContext.getString(R.string.taolive_room_get_vefify_success));
                                    mLisener.onCheckSuccess();
                                }
                            } else if (audit == RPSDK.AUDIT.AUDIT_NOT || audit == RPSDK.AUDIT.AUDIT_FAIL) {
                                if (mLisener != null) {
                                    mLisener.onCheckFail();
                                }
                            } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                                if (mLisener != null) {
                                    showToast(mContext.getString(R.string.taolive_room_get_vefify_in_audit));
                                    mLisener.onCheckFail();
                                }
                            }
                            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.linklive_verify_end");
                        }
                    });
                }else{
                    if(mLisener != null){
                        mLisener.onCheckFail();
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                if(mLisener != null){
                    mLisener.onCheckFail();
                }
            }
        });
    }

    /**
     * Outcomes of one verification check. Each owner destroys the check from its callbacks, so
     * only the first outcome of a check has an effect.
     */
    private interface CheckVerifyLisener{
        void onCheckSuccess();
        void onCheckFail();
        void onVerifyDeny();
    }
}
