/*
 * Runs a live-streaming session on one of two backends chosen once in the constructor: a TaoLive
 * RTMP pusher or an ARTC real-time engine, and every public operation branches on whichever of
 * taoLive and artcEngine is non-null. The usual call order is constructor, then init (which
 * startPreview and startLive call lazily), then startPreview, startLive, stopLive, stopPreview and
 * deInit. Backend callbacks (the TaoLive listeners and the ARTC event handler) write into shared
 * fields: the channelConnected flag, the recorded SDK state and network status, and the link-mic
 * ids callId, callerId and peerId that later call-control methods read. ARTC channel creation is
 * deferred until the signal channel is available, with the hand-off guarded by a class-level lock.
 * A main-thread Handler times the first local frame and reports success or timeout to AppMonitor.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.internal.IArtcExternalAudioProcessCallback;
import com.taobao.artc.internal.IArtcExternalVideoProcessCallback;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.TBMediaSDKEngine;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.utils.TBLSLog;
import com.taobao.taolive.GLBeautyRender;
import com.taobao.taolive.TaoLive;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;
import com.taobao.taolive.util;
import com.taobao.trtc.api.TrtcDefines;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

/**
 * Engine implementation whose lifecycle flags (initialized, previewStarted, liveStarted,
 * channelConnected) keep repeated init, preview and live calls from redoing work, and whose
 * backend fields decide which branch each method takes.
 */
public class TBMediaSDKEngineImpl extends TBMediaSDKEngine {
    private static final String MODULE_NAME = "TBMediaSDKEngineImpl";

    private static final String TAOLIVE_CONFIG = "taolive";
    private static final String TAOLIVE_RTMP_VIDEO_BITRATE = "rtmpVideoBitrate";
    private static final String TAOLIVE_RTMP_720_VIDEO_BITRATE = "rtmp720VideoBitrate";
    /**
     * Defaults are strings because they are passed as fallbacks to the live config's getString and
     * parsed with Integer.parseInt afterwards.
     */
    private static final String TAOLIVE_RTMP_VIDEO_BITRATE_DEFAULT = "700000";
    private static final String TAOLIVE_RTMP_720_VIDEO_BITRATE_DEFAULT = "1500000";

    /**
     * Handler message id for the first-frame timeout: posted by startFirstFrameTimer and removed
     * when a frame arrives, on stopPreview or on deInit.
     */
    private static final int SHOW_FIRST_FRAME_ERROR_MSG = 1;

    private static final String Monitor_Module_TBVideoCore = "TBVideoCore_VCSimpleSession";
    private static final String Monitor_Point_FirstFrame = "onFirstFrame";
    private static final String Monitor_Point_FirstFrameException = "onFirstFrameException";

    private Context appContext = null;
    private TaoLive taoLive = null;
    private TaoLive.TaoLiveConfig taoLiveConfig = null;

    private ArtcEngine artcEngine = null;
    private BeautyVideoProcessor beautyProcessor = null;
    private ArtcExternalAudioProcess artcAudioProcess = null;

    private String appKey = null;
    private String serviceName = null;
    private String deviceId = null;
    private String localUserId = null;
    private int environment = 0;

    private GLBeautyRender beautyRender;

    private boolean initialized = false;
    private boolean previewStarted = false;
    private boolean liveStarted = false;
    private boolean channelConnected = false;

    private boolean pendingChannelCreate = false;
    private String pendingChannelId;
    private String pendingBroadcast;

    /**
     * Written through setCurState from the public methods and the backend callbacks; it starts at
     * None and deInit puts it back to None when a state listener is set.
     */
    private TBConstants.TBMediaSDKState sdkState = TBConstants.TBMediaSDKState.TBMediaSDKStateNone;
    private TBConstants.TBMediaSDKNetworkStauts networkStatus = TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent;
    private RelativeLayout localViewContainer = null;
    private RelativeLayout remoteViewContainer = null;
    private View previewView = null;
    /**
     * Mirror settings kept for the ARTC backend; switchCamera applies them only while the front
     * camera is selected.
     */
    private boolean frontMirrored = true;
    private boolean backMirrored = true;

    private boolean preferFrontCamera = true;
    private boolean cameraOpened = false;
    private boolean faceBeautyEnabled = false;
    private int videoWidth = 640;
    private int videoHeight = 480;
    private boolean landscape = false;
    private boolean hardwareEncode = true;
    private boolean highDefinition = false;
    private boolean beautySupported = false;

    private int callTimeoutSec = 20;
    private TBConstants.Role role = TBConstants.Role.ANCHOR;

    /**
     * Set to this instance at the end of init; the backend callbacks read and write engine state
     * through it.
     */
    private TBMediaSDKEngineImpl self  = null;
    /**
     * Channel id reported by ARTC on channel creation; the link-mic call, cancel and kick requests
     * need it to be non-empty.
     */
    private String channelId = null;
    private String callerId = null;
    private String peerId = null;
    private String callId = null;

    /**
     * Milliseconds to wait for the first local frame before it is reported as failed; the
     * constructor may override it from the live config.
     */
    private int blankCheckTime = 1000;

    /**
     * Starts with zero permits, so isRtmpPushMode's acquire waits until its worker thread releases
     * one.
     */
    private volatile Semaphore channelSemaphore = new Semaphore(0);

    //onNetworkStatusCallback
    public static interface NetworkStatusCallback {
    }

    private NetworkStatusCallback networkStatusListener = null;

    //onSDKStateCallback
    public static interface SDKStateCallback {
    }

    private SDKStateCallback sdkStateListener = null;

    //onLinkMicEventCallback
    public static interface LinkMicEventCallback {

    }

    private LinkMicEventCallback linkMicListener = null;

    /**
     * Picks the capture resolution, copies settings and listeners from the config, then chooses
     * the backend; the remote switch request inside isRtmpPushMode can block this constructor
     * until the request completes or times out.
     */
    public TBMediaSDKEngineImpl(Context context, TBLSConfig tbLSConfig, NetworkStatusCallback networkStatusCallback,
                                SDKStateCallback sdkStateCallback, LinkMicEventCallback linkMicEventCallback) {
        TBLSLog.i(MODULE_NAME, "Create TBMediaSDKEngineImpl, tbLSConfig.videoDefinition:" , tbLSConfig.getVideoDefinition());

        try{
            // A missing or non-numeric checkBlankTime is caught here and leaves blankCheckTime at
            // 1000 ms.
            String checkBlankTime = TLiveAdapter.getInstance().getLiveConfig().getString(TAOLIVE_CONFIG, "checkBlankTime", "1000");
            int checkBlankTimeInt = Integer.parseInt(checkBlankTime);
            blankCheckTime = checkBlankTimeInt;
        }catch (Throwable e){
            e.printStackTrace();
        }

        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);
        Log.e("devuser","test");

        //1. according to definition to init video width and video height
        if (tbLSConfig.getVideoDefinition() == TBConstants.VideoDefinition.LowDefinition) {
            // Resolution by definition: Low gives 352x288, High gives 1280x720 with highDefinition
            // set, and any other value gives 640x368. For example, a Standard request on a camera
            // that cannot do 640x480 is raised to 1280x720 and marked high definition.
            videoWidth = 352;
            videoHeight = 288;
        }else if(tbLSConfig.getVideoDefinition() == TBConstants.VideoDefinition.HighDefinition){
            videoWidth = 1280;
            videoHeight = 720;
            highDefinition = true;
        }else{
            videoWidth = 640;
            videoHeight = 368;

            // The support probe uses 640x480 even though the chosen size is 640x368; only a failed
            // probe changes the resolution.
            if(!util.checkIsCameraSupport(640,480)){
                videoWidth = 1280;
                videoHeight = 720;
                highDefinition = true;
            }
        }

        //2. load settings from tbLSConfig
        landscape = tbLSConfig.getIsLandscape();
        hardwareEncode = tbLSConfig.getIsEnableHwcode();
        role = tbLSConfig.getRole();

        appKey = tbLSConfig.getAppKey();
        serviceName = tbLSConfig.getServiceName();
        deviceId = tbLSConfig.getDeviceId();
        localUserId = tbLSConfig.getLocalUserId();
        environment = tbLSConfig.getEnv();
        beautySupported = tbLSConfig.getIsSupportBeauty();

        // Passed to ArtcConfig in init; the TaoLive backend does not use it.
        callTimeoutSec = tbLSConfig.getCallTimeoutSec();

        preferFrontCamera = tbLSConfig.getPreferFrontCamera();
        //3.setup event callback
        networkStatusListener = networkStatusCallback;
        sdkStateListener = sdkStateCallback;
        linkMicListener = linkMicEventCallback;

        // The switch request only runs when no TaoLive exists and the mode is RTMP or DEFAULT,
        // because of short-circuit evaluation. If the switch returns true in those modes, the ARTC
        // engine is created below instead.
        if (taoLive == null && ((tbLSConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTMP || (tbLSConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_DEFAULT)) && !isRtmpPushMode())) {
            // Listeners are attached at construction, so onPrepared, onError and onInfo are
            // already wired when startLive later calls prepareAsync.
            artcEngine = null;

            taoLive = new TaoLive(context, context.getApplicationContext());
            taoLive.setOnPreparedListener(preparedListener);
            taoLive.setOnErrorListener(errorListener);
            taoLive.setOnInfoListener(infoListener);
        }

        // ARTC is created for RTP mode, or for RTMP/DEFAULT mode when the TaoLive branch above did
        // not run because the switch returned true. For example, DEFAULT with the switch false
        // gives TaoLive, and DEFAULT with the switch true gives ARTC. For any other mode neither
        // backend exists and every backend branch in the class is skipped.
        if (artcEngine == null && (tbLSConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTP || (taoLive == null && (tbLSConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTMP || tbLSConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_DEFAULT)))) {
            taoLive = null;

            artcEngine = ArtcEngine.create(context);
        }

        // Kept for building SurfaceViewRenderer views and the BeautyVideoProcessor after
        // construction; deInit clears it.
        appContext = context;
    }

    //onNetworkStatusCallback
    public void setmOnNetworkStatusListener(NetworkStatusCallback networkStatusCallback) {
        networkStatusListener = networkStatusCallback;
    }

    //onSDKStateCallback
    public void setmOnTBMediaSDKStateListener(SDKStateCallback sdkStateCallback) {
        sdkStateListener = sdkStateCallback;
    }

    public void setmOnLinkMicEventListener(LinkMicEventCallback linkMicEventCallback) {
        linkMicListener = linkMicEventCallback;
    }

    // Blocks until the remote switch list is read; true when the LFRTC path is chosen for this user.
    private boolean isRtmpPushMode() {
        // A one-element array lets the anonymous worker thread write the result that this method
        // returns once the semaphore is acquired.
        final boolean[] useLFRTC = {false};

        // The request runs on its own thread, but the caller then waits on the semaphore, so the
        // constructor still waits for the request. The connect and read timeouts are each 3000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL("https://config.example/live/switch.html");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    InputStream in = connection.getInputStream();
                    StringBuffer out = new StringBuffer();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) != -1;) {
                        out.append(new String(b, 0, n));
                    }
                    TBLSLog.i(MODULE_NAME, out.toString());
                    JSONObject jsonObject = new JSONObject(out.toString());
                    // The LFRTC value is itself a JSON array in string form: element 0 is read as
                    // the prefer list and element 1 as the demote list. A missing key or an array
                    // with fewer than two elements throws JSONException, which leaves the result
                    // false.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("LFRTC"));
                    String prefer = jsonArray.getString(0);
                    String demote = jsonArray.getString(1);
                    // Precedence: a global demote wins, then a global prefer, then a per-user
                    // demote, then a per-user prefer. With none of them the result stays false.
                    // For example, a demote list naming the user together with a prefer list
                    // containing "alllfrtc" yields true, because the global prefer is checked
                    // before the per-user demote.
                    if(demote != null && demote.contains("allrtmp")){
                        useLFRTC[0] = false;
                    }else if(prefer != null && prefer.contains("alllfrtc")){
                        useLFRTC[0] = true;
                    }else if(demote != null && demote.contains(TBMediaSDKEngineImpl.this.localUserId)){
                        useLFRTC[0] = false;
                    }else if(prefer != null && prefer.contains(TBMediaSDKEngineImpl.this.localUserId)){
                        useLFRTC[0] = true;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // This release is the only thing that unblocks the acquire below. The semaphore
                    // starts at zero, so it must run on every path out of the request, including the
                    // caught IO, JSON and unchecked failures (e.g. no local user id).
                    channelSemaphore.release();
                }
            }
        }).start();
        try {
            // If this thread is interrupted, the method returns without waiting and gives whatever
            // the worker has stored so far, which is false unless it has already decided.
            channelSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return useLFRTC[0];
    }

    /**
     * Builds the TaoLive config from the fields copied in the constructor. The ARTC branch of init
     * also calls it, because the ArtcConfig builder reads appKey, serviceName and localUserId from
     * this object.
     */
    private void setupTaoLiveConfig() {
        taoLiveConfig = new TaoLive.TaoLiveConfig();
        taoLiveConfig.appKey = appKey;
        taoLiveConfig.serviveName = serviceName;
        taoLiveConfig.deviceId = deviceId;
        taoLiveConfig.localUserId = localUserId;

        taoLiveConfig.dataDir = 1;
        taoLiveConfig.mediaType = 3;
        taoLiveConfig.isLandscape = landscape ? 1 : 0;
        taoLiveConfig.videoWidth = videoHeight;
        int bitrate = 700000;
        int bitrate720 = 1500000;
        // A config lookup or parse failure is swallowed. Each bitrate then keeps the value it had
        // at the point of failure, starting from the 700000 and 1500000 defaults.
        try{
            ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
            bitrate = Integer.parseInt(liveConfig
                    .getString(TAOLIVE_CONFIG, TAOLIVE_RTMP_VIDEO_BITRATE, TAOLIVE_RTMP_VIDEO_BITRATE_DEFAULT));
            bitrate720 = Integer.parseInt(liveConfig
                    .getString(TAOLIVE_CONFIG, TAOLIVE_RTMP_720_VIDEO_BITRATE, TAOLIVE_RTMP_720_VIDEO_BITRATE_DEFAULT));
        }catch(Throwable t){
        }

        taoLiveConfig.videoBitrate = bitrate;
        // Only a 720-row capture uses the 720 bitrate. For example, HighDefinition 1280x720 gets
        // 1500000 by default, while 640x368 or 352x288 keeps 700000.
        if (videoHeight == 720) {
            taoLiveConfig.videoBitrate = bitrate720;
        }
        taoLiveConfig.videoHeight = videoWidth;
    }

    private void initRtmpEngine() {
        TBLSLog.i(MODULE_NAME, "initTBMediaSDKEngine enter!");

        // The RTMP engine is initialized with the hardware-encode flag before its config is
        // applied; a non-zero setConfig result is only logged and does not stop init.
        if (taoLive != null) {
            taoLive.init(hardwareEncode);

            setupTaoLiveConfig();
            int nRet = taoLive.setConfig(taoLiveConfig);
            if (0 != nRet) {
                TBLSLog.e(MODULE_NAME, "rtmpEngine.setConfig error");
            }
        }
    }

    private void openCameraAndPreview() {
        TBLSLog.i(MODULE_NAME, "openCameraAndBindPreview enter!");

        // Returns early if a preview view exists or the camera is open, so reopening needs
        // closeCameraPreview first; changeLocalVideoPreview and switchCamera both call it
        // beforehand.
        if (previewView != null || cameraOpened) {
            return;
        }

        if (taoLive != null) {
            // Passes 1 for the front camera and 0 for the back camera, from preferFrontCamera.
            previewView = taoLive.openCamera((preferFrontCamera ? 1 : 0), videoWidth, videoHeight, landscape);
            if (localViewContainer != null) {
                // The container is emptied first so the newly opened preview is its only child.
                localViewContainer.removeAllViews();
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                localViewContainer.addView(previewView, rlp);
            }
            cameraOpened = true;
            setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStatePreviewStarted);

            TBLSLog.i(MODULE_NAME, "openCameraAndBindPreview done!");

            // A new beauty render thread is started on each camera open; closeCameraPreview
            // destroys it and joins it.
            beautyRender = new GLBeautyRender(taoLive);
            beautyRender.start();
        }
    }

    @Override
    public Bitmap getLastPreviewFrame() throws ArtcException {
        // RTMP snapshots need an open camera; otherwise ARTC's snapshot is used. With TaoLive and
        // a closed camera, artcEngine is null and the result is null.
        if(taoLive != null && cameraOpened){
            return taoLive.getLastPreviewFrame();
        }else if(artcEngine != null){
            return artcEngine.takeSnapshot();
        }
        return null;
    }

    private void closeCameraPreview() {
        // Only acts on the TaoLive backend and only when a preview exists and the camera is open;
        // ARTC preview teardown happens in stopPreview and changeLocalVideoPreview instead.
        if (previewView != null && cameraOpened) {
            if (taoLive != null) {
                // Waits for the beauty render thread to end before the camera is closed; an
                // interrupt is printed and closing continues.
                if(beautyRender != null){
                    beautyRender.destoryBeauty();
                    try {
                        beautyRender.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                taoLive.closeCamera();
                cameraOpened = false;

                localViewContainer.removeAllViews();
                previewView = null;
            }
        }
    }

    private void bindArtcPreview() {
        // Creates a fresh renderer on each call and hands it to ARTC as the local view. The
        // container is not cleared here, so callers rely on stopPreview to remove old views.
        SurfaceViewRenderer surfaceView = new SurfaceViewRenderer(appContext);
        artcEngine.setLocalView(surfaceView);
        previewView = surfaceView;

        if (localViewContainer != null) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            localViewContainer.addView(previewView, rlp);
        }

        setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStatePreviewStarted);
    }

    private TaoLive.OnPreparedListener preparedListener = new TaoLive.OnPreparedListener() {
        @Override
        public void onPrepared(TaoLive mp, boolean ret) {
            // A failed prepare is only logged; no sending starts and the state is left as it was.
            if (!ret) {
                TBLSLog.i(MODULE_NAME, "onPrepared failed!");
                return;
            }

            TBLSLog.i(MODULE_NAME, "onPrepared finished!");

            // Sending starts once per connection. The channelConnected flag stops startLive's
            // repeat path from starting it again, and stopLive or deInit clear it when sending
            // stops.
            if (!self.channelConnected) {
                if (self.initialized) {
                    TBLSLog.i(MODULE_NAME, "startSendAudio startSendVideo");
                    taoLive.startSendAudio();
                    taoLive.startSendVideo();
                    self.channelConnected = true;
                }
            }
            // Both updates depend on a state listener being set; Started and then Connected are
            // recorded back to back, so Connected is the resulting state. The network status is
            // updated in between.
            if (self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);
                updateNetworkStatus();

            }
            if (self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
            }
        }
    };

    private TaoLive.OnErrorListener errorListener = new TaoLive.OnErrorListener() {
        @Override
        public boolean onError(TaoLive mp, int what, int extra) {
            TBLSLog.i(MODULE_NAME, "onError what = ", what, ", extra = ", extra);

            // Codes are mapped only when a network listener is set: 18 and 19 record a connection
            // retry, 21 records a worse network and 22 records an error. Any other code is only
            // logged.
            if (self.networkStatusListener != null) {

                if (what == 18) {
                    setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                } else if (what == 19) {
                    setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);

                } else if (what == 21) {

                    setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);

                } else if (what == 22) {
                    setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
                }

            }

            return false;
        }
    };

    private TaoLive.OnInfoListener infoListener = new TaoLive.OnInfoListener() {
        @Override
        public boolean onInfo(TaoLive mp, int what, int extra) {
            TBLSLog.i(MODULE_NAME, "onInfo what = ", what, ", extra = ", extra);

            if (self.sdkStateListener != null) {
                if (what == 58) {

                } else if (what == 59) {

                } else if (what == 14) {

                }
            }

            return false;
        }
    };

    /**
     * Registered in init for the ARTC backend. It records the channel id and connection state,
     * stores link-mic call ids and updates the recorded state and network status.
     */
    private ArtcEngineEventHandler artcEventHandler = new ArtcEngineEventHandler() {

        @Override
        public void onSignalChannelAvailable() {
            super.onSignalChannelAvailable();
            // Uses the same class-level lock as startLive's ARTC branch, so a channel request is
            // either stored as pending before this runs or sees channelConnected already true. For
            // example, startLive before the signal stores the ids, and this handler then applies
            // the broadcast and creates the channel.
            synchronized (TBMediaSDKEngineImpl.class) {
                if (!channelConnected) {
                    channelConnected = true;
                    // The pending flag is cleared before the channel is created, so a request is
                    // created at most once.
                    if (pendingChannelCreate) {
                        pendingChannelCreate = false;
                        artcEngine.setBroadcast(pendingBroadcast);
                        artcEngine.createChannel(pendingChannelId);
                    }
                }
            }
        }

        @Override
        public void onCreateChannelSuccess(String channelId) {
            super.onCreateChannelSuccess(channelId);
            // The created channel id is stored for later link-mic calls and joined at once with
            // empty option and extension; the Connected state comes later from
            // onJoinChannelSuccess.
            if (self != null && self.artcEngine != null) {
                self.channelId = channelId;
                self.artcEngine.joinChannel2(self.channelId, "", "");
            }

            if (self != null && self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);

            }
        }

        @Override
        public void onChannelClosed2(String channelId, String reason, int byeCode, String option, String extension) {
            super.onChannelClosed2(channelId, reason, byeCode, option, extension);
        }

        @Override
        public void onJoinChannelSuccess(int i) {
            super.onJoinChannelSuccess(i);
            // Records Connected once the join completes, and only when a state listener is set.
            if (self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
            }
        }

        @Override
        public void onUserJoinedChannel2(ArtcAttendee attendee, String reason, String option) {
            super.onUserJoinedChannel2(attendee, reason, option);
        }

        @Override
        public void onUserLeftChannel2(String peerId, int reson, String option, String extension) {
            super.onUserLeftChannel2(peerId, reson, option, extension);
            if (self != null && self.linkMicListener != null) {
                Map<String, Object> params = new HashMap();
                params.put("peerId", peerId);
                params.put("reason", reson);
                params.put("option", option);
                params.put("extension", extension);
            }
        }


        @Override
        public void onLeaveChannel2(ArtcStats artcStats, String reason, String option) {
            super.onLeaveChannel2(artcStats, reason, option);
        }

        @Override
        public void onUserOffline(String peerId, int reson) {
            super.onUserOffline(peerId, reson);
            if (self != null && self.linkMicListener != null) {
                Map<String, Object> params = new HashMap();
                params.put("peerId", peerId);
                params.put("reason", reson);
            }
        }

        @Override
        public void onError(AConstants.ArtcErrorEvent errorEvent, int errorCode) {
            super.onError(errorEvent, errorCode);
            if (self != null && self.linkMicListener != null) {
                Map<String, Object> params = new HashMap();
                params.put("reason", errorEvent.toString());
                params.put("errorCode", errorCode);
            }
        }

        @Override
        public void onAudioRouteChanged(int i) {
            super.onAudioRouteChanged(i);
        }

        @Override
        public void onAudioQuality(int i, short i1, short i2) {
            super.onAudioQuality(i, i1, i2);
        }


        @Override
        public void onRtcStats(ArtcStats artcStats) {
            super.onRtcStats(artcStats);
            if (sdkStateListener != null) {
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats localVideoStats) {
            super.onLocalVideoStats(localVideoStats);
            TBLSLog.i(MODULE_NAME, "localVideoStats:" + localVideoStats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
            super.onRemoteVideoStats(remoteVideoStats);
            TBLSLog.i(MODULE_NAME, "remoteVideoStats:" + remoteVideoStats);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            // An interruption is recorded as a connection retry, while onConnectionLost below
            // records an error.
            if (self != null && self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (self != null && self.sdkStateListener != null) {
                setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
            }
        }


        @Override
        public void onFirstLocalVideoFrame(int i, int i1) {
            super.onFirstLocalVideoFrame(i, i1);
            // Cancels the first-frame timeout and reports the result to AppMonitor; this is the
            // only caller of onFirstFrameRendered.
            onFirstFrameRendered();
        }

        @Override
        public void onFirstRemoteVideoFrame(int w, int h, String uid) {
            super.onFirstRemoteVideoFrame(w, h, uid);
            if (linkMicListener != null) {
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("width", w);
                params.put("height", h);
                params.put("uid", uid);
            }
        }

        @Override
        public void onBlueToothDeviceDisconnected() throws ArtcException {
            super.onBlueToothDeviceDisconnected();
            if (self != null && self.sdkStateListener != null) {
            }
        }

        @Override
        public void onBlueToothDeviceconnected() throws ArtcException {
            super.onBlueToothDeviceconnected();
            if (self != null && self.sdkStateListener != null) {
            }
        }

        @Override
        public void onCall2(String channelId, String callerId, String peerId,
                            int code, String option, String extension) throws ArtcException {
            super.onCall2(channelId, callerId, peerId, code, option, extension);
            if (self != null && self.linkMicListener != null) {
                // The caller and peer ids are stored only when a link-mic listener is registered,
                // so later link-mic methods see them only in that case.
                self.callerId = callerId;
                self.peerId = peerId;
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("result", code);
                params.put("option", option);
                params.put("extension", extension);
            }
        }

        @Override
        public void onCalled2(String callId, String callerId, String peerId, int flag , int flag1,int code, String option, String extension) throws ArtcException {
            super.onCalled2(callId, callerId, peerId, flag,flag1,code, option, extension);
            if (self != null && self.linkMicListener != null) {
                // This is the only place callId is set, so respondToLinkLiveCall acts only after
                // an incoming call has arrived while a link-mic listener was registered.
                self.callId = callId;
                self.callerId = callerId;
                self.peerId = peerId;
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("peerRole", flag);
                params.put("option", option);
                params.put("extension", extension);
            }
        }

        @Override
        public void onInvited2(String s, String s1, int i, String s2, String s3) throws ArtcException {
            super.onInvited2(s, s1, i, s2, s3);
        }

        @Override
        public void onAnswered2(String callId, String callerId, String peerId, int peerRole,int code, String option, String extension) throws ArtcException {
            super.onAnswered2(callId, callerId, peerId,peerRole,code, option, extension);
            if (self != null && self.linkMicListener != null) {
                // Refreshes the caller and peer ids from the answer but leaves callId unchanged.
                self.callerId = callerId;
                self.peerId = peerId;
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("peerRole", peerRole);
                params.put("option", option);
                params.put("extension", extension);
            }
        }

        @Override
        public void onAnswer2(String callerId, String peerId, int code, String option, String extension) {
            super.onAnswer2(callerId, peerId, code, option, extension);
            if (self != null && self.linkMicListener != null) {
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("option", option);
                params.put("extension", extension);
            }
        }

        @Override
        public void onKicked2(String s, String s1, String s2, String s3) throws ArtcException {
            super.onKicked2(s, s1, s2, s3);
            if (self != null && self.linkMicListener != null) {
                self.peerId = s1;
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
                params.put("option", s2);
                params.put("extension", s3);
                // An anchor that is kicked stays in the channel, while any other role leaves,
                // passing the kick's option and extension through as its own.
                if (role != TBConstants.Role.ANCHOR) {
                    self.artcEngine.leaveChannel2(
                            s2,
                            s3,
                            TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
                }
            }
        }

        @Override
        public void onCancelCall(String callId, String peerId) throws ArtcException {
            super.onCancelCall(callId, peerId);
        }

        @Override
        public void onCanceledCall2(String callerId, String peerId, int code, String option, String extension)
                throws ArtcException {
            super.onCanceledCall2(callerId, peerId, code, option, extension);
            if (self != null && self.linkMicListener != null) {
                self.peerId = peerId;
                Map<String, Object> params = new HashMap();
                params.put("peerId", self.peerId);
            }
        }

        @Override
        public void onCallTimeout() throws ArtcException {
            super.onCallTimeout();
            if (self != null && self.linkMicListener != null) {
            }
        }

        @Override
        public void onLastmileQuality(int i) throws ArtcException {
            super.onLastmileQuality(i);
            if (self != null && self.networkStatusListener != null) {
                // Quality 2 maps to worse, 1 to normal and every other value to excellent. For
                // example, 0 or 3 both record excellent.
                if (2 == i)
                    setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                else if (1 == i)
                    setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
                else
                    setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
            }
        }

        @Override
        public void onCameraSwitchDone(boolean b) throws ArtcException {
            super.onCameraSwitchDone(b);
        }

        @Override
        public void onChannelIdUpdated(String s) throws ArtcException {
            super.onChannelIdUpdated(s);
        }
    };

    @Override
    public void setVideoMinMaxBitrate(int min, int max) {
        // Ignored until init has run and startLive has been called; stopLive and deInit clear
        // liveStarted again.
        if (!initialized || !liveStarted) {
            return;
        }

        if (taoLive != null) {
            // TaoLive takes a single adaptive target, so only the maximum is used and the minimum
            // is dropped.
            taoLive.setAdaptiveBitrate(max);
        } else if (artcEngine != null) {
            artcEngine.setVideoMinMaxBitrate(min, max);
        }
    }

    private IArtcExternalVideoProcessCallback videoProcessCallback = new IArtcExternalVideoProcessCallback() {
        @Override
        public int onOutputVideoFrame(ArtcExternalVideoProcess.VideoFrame outputFrame) {
            // Frames leaving the ARTC capture pipeline are fed into the beauty processor when it
            // exists; the callback returns -1 for every frame.
            if (beautyProcessor != null) {
                TBLSLog.i(MODULE_NAME, "onOutputVideoFrame: frameSize = ", outputFrame.width, "x", outputFrame.height);

                beautyProcessor.onInputVideoFrame(outputFrame);
            }

            if (sdkStateListener != null) {
            }

            return -1;
        }
    };

    private IArtcExternalAudioProcessCallback audioProcessCallbackArtc = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame audioFrame) {
            // Forwards ARTC's process callback to the observer set through setOnAudioProcessReady;
            // frames are dropped when none is set.
            if (audioProcessCallback != null) {
                TBLSLog.i(MODULE_NAME, "onProcessAudioFrame");

                audioProcessCallback.audioRecordSamplesCallback(audioFrame);
            }
        }
    };

    private IArtcExternalAudioProcessCallback audioObserverCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame audioFrame) {
            // Forwards ARTC's observer callback to the observer set through
            // setOnAudioSamplesReady; frames are dropped when none is set.
            if (audioSamplesCallback != null) {
                TBLSLog.i(MODULE_NAME, "onObserverAudioFrame");

                audioSamplesCallback.audioRecordSamplesCallback(audioFrame);
            }
        }
    };

    @Override
    public void init() {
        // Repeated calls return here until stopLive on TaoLive or deInit clears initialized.
        if (initialized) {
            return;
        }

        TBLSLog.i(MODULE_NAME, "init", "TaobaoLiveStream sdk version", "1.0.2");
        previewStarted = false;
        liveStarted = false;
        channelConnected = false;

        if (taoLive != null) {
            initRtmpEngine();
        } else if (artcEngine != null) {
            // The ARTC path still builds the TaoLive config because the ArtcConfig builder below
            // reads its app key, service name and user id from it.
            setupTaoLiveConfig();

            // Resets the engine, then registers the handler before initialize, so events raised
            // during initialization reach artcEventHandler.
            artcEngine.unInitialize();
            artcEngine.registerHandler(artcEventHandler);

            beautyProcessor = new BeautyVideoProcessor(appContext, artcEngine);
            beautyProcessor.setOutputCallback(videoProcessCallback);
            // Applies the beauty flag stored by any earlier setFaceBeautyEnable call, so enabling
            // beauty before init still takes effect.
            beautyProcessor.setBeautyEnabled(faceBeautyEnabled);

            artcAudioProcess = new ArtcExternalAudioProcess();
            // Audio handed to the external audio callbacks is requested at 16000 Hz.
            artcAudioProcess.setTargetSampleRate(16000);
            artcAudioProcess.setObserverCallback(audioObserverCallback);
            artcAudioProcess.setProcessCallback(audioProcessCallbackArtc);

            ArtcConfig.Builder builder = new ArtcConfig.Builder();
            builder.setAppKey(taoLiveConfig.appKey)
                    .setEnvironment(environment)
                    .setServiceName(taoLiveConfig.serviveName)
                    .setLocalUserId(taoLiveConfig.localUserId)
                    .setCallTimeoutSec(callTimeoutSec)
                    .setPreferBlueTooth(true)
                    .setCheckAccsConnection(false)
                    .setVideoCaptureExternalProcess(beautyProcessor)
                    .setAudioExternalProcess(artcAudioProcess)
                    .setPreferFrontCamera(preferFrontCamera);

            // The ARTC config carries the beauty processor and audio process created above, so
            // they must be built before this call.
            artcEngine.initialize(builder.build());
            artcEngine.setEnableSpeakerphone(true);

            artcEngine.enableFaceBeauty(true);

            artcEngine.registUser(taoLiveConfig.localUserId);

            AConstants.ArtcChannelProfile profile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
            // Anchors use the broadcast profile; every other role uses the communication profile.
            if(role == TBConstants.Role.ANCHOR){
                profile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST;
            }
            artcEngine.setChannelProfile(profile,true);

            if(profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE){
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_AUDIO, AConstants.ArtcTransportProfile.ATP_SEND_RECV);
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_VIDEO, AConstants.ArtcTransportProfile.ATP_SEND_ONLY);
            }

            // High definition always selects the 720P profile; otherwise anchors get 360P and
            // other roles get 360P2.
            AConstants.ArtcVideoProfile finalVideoInfo = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS;
            if(highDefinition){
                finalVideoInfo = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS;

            }else {
                if(role == TBConstants.Role.ANCHOR) {
                    finalVideoInfo = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS;
                }else{
                    finalVideoInfo = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS;
                }
            }

            artcEngine.setVideoProfile(finalVideoInfo, landscape);
        }

        // The flag and self are set only after backend setup, and the main handler is created
        // last; startFirstFrameTimer posts nothing while mainHandler is null.
        initialized = true;
        self = this;

        initMainHandler();
    }

    private Handler mainHandler;
    private long firstFrameStartTime;
    private boolean firstFrameFailed;

    private void onFirstFrameRendered() {
        // Removing the pending timeout stops a later failure report for a frame that has already
        // arrived.
        if(mainHandler != null) {
            mainHandler.removeMessages(SHOW_FIRST_FRAME_ERROR_MSG);
        }

        // If the timeout already fired, the failure is reported with the time since it fired, not
        // since preview start.
        if(firstFrameFailed) {
            long cost = System.currentTimeMillis()-firstFrameStartTime;
            // Whole seconds by integer division. For example, 2500 ms becomes "2" and 900 ms
            // becomes "0".
            String costs = cost/1000+"";
            AppMonitor.Alarm.commitFail(Monitor_Module_TBVideoCore, Monitor_Point_FirstFrameException, costs, "", costs);
        } else {
            AppMonitor.Alarm.commitSuccess(Monitor_Module_TBVideoCore, Monitor_Point_FirstFrameException);
        }

        // The first frame itself is reported as a success even when it arrived after the timeout.
        AppMonitor.Alarm.commitSuccess(Monitor_Module_TBVideoCore, Monitor_Point_FirstFrame);
    }

    private void onFirstFrameFailed() {
        // The time is recorded when the timeout fires so onFirstFrameRendered can measure the
        // delay after it.
        firstFrameFailed = true;
        firstFrameStartTime = System.currentTimeMillis();

        Log.e("TBMediaSDKEngine", "onFirstFrameFailed");
        AppMonitor.Alarm.commitFail(Monitor_Module_TBVideoCore, Monitor_Point_FirstFrame, "",
                "");
    }

    private void initMainHandler() {
        // Bound to the main looper, so the timeout handling always runs on the main thread
        // whatever thread started the timer.
        mainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == SHOW_FIRST_FRAME_ERROR_MSG) {
                    onFirstFrameFailed();
                }
            }
        };
    }

    private void startFirstFrameTimer() {

        // Clears any earlier failure and replaces a pending timeout. For example, with
        // blankCheckTime 1000, a failure is recorded one second after preview unless a frame
        // arrives first.
        firstFrameFailed = false;
        if(mainHandler != null) {
            mainHandler.removeMessages(SHOW_FIRST_FRAME_ERROR_MSG);
            // Any message already queued is removed before the new one is posted, so each start
            // leaves at most one timeout pending.
            mainHandler.sendEmptyMessageDelayed(SHOW_FIRST_FRAME_ERROR_MSG, blankCheckTime);
        }
    }

    private void cancelFirstFrameTimer() {
        if(mainHandler != null) {
            mainHandler.removeMessages(SHOW_FIRST_FRAME_ERROR_MSG);
        }
    }

    @Override
    public void startPreview(RelativeLayout rl) throws TBMediaSDKException {
        TBLSLog.i(MODULE_NAME, "startPreview");

        // The container is stored before the repeat check, so a second call while previewing still
        // updates the container that later rebinds use.
        localViewContainer = rl;
        if (previewStarted) {
            return;
        }

        // Lazily initializes, so startPreview can be the first call after construction.
        if (!initialized) {
            init();
        }

        if (taoLive != null) {
            openCameraAndPreview();
        } else if (artcEngine != null) {
            bindArtcPreview();

            artcEngine.startPreview();
        }

        previewStarted = true;
        // The timeout starts after the backend preview has been requested; stopPreview cancels it.
        startFirstFrameTimer();
    }

    @Override
    public void startLive(String pushUrl, String playUrl) throws TBMediaSDKException {
        TBLSLog.i(MODULE_NAME, "startLive");

        // Lazy init here lets startLive run without a prior startPreview.
        if (!initialized) {
            init();
        }

        String livePushMode = "unknown";
        if (taoLive != null) {
            livePushMode = "livePushModeRTMP";
            // A repeat call on TaoLive only starts sending if it has not started yet, and returns
            // before the metric and state updates below.
            if (liveStarted) {
                if (taoLive != null && !channelConnected) {
                    TBLSLog.i(MODULE_NAME, "startSendAudio startSendVideo");
                    taoLive.startSendAudio();
                    taoLive.startSendVideo();
                    channelConnected = true;
                }
                return;
            } else {
                // Preparation is asynchronous; sending starts later in onPrepared once init has
                // set initialized.
                int nRet = taoLive.prepareAsync(pushUrl, playUrl);
                if (0 != nRet) {
                    TBLSLog.e(MODULE_NAME, "rtmpEngine.prepare error");
                }
            }
        } else if (artcEngine != null) {
            livePushMode = "livePushModeARTC";
            // The push URL is used as the ARTC channel id and the play URL as the broadcast value;
            // both are stored as pending if the signal channel is not yet available.
            synchronized (TBMediaSDKEngineImpl.class) {
                if (channelConnected) {
                    artcEngine.setBroadcast(playUrl);
                    artcEngine.createChannel(pushUrl);
                } else {
                    pendingChannelCreate = true;
                    pendingChannelId = pushUrl;
                    pendingBroadcast = playUrl;
                }
            }
        }

        // Records which backend served this start; the mode is "unknown" when neither backend
        // exists.
        Map<String, String> dimensionMap = new HashMap<String, String>();
        dimensionMap.put("mode", livePushMode);
        DimensionValueSet dimensionSet = DimensionValueSet.fromStringMap(dimensionMap);
        AppMonitor.Stat.commit(Monitor_Module_TBVideoCore, "livePushMode", dimensionSet, null);

        // Starting is recorded only when a state listener is set, but liveStarted is set in every
        // case.
        if (sdkStateListener != null) {
            setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarting);
        }
        liveStarted = true;
    }

    @Override
    public void changeLocalVideoPreview(RelativeLayout rl) throws TBMediaSDKException {
        TBLSLog.i(MODULE_NAME, "changeLocalVideoPreview");

        localViewContainer = rl;
        // TaoLive reopens the camera into the new container; ARTC stops preview, binds a new
        // renderer and restarts it. The old ARTC renderer is not removed from its previous
        // container.
        if (taoLive != null) {
            closeCameraPreview();
            openCameraAndPreview();
        } else if (artcEngine != null) {
            artcEngine.stopPreview();

            bindArtcPreview();
            artcEngine.startPreview();
        }
    }

    @Override
    public boolean isFrontCameraAvaliable() {
        // Only TaoLive queries hardware; with ARTC or no backend the method reports the camera as
        // available.
        if (taoLive != null) {
            int status = taoLive.getCameraStatus();
            // bit 1: front camera present
            if ((status & 1) != 1) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isHardwareVideoSupported() {
        return ArtcEngine.isHardwareVideoSupported();
    }

    @Override
    public boolean isBackCameraAvaliable() {
        if (taoLive != null) {
            int status = taoLive.getCameraStatus();
            // bit 2: back camera present
            if ((status & 2) != 2) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void switchCamera() {
        TBLSLog.i(MODULE_NAME, "switchCamera");

        // TaoLive switches by closing the camera, flipping the preference and reopening, which
        // also restarts the beauty render thread.
        if (taoLive != null) {
            closeCameraPreview();

            preferFrontCamera = !preferFrontCamera;
            openCameraAndPreview();
        } else if (artcEngine != null) {
            preferFrontCamera = !preferFrontCamera;
            artcEngine.switchCamera();
            // Mirroring applies only while the front camera is selected. For example, switching to
            // the back gives setVideoMirror(false, false), and switching to the front with default
            // flags gives (true, true).
            artcEngine.setVideoMirror(preferFrontCamera&&frontMirrored, preferFrontCamera&&backMirrored);
        }
    }

    @Override
    public boolean isFrontFacingCamera() {
        // Returns the tracked preference rather than asking the backend; with no backend it
        // returns true.
        if (taoLive != null) {
            return preferFrontCamera;
        }else if(artcEngine!= null){
            return preferFrontCamera;
        }

        return true;
    }

    @Override
    public boolean checkCameraLight() {
        // TaoLive reports the light as usable exactly when the back camera is selected.
        if (taoLive != null) {
            return !isFrontFacingCamera();
        }else if(artcEngine!= null){
            return artcEngine.checkCameraLight();
        }
        return false;
    }

    @Override
    public void enableCameraLight(boolean enable) {
        if (taoLive != null) {
            if(enable){
                taoLive.turnLightOn();
            }else{
                taoLive.turnLightOff();
            }
        }else if(artcEngine!= null){
            artcEngine.enableCameraLight(enable);
        }
    }

    @Override
    public void setFrontCameraMirrored(boolean mirror){
        setFrontCameraMirrored(mirror, mirror);
    }

    @Override
    public void setFrontCameraMirrored(boolean mirror1, boolean mirror2) {
        // Both flags are stored even when they cannot be applied now, so the next switch to the
        // front camera uses them.
        frontMirrored = mirror1;
        backMirrored = mirror2;

        TBLSLog.i(MODULE_NAME, "setViewerMirror");
        // Applied immediately only for ARTC with the front camera selected; TaoLive keeps the
        // values without using them.
        if (artcEngine != null && preferFrontCamera) {
            artcEngine.setVideoMirror(mirror1, mirror2);
        }
    }

    @Override
    public void setFaceBeautyEnable(boolean enable) {
        TBLSLog.i(MODULE_NAME, "setFaceBeautyEnable");

        // Stored so that init can pass it to a beauty processor created later.
        faceBeautyEnabled = enable;
        if (taoLive != null) {
            taoLive.setBeautyswitch(enable);
        } else if (artcEngine != null) {
            if (beautyProcessor != null) {
                beautyProcessor.setBeautyEnabled(enable);
            }
        }
    }

    @Override
    public void setFaceBeautyParams(TBConstants.BeautyType bType, boolean bEnable, float level) {
        // The beauty processor exists only for ARTC after init, so this and the filter, overlay
        // and sticker calls below are ignored otherwise.
        if (beautyProcessor != null) {
            beautyProcessor.setBeauty(bType,bEnable,level);
        }
    }

    @Override
    public void setFilter(String name, boolean enable, float value) {
        if (beautyProcessor != null) {
            beautyProcessor.setFilter(name,enable,value);
        }
    }

    @Override
    public void setBitmap(Bitmap newBmp, String viewIdentify, float orderValue, float xPer, float yPer, float wPer) {
        if(beautyProcessor != null) {
            beautyProcessor.addOverlay(newBmp, viewIdentify, orderValue, xPer, yPer, wPer);
        }
    }

    @Override
    public void removeBitmap(String viewIdentify) {
        if(beautyProcessor != null) {
            beautyProcessor.removeOverlay(viewIdentify);
        }
    }

    @Override
    public void setMaterial(String path) {
        if(beautyProcessor != null) {
            beautyProcessor.addSticker(path);
        }
    }

    @Override
    public boolean isFaceBeautyAvaliable() {
        TBLSLog.i(MODULE_NAME, "isFaceBeautyAvaliable");

        // TaoLive always reports beauty as available; ARTC asks the engine, and with no backend
        // the answer is false.
        if (taoLive != null) {
            return true;
        } else if (artcEngine != null) {
            return artcEngine.isFaceBeautyAvailable();
        } else {
            return false;
        }
    }

    @Override
    public void startLinkLiveWithPeer(String peerId, int mode, String option, String extension) {
        TBLSLog.i(MODULE_NAME, "startLinkLiveWithPeer");
        // Role code 1 is sent for anchors and 2 for other roles, with a fixed 360x640 size; an
        // ArtcException from the call is caught here, so the method never throws it.
        if (artcEngine != null && peerId != null && peerId.length() > 0) {
            try {
                artcEngine.call2(channelId, peerId,
                        (role == TBConstants.Role.ANCHOR) ? 1 : 2, mode, option, extension, 360, 640);
            } catch (ArtcException e) {
                String errMsg = "call2 error: " + e.getMessage();
            }
        }
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout layout) {
        TBLSLog.i(MODULE_NAME, "setVideoLayout");
        if (artcEngine != null && layout != null) {
            artcEngine.setVideoLayout(layout, false);
        }
    }

    @Override
    public void cancelLinkLiveWithPeer(String peerId, String option, String extension) {
        TBLSLog.i(MODULE_NAME, "cancelLinkLiveWithPeer");

        // Needs the channel id from channel creation. Only the anchor cancels the call, but the
        // remote view is cleared for every role.
        if (artcEngine != null && channelId != null && channelId.length() > 0) {
            if (role == TBConstants.Role.ANCHOR) {
                artcEngine.cancelCall2(channelId, peerId, option, extension);
            }

            if (remoteViewContainer != null) {
                remoteViewContainer.removeAllViews();
            }
        }
    }

    @Override
    public void setRemoteRenderView(RelativeLayout rl) {
        setRemoteRenderView(rl,null);
    }

    @Override
    public void setRemoteRenderView(RelativeLayout rl, String channelId) {
        // Remote rendering exists only for ARTC; with TaoLive the call does nothing.
        if (artcEngine == null) {
            return;
        }
        // The previous container is emptied before being replaced, so an old remote renderer does
        // not stay on screen.
        if (remoteViewContainer != null) {
            remoteViewContainer.removeAllViews();
        }

        remoteViewContainer = rl;
        if (remoteViewContainer != null) {
            SurfaceViewRenderer surfaceView = new SurfaceViewRenderer(appContext);
            // The remote renderer is drawn as a media overlay and inserted at index 0 of the
            // container, behind existing children.
            surfaceView.setZOrderMediaOverlay(true);
            if(channelId != null){
                artcEngine.setRemoteView(surfaceView,channelId);
            }else {
                artcEngine.setRemoteView(surfaceView);
            }
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            remoteViewContainer.addView(surfaceView, 0, rlp);
        } else {
            // A null container detaches the remote view from the engine, for the given channel
            // when one is named.
            if(channelId != null){
                artcEngine.setRemoteView(null,channelId);
            }else {
                artcEngine.setRemoteView(null);
            }
        }
    }

    @Override
    public void endLinkLiveWithPeer(String peerId, String option, String extension) {
        TBLSLog.i(MODULE_NAME, "endLinkLiveWithPeer");

        if (artcEngine != null) {
            // Anchors kick the peer, which needs a channel id, while fans leave the channel; a
            // role other than these two does neither, but the remote view is still cleared.
            if (role == TBConstants.Role.ANCHOR && channelId != null && channelId.length() > 0) {
                artcEngine.kick2(channelId, peerId, option, extension);
            }
            if (role == TBConstants.Role.FANS) {
                artcEngine.leaveChannel2(
                        option,
                        extension,
                        TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            }

            if (remoteViewContainer != null) {
                remoteViewContainer.removeAllViews();
            }
        }
    }

    @Override
    public void respondToLinkLiveCall(String peerId, boolean result, String option, String extension) {
        TBLSLog.i(MODULE_NAME, "respondToLinkLiveCall");

        // Uses the ids stored by the call events rather than the peerId argument, and does nothing
        // until onCalled2 has stored a call id, caller and peer. Result true is sent as 1 and
        // false as 2.
        if (artcEngine != null && callId != null && callId.length() > 0 && callerId != null && callerId.length() > 0 && this.peerId != null && this.peerId.length() > 0) {
            artcEngine.answer2(callId, callerId, this.peerId,
                    (role == TBConstants.Role.ANCHOR) ? 1 : 2,
                    (result) ? 1 : 2,
                    false,
                    option,
                    extension,
                    360,640);

            // A non-anchor that accepts waits 100 ms after answering and then joins the channel
            // named by the call id.
            if(result && role != TBConstants.Role.ANCHOR){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                artcEngine.joinChannel2(callId, option, extension);
            }
        }
    }

    @Override
    public void stopLive() throws TBMediaSDKException {
        TBLSLog.i(MODULE_NAME, "stopLive");

        // An anchor with no live session returns here; other roles always run the teardown.
        if (!liveStarted && role == TBConstants.Role.ANCHOR) {
            return;
        }
        liveStarted = false;

        if (taoLive != null) {
            if (channelConnected) {
                TBLSLog.i(MODULE_NAME, "stopSendAudio stopSendVideo");

                taoLive.stopSendAudio();
                taoLive.stopSendVideo();
                channelConnected = false;
            }

            // TaoLive is de-initialized and initialized is cleared, so the next startPreview or
            // startLive runs init again; the ARTC branch keeps the engine initialized.
            if (initialized) {
                taoLive.deInit();
                initialized = false;
            }

        } else if (artcEngine != null) {
            // ARTC only leaves the channel with empty option and extension; Ended is recorded
            // below whether or not a listener is set.
            artcEngine.leaveChannel2(
                    "",
                    "",
                    TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        }


        setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateEnded);
    }

    @Override
    public void stopPreview() {
        TBLSLog.i(MODULE_NAME, "stopPreview");

        // Returns at once unless startPreview ran since the last stop.
        if (!previewStarted) {
            return;
        }
        previewStarted = false;

        if (taoLive != null) {
            closeCameraPreview();
            // After a TaoLive preview stops, the next camera open defaults to the front camera.
            preferFrontCamera = true;
        } else if (artcEngine != null) {
            // ARTC detaches the local view and empties the container, so the next bindArtcPreview
            // starts from an empty container.
            artcEngine.stopPreview();
            artcEngine.setLocalView(null);

            localViewContainer.removeAllViews();
        }
        cancelFirstFrameTimer();

    }

    @Override
    public int reconnectServerAsync() {
        TBLSLog.i(MODULE_NAME, "reconnectServerAsync");

        // Only TaoLive can reconnect; ARTC or no backend returns -1.
        if (taoLive != null) {
            return taoLive.reconnectServer();
        } else {
            return -1;
        }
    }

    @Override
    public void encodeVideoCustomFrame(String data) {
        TBLSLog.i(MODULE_NAME, "encodeVideoCustomFrame");
        // Custom frames are encoded only on ARTC; TaoLive ignores the data.
        if (taoLive != null) {

        } else if (artcEngine != null) {
            artcEngine.encodeVideoCustomFrame(data);
        }
    }

    @Override
    public void setLocalAEDEnable(boolean enable) {
        if (artcEngine != null) {
            artcEngine.setLocalAEDEnable(enable);
        }
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException{
        if (artcEngine != null) {
            artcEngine.setCameraBrightness(brightness);
        }
    }

    @Override
    public int getCameraBrightness() throws ArtcException{
        if (artcEngine != null) {
            return artcEngine.getCameraBrightness();
        }
        return 0;
    }

    @Override
    public void registCameraCallback(IArtcCameraHandle cameraCallback) throws ArtcException{
        if (artcEngine != null) {
            artcEngine.registCameraCallback(cameraCallback);
        }
    }



    @Override
    public void deInit() {
        TBLSLog.i(MODULE_NAME, "deInit");

        // Without a prior init only the base class teardown runs.
        if(!initialized) {
            super.deInit();
            return;
        }

        initialized = false;
        liveStarted = false;

        // Sending stops before TaoLive is de-initialized, and the config is dropped so the next
        // init rebuilds it.
        if (taoLive != null) {
            if (channelConnected) {
                TBLSLog.i(MODULE_NAME, "stopSendAudio stopSendVideo");
                taoLive.stopSendAudio();
                taoLive.stopSendVideo();
                channelConnected = false;
            }
            taoLive.deInit();

            taoLiveConfig = null;
        } else if (artcEngine != null) {
            // The local view is detached and the handler unregistered before uninitializing, so no
            // further events reach artcEventHandler.
            artcEngine.setLocalView(null);
            artcEngine.unRegisterHandler();
            artcEngine.unInitialize();
        }


        if (sdkStateListener != null) {
            setCurState(TBConstants.TBMediaSDKState.TBMediaSDKStateNone);
        }
        cancelFirstFrameTimer();
        // Clearing the handler makes later timer starts no-ops until init creates a new one; any
        // queued timeout was removed just before.
        mainHandler = null;
        appContext = null;

        super.deInit();
    }

    private TBMediaSDKEngine.IAudioRecordSamplesCallback audioSamplesCallback;

    @Override
    public void setOnAudioSamplesReady(TBMediaSDKEngine.IAudioRecordSamplesCallback observer) {
        audioSamplesCallback = observer;
    }

    private TBMediaSDKEngine.IAudioRecordSamplesCallback audioProcessCallback;

    @Override
    public void setOnAudioProcessReady(TBMediaSDKEngine.IAudioRecordSamplesCallback observer) {
        audioProcessCallback = observer;
    }

    @Override
    @Deprecated
    public void setCustomSei(ArtcCustomSei customSei) {
        if (artcEngine != null) {
            artcEngine.setCustomSei(customSei);
        }
    }
    @Override
    public void sendCustomSei(String id, String buffer, boolean isKeyFrame) throws ArtcException {
        if (artcEngine != null) {
            artcEngine.sendCustomSei(id,buffer,isKeyFrame);
        }
    }


    /**
     * Records and logs the state; it does not call any listener itself.
     */
    private void setCurState(TBConstants.TBMediaSDKState state) {
        TBLSLog.i(MODULE_NAME, "setCurTBLSState: ", state.name());
        this.sdkState = state;
    }

    private void setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts status) {
        TBLSLog.i(MODULE_NAME, "setCurNetStatus: ", status.name());
        this.networkStatus = status;
    }


    /**
     * Called from onPrepared for the TaoLive backend, so taoLive and taoLiveConfig are already
     * set. The level maps to a status, and the bitrate is reduced only for the worst level.
     */
    private void updateNetworkStatus() {
        int level = taoLive.getNetworkLevel();
        TBConstants.TBMediaSDKNetworkStauts disConnectStatus = this.networkStatus;
        long bitrate = taoLiveConfig.videoBitrate;
        // Level 0 lowers the target to 70% of the configured bitrate. For example, 700000 becomes
        // 490000; levels 1 and higher keep the configured value.
        if (0 == level) {
            setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
            bitrate = (long) (taoLiveConfig.videoBitrate * 0.7);
        } else if (1 == level)
            setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
        else
            setCurNetworkStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);

        // The bitrate is pushed only when the status actually changed, a network listener is set
        // and live streaming has started. For example, going from Excellent to level 0 pushes
        // 490000, while staying at Worse pushes nothing.
        if (disConnectStatus != this.networkStatus && networkStatusListener != null) {
            if (taoLive != null) {
                if (taoLive != null && initialized && liveStarted) {
                    taoLive.setAdaptiveBitrate(bitrate);
                    TBLSLog.i(MODULE_NAME, "setAdaptiveBitrate: " + bitrate);
                }
            }
        }
    }

    @Override
    public Object getCompositor() {
        return null;
    }

    @Override
    public void setCompositorChangedCallback(Runnable runnable) {
    }
}
