/*
 * Runs a live-streaming session: it captures camera frames, composites them on a dedicated render
 * thread through TBLegoMultiSurfaceProcess, and pushes the result through either a TaoLive RTMP
 * engine or an ArtcEngine RTC engine, whichever initPushStreamEngine created. Camera data arrives
 * on two paths: PreviewReceiver.onPreviewFrame hands CPU copies to plugins and to RTMP, and the
 * camera SurfaceTexture's onFrameAvailable queues a draw message that makes drawFrameV2 render
 * into the push, link-mic and purity surfaces. Engine callbacks are translated into
 * TBMediaSDKState, network-status and link-mic events for the registered listeners. The intended
 * call order is constructor, initPushStreamEngine, startPreview, startLive, then stopLive,
 * stopPreview and deInit. Flags such as hasInitPush, hasPrepared and hasStartedLiving carry state
 * between these calls and the asynchronous callbacks, and plugins registered under mPluginLock
 * receive audio, YUV and render-thread messages.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.accs.ACCSClient;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.internal.IArtcExternalAudioProcessCallback;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.lego.virtualview.viewagent.OutSurfaceAgent;
import com.taobao.living.api.AudioFrame;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.PelreRixMediaPlugin;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.api.TBPushConfig;
import com.taobao.living.internal.Lego.MixConfig;
import com.taobao.living.internal.Lego.RaceProcess;
import com.taobao.living.internal.Lego.TBLegoMultiSurfaceProcess;
import com.taobao.living.internal.render.EglManager;
import com.taobao.living.utils.AndroidUtils;
import com.taobao.living.utils.ImageUtils;
import com.taobao.living.utils.TBLSLog;
import com.taobao.taolive.TaoLive;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;
import com.taobao.taolive.util;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.graphics.OrientationSupport;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcStreamConfig;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the local SurfaceHolder callback, the camera client callback, the camera
 * texture frame listener, the remote-frame render observer and the preview receiver, so all of
 * these events land on this object's shared fields.
 */
public class PelreRixMediaSDKMultiSurfaceEngineImpl extends PelreRixMediaSDKEngine implements SurfaceHolder.Callback, CameraClient.Callback, SurfaceTexture.OnFrameAvailableListener, IArtcExternalVideoRender.Observer, PreviewReceiver {

    private Context mContext = null;
    private TaoLive rtmpEngine = null;
    private TaoLive.TaoLiveConfig rtmpConfig = null;
    private ArtcEngine artcEngine = null;
    private ArtcExternalAudioProcess externalAudioProcess = null;
    private String appKey = null;
    private String serviceName = null;
    private String deviceId = null;
    private String localUserId = null;
    private String accsBindUserId = null;
    private String mABConfig;
    private String mExtraData = null;

    /**
     * Passed unchanged to ArtcConfig.Builder.setEnvironment when the RTC engine is initialised.
     */
    private int env = 0;

    /**
     * hasInitPush makes initPush and deInitPush idempotent; stopLive on the RTMP path also clears
     * it, so the next startLive re-runs initPush.
     */
    private boolean hasInitPush = false;
    private boolean hasStartedPreview = false;
    private boolean hasStartedLiving = false;
    /**
     * The meaning depends on the engine: on RTMP it records that startSendAudio/startSendVideo
     * have run, and on ARTC it records that onSignalChannelAvailable has fired and a channel can
     * be created.
     */
    private boolean hasPrepared = false;
    /**
     * Set by startLive when the RTC signal channel is not yet available; onSignalChannelAvailable
     * consumes it together with mRoomId and mRtmpUrl to create the channel later.
     */
    private boolean startOnPrepared = false;
    /**
     * These capture flags are written by the external capturer observers and read by drawFrameV2,
     * which binds the link-mic surface only while mIsStartLinklive is set and the purity surface
     * only while both mIsStartPurityPush and mIsStreamProcessStarted are set.
     */
    private boolean mIsStartCapture = false;
    private boolean mIsStartLinklive = false;
    private boolean mIsStartPurityPush = false;
    private boolean mIsStreamProcessStarted = false;

    private long mFrameTimestamp = 0;
    /**
     * Main-looper handler; message 1 reports a missing first frame, 2 restarts the camera after an
     * error, and 3 runs the Camera1 frame-rate check.
     */
    private Handler mHandler;

    /**
     * Last mix mode reported by the primary capturer; drawFrameV2 binds the scaled link-mic
     * surface only for NEED_SCALE or NEED_MIX_SCALE.
     */
    private IArtcExternalVideoCapturer.MixMode mMixMode = IArtcExternalVideoCapturer.MixMode.NONE;

    private TBConstants.TBMediaSDKState curTBLSState = TBConstants.TBMediaSDKState.TBMediaSDKStateNone;
    private TBConstants.TBMediaSDKNetworkStauts curNetStatus = TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent;

    private SurfaceView localSurfaceView = null;
    private SurfaceView remoteSurfaceView = null;
    private RelativeLayout localSurfaceLayout = null;
    private RelativeLayout remoteSurfaceLayout = null;

    // camera
    private boolean isFrontCameraMirror = true;
    /**
     * Toggled by switchCamera and re-read from the camera facing in bind; it selects 1 or 0 for
     * the RTMP camera argument and gates mirroring.
     */
    private boolean isFrontCamera = true;
    private boolean isCameraOpened = false;
    /**
     * Landscape-oriented capture size; the push surfaces receive the two values swapped, so a
     * 640x368 preview yields a 368x640 push surface.
     */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private boolean isLandscapeLiving = false;
    private boolean isUseHWEncoder = true;
    private boolean mIs720p = false;
    /**
     * Counts consecutive camera errors; onPreviewStart resets it to zero.
     */
    private int cameraRetryCount = 0;

    /**
     * -1 means no brightness is pending; setCameraBrightness stores a value here while the camera
     * is closed, and onOpen applies it and resets the field to -1.
     */
    private int mBrightness = -1;
    private int callTimeoutSec = 20;

    // linklive
    private TBConstants.Role mRole = TBConstants.Role.ANCHOR;
    /**
     * Assigned at the end of initPush; several RTC callbacks check it for null before use, so
     * events arriving before initPush completes are skipped.
     */
    private PelreRixMediaSDKMultiSurfaceEngineImpl self = null;
    private String channelString = null;
    private String callIdString = null;
    private String peerUserIdString = null;
    private String peerChannelString = null;
    /**
     * Delay in milliseconds before message 1 declares the first frame missing; the constructor may
     * replace it from config, and 1000 stays if parsing fails.
     */
    private int MSG_TIME_BLANK = 1000;

    /**
     * Chooses which RTC onError overload reports errors: the three-argument form when true, the
     * two-argument form when false.
     */
    private boolean NEW_ERROR_ENABLE = true;
    private boolean writeMixDataToSDCard = false;

    /**
     * Guards mPelreRixMediaPluginList; it is held while iterating on the audio callbacks, the
     * camera preview thread and the render thread.
     */
    private final Object mPluginLock = new Object();
    /**
     * Cleared by detachEGLSurface so that drawFrameV2 returns early until attachEGLSurface sets it
     * again.
     */
    private boolean liveRenderOn = true;
    private final Object mEGLLock = new Object();
    // 4352: single push stream, 4353: AB layout with double width push stream
    private int renderStructure = 4352;

    private OnNetworkStatusListener mOnNetworkStatusListener = null;
    private OnTBMediaSDKStateListener mOnTBMediaSDKStateListener = null;
    private OnLinkMicEventListener mOnLinkMicEventListener = null;
    private OnEglSurfaceEventListener mOnEglSurfaceEventListener;
    private IAudioRecordSamplesCallback mIAudioPlayoutCallback;
    private OnCameraEventListener mOnCameraEventListener;

    /**
     * True after onSurfaceChanged creates an EGL surface; message 10 clears it.
     */
    private boolean eglSurfaceAvailable = false;

    /**
     * Created lazily on the first registerPlugin call, so every reader checks it for null first.
     */
    private OrderList<PelreRixMediaPlugin> mPelreRixMediaPluginList;
    /**
     * Used as the length in seconds of the frame-rate sampling window in onPreviewFrame.
     */
    private final int mCameraCount = 3;
    private long mLastFpsTime;
    private int mCameraFpsCount;
    /**
     * Reused on every sampling window; the "vcfps" entry is overwritten and the map is passed to
     * customUTPerf.
     */
    private Map<String, String> mCameraData = new HashMap<>();

    /****************************RTMP*************************************/
    private TaoLive.OnPreparedListener mPreparedListener = new TaoLive.OnPreparedListener(){
        // On success this starts sending only when push is initialised and sending has not begun,
        // then reports Started followed by Connected; a failed prepare only logs.
        @Override
        public void onPrepared(TaoLive tl, boolean status) {
            if (!status) {
                TBLSLog.i("TBMediaSDKEngineImpl", "onPrepared failed!");
            } else {
                TBLSLog.i("TBMediaSDKEngineImpl", "onPrepared finished!");
                // The hasPrepared check keeps this path and startLive's resend path from starting
                // the send twice.
                if (!self.hasPrepared && self.hasInitPush) {
                    TBLSLog.i("TBMediaSDKEngineImpl", "startSendAudio startSendVideo");
                    self.rtmpEngine.startSendAudio();
                    self.rtmpEngine.startSendVideo();
                    self.hasPrepared = true;
                }
                if (mOnTBMediaSDKStateListener != null) {
                    setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);
                    mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
                    // Reads rtmpEngine and rtmpConfig, both of which initPush has set before
                    // prepareAsync can trigger this callback.
                    callbackCurrentNetworkStatus();
                }

                if (mOnTBMediaSDKStateListener != null) {
                    setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
                    mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
                }
            }
        }
    };

    private TaoLive.OnErrorListener mErrorListener = new TaoLive.OnErrorListener() {
        // Every branch is inside the network-listener check, so state changes for codes 18, 19 and
        // 22 are also dropped when no network listener is set; other codes are ignored and false
        // is returned.
        @Override
        public boolean onError(TaoLive tl, int what, int extra) {
            TBLSLog.i("TBMediaSDKEngineImpl", "onError what = ", what, ", extra = ", extra);
            if (mOnNetworkStatusListener != null) {
                if (what == 18) {
                    setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (mOnTBMediaSDKStateListener != null) mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
                } else if (what == 19) {
                    setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (mOnTBMediaSDKStateListener != null) mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
                } else if (what == 21) {
                    setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                    mOnNetworkStatusListener.onNetworkStatus(curNetStatus);
                } else if (what == 22) {
                    setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
                    if (mOnTBMediaSDKStateListener != null) mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
                }
            }

            return false;
        }
    };

    private TaoLive.OnInfoListener mInfoListener = new TaoLive.OnInfoListener() {
        // Code 58 reports that the software encoder is in use, 59 reports that it is not, and 14
        // reports a slow frame rate; any other code is only logged.
        @Override
        public boolean onInfo(TaoLive tl, int what, int extra) {
            TBLSLog.i("TBMediaSDKEngineImpl", "onInfo what = ", what, ", extra = ", extra);
            if (mOnTBMediaSDKStateListener != null) {
                if (what == 58) {
                    mOnTBMediaSDKStateListener.onPelreRixEncoderSoftware(true);
                } else if (what == 59) {
                    mOnTBMediaSDKStateListener.onPelreRixEncoderSoftware(false);
                } else if (what == 14) {
                    mOnTBMediaSDKStateListener.onVideoFpsTooSlow();
                }
            }
            return false;
        }
    };

    /****************************TRTC*************************************/
    private ArtcEngineEventHandler artcEngineEventHandler = new ArtcEngineEventHandler() {
        // Synchronises on the class object, the same lock startLive uses, so either startLive sees
        // hasPrepared already true or this callback sees startOnPrepared and creates the deferred
        // channel, and the channel is created once.
        @Override
        public void onSignalChannelAvailable() {
            super.onSignalChannelAvailable();
            synchronized (PelreRixMediaSDKMultiSurfaceEngineImpl.class) {
                if (mOnTBMediaSDKStateListener != null) {
                    mOnTBMediaSDKStateListener.onTBMediaSDKState(TBConstants.TBMediaSDKState.TBMediaSDKStateAvaiable);
                }
                if (hasPrepared == false) {
                    hasPrepared = true;
                    if (startOnPrepared) {
                        startOnPrepared = false;
                        artcEngine.setBroadcast(mRtmpUrl);
                        artcEngine.createChannel2(mRoomId, mExtraData);
                        if (mOnTBMediaSDKStateListener != null) {
                            mOnTBMediaSDKStateListener.onTBMediaSDKState(TBConstants.TBMediaSDKState.TBMediaSDKStateCreateChannel);
                        }
                    }
                }
            }
        }
        // Stores the new channel id, which call2, cancelCall2 and kick2 later need, then joins the
        // channel and reports Started together with the id.
        @Override
        public void onCreateChannelSuccess(String s) {
            super.onCreateChannelSuccess(s);
            if (self != null && self.artcEngine != null) {
                self.channelString = s;
                self.artcEngine.joinChannel2(self.channelString, "", "");
            }

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKLiveChannelId(s);
            }
        }

        @Override
        public void onChannelClosed2(String s, String s1, int i, String s2, String s3) {
            super.onChannelClosed2(s, s1, i,s2,s3);
        }

        // Signals that joining succeeded by moving the state to Connected.
        @Override
        public void onJoinChannelSuccess(int elapsed) {
            super.onJoinChannelSuccess(elapsed);
            if (self.mOnTBMediaSDKStateListener != null) {
                setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        @Override
        public void onUserJoinedChannel2(ArtcAttendee artcAttendee, String s, String s1) {
            super.onUserJoinedChannel2(artcAttendee,s,s1);
        }

        // A peer leaving is reported as VCLinkLiveRemoteEnd, with its reason, option and
        // extension.
        @Override
        public void onUserLeftChannel2(String uid, int reason, String option, String extension) {
            super.onUserLeftChannel2(uid, reason, option, extension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map params = new HashMap();
                params.put("peerId", uid);
                params.put("reason", reason);
                params.put("option", option);
                params.put("extension", extension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
            }
        }

        @Override
        public void onLeaveChannel2(ArtcStats artcStats, String s, String s1) {
            super.onLeaveChannel2(artcStats, s, s1);
        }

        // An offline peer is reported with the same RemoteEnd event as onUserLeftChannel2, but
        // without option and extension.
        @Override
        public void onUserOffline(String uid, int reason) {
            super.onUserOffline(uid, reason);
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map params = new HashMap();
                params.put("peerId", uid);
                params.put("reason", reason);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
            }
        }

        // Reports through onTBMediaSDKError only when NEW_ERROR_ENABLE is false and both the
        // link-mic and state listeners are set.
        @Override
        public void onError(AConstants.ArtcErrorEvent artcErrorEvent, int i) {
            super.onError(artcErrorEvent, i);
            if (self != null && self.mOnLinkMicEventListener != null && self.mOnTBMediaSDKStateListener != null && !NEW_ERROR_ENABLE) {
                Map params = new HashMap();
                params.put("reason", artcErrorEvent.toString());
                params.put("errorCode", i);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKError(params);
            }
        }

        // The counterpart of the old-style overload: it reports only when NEW_ERROR_ENABLE is
        // true, and it adds the error message to the map.
        @Override
        public void onError(AConstants.ArtcErrorEventNew artcErrorEvent, int i, String s) {
            super.onError(artcErrorEvent, i, s);
            if (self != null && self.mOnLinkMicEventListener != null && self.mOnTBMediaSDKStateListener != null && NEW_ERROR_ENABLE) {
                Map params = new HashMap();
                params.put("reason", artcErrorEvent.toString());
                params.put("errorCode", i);
                params.put("errorMsg", s);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKError(params);
            }
        }

        @Override
        public void onAudioRouteChanged(int i) {
            super.onAudioRouteChanged(i);
        }

        @Override
        public void onAudioQuality(int quality, short delay, short lost) {
            super.onAudioQuality(quality, delay, lost);
        }

        @Override
        public void onRtcStats(ArtcStats stats) {
            super.onRtcStats(stats);
            if(mOnTBMediaSDKStateListener != null){
                mOnTBMediaSDKStateListener.onRtcStats(stats);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            TBLSLog.i("TBMediaSDKEngineImpl", "localVideoStats:" + stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            TBLSLog.i("TBMediaSDKEngineImpl", "remoteVideoStats:" + stats);
        }

        // An interruption is reported as ConnectionRetry, while onConnectionLost below reports
        // Error.
        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        // The first locally encoded frame feeds the same first-frame bookkeeping as the camera's
        // onPreviewStart.
        @Override
        public void onFirstLocalVideoFrame(int width, int height) {
            super.onFirstLocalVideoFrame(width, height);
            onFirstFrameSuccess();
        }

        // peerId comes from the stored peerUserIdString and uid from the callback, so the two can
        // differ when the frame belongs to another user.
        @Override
        public void onFirstRemoteVideoFrame(int width, int height, String uid) {
            super.onFirstRemoteVideoFrame(width, height, uid);
            if (mOnLinkMicEventListener != null) {
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("width", width);
                params.put("height", height);
                params.put("uid", uid);
                mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLivePlayViewStartRendering, params);
            }
        }

        @Override
        public void onBlueToothDeviceDisconnected() throws ArtcException {
            super.onBlueToothDeviceDisconnected();

            if(self != null && self.mOnTBMediaSDKStateListener != null){
                self.mOnTBMediaSDKStateListener.onBlueToothDeviceDisconnected();
            }
        }

        @Override
        public void onBlueToothDeviceconnected() throws ArtcException {
            super.onBlueToothDeviceconnected();

            if(self != null && self.mOnTBMediaSDKStateListener != null){
                self.mOnTBMediaSDKStateListener.onBlueToothDeviceConnected();
            }
        }

        // Stores the call id and peer for later answer and kick calls; a non-zero result reports
        // LocalCallFailed, and zero reports LocalCalling.
        @Override
        public void onCall2(String channelId, String callId, String peerId, int result, String option, String extension) throws ArtcException {
            super.onCall2(channelId, callId, peerId, result, option, extension);

            if (self != null && self.mOnLinkMicEventListener != null) {
                self.callIdString = callId;
                self.peerUserIdString = peerId;
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("result", result);
                params.put("option", option);
                params.put("extension", extension);
                if (result != 0){
                    self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed, params);
                } else {
                    self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalling, params);
                }
            }
        }

        // Records the peer's channel, call id and peer id; respondToLinkLiveCall acts only when
        // all three are non-empty.
        @Override
        public void onCalled2(String channelId, String callId, String peerId, int peerRole, int isVideoCall, int videoProfile, String option, String extension) throws ArtcException {
            super.onCalled2(channelId, callId, peerId, peerRole, isVideoCall, videoProfile, option, extension);

            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerChannelString = channelId;
                self.callIdString = callId;
                self.peerUserIdString = peerId;
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("peerRole", peerRole);
                params.put("option", option);
                params.put("extension", extension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalled, params);
            }
        }

        @Override
        public void onInvited2(String channelId, String peerId, int role, String option, String extension) throws ArtcException {
            super.onInvited2(channelId, peerId, role, option, extension);
        }

        // A result of 1 is reported as RemoteAccept, and any other value as RemoteReject.
        @Override
        public void onAnswered2(String channelId, String callId, String peerId, int peerRole, int result, String option, String extension) throws ArtcException {
            super.onAnswered2(channelId, callId, peerId, peerRole, result, option, extension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.callIdString = callId;
                self.peerUserIdString = peerId;
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("peerRole", peerRole);
                params.put("option", option);
                params.put("extension", extension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent((result == 1) ? TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteAccept : TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteReject, params);
            }
        }

        // Confirms this side's own answer: 1 maps to LocalAccept, and any other value maps to
        // LocalReject.
        @Override
        public void onAnswer2(String channelId, String callID, int result, String option, String extension) {
            super.onAnswer2(channelId, callID, result, option, extension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("option", option);
                params.put("extension", extension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent((result == 1) ? TBConstants.VCLinkLiveEvent.VCLinkLiveLocalAccept : TBConstants.VCLinkLiveEvent.VCLinkLiveLocalReject, params);
            }
        }

        // After reporting RemoteEnd, a non-anchor also leaves the channel, while an anchor stays
        // in its own channel.
        @Override
        public void onKicked2(String channelId, String peerId, String option, String extension) throws ArtcException {
            super.onKicked2(channelId, peerId, option, extension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerUserIdString = peerId;
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                params.put("option", option);
                params.put("extension", extension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
                if (mRole != TBConstants.Role.ANCHOR)
                    self.artcEngine.leaveChannel2(option, extension);
            }
        }

        @Override
        public void onCancelCall(String channelId, String peerId) throws ArtcException {
            super.onCancelCall(channelId, peerId);
        }

        @Override
        public void onCanceledCall2(String channelId, String peerId, int reason, String option, String extension) throws ArtcException {
            super.onCanceledCall2(channelId, peerId, reason, option, extension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerUserIdString = peerId;
                Map params = new HashMap();
                params.put("peerId", self.peerUserIdString);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteCancel, params);
            }
        }

        // Sends the timeout event with a null parameter map, so listeners must accept null.
        @Override
        public void onCallTimeout() throws ArtcException {
            super.onCallTimeout();
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallTimeOut, null);
            }
        }

        // Quality 2 maps to Worse, 1 to Normal, and any other value, such as 0 or 3, to Excellent;
        // the status is reported on every callback even when it has not changed.
        @Override
        public void onLastmileQuality(int quality) throws ArtcException {
            super.onLastmileQuality(quality);
            if (self != null && self.mOnNetworkStatusListener != null) {
                if (2 == quality) {
                    setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                } else if (1 == quality) {
                    setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
                } else {
                    setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
                }
                self.mOnNetworkStatusListener.onNetworkStatus(curNetStatus);
            }
        }

        @Override
        public void onCameraSwitchDone(boolean isFront) throws ArtcException {
            super.onCameraSwitchDone(isFront);
        }

        @Override
        public void onChannelIdUpdated(String channel_id) throws ArtcException {
            super.onChannelIdUpdated(channel_id);
        }

        // The published-video message is forwarded to the state listener as user-defined SEI.
        @Override
        public void onUserPublishVideo(String msg) throws ArtcException {
            super.onUserPublishVideo(msg);
            if(mOnTBMediaSDKStateListener != null){
                mOnTBMediaSDKStateListener.onUserDefinedSei(msg);
            }
        }
    };

    private IArtcExternalAudioProcessCallback iArtcExternalAudioProcessCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame frame) {
            synchronized (mPluginLock) {
                if (mPelreRixMediaPluginList != null) {
                    AudioFrame audioFrame = mAudioFramePool.acquire();
                    if (audioFrame == null){
                        audioFrame = new AudioFrame();
                    }

                    audioFrame.audio_data = frame.audio_data;
                    audioFrame.audio_data_len = frame.audio_data_len;
                    audioFrame.audio_level = frame.audio_level;
                    audioFrame.sample_rate = frame.sample_rate;
                    audioFrame.channels = frame.channels;
                    audioFrame.is_speech = frame.is_speech;
                    audioFrame.sample_per_channel = frame.sample_per_channel;

                    for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                        logicPlugin.processPcmData(audioFrame);
                    }

                    mAudioFramePool.release(audioFrame);
                }
            }
        }
    };

    private IArtcExternalAudioProcessCallback iArtcExternalAudioObserverCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame frame) {
            synchronized (mPluginLock) {
                if (mPelreRixMediaPluginList != null) {
                    AudioFrame audioFrame = mAudioFramePool.acquire();
                    if (audioFrame == null){
                        audioFrame = new AudioFrame();
                    }

                    audioFrame.audio_data = frame.audio_data;
                    audioFrame.audio_data_len = frame.audio_data_len;
                    audioFrame.audio_level = frame.audio_level;
                    audioFrame.sample_rate = frame.sample_rate;
                    audioFrame.channels = frame.channels;
                    audioFrame.is_speech = frame.is_speech;
                    audioFrame.sample_per_channel = frame.sample_per_channel;

                    for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                        logicPlugin.observePcmData(audioFrame);
                    }

                    mAudioFramePool.release(audioFrame);
                }
            }
        }
    };

    private IArtcExternalAudioProcessCallback iArtcExternalPlayoutCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame frame) {
            if (mIAudioPlayoutCallback != null) {
                mIAudioPlayoutCallback.audioRecordSamplesCallback(frame);
            }
        }
    };

    /******************************************************************************/

    SurfaceHolder.Callback remoteCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mLegoProcess != null){
                remoteSurfaceAgent = mLegoProcess.bindRemoteSurface(holder.getSurface());
            }

            if (remoteSurfaceAgent != null) {
                remoteSurfaceAgent.onSurfaceAvailable(holder.getSurface(), width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mLegoProcess != null){
                mLegoProcess.unbindRemoteSurface();
            }
        }
    };

    /**
     * Set by onFirstFrameFailed; onFirstFrameSuccess reads both fields to report the recovery time
     * in seconds.
     */
    private boolean mIsFailed = false;
    private long mFailedTime;
    private boolean mChangeRemoteRenderView = false;
    /**
     * Read only while initPush builds the RTC config, so setMusicModeEnable affects the next
     * initialisation and not the current one.
     */
    private boolean mMusicModeEnable = false;

    /**
     * Reads config overrides, picks the preview resolution, creates the camera client unless
     * capture is external, starts the render thread and its handler, and builds the lego
     * compositor; push engines are created later in initPushStreamEngine.
     */
    public PelreRixMediaSDKMultiSurfaceEngineImpl(Context context, TBLSConfig tblsConfig) {
        super();
        // Sets a static MixConfig flag, which affects every user of that class and not only this
        // instance.
        MixConfig.mix = true;
        try {
            MSG_TIME_BLANK = Integer.parseInt(TLiveAdapter.getInstance().getLiveConfig().getString("taolive", "checkBlankTime", "1000"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        fansCount = tblsConfig.getFansCount();
        try {
            NEW_ERROR_ENABLE = Boolean.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("taolive", "newErrorEnable", "true"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);

        // LowDefinition gives 352x288 and HighDefinition gives 1280x720 with mIs720p; otherwise
        // 640x368 is used, falling back to 1280x720 when the camera does not support 640x480.
        if (tblsConfig.getVideoDefinition() == TBConstants.VideoDefinition.LowDefinition) {
            mPreviewWidth = 352;
            mPreviewHeight = 288;
        } else if (tblsConfig.getVideoDefinition() == TBConstants.VideoDefinition.HighDefinition) {
            mPreviewWidth = 1280;
            mPreviewHeight = 720;
            mIs720p = true;
        } else {
            // 640 * 368 for android
            mPreviewWidth = 640;
            mPreviewHeight = 368;
            if (!util.checkIsCameraSupport(640, 480)) {
                mPreviewWidth = 1280;
                mPreviewHeight = 720;
                mIs720p = true;
            }
        }

        isLandscapeLiving = tblsConfig.getIsLandscape();
        isUseHWEncoder = tblsConfig.getIsEnableHwcode();
        mRole = tblsConfig.getRole();
        appKey = tblsConfig.getAppKey();
        serviceName = tblsConfig.getServiceName();
        deviceId = tblsConfig.getDeviceId();
        localUserId = tblsConfig.getLocalUserId();
        accsBindUserId = tblsConfig.getAccsBindUserId();
        env = tblsConfig.getEnv();
        callTimeoutSec = tblsConfig.getCallTimeoutSec();
        isFrontCamera = tblsConfig.getPreferFrontCamera();
        externalVideoCapture =  tblsConfig.isExternalVideoCapture();
        mContext = context;
        initHandler();
        // With external video capture no camera client is created, so mTPCameraInstance stays null
        // and the camera-dependent methods skip their work.
        if(!externalVideoCapture){
            ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
            boolean isCamera = false;
            String isC2Str = "[\"OPPO R9s\"]";
            if (liveConfig != null) {
                isC2Str = liveConfig.getString("taolive", "camera2ModelWhiteList", "[\"OPPO R9s\"]");
                try {
                    isCamera = Boolean.parseBoolean(liveConfig.getString("taolive", "cameraForceV1", "false"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // Builds the flag passed as the third argument to newCameraClient. With cameraForceV2
            // true (the default) the flag is true exactly when Build.MODEL is in
            // camera1ModelWhiteList, which defaults to "[]", and cameraForceV1 is ignored.
            // Otherwise the flag is cameraForceV1, or API 29 or higher with the model absent from
            // camera2ModelWhiteList.
            boolean isForceCamera2 = false;
            if (liveConfig != null) {
                isForceCamera2 = Boolean.parseBoolean(liveConfig.getString("taolive", "cameraForceV2", "true"));
            }
            if (!isForceCamera2) {
                isCamera = isCamera || (Build.VERSION.SDK_INT >= 29 && !AndroidUtils.isInList(Build.MODEL, isC2Str));
            } else {
                String camera1List = "";
                if (liveConfig != null) {
                    camera1List = liveConfig.getString("taolive", "camera1ModelWhiteList", "[]");
                }
                isCamera = AndroidUtils.isInList(Build.MODEL, camera1List);
            }
            mTPCameraInstance = Sessions.newCameraClient(mContext, this, isCamera);
            mTPCameraInstance.setRecordingHint(false);
            // Frames from the camera go both to this object's onPreviewFrame, through
            // setPreviewCaptureObserver, and to the texture that bind attaches.
            mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mPreviewWidth));
            mTPCameraInstance.setPreviewCaptureObserver(this);
            if (mTPCameraInstance.hasFrontFacingCamera()) {
                // facing: 0 front, 1 back
                mTPCameraInstance.setFacing(isFrontCamera ? 0 : 1);
            }
            try {
                // Both flags default to true when no live config exists; if parsing fails they
                // keep their field default of false.
                mCameraFpsEnable = liveConfig != null ? Boolean.parseBoolean(liveConfig.getString("taolive", "cameraFpsEnable", "true")) : true;
                mCamera1FixFpsEnable = liveConfig != null ? Boolean.parseBoolean(liveConfig.getString("taolive", "camera1FixFpsEnable", "true")) : true;
            }  catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Both pools hand out null once they are empty, and the callers then allocate a fresh
        // object; the pools hold at most 10 audio frames and 3 preview buffers.
        mAudioFramePool = new Pools.SimplePool<>(10);
        mPreviewFramePool = new Pools.SimplePool<>(3);
        mEglManager = new EglManager();
        // All EGL and compositing work runs on this thread, driven by message codes: 2 draws, 3
        // binds the camera, 7 stores a remote frame, 8 releases resources, 9 applies a surface
        // change, 10 handles surface loss and 11 is consumed; any other code goes to the plugins,
        // which received this handler in init.
        mRenderHandlerThread = new HandlerThread("Renderer Thread");
        mRenderHandlerThread.start();
        mRenderHandler = new Handler(mRenderHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        drawFrameV2();
                        return;
                    case 3:
                        bind();
                        return;
                    case 7:
                        onRemoteFrame((IArtcExternalVideoRender.Frame) msg.obj);
                        return;
                    case 8:
                        releaseRenderRes();
                        return;
                    case 9:
                        // mEGLLock serialises surface recreation with any other holder of that
                        // lock.
                        synchronized (mEGLLock) {
                            onSurfaceChanged((Bundle) msg.obj);
                        }
                        return;
                    case 10:
                        // Clears availability before the listener sees the destroyed surface;
                        // mEglSurface itself is kept until the next onSurfaceChanged releases it.
                        eglSurfaceAvailable = false;
                        if (mOnEglSurfaceEventListener != null) {
                            mOnEglSurfaceEventListener.eglSurfaceDestroyed(mEglSurface);
                        }
                        return;
                    case 11:
                        return;
                }
                synchronized (mPluginLock) {
                    if (mPelreRixMediaPluginList != null) {
                        for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                            logicPlugin.handleMessage(msg);
                        }
                    }
                }
            }
        };
        // The preview size is passed height first, matching the portrait push surfaces.
        mLegoProcess = new TBLegoMultiSurfaceProcess(mContext, mEglManager, mRenderHandler, mPreviewHeight, mPreviewWidth);
        mLegoProcess.setOnProcessInterface(new TBLegoMultiSurfaceProcess.OnProcessInterface() {
            @Override
            public void onABDetach() {
                if (artcEngine == null) {
                    return;
                }
                IArtcExternalVideoCapturer externalVideoCapturer = artcEngine.getExternalVideoCapture();
                if (renderStructure == 4352) {
                    externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.PRI, mPreviewHeight, mPreviewWidth);
                } else if (renderStructure == 4353) {
                    externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.PRI, mPreviewHeight, mPreviewWidth * 2);
                }
            }
        });
        mSurfaceTextureHolder = new SurfaceTextureHolder();
    }

    public void setOnNetworkStatusListener(OnNetworkStatusListener listener) {
        mOnNetworkStatusListener = listener;
    }

    public void setOnTBMediaSDKStateListener(OnTBMediaSDKStateListener listener) {
        mOnTBMediaSDKStateListener = listener;
    }

    public void setOnLinkMicEventListener(OnLinkMicEventListener listener) {
        mOnLinkMicEventListener = listener;
    }

    public void setOnCameraEventListener(OnCameraEventListener listener) {
        mOnCameraEventListener = listener;
    }

    public void setOnEglSurfaceEventListener(OnEglSurfaceEventListener listener){
        mOnEglSurfaceEventListener = listener;
    }

    @Override
    public void setOnRaceEventListener(OnRaceEventListener listener) {
        Message msg = Message.obtain(mRenderHandler, 11);
        msg.obj = listener;
        mRenderHandler.sendMessage(msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Drops any queued, unprocessed change so the render thread applies only the newest size
        // and surface.
        mRenderHandler.removeMessages(9);
        Bundle bundle = new Bundle();
        bundle.putParcelable("surface", holder.getSurface());
        bundle.putInt("format", format);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        Message msg = Message.obtain(mRenderHandler, 9, bundle);
        mRenderHandler.sendMessage(msg);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A pending surface change is discarded because the surface it carries is being destroyed;
        // message 10 then notifies the EGL listener on the render thread.
        mRenderHandler.removeMessages(9);
        mRenderHandler.sendEmptyMessage(10);
    }

    @Override
    public void onOpen(CameraClient camera) {
        isCameraOpened = true;
        if (mBrightness != -1) {
            mTPCameraInstance.setBrightness(mBrightness);
            mBrightness = -1;
        }
        mTPCameraInstance.getCaptureParameterSetAdapter().setInteger(1, 20);
        if (mOnCameraEventListener != null) {
            mOnCameraEventListener.onOpen(camera);
        }
        // The lego process mirrors when front-facing and mirroring is on, while the race process
        // receives the opposite mirror flag for a front camera.
        if (mLegoProcess != null) {
            mLegoProcess.setCameraFacing(mTPCameraInstance.getFacing(),
                    isFrontCamera && isFrontCameraMirror);
        }

        if(mRaceProcess != null){
            mRaceProcess.setCameraFacing(mTPCameraInstance.getFacing(), isFrontCamera && !isFrontCameraMirror);
        }
    }

    @Override
    public void onPreviewStart(CameraClient camera) {
        // A started preview counts as the first frame: it cancels the blank-frame timer and resets
        // the retry counter, so a later error gets the full set of retries.
        onFirstFrameSuccess();
        if (mOnCameraEventListener != null) {
            mOnCameraEventListener.onPreviewStart(camera);
        }
        cameraRetryCount = 0;
    }

    @Override
    public void onStop(CameraClient camera) {
        isCameraOpened = false;
        if (mOnCameraEventListener != null) {
            mOnCameraEventListener.onStop(camera);
        }
    }

    @Override
    public void onConfigure(CameraClient camera) {
        if (mOnCameraEventListener != null) {
            mOnCameraEventListener.onConfigure(camera);
        }
    }

    @Override
    public void onError(CameraClient camera, int erno, @NonNull Exception e) {
        Log.e("TBMediaSDKEngineImpl", "------> on camera error");
        if (mHandler != null) {
            if (cameraRetryCount <= 3) {
                cameraRetryCount++;
                mTPCameraInstance.stop();
                mHandler.sendEmptyMessageDelayed(2, 100);
            } else {
                if (mOnCameraEventListener != null) {
                    mOnCameraEventListener.onError(camera, erno, e);
                }
            }
        }
    }
    @Override
    public void onFrame(IArtcExternalVideoRender.Frame frame) {
        mRenderHandler.removeMessages(7);
        Message msg = Message.obtain(mRenderHandler, 7, frame);
        mRenderHandler.sendMessage(msg);
    }

    @Override
    public void onPreviewConfigure(ImageDescription description) {

    }
    public boolean mCameraFpsEnable;
    public boolean mCamera1FixFpsEnable;
    @Override
    public void onPreviewFrame(TimedImage<?> timedImage) {
        if (mCameraFpsEnable) {
            mCameraFpsCount++;
            if (mLastFpsTime == 0) {
                mLastFpsTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - mLastFpsTime >= mCameraCount * 1000) {
                float vcfps = mCameraFpsCount * 1.0f / mCameraCount;
                mCameraData.put("vcfps", String.valueOf(vcfps));
                if (artcEngine != null) {
                    artcEngine.customUTPerf(mCameraData);
                }
                mCameraFpsCount = 0;
                mLastFpsTime = System.currentTimeMillis();
            }
        }
        TimedImage<?> image = timedImage;
        // A media Image is copied into a pooled ByteBuffer so the camera image can be released
        // right away; a new buffer holds crop width times height times bits per pixel over 8, so
        // 640x368 at 12 bits per pixel gives 353280 bytes, and pooled buffers are reused at
        // whatever size they were allocated.
        if(timedImage.get() instanceof Image){
            Image nativeImage = (Image)timedImage.get();
            ByteBuffer data = mPreviewFramePool.acquire();
            if(data == null){
                Rect rect = nativeImage.getCropRect();
                byte[] byteArr = new byte[rect.width() * rect.height() * ImageFormat.getBitsPerPixel(nativeImage.getFormat()) / 8];
                data = ByteBuffer.wrap(byteArr);
            }
            try {
                // If the copy fails, the camera image is released and the frame is dropped before
                // it reaches plugins or RTMP.
                ImageUtils.getDataFromImage(data.array(), nativeImage, 2);
            }catch (Exception e){
                timedImage.release();
                return;
            }
            // Releasing the wrapper puts its buffer back into the pool; IllegalStateException,
            // which SimplePool throws when the buffer is already pooled, is ignored.
            image = new TimedImage<>(data, (img, fl) ->{
                try {
                    mPreviewFramePool.release(img.get());
                }catch (IllegalStateException ignored){
                }
            });
            ImageDescription id = new ImageDescription();
            id.width = timedImage.getWidth();
            id.height = timedImage.getHeight();
            image.configure(id);
            image.setOrientation(timedImage.getOrientation());
            image.setTimestamp(timedImage.getTimestamp());
            timedImage.release();
        }

        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                    logicPlugin.observeYUVData(image);
                }
            }
        }

        // Sent to RTMP only while living; the camera flag is 1 for front, mirroring is 1 only for
        // a mirrored front camera, and the rotation is the one before any horizontal flip.
        if (hasStartedLiving && rtmpEngine != null) {
            final byte[] yuv = ((ByteBuffer)image.get()).array();
            int orientation = OrientationSupport.getRotationBeforeHorizontalFlip(image.getOrientation());
            rtmpEngine.onPreviewFrame(yuv, yuv.length, mPreviewWidth,
                    mPreviewHeight, isFrontCamera ? 1 : 0, (isFrontCamera && isFrontCameraMirror) ? 1 : 0, orientation);
        }

        // Releasing here returns the pooled buffer only after the plugins and RTMP have used it.
        if(image != null){
            image.release();
        }
    }

    @Override
    public void onExternalVideoCaptureFrame(SurfaceTexture surfaceTexture) {
        Message msg = Message.obtain(mRenderHandler, 2);
        msg.obj = surfaceTexture;
        mRenderHandler.sendMessage(msg);
    }

    @Override
    public int registerPlugin(String name, PelreRixMediaPlugin plugin) {
        if (TextUtils.isEmpty(name) || plugin == null) return -1;
        plugin.name = name;
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList == null) {
                mPelreRixMediaPluginList = new OrderList<>(new Comparator<PelreRixMediaPlugin>() {
                    @Override
                    public int compare(PelreRixMediaPlugin o1, PelreRixMediaPlugin o2) {
                        return TextUtils.equals(o1.name, o2.name) ? 0 : -1;
                    }
                }, new Comparator<PelreRixMediaPlugin>() {
                    @Override
                    public int compare(PelreRixMediaPlugin o1, PelreRixMediaPlugin o2) {
                        return o1.order - o2.order;
                    }
                });
            }
            // init runs at most once per plugin, because inited stays true even after the plugin
            // is unregistered and registered again.
            if (mPelreRixMediaPluginList.offer(plugin) && !plugin.inited) {//返回true表示加入列表成功
                plugin.init(mContext, mRenderHandler, mEglManager);
                plugin.inited = true;
            }
        }
        return 0;
    }

    @Override
    public void unregisterPlugin(String name) {
        synchronized (mPluginLock){
            if (mPelreRixMediaPluginList != null) {
                PelreRixMediaPlugin plugin = findPlugin(name);
                if (plugin != null) {
                    mPelreRixMediaPluginList.remove(plugin);
                }
            }
        }
    }

    @Override
    public PelreRixMediaPlugin findPlugin(String name) {
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    if (plugin != null && TextUtils.equals(name, plugin.name)) {
                        return plugin;
                    }
                }
            }
        }
        return null;
    }

    private EGLSurface mEglSurface;
    @Override
    public int getOesTextureId() {
        return -1;
    }

    @Override
    public void setFps() {
        super.setFps();
    }

    @Override
    public void setVideoProfile() {
        super.setVideoProfile();
    }

    private IArtcExternalVideoRender.Frame remoteFrame;
    private ByteBuffer[] remotePlanes;
    private int[] remoteStrides;

    /**
     * Runs on the render thread; a null frame, posted when the link-mic capturer stops, clears
     * remoteFrame, while a non-null frame is stored only while link-mic capture runs. The plane
     * and stride arrays are allocated once and overwritten in place.
     */
    private void onRemoteFrame(IArtcExternalVideoRender.Frame frame) {
        //Firstly, we must check if it is linking.
        if (frame == null || mIsStartLinklive) {
            this.remoteFrame = frame;
            if (frame != null) {
                if (remotePlanes == null) {
                    remotePlanes = new ByteBuffer[3];
                }
                remotePlanes[0] = frame.dataY;
                remotePlanes[1] = frame.dataU;
                remotePlanes[2] = frame.dataV;
                if (remoteStrides == null) {
                    remoteStrides = new int[3];
                }
                remoteStrides[0] = frame.strideY;
                remoteStrides[1] = frame.strideU;
                remoteStrides[2] = frame.strideV;
            }
        }
    }
    private void onSurfaceChanged(Bundle data) {
        // Runs on the render thread under mEGLLock: it makes the context current, replaces any
        // previous EGL surface with one for the new Surface, and then notifies the listener of
        // creation followed by the size change.
        if (mEglManager == null) {
            return;
        }
        final Surface surface = data.getParcelable("surface");
        if (surface == null) {
            return;
        }
        int format = data.getInt("format");
        int width = data.getInt("width");
        int height = data.getInt("height");

        mEglManager.makeEGLContext();
        if (mEglSurface != null) {
            mEglManager.releaseEGLSurface(mEglSurface);
            mEglSurface = null;
        }
        try {
            mEglSurface = mEglManager.makeEGLSurface(surface);
        } catch (Exception e) {
        }
        if (mEglSurface == null) {
            return;
        }
        mEglManager.releaseEGLContext();
        eglSurfaceAvailable = true;
        if (mOnEglSurfaceEventListener != null) {
            mOnEglSurfaceEventListener.eglSurfaceCreated(mEglSurface);
            mOnEglSurfaceEventListener.eglSurfaceChanged(mEglSurface, format, width, height);
        }
    }

    private void initTBLSConfig() {
        // Builds the RTMP config with width and height swapped for portrait output, so a 1280x720
        // preview becomes 720 wide and 1280 high; the bitrate is 700000 unless the preview height
        // is 720, in which case it is 1500000, and config values override both.
        rtmpConfig = new TaoLive.TaoLiveConfig();

        rtmpConfig.appKey = appKey;
        rtmpConfig.serviveName = serviceName;
        rtmpConfig.deviceId = deviceId;
        rtmpConfig.localUserId = localUserId;

        rtmpConfig.dataDir = 1;
        rtmpConfig.mediaType = 3;
        rtmpConfig.isLandscape = isLandscapeLiving ? 1 : 0;
        rtmpConfig.videoWidth = mPreviewHeight;

        int rtmpVideoBitrate = 700000;
        int rtmp720VideoBitrate = 1500000;
        // If the first parse succeeds and the second fails, the first override is kept and the
        // 720p rate stays at its default.
        try {
            ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
            rtmpVideoBitrate = Integer.parseInt(liveConfig.getString("taolive", "rtmpVideoBitrate", "700000"));
            rtmp720VideoBitrate = Integer.parseInt(liveConfig.getString("taolive", "rtmp720VideoBitrate", "1500000"));
        } catch (Throwable throwable) {
        }

        rtmpConfig.videoBitrate = rtmpVideoBitrate;
        if (mPreviewHeight == 720) {
            rtmpConfig.videoBitrate = rtmp720VideoBitrate;
        }
        rtmpConfig.videoHeight = mPreviewWidth;
    }

    @Override
    public Bitmap getLastPreviewFrame() throws ArtcException {
        if (mLegoProcess != null) {
            return mLegoProcess.takeSnapshot();
        }
        return null;
    }

    /**
     * Creates the local SurfaceView once and registers this object as its holder callback, so its
     * surface reaches the render thread through surfaceChanged; the PreviewStarted state is
     * reported on every call.
     */
    private void newSurfaceViewRendererAndReBindPreview() {
        // local view init
        if (localSurfaceView == null) {
            localSurfaceView = new SurfaceView(mContext);
            localSurfaceView.getHolder().addCallback(this);
            if (localSurfaceLayout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                localSurfaceLayout.addView(localSurfaceView, 0, params);
            }
        }

        setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStatePreviewStarted);
        if(mOnTBMediaSDKStateListener != null){
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
    }

    private void initPush() {
        // Sets up whichever engine initPushStreamEngine created, and ends by setting hasInitPush
        // and self; without an engine it still marks push as initialised.
        if (hasInitPush) {
            return;
        }

        TBLSLog.i("TBMediaSDKEngineImpl", "initPush", "TaobaoLiveStream sdk version", "1.0.2");

        hasStartedLiving = false;
        hasPrepared = false;
        if (rtmpEngine != null) {
            TBLSLog.i("TBMediaSDKEngineImpl", "initTBMediaSDKEngine enter!");

            // For RTMP, a preview started earlier is re-announced through openCameraDummy with the
            // current facing and size.
            rtmpEngine.init(false);

            initTBLSConfig();
            if (rtmpEngine.setConfig(rtmpConfig) != 0) {
                TBLSLog.e("TBMediaSDKEngineImpl", "rtmpEngine.setConfig error");
            }
            if (hasStartedPreview) {
                rtmpEngine.openCameraDummy(isFrontCamera ? 1 : 0, mPreviewWidth, mPreviewHeight, isLandscapeLiving);
            }
        } else if (artcEngine != null) {
            // For RTC, the engine is uninitialised before the handler is registered and the engine
            // is re-initialised with a fresh config; a new external audio processor targets 16 kHz
            // and carries the observer, process and playout callbacks.
            mAccsUnregisted = false;

            initTBLSConfig();
            artcEngine.unInitialize();
            artcEngine.registerHandler(artcEngineEventHandler);
            /** audio data processor */
            externalAudioProcess = new ArtcExternalAudioProcess();
            externalAudioProcess.setTargetSampleRate(16000);
            externalAudioProcess.setObserverCallback(iArtcExternalAudioObserverCallback);
            externalAudioProcess.setProcessCallback(iArtcExternalAudioProcessCallback);
            externalAudioProcess.setPlayoutCallback(iArtcExternalPlayoutCallback);

            ArtcConfig.Builder builder = new ArtcConfig.Builder()
                    .setAppKey(rtmpConfig.appKey)
                    .setEnvironment(env)
                    .setServiceName(rtmpConfig.serviveName)
                    .setLocalUserId(rtmpConfig.localUserId)
                    .setCallTimeoutSec(callTimeoutSec)
                    .setMusicModeEnable(mMusicModeEnable)
                    .setUseExternalVideoDevice(true, true)
                    .setPreferBlueTooth(true)
                    .setCheckAccsConnection(false)
                    .setAudioExternalProcess(externalAudioProcess);

            //可以选填参数
            if (!TextUtils.isEmpty(fansCount)) {
                builder.setFansCounts(Integer.parseInt(fansCount));
            }
            artcEngine.initialize(builder.build());

            artcEngine.setEnableSpeakerphone(true);
            artcEngine.registUser(rtmpConfig.localUserId);
            AConstants.ArtcChannelProfile cprof = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
            // Anchors use the broadcast channel profile and every other role uses communication.
            if (mRole == TBConstants.Role.ANCHOR) {
                cprof = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST;
            }
            artcEngine.setChannelProfile(cprof, true);
            if (cprof == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_AUDIO, AConstants.ArtcTransportProfile.ATP_SEND_RECV);
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_VIDEO, AConstants.ArtcTransportProfile.ATP_SEND_ONLY);
            }
            // The video profile is 720p at 20 fps, or its two-stream AB variant when
            // renderStructure is 4353; without 720p, anchors get 360P and other roles get 360P2.
            if (renderStructure == 4352) {
                artcEngine.setVideoProfile(
                        mIs720p ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS :
                                (mRole == TBConstants.Role.ANCHOR ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS : AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS), isLandscapeLiving);
            } else if (renderStructure == 4353) {
                artcEngine.setVideoProfile(
                        mIs720p ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_AB_2STREAMS_720P_20FPS :
                                (mRole == TBConstants.Role.ANCHOR ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS : AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS), isLandscapeLiving);
            }

            IArtcExternalVideoCapturer externalVideoCapturer = artcEngine.getExternalVideoCapture();
            if (externalVideoCapturer != null) {
                //主流
                externalVideoCapturer.setObserver(IArtcExternalVideoCapturer.CapturerType.PRI, new IArtcExternalVideoCapturer.Observer() {
                    // Once the primary capturer is ready, its input surface is bound as the lego
                    // push output; the AB config is applied first, so binding sees the current
                    // layout.
                    @Override
                    public void onExternalVideoCaptureInitialized() {
                        IArtcExternalVideoCapturer externalVideoCapturer = artcEngine.getExternalVideoCapture();
                        if (externalVideoCapturer != null) {
                            pushSurface = externalVideoCapturer.getSurface(IArtcExternalVideoCapturer.CapturerType.PRI);
                            if (mLegoProcess != null) {
                                if (!TextUtils.isEmpty(mABConfig)) {
                                    mLegoProcess.setABConfig(mABConfig);
                                }
                                pushSurfaceAgent = mLegoProcess.bindPushSurface(pushSurface);
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStarted() {
                        mIsStartCapture = true;
                        if (mLegoProcess != null && pushSurfaceAgent != null) {
                            if (renderStructure == 4352) {
                                pushSurfaceAgent.onSurfaceAvailable(pushSurface, mPreviewHeight, mPreviewWidth);
                            } else if (renderStructure == 4353) {
                                pushSurfaceAgent.onSurfaceAvailable(pushSurface, mPreviewHeight, mPreviewWidth * 2);
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStopped() {
                        mIsStartCapture = false;
                        if (mLegoProcess != null) {
                            mLegoProcess.unbindPushSurface();
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureMixMode(IArtcExternalVideoCapturer.MixMode mixMode) {
                        mMixMode = mixMode;
                    }
                });
                // Sizes the primary stream before capture starts; the same rule is applied again
                // by onABDetach.
                if (renderStructure == 4352) {
                    externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.PRI, mPreviewHeight, mPreviewWidth);
                } else if (renderStructure == 4353) {
                    externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.PRI, mPreviewHeight, mPreviewWidth * 2);
                }

                //连麦
                externalVideoCapturer.setObserver(IArtcExternalVideoCapturer.CapturerType.SUB, new IArtcExternalVideoCapturer.Observer() {
                    @Override
                    public void onExternalVideoCaptureInitialized() {
                        if (artcEngine != null) {
                            IArtcExternalVideoCapturer externalVideoCapturer = artcEngine.getExternalVideoCapture();
                            if (externalVideoCapturer != null) {
                                linkliveSurface = externalVideoCapturer.getSurface(IArtcExternalVideoCapturer.CapturerType.SUB);
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureMixMode(IArtcExternalVideoCapturer.MixMode mixMode) {

                    }

                    @Override
                    public void onExternalVideoCaptureStarted() {
                        mIsStartLinklive = true;
                    }

                    @Override
                    public void onExternalVideoCaptureStopped() {
                        mRenderHandler.removeMessages(7);
                        Message msg = Message.obtain(mRenderHandler, 7, null);
                        mRenderHandler.sendMessage(msg);
                        mIsStartLinklive = false;

                        if (mLegoProcess != null) {
                            mLegoProcess.unbindScalePushSurface();

                            if (linkliveSurfaceAgent != null) {
                                linkliveSurfaceAgent.onSurfaceDestroyed();
                                linkliveSurfaceAgent = null;
                            }
                        }
                    }
                });
                // The link-mic stream is half size in both dimensions, for example 184x320 for a
                // 640x368 preview.
                externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.SUB, mPreviewHeight / 2, mPreviewWidth / 2);
                // The unmixed "purity" stream gets a full-size surface; drawFrameV2 binds it only
                // after both this capturer and the stream process have started.
                externalVideoCapturer.setObserver(IArtcExternalVideoCapturer.CapturerType.ORI, new IArtcExternalVideoCapturer.Observer() {
                    @Override
                    public void onExternalVideoCaptureInitialized() {
                        TBLSLog.e("TBMediaSDKEngineImpl", "PurityStream onExternalVideoCaptureInitialized");
                        IArtcExternalVideoCapturer externalVideoCapturer = artcEngine.getExternalVideoCapture();
                        if (externalVideoCapturer != null) {
                            purityPushSurface = externalVideoCapturer.getSurface(IArtcExternalVideoCapturer.CapturerType.ORI);
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStarted() {
                        TBLSLog.e("TBMediaSDKEngineImpl", "PurityStream onExternalVideoCaptureStarted");
                        mIsStartPurityPush = true;
                    }

                    @Override
                    public void onExternalVideoCaptureStopped() {
                        TBLSLog.e("TBMediaSDKEngineImpl", "PurityStream onExternalVideoCaptureStopped");
                        mIsStartPurityPush = false;
                        purityPushSurface = null;
                        if (mLegoProcess != null) {
                            mLegoProcess.unbindPurityPushSurface();

                            if (purityPushSurfaceAgent != null) {
                                purityPushSurfaceAgent.onSurfaceDestroyed();
                                purityPushSurfaceAgent = null;
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureMixMode(IArtcExternalVideoCapturer.MixMode mixMode) {

                    }
                });
                externalVideoCapturer.setVideoSize(IArtcExternalVideoCapturer.CapturerType.ORI, mPreviewHeight, mPreviewWidth);
            }

            IArtcExternalVideoRender externalVideoRender = artcEngine.getExternalVideoRender();
            if (externalVideoRender != null) {
                // Remote frames decoded by the RTC engine arrive at this object's onFrame.
                externalVideoRender.setObserver(this);
            }

            // A preview started before initPush is forwarded to the RTC engine here.
            if (hasStartedPreview) {
                artcEngine.startPreview();
            }
        }
        hasInitPush = true;
        self = this;
    }

    /**
     * Each capturer surface is paired with the OutSurfaceAgent that the lego process returned when
     * binding it; a null agent means the surface is not yet bound.
     */
    private Surface pushSurface;
    private OutSurfaceAgent pushSurfaceAgent;
    private Surface linkliveSurface;
    private OutSurfaceAgent linkliveSurfaceAgent;
    private Surface purityPushSurface;
    private OutSurfaceAgent purityPushSurfaceAgent;
    private OutSurfaceAgent remoteSurfaceAgent;

    private TBLegoMultiSurfaceProcess mLegoProcess;
    private RaceProcess mRaceProcess;
    private EglManager mEglManager;
    private Handler mRenderHandler;
    private HandlerThread mRenderHandlerThread;

    /**
     * Runs on the render thread through message 8: it makes the context current so the lego
     * process can free its GL resources, releases the EGL manager and then quits the thread.
     */
    private void releaseRenderRes() {
        if (mEglManager != null) {
            mEglManager.makeEGLContext();
            if (mLegoProcess != null){
                mLegoProcess.release();
            }
            mSurfaceTextureHolder.setSurfaceTexture(null);
            mSurfaceTextureHolder = null;
            mEglManager.releaseEGLContext();
            mEglManager.release();
            mEglManager = null;
        }
        mRenderHandlerThread.quit();
    }

    public void attachEGLSurface(EGLSurface eglSurface, int width, int height) {
        // Re-enables drawing and binds the surface created in onSurfaceChanged, mEglSurface, as
        // the lego screen output at the given size.
        liveRenderOn = true;
        if(mLegoProcess != null){
            mLegoProcess.bindScreenSurface(mEglSurface, width, height);
        }
    }

    public void detachEGLSurface(final OnDetachListener onDetachListener) {
        // Drawing stops at once; the context release is posted behind any queued render work, so
        // onDetachRdy fires on the render thread after earlier messages finish.
        liveRenderOn = false;
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                mEglManager.releaseEGLContext();
                if (onDetachListener != null) {
                    onDetachListener.onDetachRdy();
                }
            }
        });
        if (mLegoProcess != null){
            mLegoProcess.resetCameraSurfaceTexture();
        }
    }

    public void attachSurfaceHolder(){
        // Message 3 makes the render thread run bind.
        mRenderHandler.sendEmptyMessage(3);
    }

    @Override
    public void initPushStreamEngine(TBPushConfig tblsPushConfig) {
        if (rtmpEngine == null && (tblsPushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTMP
                || tblsPushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_DEFAULT)) {
            artcEngine = null;
            rtmpEngine = new TaoLive(mContext, mContext.getApplicationContext());

            rtmpEngine.setOnPreparedListener(mPreparedListener);
            rtmpEngine.setOnErrorListener(mErrorListener);
            rtmpEngine.setOnInfoListener(mInfoListener);
        }
        if (artcEngine == null && tblsPushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTP) {
            rtmpEngine = null;
            artcEngine = ArtcEngine.create(mContext);
        }

        if (!TextUtils.isEmpty(tblsPushConfig.getLocalUserId())) {
            localUserId = tblsPushConfig.getLocalUserId();
        }
        mExtraData = tblsPushConfig.getExtraData();
        serviceName = tblsPushConfig.getServiceName();

        initPush();
    }

    @Override
    public void setPreviewReceiver() {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setPreviewCaptureObserver(this);
        }
    }

    /**
     * Keeps requeueing itself on the render thread until the lego camera texture exists, then
     * points camera output at that texture, listens for its frames and arms the blank-frame timer.
     */
    public void bind(){
        if(mLegoProcess == null || mLegoProcess.getCameraSurfaceTexture() == null){
            mRenderHandler.sendEmptyMessage(3);
            return;
        }
        if (mTPCameraInstance != null){
            isFrontCamera = mTPCameraInstance.getFacing() == 0;
            mLegoProcess.setCameraFacing(isFrontCamera ? 0 : 1,
                    isFrontCamera && isFrontCameraMirror);
            mSurfaceTextureHolder.setSurfaceTexture(mLegoProcess.getCameraSurfaceTexture());
            mTPCameraInstance.addOutputTarget(mSurfaceTextureHolder);
            mLegoProcess.getCameraSurfaceTexture().setOnFrameAvailableListener(PelreRixMediaSDKMultiSurfaceEngineImpl.this);
            checkBlank();
        }
    }

    private SurfaceTextureHolder mSurfaceTextureHolder;

    /**
     * Skips drawing when there is no EGL surface, rendering is detached, or render resources are
     * gone; otherwise it lets plugin lego processors attach once and run, and then composites
     * under the current context.
     */
    private void drawFrameV2(){
        if(mEglSurface == null || !liveRenderOn ||
                mEglManager == null || mLegoProcess == null){
            return;
        }

        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    if(plugin.getExternalVideoLegoProcessor() != null){
                        PelreRixMediaPlugin.IExternalLegoVideoProcessor externalLegoVideoProcessor = plugin.getExternalVideoLegoProcessor();
                        if(!externalLegoVideoProcessor.attached()){
                            externalLegoVideoProcessor.onProcessorLegoAdded(mLegoProcess.getDecorView(), mLegoProcess.getAgentMananger());
                        }
                        externalLegoVideoProcessor.onProcessorLegoProcess();
                    }
                }
            }
        }

        mEglManager.makeEGLContext();
        // The link-mic surface is bound on the first draw after capture starts in a scaling mix
        // mode, at half size.
        if (mIsStartLinklive && linkliveSurfaceAgent == null) {
            //取连麦数据
            if (mMixMode == IArtcExternalVideoCapturer.MixMode.NEED_SCALE || mMixMode == IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE) {
                if (linkliveSurface != null && mLegoProcess != null) {
                    linkliveSurfaceAgent = mLegoProcess.bindScalePushSurface(linkliveSurface);
                    linkliveSurfaceAgent.onSurfaceAvailable(linkliveSurface, mPreviewHeight / 2, mPreviewWidth / 2);
                }
            }
        }
        if (mIsStartPurityPush && mIsStreamProcessStarted && purityPushSurfaceAgent == null) {
            if (purityPushSurface != null && mLegoProcess != null) {
                purityPushSurfaceAgent = mLegoProcess.bindPurityPushSurface(purityPushSurface);
                purityPushSurfaceAgent.onSurfaceAvailable(purityPushSurface, mPreviewHeight, mPreviewWidth);
            }
        }

        // Passes the remote YUV planes, with a size of 0x0 when no remote frame is stored.
        mLegoProcess.preProcess(mIsStartLinklive, mMixMode, remotePlanes, remoteStrides, remoteFrame != null ? remoteFrame.width : 0, remoteFrame != null ? remoteFrame.height : 0, mPelreRixMediaPluginList);
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                    // The race process is fetched lazily from the lego process, and each plugin
                    // gets its engine at the preview size.
                    getRaceProcess();
                    logicPlugin.postProcessRenderData(mRaceProcess.getEngine(), mPreviewWidth, mPreviewHeight, -1, null);
                }
            }
        }

        mEglManager.releaseEGLContext();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mRenderHandler.sendEmptyMessage(2);
    }

    @Override
    public void setVideoMinMaxBitrate(int minKbps, int maxKbps) {
        if (hasInitPush && hasStartedLiving) {
            if (rtmpEngine != null) {
                rtmpEngine.setAdaptiveBitrate(maxKbps);
            } else if (artcEngine != null) {
                artcEngine.setVideoMinMaxBitrate(minKbps, maxKbps);
            }
        }
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        onFirstFrameFailed();
                        break;
                    case 2:
                        if(mTPCameraInstance != null){
                            mTPCameraInstance.start();
                        }
                        break;
                    // Retries every 2 s until a camera exists and preview has started; then, at
                    // most once, a Camera1 camera gets the recording hint when its range maximum
                    // is at least 20 fps and its preview rate plus 3 is below 20. For example, a
                    // (15000, 30000) range at 15 fps qualifies, but 17 fps does not.
                    case 3:
                        if(mTPCameraInstance == null || !hasStartedPreview){
                            mHandler.sendEmptyMessageDelayed(3, 2000);
                        }else if(!mRecordingHint &&
                                mTPCameraInstance.getPreviewFps() > 0 &&
                                mTPCameraInstance.isCamera1() &&
                                (mTPCameraInstance.getSelectedFpsRange().second / 1000) >= 20
                                && 20 > (mTPCameraInstance.getPreviewFps() + 3)){
                            mTPCameraInstance.setRecordingHint(true);
                            mRecordingHint = true;
                            Log.d("TPCameraInstance","fps" + mTPCameraInstance.getSelectedFpsRange().second + " getPreviewFps:"+mTPCameraInstance.getPreviewFps());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public Pair<Integer, Integer> getSelectedFpsRange() {
        return mTPCameraInstance != null ? mTPCameraInstance.getSelectedFpsRange() : null;
    }

    @Override
    public boolean isCamera1() {
        return mTPCameraInstance != null ? mTPCameraInstance.isCamera1() : false;
    }

    /**
     * Cancels the pending blank-frame failure and, for Camera1 with the fix enabled, schedules the
     * frame-rate check in 10 s; after an earlier failure it reports the recovery time in whole
     * seconds, so 4500 ms becomes "4".
     */
    private void onFirstFrameSuccess() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            if(mCamera1FixFpsEnable){
                if(mTPCameraInstance != null && mTPCameraInstance.isCamera1()){
                    mHandler.sendEmptyMessageDelayed(3, 10000);
                }
            }
        }
        if (mIsFailed) {
            String timeStr = "" + (System.currentTimeMillis() - mFailedTime) / 1000;
            Log.i("TBMediaSDKEngineImpl", "onFirstFrameException failed");
            AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrameException", timeStr, "", timeStr);
        } else {
            Log.i("TBMediaSDKEngineImpl", "onFirstFrameException success");
            AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrameException");
        }
        AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrame");
    }

    /**
     * Marks the failure time and asks the render thread to bind again, which re-arms the blank
     * timer through checkBlank.
     */
    private void onFirstFrameFailed() {
        mIsFailed = true;
        mFailedTime = System.currentTimeMillis();
        mRenderHandler.sendEmptyMessage(3);
        Log.e("TBMediaSDKEngineImpl", "onFirstFrameFailed");
        AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrame", "", "");
    }

    /**
     * Clears the failure flag and restarts the MSG_TIME_BLANK countdown; if no frame arrives in
     * time, message 1 calls onFirstFrameFailed.
     */
    private void checkBlank() {
        mIsFailed = false;
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, MSG_TIME_BLANK);
        }
    }

    @Override
    public void startPreview(RelativeLayout preView) throws TBMediaSDKException {
        TBLSLog.i("TBMediaSDKEngineImpl", "startPreview");

        localSurfaceLayout = preView;

        if (!hasStartedPreview) {
            newSurfaceViewRendererAndReBindPreview();

            if (mTPCameraInstance != null) {
                mTPCameraInstance.start();
            }
            if (artcEngine != null) {
                artcEngine.startPreview();
            }
            if (rtmpEngine != null) {
                rtmpEngine.openCameraDummy(isFrontCamera ? 1 : 0, mPreviewWidth, mPreviewHeight, isLandscapeLiving);
            }
            hasStartedPreview = true;
        }
    }

    private String mRoomId;
    private String mRtmpUrl;
    @Override
    public void startLive(String roomId, String rtmpUrl) throws TBMediaSDKException {
        TBLSLog.i("TBMediaSDKEngineImpl", "startLive");

        if (!hasInitPush) {
            initPush();
        }

        String livePushMode = "unknown";
        if (rtmpEngine != null) {
            if (hasStartedLiving == true) {

                if (!hasPrepared) {
                    TBLSLog.i("TBMediaSDKEngineImpl", "startSendAudio startSendVideo");
                    rtmpEngine.startSendAudio();
                    rtmpEngine.startSendVideo();
                    hasPrepared = true;
                }
                return;
            }

            int ret = rtmpEngine.prepareAsync(roomId, rtmpUrl);
            if (ret != 0) {
                TBLSLog.e("TBMediaSDKEngineImpl", "rtmpEngine.prepare error");
            }
            livePushMode = "livePushModeRTMP";
        } else if (artcEngine != null)
        {
            livePushMode = "livePushModeARTC";
            synchronized (PelreRixMediaSDKMultiSurfaceEngineImpl.class) {
                if (hasPrepared) {
                    artcEngine.setBroadcast(rtmpUrl);
                    artcEngine.createChannel2(roomId, mExtraData);
                    if (mOnTBMediaSDKStateListener != null) {
                        mOnTBMediaSDKStateListener.onTBMediaSDKState(TBConstants.TBMediaSDKState.TBMediaSDKStateCreateChannel);
                    }
                } else {
                    startOnPrepared = true;
                    mRoomId = roomId;
                    mRtmpUrl = rtmpUrl;
                }
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", livePushMode);
        DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(params);
        AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "livePushMode", dimensionValueSet, null);

        if (mOnTBMediaSDKStateListener != null) {
            setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarting);
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
        hasStartedLiving = true;
    }

    @Override
    public void switchCamera() {
        TBLSLog.i("TBMediaSDKEngineImpl", "switchCamera");
        if (mTPCameraInstance != null) {
            isFrontCamera = !isFrontCamera;
            if (!mTPCameraInstance.hasFrontFacingCamera()){
                return;
            }
            if (mOnCameraEventListener != null) {
                mOnCameraEventListener.onSwitchCamera();
            }
            mTPCameraInstance.setFacing(isFrontCamera ? 0 : 1);
        }
    }

    @Override
    public void setABConfig(String type) {
        if (!TextUtils.isEmpty(type)) {
            mABConfig = type;
            renderStructure = 4353;
        } else if (!TextUtils.isEmpty(mABConfig)) {
            mABConfig = type;
            renderStructure = 4352;

            if (mLegoProcess != null) {
                mLegoProcess.setABConfig("");
            }
        } else {
            mABConfig = type;
            renderStructure = 4352;
        }
    }

    @Override
    public boolean isFrontFacingCamera() {
        return isFrontCamera;
    }

    @Override
    public boolean checkCameraLight() {
        if (rtmpEngine != null) {
            return !isFrontFacingCamera();
        } else if (artcEngine != null) {
            return artcEngine.checkCameraLight();
        }
        return false;
    }

    @Override
    public void enableCameraLight(boolean enable) {
        if (rtmpEngine != null) {
            if (enable) {
                rtmpEngine.turnLightOn();
            } else {
                rtmpEngine.turnLightOff();
            }
        } else if (artcEngine != null) {
            artcEngine.enableCameraLight(enable);
        }
    }

    @Override
    public void setFrontCameraMirrored(boolean isMirrored) {
        isFrontCameraMirror = isMirrored;
        TBLSLog.i("TBMediaSDKEngineImpl", "setViewerMirror");
        if (isFrontCamera) {
            if (mLegoProcess != null) {
                mLegoProcess.setCameraFacing(mTPCameraInstance.getFacing(), isMirrored);
            }
            if(mRaceProcess != null){
                mRaceProcess.setCameraFacing(mTPCameraInstance.getFacing(), !isMirrored);
            }
            if (rtmpEngine != null) {
                rtmpEngine.setViewerMirror(isMirrored);
            }
        }
    }

    @Override
    public void setFaceBeautyEnable(boolean isEnable) {
        TBLSLog.i("TBMediaSDKEngineImpl", "setFaceBeautyEnable");
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.setFaceBeautifierActive(isEnable);
        }
    }

    @Override
    public void setFaceBeautyParams(TBConstants.BeautyType type, boolean isEnable, float value) {
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.setFaceBeautyParams(type, isEnable, value);
        }
    }

    @Override
    public void setFilter(String path, boolean isEnable, float value) {
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.setFilter(path, isEnable, value);
        }
    }

    @Override
    public void setMaterialParam(String path, boolean isEnable, float lutIntensity, float intensity) {
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.setMaterialParam(path, isEnable,lutIntensity,intensity);
        }
    }

    @Override
    public void setShape(Map<TBConstants.ShapeType, Float> params, boolean isEnable) {
        getRaceProcess();
        if(mRaceProcess != null) {
            mRaceProcess.setShapeParams(params, isEnable);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap, String param, float x, float y, float w, float h){
        getRaceProcess();
        if(mRaceProcess != null) {
            mRaceProcess.setBitmap(bitmap, param, x, y, w, h);
        }
    }

    @Override
    public void removeBitmap(String id) {
        getRaceProcess();
        if (mRaceProcess != null) {
            mRaceProcess.removeBitmap(id);
        }
    }

    @Override
    public void setMaterial(String path) {
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.setMaterial(path);
        }
    }

    @Override
    public void removeMaterial(String path) {
        getRaceProcess();
        if(mRaceProcess != null){
            mRaceProcess.removeMaterial(path);
        }
    }

    /**
     * The race process is obtained from the lego process on first use and cached; until then the
     * beauty and filter setters do nothing.
     */
    private  void getRaceProcess(){
        if(mRaceProcess == null){
            if(mLegoProcess != null) {
                mRaceProcess = mLegoProcess.getRaceProcess();
            }
        }
    }

    @Override
    public boolean isFaceBeautyAvaliable() {
        TBLSLog.i("TBMediaSDKEngineImpl", "isFaceBeautyAvaliable");

        if (rtmpEngine != null) {
            return true;
        } else if (artcEngine != null) {
            return artcEngine.isFaceBeautyAvailable();
        }

        return false;
    }

    @Override
    public void startLinkLiveWithPeer(String peerId, int role, String option, String extension) {
        TBLSLog.i("TBMediaSDKEngineImpl", "startLinkLiveWithPeer");

        if (rtmpEngine != null) {
            if (mOnLinkMicEventListener != null) {
                Map params = new HashMap();
                params.put("peerId", peerId);
                params.put("result", 1001);
                params.put("option", option);
                params.put("extension", extension);
                mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed,
                        params);
            }
        } else if (artcEngine != null) {
            if (peerId != null && peerId.length() > 0) {
                try {
                    artcEngine.call2(channelString, peerId, mRole == TBConstants.Role.ANCHOR ? 1 : 2, role, option, extension);
                    if(mIsStreamProcessStarted) {
                        artcEngine.stopStreamProcess();
                    }
                } catch (ArtcException e) {
                    Log.d("TBMediaSDKEngineImpl", "call2 error: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout videoLayout) {
        TBLSLog.i("TBMediaSDKEngineImpl", "setVideoLayout");
        if (videoLayout != null) {
            if (artcEngine != null) {
                artcEngine.setVideoLayout(videoLayout);
            }
            if (mLegoProcess != null) {
                mLegoProcess.setVideoLayout(videoLayout, mPreviewHeight, mPreviewWidth);
            }
        }
    }

    @Override
    public void cancelLinkLiveWithPeer(String peerId, String option, String extension) {
        TBLSLog.i("TBMediaSDKEngineImpl", "cancelLinkLiveWithPeer");

        if (artcEngine != null) {
            if (channelString != null && channelString.length() > 0) {
                if (mRole == TBConstants.Role.ANCHOR) {
                    artcEngine.cancelCall2(channelString, peerId, option, extension);
                }
                if (remoteSurfaceLayout != null) {
                    remoteSurfaceLayout.removeAllViews();
                }
            }
        }
    }

    @Override
    public void setRemoteRenderView(RelativeLayout remoteLayout) {
        setRemoteRenderView(remoteLayout, null);
    }

    @Override
    public void setRemoteRenderView(RelativeLayout remoteLayout, String peerId) {
        if (remoteSurfaceLayout != null) {
            remoteSurfaceLayout.removeAllViews();
        }

        remoteSurfaceLayout = remoteLayout;

        if (remoteLayout != null) {
            mChangeRemoteRenderView = true;
            if (localSurfaceView != null) {
                localSurfaceView.setZOrderMediaOverlay(false);
            }

            remoteSurfaceView = new SurfaceView(mContext);
            remoteSurfaceView.setZOrderMediaOverlay(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            remoteSurfaceLayout.addView(remoteSurfaceView, 0, params);

            remoteSurfaceView.getHolder().addCallback(remoteCallback);
        } else {
            if (localSurfaceView != null) {
                localSurfaceView.setZOrderMediaOverlay(true);
            }

            if (remoteSurfaceView != null) {
                remoteSurfaceView.setZOrderMediaOverlay(false);
            }
            mChangeRemoteRenderView = false;
        }
    }

    @Override
    public void endLinkLiveWithPeer(String peerId, String option, String extension) {
        TBLSLog.i("TBMediaSDKEngineImpl", "endLinkLiveWithPeer");

        if (artcEngine != null) {
            if (mRole == TBConstants.Role.ANCHOR && channelString != null && channelString.length() > 0) {
                artcEngine.kick2(channelString, peerId, option, extension);
            } else if (mRole == TBConstants.Role.FANS) {
                artcEngine.leaveChannel2(option, extension);
            }

            if (remoteSurfaceLayout != null) {
                remoteSurfaceLayout.removeAllViews();
            }
        }
    }

    public void respondToLinkLiveCall(String peerId, boolean isAccept, String option, String extension) {
        // Sends the answer with role code 1 for an anchor and 2 otherwise, and 1 for accept and 2
        // for reject; a non-anchor that accepts blocks the calling thread for 100 ms before
        // joining the peer's channel.
        TBLSLog.i("TBMediaSDKEngineImpl", "respondToLinkLiveCall");

        if (artcEngine != null) {
            if (peerChannelString != null && peerChannelString.length() > 0) {
                if (callIdString != null && callIdString.length() > 0) {
                    if (peerUserIdString != null && peerUserIdString.length() > 0) {
                        artcEngine.answer2(peerChannelString, callIdString, peerUserIdString, mRole == TBConstants.Role.ANCHOR ? 1 : 2, isAccept ? 1 : 2, false, option, extension);
                        if (isAccept && mRole != TBConstants.Role.ANCHOR) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            artcEngine.joinChannel2(peerChannelString, option, extension);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void stopLive() throws TBMediaSDKException {
        TBLSLog.i("TBMediaSDKEngineImpl", "stopLive");

        if (hasStartedLiving == false && mRole == TBConstants.Role.ANCHOR) {
            return;
        }

        hasStartedLiving = false;
        mABConfig = "";
        renderStructure = 4352;
        if (mLegoProcess != null) {
            mLegoProcess.setABConfig("");
        }

        if (rtmpEngine != null) {
            if (hasPrepared) {
                TBLSLog.i("TBMediaSDKEngineImpl", "stopSendAudio stopSendVideo");

                rtmpEngine.stopSendAudio();
                rtmpEngine.stopSendVideo();
                hasPrepared = false;
            }

            if (hasInitPush) {
                rtmpEngine.deInit();
                hasInitPush = false;
            }
        } else if (artcEngine != null) {
            try {
                artcEngine.leaveChannel2("", "");
            } catch (Exception e) {

            }
        }

        setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateEnded);
        if (mOnTBMediaSDKStateListener != null) {
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
    }

    @Override
    public void stopPreview() {
        TBLSLog.i("TBMediaSDKEngineImpl", "stopPreview");
        if (hasStartedPreview == true) {
            hasStartedPreview = false;
            if (mTPCameraInstance != null) {
                if (artcEngine != null) {
                    artcEngine.stopPreview();
                }
                mTPCameraInstance.stop();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public int reconnectServerAsync() {
        TBLSLog.i("TBMediaSDKEngineImpl", "reconnectServerAsync");

        int ret = -1;
        if (rtmpEngine != null) {
            ret = rtmpEngine.reconnectServer();
        }

        return ret;
    }

    @Override
    public void encodeVideoCustomFrame(String json) {
        TBLSLog.i("TBMediaSDKEngineImpl", "encodeVideoCustomFrame");

        if (artcEngine != null) {
            artcEngine.encodeVideoCustomFrame(json);
        }
    }

    @Override
    public void setMusicModeEnable(boolean enable) {
        TBLSLog.i("TBMediaSDKEngineImpl", "setMusicModeEnable");
        mMusicModeEnable = enable;
    }

    @Override
    public void setLocalAEDEnable(boolean enable) {
        if (artcEngine != null) {
            artcEngine.setLocalAEDEnable(enable);
        }
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException {
        if (isCameraOpened) {
            if (mTPCameraInstance != null) {
                mTPCameraInstance.setBrightness(brightness);
            }
        } else {
            mBrightness = brightness;
        }
    }

    @Override
    public int getCameraBrightness() throws ArtcException {
        if(mTPCameraInstance != null){
            return mTPCameraInstance.getBrightness();
        }
        return 0;
    }

    @Override
    public void deInit() {
        TBLSLog.i("TBMediaSDKEngineImpl", "deInit");
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin logicPlugin : mPelreRixMediaPluginList) {
                    logicPlugin.destroy();
                }
            }
        }
        deInitPush();

        mRenderHandler.removeCallbacksAndMessages(null);
        mRenderHandler.sendEmptyMessage(8);
        mRenderHandlerThread.quitSafely();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.deInit();

        if (mAccsUnregisted) {
            try {
                ACCSClient.getAccsClient().bindUser(accsBindUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deInitPush() {
        if (!hasInitPush) {
            return;
        }

        hasInitPush = false;
        hasStartedLiving = false;

        if (rtmpEngine != null) {
            if (hasPrepared) {
                TBLSLog.i("TBMediaSDKEngineImpl", "stopSendAudio stopSendVideo");
                rtmpEngine.stopSendAudio();
                rtmpEngine.stopSendVideo();
                hasPrepared = false;
            }

            rtmpEngine.deInit();
            rtmpConfig = null;
            rtmpEngine = null;
        } else if (artcEngine != null) {
            if (!TextUtils.isEmpty(accsBindUserId) && !accsBindUserId.equals(localUserId)) {
                artcEngine.unregistUser();
                mAccsUnregisted = true;
            }
            artcEngine.unRegisterHandler();
            artcEngine.unInitialize();
            artcEngine = null;
        }

        if (mOnTBMediaSDKStateListener != null) {
            setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateNone);
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
    }

    @Override
    public void setOnAudioPlayoutReady(IAudioRecordSamplesCallback iAudioPlayoutCallback) {
        mIAudioPlayoutCallback = iAudioPlayoutCallback;
    }

    boolean mAccsUnregisted;
    public String fansCount;

    @Override
    public boolean startPurityStreamProcess(String orderId, ITrtcStreamProcessor.Observer streamProcessorObserver) {
        if (artcEngine != null) {
            if (!mIsStartLinklive) {
                TrtcStreamConfig config = new TrtcStreamConfig.Builder()
                        .setVideoParams(mPreviewHeight, mPreviewWidth, 20).setAudioEnable(false)
                        .build();
                return artcEngine.startStreamProcess(config, orderId, "live_pureflow_forward", true, "", "", new ITrtcStreamProcessor.Observer() {
                    @Override
                    public void OnStreamProcessStarted(String s) {
                        mIsStreamProcessStarted = true;
                        if (streamProcessorObserver != null) {
                            streamProcessorObserver.OnStreamProcessStarted(s);
                        }
                    }

                    @Override
                    public void OnStreamProcessStoped(String s) {
                        mIsStreamProcessStarted = false;
                        if (streamProcessorObserver != null) {
                            streamProcessorObserver.OnStreamProcessStoped(s);
                        }
                    }

                    @Override
                    public void OnError(String s, int i, String s1) {
                        mIsStreamProcessStarted = false;
                        if (streamProcessorObserver != null) {
                            streamProcessorObserver.OnError(s, i, s1);
                        }
                    }

                    @Override
                    public void OnBandwidthNotEnough() {
                        if (streamProcessorObserver != null) {
                            streamProcessorObserver.OnBandwidthNotEnough();
                        }
                    }
                });
            }
        }
        return false;
    }

    @Override
    public void stopPurityStreamProcess() {
        if (artcEngine != null) {
            artcEngine.stopStreamProcess();
        }
    }

    @Override
    public void sendCustomSei(String uid, String data, boolean encodeNow) throws ArtcException {
        if (artcEngine != null) {
            artcEngine.sendCustomSei(uid, data, encodeNow);
        }
    }

    @Override
    public CameraClient getCamera() {
        return mTPCameraInstance;
    }
    private boolean externalVideoCapture;
    private Pools.SimplePool<ByteBuffer> mPreviewFramePool;
    private Pools.SimplePool<AudioFrame> mAudioFramePool;
    private CameraClient mTPCameraInstance;
    boolean mRecordingHint;

    /**
     * Every state change is logged with its name before being stored; callers notify listeners
     * themselves.
     */
    private void setCurTBLSState(TBConstants.TBMediaSDKState state) {
        TBLSLog.i("TBMediaSDKEngineImpl", "setCurTBLSState: ", state.name());
        curTBLSState = state;
    }

    private void setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts netStatus) {
        TBLSLog.i("TBMediaSDKEngineImpl", "setCurNetStatus: ", netStatus.name());
        curNetStatus = netStatus;
    }

    /**
     * Used on the RTMP path: level 0 maps to Worse and lowers the bitrate to 70%, for example
     * 700000 to 490000; level 1 maps to Normal and anything else to Excellent. The listener and
     * the adaptive bitrate are updated only when the status changes, so recovering from Worse
     * restores the configured rate.
     */
    private void callbackCurrentNetworkStatus() {
        int networkLevel = rtmpEngine.getNetworkLevel();
        long videoBitrate = rtmpConfig.videoBitrate;
        TBConstants.TBMediaSDKNetworkStauts previousStatus = curNetStatus;

        if (networkLevel == 0) {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
            videoBitrate = (long) (videoBitrate * 0.7);
        } else if (1 == networkLevel) {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
        } else {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
        }
        if (previousStatus != curNetStatus && mOnNetworkStatusListener != null) {
            mOnNetworkStatusListener.onNetworkStatus(curNetStatus);

            if (rtmpEngine != null && hasInitPush && hasStartedLiving) {
                rtmpEngine.setAdaptiveBitrate(videoBitrate);
                TBLSLog.i("TBMediaSDKEngineImpl", "setAdaptiveBitrate: " + videoBitrate);
            }
        }
    }
}
