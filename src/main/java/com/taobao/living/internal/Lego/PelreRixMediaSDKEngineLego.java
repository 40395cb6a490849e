/*
 * Runs a live-push session: camera frames go through a render HandlerThread and TBLegoProcess to
 * either a TaoLive RTMP pusher or an ArtcEngine RTC engine, and each engine's callbacks become
 * state, network, camera and link-mic listener calls. The constructor sizes the preview, chooses
 * the camera API and starts the render thread. initPushStreamEngine picks one engine and initPush
 * configures it; after that, preview, live and link-mic calls act on whichever engine reference is
 * non-null. A main-looper handler deals with blank-preview timeouts and camera restarts.
 * Registered plugins receive PCM audio, YUV frames and unmatched render messages under
 * mPluginLock.
 */
package com.taobao.living.internal.Lego;

import android.annotation.SuppressLint;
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
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.Log;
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
import com.taobao.living.internal.OrderList;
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
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.graphics.OrientationSupport;
import com.taobao.trtc.api.ITrtcStreamProcessor;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine is its own local SurfaceHolder callback, camera callback, camera-texture frame
 * listener, RTC external render observer and preview receiver. Events from all of these arrive on
 * this one object and share its fields.
 */
public class PelreRixMediaSDKEngineLego extends PelreRixMediaSDKEngine implements SurfaceHolder.Callback,
        CameraClient.Callback,
        SurfaceTexture.OnFrameAvailableListener,
        IArtcExternalVideoRender.Observer,
        PreviewReceiver {

    private final static String TAG = "TBMediaSDKEngineImpl";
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
    private String mExtraData = null;
    private int env = 0;
    private boolean hasInitPush = false;
    private boolean hasStartedPreview = false;
    private boolean hasStartedLiving = false;
    /**
     * In RTMP mode this is set once audio and video sending has started. In RTC mode it is set
     * once onSignalChannelAvailable fires. Every initPush clears it, and the RTMP branches of
     * stopLive and deInitPush clear it too.
     */
    private boolean hasPrepared = false; // For Rtmp
    /**
     * Set by startLive when RTC signalling is not ready yet. onSignalChannelAvailable consumes it
     * and creates the channel from mRoomId and mRtmpUrl. Both this flag and hasPrepared are read
     * and written under the class lock in the RTC path.
     */
    private boolean startOnPrepared = false; // For Rtc
    /**
     * Tracks the primary external capturer, toggled by its started and stopped callbacks in
     * initPush.
     */
    private boolean mIsStartCapture = false;
    /**
     * Tracks the secondary link-mic capturer. While it is false, onRemoteFrame stores no remote
     * frames.
     */
    private boolean mIsStartLinklive = false;
    private long mFrameTimestamp = 0;
    private boolean externalVideoCapture;
    /**
     * Written only by the primary capturer's mix-mode callback and passed to
     * TBLegoProcess.preProcess on every drawn frame.
     */
    private IArtcExternalVideoCapturer.MixMode mMixMode = IArtcExternalVideoCapturer.MixMode.NONE;
    private Surface pushSurface;
    private Surface linkliveSurface;
    private OutSurfaceAgent pushSurfaceAgent;
    private OutSurfaceAgent linkliveSurfaceAgent;
    private OutSurfaceAgent remoteSurfaceAgent;
    /**
     * Latest remote frame accepted on the render thread. remotePlanes and remoteStrides hold its
     * Y, U and V data at indices 0, 1 and 2, and both arrays are reused across frames.
     */
    private IArtcExternalVideoRender.Frame remoteFrame;
    private ByteBuffer[] remotePlanes;
    private int[] remoteStrides;
    private TBConstants.TBMediaSDKState curTBLSState = TBConstants.TBMediaSDKState.TBMediaSDKStateNone;
    private TBConstants.TBMediaSDKNetworkStauts curNetStatus = TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent;
    private SurfaceView localSurfaceView = null;
    private SurfaceView remoteSurfaceView = null;
    private RelativeLayout localSurfaceLayout = null;
    private RelativeLayout remoteSurfaceLayout = null;
    private CameraClient mTPCameraInstance;
    private boolean isFrontCameraMirror = true;
    private boolean isFrontCamera = true;
    private boolean isCameraOpened = false;
    /**
     * The preview size is kept in landscape order. Encoder and capturer sizes swap it, so a
     * 640x368 preview becomes a 368-wide, 640-high push video.
     */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private boolean isLandscapeLiving = false;
    private boolean isUseHWEncoder = true;
    private boolean mIs720p = false;
    /**
     * Counts camera restarts since the last successful preview start; onPreviewStart resets it to
     * 0.
     */
    private int cameraRetryCount = 0;
    /**
     * -1 means no pending brightness. Any other value is a brightness requested while the camera
     * was closed, applied later in onOpen.
     */
    private int mBrightness = -1;
    private int callTimeoutSec = 20;
    private TBConstants.Role mRole = TBConstants.Role.ANCHOR;
    /**
     * Assigned at the end of initPush. The RTMP listener callbacks read all state through it, so
     * they rely on initPush having run.
     */
    private PelreRixMediaSDKEngineLego self = null;
    /**
     * channelString is the local channel from onCreateChannelSuccess. The other three are captured
     * from call callbacks and sent back by respondToLinkLiveCall.
     */
    private String channelString = null;
    private String callIdString = null;
    private String peerUserIdString = null;
    private String peerChannelString = null;
    /**
     * Main-looper handler. Message 1 is the blank-preview timeout and message 2 restarts the
     * camera. deInit sets it to null, and every user checks for null first.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds before a missing first frame counts as a failure. The constructor may
     * replace it from the checkBlankTime config value.
     */
    private int MSG_TIME_BLANK = 1000;
    private static final int MSG_PREPARE_DRAW = 1;
    private static final int MSG_BIND = 3;
    private static final int MSG_DRAW_FRAME = 2;
    private static final int MSG_ON_REMOTE_FRAME = 7;
    private static final int MSG_DESTORY = 8;
    private static final int MSG_SURFACE_CHANGED = 9;
    private static final int MSG_SURFACE_DESTROYED = 10;
    private static final int MSG_RACE_LISTENER = 11;

    private static final int FACING_FRONT = 0;
    private static final int FACING_BACK = 1;

    /**
     * Up to 10 reusable audio frame wrappers and 3 reusable preview byte buffers.
     */
    private Pools.SimplePool<AudioFrame> mAudioFramePool;
    private Pools.SimplePool<ByteBuffer> mPreviewFramePool;
    private boolean NEW_ERROR_ENABLE = true;
    /**
     * Guards the plugin list and every iteration over it, on the render thread, the audio
     * callbacks and the camera preview path alike.
     */
    private final Object mPluginLock = new Object();
    private EglManager mEglManager;
    private EGLSurface mEglSurface;
    /**
     * Set by attachEGLSurface and cleared by detachEGLSurface. drawFrameV2 does nothing while it
     * is false.
     */
    private boolean liveRenderOn = false;
    private final Object mEGLLock = new Object();
    private HandlerThread mRenderHandlerThread;
    private Handler mRenderHandler;
    private TBLegoProcess mLegoProcess;
    private OrderList<PelreRixMediaPlugin> mPelreRixMediaPluginList;
    private SurfaceTextureHolder mSurfaceTextureHolder;

    public void setOnNetworkStatusListener(OnNetworkStatusListener onNetworkStatusListener) {
        mOnNetworkStatusListener = onNetworkStatusListener;
    }

    public void setOnTBMediaSDKStateListener(OnTBMediaSDKStateListener onTBMediaSDKStateListener) {
        mOnTBMediaSDKStateListener = onTBMediaSDKStateListener;
    }

    public void setOnLinkMicEventListener(OnLinkMicEventListener onLinkMicEventListener) {
        mOnLinkMicEventListener = onLinkMicEventListener;
    }

    private OnNetworkStatusListener mOnNetworkStatusListener = null;
    private OnTBMediaSDKStateListener mOnTBMediaSDKStateListener = null;
    private OnLinkMicEventListener mOnLinkMicEventListener = null;
    private OnCameraEventListener mOnCameraEventListener;
    private OnEglSurfaceEventListener mOnEglSurfaceEventListener;

    /**
     * True between a successful onSurfaceChanged and the next MSG_SURFACE_DESTROYED.
     */
    private boolean eglSurfaceAvailable = false;


    public void setOnCameraEventListener(OnCameraEventListener onCameraEventListener) {
        mOnCameraEventListener = onCameraEventListener;
    }

    public void setOnEglSurfaceEventListener(OnEglSurfaceEventListener mOnEglSurfaceEventListener) {
        this.mOnEglSurfaceEventListener = mOnEglSurfaceEventListener;
    }

    @Override
    public void setOnRaceEventListener(OnRaceEventListener listener) {
        Message message = Message.obtain(mRenderHandler, MSG_RACE_LISTENER);
        message.obj = listener;
        mRenderHandler.sendMessage(message);
    }

    /**
     * Completes the rtmpEngine.prepareAsync call made by startLive. A failed prepare is only
     * logged and reports no state. On success it starts sending audio and video once, and only
     * after initPush. It then reports Started, runs callbackCurrentNetworkStatus, which may lower
     * the bitrate, and reports Connected straight after.
     */
    private TaoLive.OnPreparedListener mPreparedListener = new TaoLive.OnPreparedListener() {

        @Override
        public void onPrepared(TaoLive tl, boolean result) {
            if (!result) {
                TBLSLog.i(TAG, "onPrepared failed!");
                return;
            }

            TBLSLog.i(TAG, "onPrepared finished!");
            if (!self.hasPrepared) {
                if (self.hasInitPush) {
                    TBLSLog.i(TAG, "startSendAudio startSendVideo");
                    self.rtmpEngine.startSendAudio();
                    self.rtmpEngine.startSendVideo();
                    self.hasPrepared = true;
                }
            }

            if (self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                self.callbackCurrentNetworkStatus();
            }
            if (self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }
    };

    /**
     * Turns RTMP error codes into state and network callbacks; any code not matched below is only
     * logged.
     */
    private TaoLive.OnErrorListener mErrorListener = new TaoLive.OnErrorListener() {

        @Override
        public boolean onError(TaoLive tl, int what, int extra) {
            TBLSLog.i(TAG, "onError what = ", what, ", extra = ", extra);
            if (self.mOnNetworkStatusListener != null) {
                // Codes 18 and 19 both mean connection retry, 21 means a worse network, and 22
                // means an error. All of this is gated on the network listener, and state
                // callbacks are sent only when the state listener is set too.
                if (what == 18) {
                    self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (self.mOnTBMediaSDKStateListener != null) {
                        self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                    }
                } else if (what == 19) {
                    self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                    if (self.mOnTBMediaSDKStateListener != null) {
                        self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                    }
                } else if (what == 21) {
                    self.setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                    self.mOnNetworkStatusListener.onNetworkStatus(self.curNetStatus);
                } else if (what == 22) {
                    self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
                    if (self.mOnTBMediaSDKStateListener != null) {
                        self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                    }
                }
            }

            return false;
        }
    };

    /**
     * Info code 58 reports the software encoder as on, 59 as off, and 14 a frame rate that is too
     * slow. Other codes are only logged, and nothing is reported without a state listener.
     */
    private TaoLive.OnInfoListener mInfoListener = new TaoLive.OnInfoListener() {
        @Override
        public boolean onInfo(TaoLive tl, int what, int extra) {
            TBLSLog.i(TAG, "onInfo what = ", what, ", extra = ", extra);

            if (self.mOnTBMediaSDKStateListener != null) {
                if (what == 58) {
                    self.mOnTBMediaSDKStateListener.onPelreRixEncoderSoftware(true);
                } else if (what == 59) {
                    self.mOnTBMediaSDKStateListener.onPelreRixEncoderSoftware(false);
                } else if (what == 14) {
                    self.mOnTBMediaSDKStateListener.onVideoFpsTooSlow();
                }
            }

            return false;
        }
    };

    /**
     * Receives RTC engine events once initPush registers it. The channel flow is:
     * onSignalChannelAvailable or startLive creates the channel, onCreateChannelSuccess joins it
     * and reports Started, and onJoinChannelSuccess reports Connected. Link-mic callbacks store
     * peer and call identifiers in fields and forward maps of their arguments to the link-mic
     * listener.
     */
    private ArtcEngineEventHandler artcEngineEventHandler = new ArtcEngineEventHandler() {


        @Override
        public void onSignalChannelAvailable() {
            super.onSignalChannelAvailable();
            // This shares the class-wide lock with startLive, so exactly one of the two sees the
            // other's flag. If startLive ran first, it left startOnPrepared with the room and URL,
            // and the channel is created here. Otherwise hasPrepared is set here and startLive
            // creates the channel itself.
            synchronized (PelreRixMediaSDKEngineLego.class) {
                if (!hasPrepared) {
                    hasPrepared = true;
                    if (startOnPrepared) {
                        startOnPrepared = false;
                        artcEngine.setBroadcast(mRtmpUrl);
                        artcEngine.createChannel2(mRoomId, mExtraData);

                    }
                }
            }
        }

        @Override
        public void onCreateChannelSuccess(String channelId) {
            super.onCreateChannelSuccess(channelId);
            // The channel id is kept for the later call2, cancelCall2 and kick2 calls, and is
            // joined at once with empty room fields.
            if (self != null && self.artcEngine != null) {
                self.channelString = channelId;
                self.artcEngine.joinChannel2(self.channelString, "", "");
            }

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarted);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKLiveChannelId(channelId);
            }
        }

        @Override
        public void onChannelClosed2(String channelId, String reason, int erroCode, String mediaOption, String option) {
            super.onChannelClosed2(channelId, reason, erroCode, mediaOption, option);
        }

        @Override
        public void onJoinChannelSuccess(int elapsed) {
            super.onJoinChannelSuccess(elapsed);
            if (self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnected);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        @Override
        public void onUserJoinedChannel2(ArtcAttendee artcAttendee, String option, String extension) {
            super.onUserJoinedChannel2(artcAttendee, option, extension);
        }

        @Override
        public void onUserLeftChannel2(String channelId, int reason, String mediaOption, String option) {
            super.onUserLeftChannel2(channelId, reason, mediaOption, option);
            // A remote user leaving ends the link from the listener's view. The channel id is
            // reported as peerId, mediaOption as option, and option as extension.
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", channelId);
                params.put("reason", reason);
                params.put("option", mediaOption);
                params.put("extension", option);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
            }
        }

        @Override
        public void onLeaveChannel2(ArtcStats artcStats, String option, String extension) {
            super.onLeaveChannel2(artcStats, option, extension);
        }

        @Override
        public void onUserOffline(String channelId, int reason) {
            // Same end event as a user leaving, carrying only the peer id and reason.
            super.onUserOffline(channelId, reason);
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", channelId);
                params.put("reason", reason);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
            }
        }

        @Override
        public void onError(AConstants.ArtcErrorEvent e, int error) {
            super.onError(e, error);
            // Only one of the two onError overloads forwards errors, chosen by NEW_ERROR_ENABLE.
            // The check is on the link-mic listener; the call goes to the state listener when it is set.
            if (self != null && self.mOnLinkMicEventListener != null && self.mOnTBMediaSDKStateListener != null && !NEW_ERROR_ENABLE) {
                Map<String, Object> params = new HashMap<>();
                params.put("reason", e.toString());
                params.put("errorCode", error);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKError(params);

            }
        }

        @Override
        public void onError(AConstants.ArtcErrorEventNew artcErrorEventNew, int errorCode, String errorMsg) {
            super.onError(artcErrorEventNew, errorCode, errorMsg);
            if (self != null && self.mOnLinkMicEventListener != null && self.mOnTBMediaSDKStateListener != null && NEW_ERROR_ENABLE) {
                Map<String, Object> params = new HashMap<>();
                params.put("reason", artcErrorEventNew.toString());
                params.put("errorCode", errorCode);
                params.put("errorMsg", errorMsg);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKError(params);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onAudioQuality(int quality, short delay, short lost) {
            super.onAudioQuality(quality, delay, lost);
        }

        @Override
        public void onRtcStats(ArtcStats artcStats) {
            super.onRtcStats(artcStats);
            if (mOnTBMediaSDKStateListener != null) {
                mOnTBMediaSDKStateListener.onRtcStats(artcStats);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats localVideoStats) {
            super.onLocalVideoStats(localVideoStats);
            TBLSLog.i(TAG, "localVideoStats:" + localVideoStats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
            super.onRemoteVideoStats(remoteVideoStats);
            TBLSLog.i(TAG, "remoteVideoStats:" + remoteVideoStats);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                self.setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateError);
                self.mOnTBMediaSDKStateListener.onTBMediaSDKState(self.curTBLSState);
            }
        }

        // The first local RTC frame counts as a successful first frame and cancels the
        // blank-preview timer, just as onPreviewStart does.
        @Override
        public void onFirstLocalVideoFrame(int width, int height) {
            super.onFirstLocalVideoFrame(width, height);
            onFirstFrameSuccess();
        }

        // In the map, peerId is the peer user id stored by the latest call callback, while uid is
        // the id this callback received.
        @Override
        public void onFirstRemoteVideoFrame(int width,
                                            int height, String peerId) {
            super.onFirstRemoteVideoFrame(width, height, peerId);
            if (mOnLinkMicEventListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("width", width);
                params.put("height", height);
                params.put("uid", peerId);
                mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLivePlayViewStartRendering, params);
            }
        }

        @Override
        public void onBlueToothDeviceDisconnected() throws ArtcException {
            super.onBlueToothDeviceDisconnected();
            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                self.mOnTBMediaSDKStateListener.onBlueToothDeviceDisconnected();
            }
        }

        @Override
        public void onBlueToothDeviceconnected() throws ArtcException {
            super.onBlueToothDeviceconnected();
            if (self != null && self.mOnTBMediaSDKStateListener != null) {
                self.mOnTBMediaSDKStateListener.onBlueToothDeviceConnected();
            }
        }

        // Handles the result of an outgoing call2. The second argument is kept as callIdString and
        // the third as peerUserIdString. callId is reported as the result and picks between the
        // calling and call-failed events.
        @Override
        public void onCall2(String channel, String peerId, String mediaOption, int callId, String roomId, String callExtension) throws ArtcException {
            super.onCall2(channel, peerId, mediaOption, callId, roomId, callExtension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.callIdString = peerId;
                self.peerUserIdString = mediaOption;
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("result", callId);
                params.put("option", roomId);
                params.put("extension", callExtension);
                if (callId != 0) {//ret != 0 ==> fail
                    self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed, params);
                } else { //ret = 0 ==> success 
                    self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalling, params);
                }
            }
        }

        // Handles an incoming call. It keeps the channel, caller id and peer user id, and
        // respondToLinkLiveCall needs all three non-empty before it can answer.
        @Override
        public void onCalled2(String channel, String peerId, String mediaOption, int role, int callStatus, int ret, String roomId, String playSubmitId) throws ArtcException {
            super.onCalled2(channel, peerId, mediaOption, role, callStatus, ret, roomId, playSubmitId);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerChannelString = channel;
                self.callIdString = peerId;
                self.peerUserIdString = mediaOption;
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("peerRole", role);
                params.put("option", roomId);
                params.put("extension", playSubmitId);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalled, params);
            }
        }

        @Override
        public void onInvited2(String channel, String requestId, int role, String roomId, String playSubmitId) throws ArtcException {
            super.onInvited2(channel, requestId, role, roomId, playSubmitId);
        }

        // Handles the peer's answer to our call: callStatus 1 means accepted, and any other value
        // means rejected.
        @Override
        public void onAnswered2(String mediaId, String peerId, String mediaOption, int role, int callStatus, String roomId, String playSubmitId) throws ArtcException {
            super.onAnswered2(mediaId, peerId, mediaOption, role, callStatus, roomId, playSubmitId);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.callIdString = peerId;
                self.peerUserIdString = mediaOption;
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("peerRole", role);
                params.put("option", roomId);
                params.put("extension", playSubmitId);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(callStatus == 1 ? TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteAccept : TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteReject, params);
            }
        }

        // Reports the outcome of our own answer: status 1 is local accept, and any other value is
        // local reject.
        @Override
        public void onAnswer2(String channel, String peerId, int status, String roomInfo, String mediaOption) {
            super.onAnswer2(channel, peerId, status, roomInfo, mediaOption);
            if (self != null && self.mOnLinkMicEventListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("option", roomInfo);
                params.put("extension", mediaOption);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(status == 1 ? TBConstants.VCLinkLiveEvent.VCLinkLiveLocalAccept : TBConstants.VCLinkLiveEvent.VCLinkLiveLocalReject, params);
            }
        }

        // Being kicked ends the link. A non-anchor also leaves the channel named by roomId, while
        // the anchor stays in its own channel.
        @Override
        public void onKicked2(String channel, String playSubmitId, String roomId, String roomExtension) throws ArtcException {
            super.onKicked2(channel, playSubmitId, roomId, roomExtension);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerUserIdString = playSubmitId;
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                params.put("option", roomId);
                params.put("extension", roomExtension);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd, params);
                if (mRole != TBConstants.Role.ANCHOR) {
                    self.artcEngine.leaveChannel2(roomId, roomExtension);
                }
            }
        }

        @Override
        public void onCancelCall(String peerId, String channel) throws ArtcException {
            super.onCancelCall(peerId, channel);
        }

        // The caller cancelled. The second argument is stored as the peer user id and reported.
        @Override
        public void onCanceledCall2(String peerId, String channel, int role, String roomId, String playSubmitId) throws ArtcException {
            super.onCanceledCall2(peerId, channel, role, roomId, playSubmitId);
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.peerUserIdString = channel;
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", self.peerUserIdString);
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteCancel, params);
            }
        }

        // Reports the timeout with a null parameter map, so the listener must accept null.
        @Override
        public void onCallTimeout() throws ArtcException {
            super.onCallTimeout();
            if (self != null && self.mOnLinkMicEventListener != null) {
                self.mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallTimeOut, null);
            }
        }

        // Quality 2 maps to Worse, 1 to Normal, and every other value, 0 included, to Excellent.
        // Unlike callbackCurrentNetworkStatus, the status is reported on every call, even when it
        // has not changed.
        @Override
        public void onLastmileQuality(int quality) throws ArtcException {
            super.onLastmileQuality(quality);
            if (self != null && self.mOnNetworkStatusListener != null) {
                if (2 == quality) {
                    self.setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
                } else if (1 == quality) {
                    self.setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
                } else {
                    self.setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
                }

                self.mOnNetworkStatusListener.onNetworkStatus(self.curNetStatus);
            }
        }

        @Override
        public void onCameraSwitchDone(boolean frontCamera) throws ArtcException {
            super.onCameraSwitchDone(frontCamera);
        }

        @Override
        public void onChannelIdUpdated(String channelId) throws ArtcException {
            super.onChannelIdUpdated(channelId);
        }

        // Forwards user-published video info to the state listener as user-defined SEI.
        @Override
        public void onUserPublishVideo(String info) throws ArtcException {
            super.onUserPublishVideo(info);
            if (mOnTBMediaSDKStateListener != null) {
                mOnTBMediaSDKStateListener.onUserDefinedSei(info);
            }
        }
    };

    /**
     * Room id and push URL saved by startLive while RTC signalling is not ready;
     * onSignalChannelAvailable consumes them.
     */
    private String mRoomId;
    private String mRtmpUrl;

    /**
     * Runs each captured PCM frame through every plugin's processPcmData. A pooled AudioFrame
     * wrapper carries the fields. It returns to the pool after the last plugin returns and is
     * reused for the next frame, so plugins must not hold on to it.
     */
    private IArtcExternalAudioProcessCallback iArtcExternalAudioProcessCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame inFrame) {
            synchronized (mPluginLock) {
                if (mPelreRixMediaPluginList != null) {
                    AudioFrame audioFrame = mAudioFramePool.acquire();
                    // acquire returns null when the pool is empty, so a new wrapper is made.
                    // Releasing into a full pool of 10 drops the wrapper.
                    if (audioFrame == null) {
                        audioFrame = new AudioFrame();
                    }
                    audioFrame.audio_data = inFrame.audio_data;
                    audioFrame.audio_data_len = inFrame.audio_data_len;
                    audioFrame.audio_level = inFrame.audio_level;
                    audioFrame.sample_rate = inFrame.sample_rate;
                    audioFrame.channels = inFrame.channels;
                    audioFrame.is_speech = inFrame.is_speech;
                    audioFrame.sample_per_channel = inFrame.sample_per_channel;
                    for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                        plugin.processPcmData(audioFrame);
                    }
                    mAudioFramePool.release(audioFrame);
                }
            }

        }
    };
    /**
     * Uses the same wrapping as the process callback but calls observePcmData. initPush installs
     * it as the observer callback, while the other one is installed as the process callback.
     */
    private IArtcExternalAudioProcessCallback iArtcExternalAudioObserverCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame inFrame) {

            synchronized (mPluginLock) {
                if (mPelreRixMediaPluginList != null) {
                    AudioFrame audioFrame = mAudioFramePool.acquire();
                    if (audioFrame == null) {
                        audioFrame = new AudioFrame();
                    }
                    audioFrame.audio_data = inFrame.audio_data;
                    audioFrame.audio_data_len = inFrame.audio_data_len;
                    audioFrame.audio_level = inFrame.audio_level;
                    audioFrame.sample_rate = inFrame.sample_rate;
                    audioFrame.channels = inFrame.channels;
                    audioFrame.is_speech = inFrame.is_speech;
                    audioFrame.sample_per_channel = inFrame.sample_per_channel;
                    for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                        plugin.observePcmData(audioFrame);
                    }
                    mAudioFramePool.release(audioFrame);
                }
            }
        }
    };
    /**
     * Passes playout audio straight to the callback from setOnAudioPlayoutReady, with no wrapping
     * and no plugin lock.
     */
    private IArtcExternalAudioProcessCallback iArtcExternalPlayoutCallback = new IArtcExternalAudioProcessCallback() {
        @Override
        public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame audioFrame) {
            if (mIAudioPlayoutCallback != null) {
                TBLSLog.i(TAG, "onPlayoutCallbackAudioFrame");
                mIAudioPlayoutCallback.audioRecordSamplesCallback(audioFrame);
            }
        }
    };

    /**
     * Binds the remote SurfaceView's surface in TBLegoProcess under the name "remote" on every
     * size change, and unbinds it on destroy. Creation alone binds nothing.
     */
    SurfaceHolder.Callback remoteCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (mLegoProcess != null) {
                remoteSurfaceAgent = mLegoProcess.bindSurface(surfaceHolder.getSurface(), "remote");
                remoteSurfaceAgent.onSurfaceAvailable(surfaceHolder.getSurface(), width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (mLegoProcess != null) {
                mLegoProcess.unBindSurface("remote");
            }
        }
    };
    private PelreRixMediaSDKEngine.IAudioRecordSamplesCallback mIAudioPlayoutCallback;
    /**
     * Set by onFirstFrameFailed. A later onFirstFrameSuccess reports the whole seconds elapsed
     * since mFailedTime.
     */
    private boolean mIsFailed = false;
    private long mFailedTime;
    /**
     * The plugin video processor currently attached to the lego decor view; drawFrameV2 swaps it
     * when the plugins change.
     */
    private PelreRixMediaPlugin.IExternalLegoVideoProcessor mExternalVideoProcessor;

    /**
     * Reads remote config, sizes the preview, copies the config fields, chooses Camera1 or
     * Camera2, then starts the render thread and builds TBLegoProcess. initHandler runs before the
     * camera client is made, so camera callbacks already find mHandler set.
     */
    @SuppressLint("HandlerLeak")
    public PelreRixMediaSDKEngineLego(Context context,
                                    TBLSConfig tbLSConfig) {

        TBLSLog.i(TAG, "Create TBMediaSDKEngineImpl, tbLSConfig.videoDefinition:", tbLSConfig.getVideoDefinition());
        try {
            // A missing or non-numeric value makes parseInt throw, and the catch keeps the 1000 ms
            // default.
            MSG_TIME_BLANK = Integer.parseInt(TLiveAdapter.getInstance().getLiveConfig().getString("taolive", "checkBlankTime", "1000"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            NEW_ERROR_ENABLE = Boolean.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("taolive", "newErrorEnable", "true"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);


        // Low definition gives 352x288, High gives 1280x720, and anything else gives 640x368. That
        // last case moves up to 1280x720 when util.checkIsCameraSupport(640, 480) is false.
        // mIs720p marks both 720 cases and later selects the 720P RTC profile.
        if (tbLSConfig.getVideoDefinition() == TBConstants.VideoDefinition.LowDefinition) {
            mPreviewWidth = 352;
            mPreviewHeight = 288;
        } else if (tbLSConfig.getVideoDefinition() == TBConstants.VideoDefinition.HighDefinition) {
            mPreviewWidth = 1280;
            mPreviewHeight = 720;
            mIs720p = true;
        } else {
            mPreviewWidth = 640;
            mPreviewHeight = 368;

            if (!util.checkIsCameraSupport(640, 480)) {
                mPreviewWidth = 1280;
                mPreviewHeight = 720;
                mIs720p = true;
            }
        }

        isLandscapeLiving = tbLSConfig.getIsLandscape();
        isUseHWEncoder = tbLSConfig.getIsEnableHwcode();
        mRole = tbLSConfig.getRole();
        appKey = tbLSConfig.getAppKey();
        serviceName = tbLSConfig.getServiceName();
        deviceId = tbLSConfig.getDeviceId();
        localUserId = tbLSConfig.getLocalUserId();
        accsBindUserId = tbLSConfig.getAccsBindUserId();
        env = tbLSConfig.getEnv();
        callTimeoutSec = tbLSConfig.getCallTimeoutSec();
        isFrontCamera = tbLSConfig.getPreferFrontCamera();
        externalVideoCapture = tbLSConfig.isExternalVideoCapture();

        mContext = context;

        initHandler();
        if (!externalVideoCapture) {
            boolean useCamera1;
            ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
            String camera2Model = "[\"OPPO R9s\"]";
            if (liveConfig != null) {
                camera2Model = liveConfig.getString("taolive", "camera2ModelWhiteList", "[\"OPPO R9s\"]");
            }
            // cameraForceV1 from config forces Camera1 on any Android version. If parsing fails,
            // it stays false.
            boolean cameraV1Only = false;
            if (liveConfig != null) {
                try {
                    cameraV1Only = Boolean.parseBoolean(liveConfig.getString("taolive", "cameraForceV1", "false"));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Android 10 及以上僅白名單機型使用 camera2, 其餘使用 camera1
            if (cameraV1Only || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AndroidUtils.isInList(Build.MODEL, camera2Model))) {
                useCamera1 = true;
            } else {
                useCamera1 = false;
            }
            // The engine itself is the camera callback and the preview receiver, and
            // DefaultVideoStrategy is given the preview width.
            mTPCameraInstance = Sessions.newCameraClient(mContext, this, useCamera1);
            mTPCameraInstance.setRecordingHint(false);
            mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mPreviewWidth));
            mTPCameraInstance.setPreviewCaptureObserver(this);

            // Facing is set only when the camera client reports a front camera.
            if (mTPCameraInstance.hasFrontFacingCamera()) {
                mTPCameraInstance.setFacing(isFrontCamera ? FACING_FRONT : FACING_BACK);
            }
        }

        mAudioFramePool = new Pools.SimplePool<AudioFrame>(10);
        mPreviewFramePool = new Pools.SimplePool<ByteBuffer>(3);
        mEglManager = new EglManager();
        // All GL work runs on this thread: drawing, binding the camera texture, remote frame
        // updates, EGL surface changes and teardown.
        mRenderHandlerThread = new HandlerThread("Renderer Thread");
        mRenderHandlerThread.start();
        mRenderHandler = new Handler(mRenderHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DRAW_FRAME:
                        drawFrameV2();
                        break;
                    case MSG_BIND:
                        bind();
                        break;
                    case MSG_ON_REMOTE_FRAME:
                        onRemoteFrame((IArtcExternalVideoRender.Frame) msg.obj);
                        break;
                    case MSG_DESTORY:
                        releaseRenderRes();
                        break;
                    case MSG_SURFACE_CHANGED:
                        synchronized (mEGLLock) {
                            onSurfaceChanged((Bundle) msg.obj);
                        }
                        break;
                    // Marks the EGL surface as unavailable and tells the listener, passing the
                    // last EGL surface, which is not released here.
                    case MSG_SURFACE_DESTROYED:
                        eglSurfaceAvailable = false;
                        if (mOnEglSurfaceEventListener != null) {
                            mOnEglSurfaceEventListener.eglSurfaceDestroyed(mEglSurface);
                        }
                        break;
                    case MSG_RACE_LISTENER:
                        return;
                    // Plugins get mRenderHandler in init. Any message code without a case here
                    // reaches every registered plugin's handleMessage, including MSG_PREPARE_DRAW,
                    // which the constructor posts.
                    default: {
                        synchronized (mPluginLock) {
                            if (mPelreRixMediaPluginList != null) {
                                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                                    plugin.handleMessage(msg);
                                }
                            }
                        }
                    }

                }
            }
        };

        // TBLegoProcess gets height before width, the same portrait order used for the push
        // surface.
        mLegoProcess = new TBLegoProcess(mContext, mEglManager, mRenderHandler, mPreviewHeight, mPreviewWidth);
        mSurfaceTextureHolder = new SurfaceTextureHolder();
        mRenderHandler.sendEmptyMessage(MSG_PREPARE_DRAW);
    }

    /**
     * Runs on the render thread. A frame is stored only while the secondary capturer runs. A null
     * frame always clears remoteFrame, and onExternalVideoCaptureStopped posts exactly that. The
     * plane and stride arrays are created once and then overwritten, so drawFrameV2 reads the
     * newest Y, U and V buffers.
     */
    private void onRemoteFrame(IArtcExternalVideoRender.Frame frame) {
        if (frame == null || mIsStartLinklive) {
            remoteFrame = frame;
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

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        //Nothing to do
    }

    /**
     * Copies the surface and size into a Bundle for the render thread. Queued changes are dropped
     * first, so when changes arrive faster than the thread runs, only the newest size is applied.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        mRenderHandler.removeMessages(MSG_SURFACE_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putParcelable("surface", surfaceHolder.getSurface());
        bundle.putInt("format", format);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        Message message = Message.obtain(mRenderHandler, MSG_SURFACE_CHANGED, bundle);
        mRenderHandler.sendMessage(message);
    }

    /**
     * Recreates the EGL surface for the new window. It makes the context current, releases the old
     * EGL surface, creates one for the new Surface, binds TBLegoProcess at the new size and
     * releases the context. Only then is eglSurfaceAvailable set and the listener told "created"
     * and then "changed". A null Surface or a failed EGL surface returns with no notification.
     */
    private void onSurfaceChanged(Bundle bundle) {
        if (mEglManager != null) {
            Surface surface = bundle.getParcelable("surface");
            if (surface == null) {
                return;
            }
            int format = bundle.getInt("format");
            int width = bundle.getInt("width");
            int height = bundle.getInt("height");
            mEglManager.makeEGLContext();
            if (mEglSurface != null) {
                mEglManager.releaseEGLSurface(mEglSurface);
                mEglSurface = null;
            }
            mEglSurface = mEglManager.makeEGLSurface(surface);
            if (mEglSurface == null) {
                return;
            }
            if (mLegoProcess != null) {
                mLegoProcess.bindLego(mEglSurface, width, height);
            }
            mEglManager.releaseEGLContext();
            eglSurfaceAvailable = true;
            if (mOnEglSurfaceEventListener != null) {
                mOnEglSurfaceEventListener.eglSurfaceCreated(mEglSurface);
                mOnEglSurfaceEventListener.eglSurfaceChanged(mEglSurface, format, width, height);
            }
        }
    }

    /**
     * Builds the TaoLive config. The RTC branch of initPush also reads appKey, service name and
     * user id from it. Width and height are swapped from the preview, so 1280x720 becomes
     * 720x1280. Bitrates default to 700000 and 1500000 and are replaced in turn from remote
     * config; a parse failure stops reading at that point. The 720 value applies when
     * mPreviewHeight is 720.
     */
    private void initTBLSConfig() {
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
        try {
            ILiveConfig liveConfig = TLiveAdapter.getInstance().getLiveConfig();
            rtmpVideoBitrate = Integer.parseInt(liveConfig.getString("taolive", "rtmpVideoBitrate", "700000"));
            rtmp720VideoBitrate = Integer.parseInt(liveConfig.getString("taolive", "rtmp720VideoBitrate", "1500000"));
        } catch (Throwable t) {
        }
        rtmpConfig.videoBitrate = rtmpVideoBitrate;
        if (mPreviewHeight == 720) {
            rtmpConfig.videoBitrate = rtmp720VideoBitrate;
        }
        rtmpConfig.videoHeight = mPreviewWidth;
    }

    /**
     * Takes the snapshot from TBLegoProcess; returns null only when it is absent.
     */
    @Override
    public Bitmap getLastPreviewFrame() throws ArtcException {
        if (mLegoProcess != null) {
            return mLegoProcess.takeSnapshot();
        }
        return null;
    }

    /**
     * Creates the local SurfaceView only when none exists, with this engine as its holder
     * callback. It is inserted at index 0, under the layout's other children, and PreviewStarted
     * is reported either way.
     */
    private void newSurfaceViewRendererAndReBindPreview() {
        if (localSurfaceView == null) {
            localSurfaceView = new SurfaceView(mContext);
            localSurfaceView.getHolder().addCallback(PelreRixMediaSDKEngineLego.this);
            if (localSurfaceLayout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                localSurfaceLayout.addView(localSurfaceView, 0, params);
            }
        }
        setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStatePreviewStarted);

        if (mOnTBMediaSDKStateListener != null) {
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
    }

    /**
     * Configures whichever engine initPushStreamEngine created, at most once until hasInitPush is
     * cleared. It resets hasStartedLiving and hasPrepared first. If preview has already started,
     * it starts the engine's side of preview here, so startPreview and initPush can come in either
     * order. It ends by setting hasInitPush and self.
     */
    private void initPush() {
        if (hasInitPush) {
            return;
        }
        TBLSLog.i(TAG, "initPush", "TaobaoLiveStream sdk version", "1.0.2");
        hasStartedLiving = false;
        hasPrepared = false;
        if (rtmpEngine != null) {
            TBLSLog.i(TAG, "initTBMediaSDKEngine enter!");

            // A setConfig failure is only logged, and setup continues with that config.
            rtmpEngine.init(false);
            initTBLSConfig();
            int ret = rtmpEngine.setConfig(rtmpConfig);
            if (ret != 0) {
                TBLSLog.e(TAG, "rtmpEngine.setConfig error");
            }
            if (hasStartedPreview) {
                rtmpEngine.openCameraDummy(isFrontCamera ? 1 : 0, mPreviewWidth, mPreviewHeight, isLandscapeLiving);
            }
        } else if (artcEngine != null) {
            // RTC setup. It uninitializes any earlier state, registers the event handler, and
            // attaches an external audio processor at a 16000 Hz target rate. That processor's
            // three callbacks feed the plugins and the playout callback.
            mAccsUnregisted = false;
            initTBLSConfig();
            artcEngine.unInitialize();
            artcEngine.registerHandler(artcEngineEventHandler);
            externalAudioProcess = new ArtcExternalAudioProcess();
            externalAudioProcess.setTargetSampleRate(16000);
            externalAudioProcess.setObserverCallback(iArtcExternalAudioObserverCallback);
            externalAudioProcess.setProcessCallback(iArtcExternalAudioProcessCallback);
            externalAudioProcess.setPlayoutCallback(iArtcExternalPlayoutCallback);
            // mMusicModeEnable is read here, so setMusicModeEnable only affects a push when called
            // before initPush.
            ArtcConfig.Builder cb =
                    new ArtcConfig.Builder()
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

            artcEngine.initialize(cb.build());
            artcEngine.setEnableSpeakerphone(true);
            artcEngine.registUser(rtmpConfig.localUserId);
            // The anchor uses the broadcast profile; every other role uses communication.
            AConstants.ArtcChannelProfile cprof = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
            if (mRole == TBConstants.Role.ANCHOR) {
                cprof = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST;
            }
            artcEngine.setChannelProfile(cprof, true);

            if (cprof == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_AUDIO, AConstants.ArtcTransportProfile.ATP_SEND_RECV);
                artcEngine.setTransportProfile(AConstants.ArtcMediaType.AMT_VIDEO, AConstants.ArtcTransportProfile.ATP_SEND_ONLY);
            }
            // Uses the 720P profile when mIs720p is set, otherwise 360P for the anchor and 360P2
            // for other roles.
            artcEngine.setVideoProfile(mIs720p ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS :
                            mRole == TBConstants.Role.ANCHOR ? AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS :
                                    AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS
                    , isLandscapeLiving);
            IArtcExternalVideoCapturer extCapture = artcEngine.getExternalVideoCapture();
            if (extCapture != null) {
                // Primary capturer. On init, its input Surface is bound in TBLegoProcess as
                // "push". On start, the agent learns the surface is ready at the portrait push
                // size. On stop, "push" is unbound.
                extCapture.setObserver(IArtcExternalVideoCapturer.CapturerType.PRI, new IArtcExternalVideoCapturer.Observer() {
                    @Override
                    public void onExternalVideoCaptureInitialized() {
                        IArtcExternalVideoCapturer extCapture = artcEngine.getExternalVideoCapture();
                        if (extCapture != null) {
                            pushSurface = extCapture.getSurface(IArtcExternalVideoCapturer.CapturerType.PRI);
                            if (mLegoProcess != null) {
                                pushSurfaceAgent = mLegoProcess.bindSurface(pushSurface, "push");
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStarted() {
                        mIsStartCapture = true;
                        if (mLegoProcess != null) {
                            if (pushSurfaceAgent != null) {
                                pushSurfaceAgent.onSurfaceAvailable(pushSurface, mPreviewHeight, mPreviewWidth);
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStopped() {
                        mIsStartCapture = false;
                        if (mLegoProcess != null) {
                            mLegoProcess.unBindSurface("push");
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureMixMode(IArtcExternalVideoCapturer.MixMode mixMode) {
                        mMixMode = mixMode;
                    }
                });
                // The preview height is passed as the width, so a 640x368 preview gives a 368x640
                // primary capture.
                extCapture.setVideoSize(IArtcExternalVideoCapturer.CapturerType.PRI, mPreviewHeight, mPreviewWidth);
                // Secondary link-mic capturer, bound as "scale" at half the push size, for example
                // 184x320 for a 368x640 push. Its start and stop callbacks toggle
                // mIsStartLinklive.
                extCapture.setObserver(IArtcExternalVideoCapturer.CapturerType.SUB, new IArtcExternalVideoCapturer.Observer() {
                    @Override
                    public void onExternalVideoCaptureInitialized() {
                        if (artcEngine != null) {
                            IArtcExternalVideoCapturer extCapture = artcEngine.getExternalVideoCapture();
                            if (extCapture != null) {
                                linkliveSurface = extCapture.getSurface(IArtcExternalVideoCapturer.CapturerType.SUB);
                                if (linkliveSurface != null) {
                                    if (mLegoProcess != null) {
                                        linkliveSurfaceAgent = mLegoProcess.bindSurface(linkliveSurface, "scale");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStarted() {
                        mIsStartLinklive = true;
                        if (mLegoProcess != null) {
                            if (linkliveSurfaceAgent != null) {
                                linkliveSurfaceAgent.onSurfaceAvailable(linkliveSurface, mPreviewHeight / 2, mPreviewWidth / 2);
                            }
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureStopped() {
                        mIsStartLinklive = false;
                        // Queued remote frames are removed before the null is posted, so no older
                        // frame can be handled after it on the render thread.
                        mRenderHandler.removeMessages(MSG_ON_REMOTE_FRAME);
                        Message message = Message.obtain(mRenderHandler, MSG_ON_REMOTE_FRAME, null);
                        mRenderHandler.sendMessage(message);
                        if (mLegoProcess != null) {
                            mLegoProcess.unBindSurface("scale");
                        }
                    }

                    @Override
                    public void onExternalVideoCaptureMixMode(IArtcExternalVideoCapturer.MixMode mixMode) {
                    }
                });
                extCapture.setVideoSize(IArtcExternalVideoCapturer.CapturerType.SUB, mPreviewHeight / 2, mPreviewWidth / 2);
            }
            // The engine observes remote frames itself through IArtcExternalVideoRender.Observer.
            IArtcExternalVideoRender extRender = artcEngine.getExternalVideoRender();
            if (extRender != null) {
                extRender.setObserver(this);
            }
            if (hasStartedPreview) {
                artcEngine.startPreview();
            }
        }

        hasInitPush = true;
        self = this;

    }

    /**
     * RTMP and DEFAULT modes create a TaoLive with the three listeners, and RTP mode creates an
     * ArtcEngine. Each creation sets the other reference to null, and nothing is created while an
     * engine of the matching kind exists. A non-empty user id or extra data replaces the earlier
     * value, while serviceName is always replaced. initPush returns at once while hasInitPush is
     * true, so a new engine is configured only after deInitPush.
     */
    @Override
    public void initPushStreamEngine(TBPushConfig pushConfig) {
        if (rtmpEngine == null && (pushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTMP || pushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_DEFAULT)) {
            artcEngine = null;
            rtmpEngine = new TaoLive(mContext, mContext.getApplicationContext());
            rtmpEngine.setOnPreparedListener(mPreparedListener);
            rtmpEngine.setOnErrorListener(mErrorListener);
            rtmpEngine.setOnInfoListener(mInfoListener);
        }

        if (artcEngine == null && pushConfig.getPushStreamMode() == TBConstants.PushStreamMode.MODE_RTP) {
            rtmpEngine = null;
            artcEngine = ArtcEngine.create(mContext);
        }

        if (!TextUtils.isEmpty(pushConfig.getLocalUserId())) {
            localUserId = pushConfig.getLocalUserId();
        }

        if (!TextUtils.isEmpty(pushConfig.getExtraData())) {
            mExtraData = pushConfig.getExtraData();
        }

        serviceName = pushConfig.getServiceName();

        initPush();
    }

    @Override
    public void setPreviewReceiver() {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setPreviewCaptureObserver(this);
        }
    }

    /**
     * Drops any queued change, so a stale Bundle cannot rebuild the EGL surface after the destroy
     * message.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mRenderHandler.removeMessages(MSG_SURFACE_CHANGED);
        mRenderHandler.sendEmptyMessage(MSG_SURFACE_DESTROYED);
    }

    /**
     * A brightness stored by setCameraBrightness while the camera was closed is applied now, and
     * the -1 sentinel is restored. Capture fps is set to 20 through parameter id 1.
     */
    @Override
    public void onOpen(CameraClient camera) {
        isCameraOpened = true;
        if (mBrightness != -1) {
            mTPCameraInstance.setBrightness(mBrightness);
            mBrightness = -1;
        }

        mTPCameraInstance.getCaptureParameterSetAdapter().setInteger(ID_CAPTURE_FPS, 20);
        if (mOnCameraEventListener != null) {
            mOnCameraEventListener.onOpen(camera);
        }
    }

    /**
     * A started preview cancels the blank-preview timer, reports success, and resets the retry
     * count, so later errors get a fresh set of restarts.
     */
    @Override
    public void onPreviewStart(CameraClient camera) {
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

    /**
     * While cameraRetryCount is 0 to 3, an error stops the camera and posts message 2, which calls
     * start after 100 ms. So at most four restarts run, and the fifth error goes to the listener.
     * Nothing happens once deInit has cleared mHandler.
     */
    @Override
    public void onError(CameraClient camera, int error, @NonNull Exception e) {
        Log.e(TAG, "------> on camera error");
        if (null != mHandler) {
            if (cameraRetryCount <= 3) {
                cameraRetryCount++;
                mTPCameraInstance.stop();
                mHandler.sendEmptyMessageDelayed(2, 100);
            } else {
                if (mOnCameraEventListener != null) {
                    mOnCameraEventListener.onError(camera, error, e);
                }
            }
        }

    }

    /**
     * Returns -1 for an empty id or a null plugin, otherwise 0. The id becomes the plugin's name.
     * The list is created on first use with a comparator matching by name and another comparing
     * the order fields. init runs only when offer returns true and inited is still false, so one
     * plugin object is initialized at most once.
     */
    @Override
    public int registerPlugin(String pluginId, PelreRixMediaPlugin plugin) {
        if (TextUtils.isEmpty(pluginId) || plugin == null) {
            return -1;
        }
        plugin.name = pluginId;
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList == null) {
                mPelreRixMediaPluginList = new OrderList<PelreRixMediaPlugin>(new Comparator<PelreRixMediaPlugin>() {
                    @Override
                    public int compare(PelreRixMediaPlugin one, PelreRixMediaPlugin two) {
                        return TextUtils.equals(one.name, two.name) ? 0 : -1;
                    }
                }, new Comparator<PelreRixMediaPlugin>() {

                    @Override
                    public int compare(PelreRixMediaPlugin one, PelreRixMediaPlugin two) {
                        return one.order - two.order;
                    }
                });
            }
            if (mPelreRixMediaPluginList.offer(plugin) && !plugin.inited) {
                plugin.init(mContext, mRenderHandler, mEglManager);
                plugin.inited = true;
            }
        }

        return 0;
    }

    /**
     * Removes the plugin without calling destroy; within this engine, plugins are destroyed only
     * by deInit.
     */
    @Override
    public void unregisterPlugin(String pluginId) {
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                PelreRixMediaPlugin plugin = findPlugin(pluginId);
                if (plugin != null) {
                    mPelreRixMediaPluginList.remove(plugin);
                }
            }
        }
    }

    /**
     * Does a linear search by name and returns the first match, or null. unregisterPlugin calls it
     * while already holding mPluginLock, which works because Java monitors are reentrant.
     */
    @Override
    public PelreRixMediaPlugin findPlugin(String pluginId) {
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    if (plugin != null && TextUtils.equals(pluginId, plugin.name)) {
                        return plugin;
                    }
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Posts MSG_DRAW_FRAME with the texture attached; the render handler's case calls drawFrameV2
     * without reading msg.obj.
     */
    @Override
    public void onExternalVideoCaptureFrame(SurfaceTexture surfaceTexture) {
        Message message = Message.obtain(mRenderHandler, MSG_DRAW_FRAME);
        message.obj = surfaceTexture;
        mRenderHandler.sendMessage(message);
    }

    /**
     * Always -1; no OES texture id is exposed here.
     */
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

    /**
     * Only turns drawing on. Drawing uses mEglSurface from onSurfaceChanged, not the surface
     * passed in.
     */
    @Override
    public void attachEGLSurface(EGLSurface surface, int width, int height) {
        liveRenderOn = true;
    }

    @Override
    public void detachEGLSurface(PelreRixMediaSDKEngine.OnDetachListener onDetachListener) {
        liveRenderOn = false;
    }

    /**
     * Queues bind on the render thread, where the camera texture is connected.
     */
    @Override
    public void attachSurfaceHolder() {
        mRenderHandler.sendEmptyMessage(MSG_BIND);
    }

    private static final int ID_CAPTURE_FPS = 1;

    /**
     * Connects the camera to TBLegoProcess's SurfaceTexture. Until that texture exists, it
     * re-posts MSG_BIND and keeps polling on the render thread. Once the texture is ready, it
     * records the camera's actual facing, wraps the texture as a camera output target, makes this
     * engine its frame listener and starts the blank check. With no camera client, it stops once
     * the texture exists.
     */
    public void bind() {
        if (mLegoProcess == null || mLegoProcess.getCameraSurfaceTexture() == null) {
            mRenderHandler.sendEmptyMessage(MSG_BIND);
        } else if (mTPCameraInstance != null) {
            isFrontCamera = mTPCameraInstance.getFacing() == FACING_FRONT;
            mSurfaceTextureHolder.setSurfaceTexture(mLegoProcess.getCameraSurfaceTexture());
            mTPCameraInstance.addOutputTarget(mSurfaceTextureHolder);
            mLegoProcess.getCameraSurfaceTexture().setOnFrameAvailableListener(this);
            checkBlank();
        }
    }

    /**
     * Runs on the render thread for each frame and does nothing until an EGL surface exists and
     * liveRenderOn is set. It takes the external lego processor from the plugins, where a later
     * plugin in the list overrides an earlier one. It then hands the link-mic state, mix mode and
     * latest remote planes to preProcess.
     */
    private void drawFrameV2() {
        if (mEglSurface != null) {
            if (liveRenderOn && mEglManager != null) {

                if (mLegoProcess == null) {
                    return;
                }
                mFrameTimestamp = SystemClock.uptimeMillis();

                PelreRixMediaPlugin.IExternalLegoVideoProcessor externalVideoProcessor = null;
                synchronized (mPluginLock) {
                    if (mPelreRixMediaPluginList != null) {
                        for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                            if (plugin.getExternalVideoLegoProcessor() != null) {
                                externalVideoProcessor = plugin.getExternalVideoLegoProcessor();
                            }
                        }
                    }
                }

                // On a change, the old processor is removed from the decor view before the new one
                // is added with the view and agent manager, so at most one is attached at a time.
                if (externalVideoProcessor != mExternalVideoProcessor) {
                    if (mExternalVideoProcessor != null) {
                        mExternalVideoProcessor.onProcessorLegoRemoved(mLegoProcess.getDecorView());
                    }
                    if (externalVideoProcessor != null) {
                        externalVideoProcessor.onProcessorLegoAdded(mLegoProcess.getDecorView(), mLegoProcess.getAgentMananger());
                    }
                    mExternalVideoProcessor = externalVideoProcessor;
                }

                // With no remote frame, width and height are passed as 0, while the plane arrays
                // may still hold the last frame's buffers.
                mLegoProcess.preProcess(mIsStartLinklive, mMixMode, remotePlanes, remoteStrides, remoteFrame != null ? remoteFrame.width : 0, remoteFrame != null ? remoteFrame.height : 0);
                synchronized (mPluginLock) {
                    if (mPelreRixMediaPluginList != null) {
                        for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {

                        }
                    }
                }

                if (mIsStartCapture && hasStartedLiving && mIsStartLinklive && remoteFrame != null && mMixMode != IArtcExternalVideoCapturer.MixMode.NEED_MIX) {
                    IArtcExternalVideoCapturer.MixMode mode = IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE;
                }
                if (mIsStartLinklive) {
                    if (mMixMode != IArtcExternalVideoCapturer.MixMode.NEED_SCALE) {
                        if (mMixMode == IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Only posts MSG_DRAW_FRAME, so drawing runs on the render thread whatever thread delivers
     * this callback.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mRenderHandler.sendEmptyMessage(MSG_DRAW_FRAME);
    }

    /**
     * Ignored unless initPush and startLive have both run. RTMP takes only the maximum as its
     * adaptive bitrate, while RTC takes both bounds.
     */
    @Override
    public void setVideoMinMaxBitrate(int minVideoBitrate, int maxVideoBitrate) {
        if (hasInitPush && hasStartedLiving) {
            if (rtmpEngine != null) {
                rtmpEngine.setAdaptiveBitrate(maxVideoBitrate);
            } else if (artcEngine != null) {
                artcEngine.setVideoMinMaxBitrate(minVideoBitrate, maxVideoBitrate);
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
                        if (mTPCameraInstance != null) {
                            mTPCameraInstance.start();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Cancels the pending timeout and reports to AppMonitor. If a timeout already fired, the
     * exception metric fails with the whole seconds since then, for example "2" for 2500 ms;
     * otherwise it succeeds. The first-frame metric succeeds either way.
     */
    private void onFirstFrameSuccess() {
        if (null != mHandler) {
            mHandler.removeMessages(1);
        }
        if (mIsFailed) {
            String time = "" + (System.currentTimeMillis() - mFailedTime) / 1000;
            Log.i(TAG, "onFirstFrameException failed");
            AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrameException", time, "", time);
        } else {
            Log.i(TAG, "onFirstFrameException success");
            AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrameException");
        }
        AppMonitor.Alarm.commitSuccess("TBVideoCore_VCSimpleSession", "onFirstFrame");
    }

    /**
     * Fires MSG_TIME_BLANK ms after bind if no first frame arrived. It records the failure time
     * and posts MSG_BIND, and that rebind runs checkBlank again, which restarts the timer and
     * clears mIsFailed.
     */
    private void onFirstFrameFailed() {
        mIsFailed = true;
        mFailedTime = System.currentTimeMillis();
        mRenderHandler.sendEmptyMessage(MSG_BIND);
        Log.e(TAG, "onFirstFrameFailed");
        AppMonitor.Alarm.commitFail("TBVideoCore_VCSimpleSession", "onFirstFrame", "", "");
    }

    /**
     * Restarts the timeout: it clears the failure flag and any pending message 1, then posts
     * message 1 after MSG_TIME_BLANK ms, 1000 by default.
     */
    private void checkBlank() {
        mIsFailed = false;
        if (null != mHandler) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, MSG_TIME_BLANK);
        }
    }


    /**
     * The layout is stored on every call. The view, camera, RTC preview and RTMP dummy camera
     * start only on the first call after construction or stopPreview. An engine created later gets
     * its preview started by initPush, which checks hasStartedPreview.
     */
    @Override
    public void startPreview(RelativeLayout localSurfaceLayout) throws TBMediaSDKException {
        TBLSLog.i(TAG, "startPreview");
        this.localSurfaceLayout = localSurfaceLayout;
        if (!hasStartedPreview) {
            newSurfaceViewRendererAndReBindPreview();

            if (mTPCameraInstance != null) {
                mTPCameraInstance.start();
            }

            if (artcEngine != null) {
                artcEngine.startPreview();
            }

            if (rtmpEngine != null) {
                // RTMP gets 1 for the front camera and 0 for the back, with the landscape preview
                // size.
                rtmpEngine.openCameraDummy(isFrontCamera ? 1 : 0, mPreviewWidth, mPreviewHeight, isLandscapeLiving);
            }
            hasStartedPreview = true;
        }
    }


    /**
     * Runs initPush if needed. For RTMP, the first call starts prepareAsync, and its listener
     * starts sending. A repeat call while live only starts sending if not yet prepared, then
     * returns without stats or state. For RTC, the channel is created now if signalling is ready,
     * otherwise it is deferred. Then the push mode is recorded, Starting is reported and
     * hasStartedLiving is set.
     */
    @Override
    public void startLive(String roomId, String address) throws TBMediaSDKException {
        TBLSLog.i(TAG, "startLive");
        if (!hasInitPush) {
            initPush();
        }
        String livePushMode = "unknown";
        if (rtmpEngine != null) {
            if (!hasStartedLiving) {
                if (rtmpEngine.prepareAsync(roomId, address) != 0) {
                    TBLSLog.e(TAG, "rtmpEngine.prepare error");
                }
                livePushMode = "livePushModeRTMP";
            } else {
                if (!hasPrepared) {
                    TBLSLog.i(TAG, "startSendAudio startSendVideo");
                    rtmpEngine.startSendAudio();
                    rtmpEngine.startSendVideo();
                    hasPrepared = true;
                }
                return;
            }
        } else if (artcEngine != null) {
            livePushMode = "livePushModeARTC";
            synchronized (PelreRixMediaSDKEngineLego.class) {
                if (hasPrepared) {
                    artcEngine.setBroadcast(address);
                    artcEngine.createChannel2(roomId, mExtraData);
                } else {
                    startOnPrepared = true;
                    mRoomId = roomId;
                    mRtmpUrl = address;
                }
            }
        }

        // Records "livePushModeRTMP", "livePushModeARTC", or "unknown" when neither engine exists.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", livePushMode);
        DimensionValueSet dimension = DimensionValueSet.fromStringMap(params);
        AppMonitor.Stat.commit("TBVideoCore_VCSimpleSession", "livePushMode", dimension, null);
        if (mOnTBMediaSDKStateListener != null) {
            setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateStarting);
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
        hasStartedLiving = true;
    }


    /**
     * Facing and mirror change only when a front camera exists. The preview is mirrored for the
     * front camera only when viewer mirroring is off; for example, front with isFrontCameraMirror
     * true gives no preview mirror.
     */
    @Override
    public void switchCamera() {
        TBLSLog.i(TAG, "switchCamera");
        if (mTPCameraInstance != null) {
            isFrontCamera = !isFrontCamera;
            boolean hasFrontCamera = mTPCameraInstance.hasFrontFacingCamera();
            if (hasFrontCamera) {

                if (mOnCameraEventListener != null) {
                    mOnCameraEventListener.onSwitchCamera();
                }
                mTPCameraInstance.setFacing(isFrontCamera ? FACING_FRONT : FACING_BACK);
                if (mLegoProcess != null) {
                    mLegoProcess.setMirror(isFrontCamera && !isFrontCameraMirror);
                }
            }
        }
    }

    @Override
    public void setABConfig(String config) {

    }

    @Override
    public boolean isFrontFacingCamera() {
        return isFrontCamera;
    }

    /**
     * RTMP reports the light as available only for the back camera, RTC asks its engine, and with
     * no engine the answer is false.
     */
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
    public void enableCameraLight(boolean enabled) {
        if (rtmpEngine != null) {
            if (enabled) {
                rtmpEngine.turnLightOn();
            } else {
                rtmpEngine.turnLightOff();
            }
        } else {
            if (artcEngine != null) {
                artcEngine.enableCameraLight(enabled);
            }
        }
    }

    /**
     * Stores the viewer flag. Only while the front camera is active does it set the preview mirror
     * to the flag's inverse and pass the flag to RTMP. With the back camera, switchCamera applies
     * the stored flag on the next switch.
     */
    @Override
    public void setFrontCameraMirrored(boolean isViewerMirrored) {
        isFrontCameraMirror = isViewerMirrored;
        TBLSLog.i(TAG, "setViewerMirror");
        if (isFrontCamera) {
            if (mLegoProcess != null) {
                mLegoProcess.setMirror(!isViewerMirrored);
            }

            if (rtmpEngine != null) {
                rtmpEngine.setViewerMirror(isViewerMirrored);
            }
        }
    }

    @Override
    public void setFaceBeautyEnable(boolean enable) {
        TBLSLog.i(TAG, "setFaceBeautyEnable");
    }

    @Override
    public void setFaceBeautyParams(TBConstants.BeautyType type, boolean bOpen, float value) {

    }

    @Override
    public void setFilter(String path, boolean needPreprocess, float lutValue) {
        if (mLegoProcess != null) {
            mLegoProcess.setFilter(path, needPreprocess, lutValue);
        }
    }

    @Override
    public void setMaterialParam(String materialCode, boolean needPreprocess, float beautyValue, float faceValue) {

    }

    @Override
    public void setShape(Map<TBConstants.ShapeType, Float> paramsMap, boolean needPreprocess) {

    }

    @Override
    public void setBitmap(Bitmap bitmap, String cropRange, float layoutX, float layoutY, float layoutSizePercent, float alpha) {

    }

    @Override
    public void removeBitmap(String type) {

    }

    @Override
    public void setMaterial(String path) {

    }

    @Override
    public void removeMaterial(String path) {

    }

    /**
     * RTMP always reports beauty as available, while RTC asks its engine.
     */
    @Override
    public boolean isFaceBeautyAvaliable() {
        TBLSLog.i(TAG, "isFaceBeautyAvaliable");

        if (rtmpEngine != null) {
            return true;
        } else if (artcEngine != null) {
            return artcEngine.isFaceBeautyAvailable();
        }
        return false;
    }

    /**
     * In RTMP mode, the listener gets LocalCallFailed at once with result 1001. RTC calls the peer
     * from channelString with role code 1 for the anchor and 2 otherwise, and ignores an empty or
     * null peer id. The answer arrives in onCall2.
     */
    @Override
    public void startLinkLiveWithPeer(String playSubmitId, int waitCall, String roomId, String roomExtension) {
        TBLSLog.i(TAG, "startLinkLiveWithPeer");
        if (rtmpEngine != null) {
            if (mOnLinkMicEventListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("peerId", playSubmitId);
                params.put("result", 1001);
                params.put("option", roomId);
                params.put("extension", roomExtension);
                mOnLinkMicEventListener.handleLinkLiveEvent(TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed, params);
            }
        } else if (artcEngine != null) {
            if (playSubmitId != null && playSubmitId.length() > 0) {
                artcEngine.call2(channelString, playSubmitId, mRole == TBConstants.Role.ANCHOR ? 1 : 2, waitCall, roomId, roomExtension);

            }
        }
    }

    /**
     * A null layout is ignored. The lego process receives the layout together with the portrait
     * push size.
     */
    @Override
    public void setVideoLayout(ArtcVideoLayout artcVideoLayout) {
        TBLSLog.i(TAG, "setVideoLayout");
        if (artcVideoLayout != null) {
            if (artcEngine != null) {
                artcEngine.setVideoLayout(artcVideoLayout);
            }
            if (mLegoProcess != null) {
                mLegoProcess.setVideoLayout(artcVideoLayout, mPreviewHeight, mPreviewWidth);
            }
        }
    }

    /**
     * Only the anchor sends cancelCall2. Every role with a non-empty channelString clears the
     * remote layout.
     */
    @Override
    public void cancelLinkLiveWithPeer(String playSubmitId, String roomId, String roomExtension) {
        TBLSLog.i(TAG, "cancelLinkLiveWithPeer");
        if (artcEngine != null) {
            if (channelString != null && channelString.length() > 0) {
                if (mRole == TBConstants.Role.ANCHOR) {
                    artcEngine.cancelCall2(channelString, playSubmitId, roomId, roomExtension);
                }
                if (remoteSurfaceLayout != null) {
                    remoteSurfaceLayout.removeAllViews();
                }
            }
        }
    }

    @Override
    public void setRemoteRenderView(RelativeLayout remoteSurfaceLayout) {
        setRemoteRenderView(remoteSurfaceLayout, null);
    }

    /**
     * Replaces the remote view. It clears the old layout, adds a new SurfaceView at index 0 as a
     * media overlay above the local view, and binds it through remoteCallback. Passing null puts
     * the local view on top and lowers any existing remote view.
     */
    @Override
    public void setRemoteRenderView(RelativeLayout remoteSurfaceLayout, String peerId) {
        if (this.remoteSurfaceLayout != null) {
            this.remoteSurfaceLayout.removeAllViews();
        }
        this.remoteSurfaceLayout = remoteSurfaceLayout;
        if (remoteSurfaceLayout != null) {
            if (localSurfaceView != null) {
                localSurfaceView.setZOrderMediaOverlay(false);
            }
            remoteSurfaceView = new SurfaceView(mContext);
            remoteSurfaceView.setZOrderMediaOverlay(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.remoteSurfaceLayout.addView(remoteSurfaceView, 0, params);
            remoteSurfaceView.getHolder().addCallback(remoteCallback);
        } else {
            if (localSurfaceView != null) {
                localSurfaceView.setZOrderMediaOverlay(true);
            }

            if (remoteSurfaceView != null) {
                remoteSurfaceView.setZOrderMediaOverlay(false);
            }
        }

    }

    /**
     * The anchor kicks the peer from its own channel, which needs channelString, and a FANS role
     * leaves the channel. Other roles only clear the remote layout.
     */
    @Override
    public void endLinkLiveWithPeer(String playSubmitId, String roomId, String roomExtension) {
        TBLSLog.i(TAG, "endLinkLiveWithPeer");
        if (artcEngine != null) {
            if (mRole == TBConstants.Role.ANCHOR && channelString != null && channelString.length() > 0) {
                artcEngine.kick2(channelString, playSubmitId, roomId, roomExtension);
            } else if (mRole == TBConstants.Role.FANS) {
                artcEngine.leaveChannel2(roomId, roomExtension);//粉丝主动离开连麦频道
            }

            if (remoteSurfaceLayout != null) {
                remoteSurfaceLayout.removeAllViews();
            }
        }
    }

    /**
     * Answers the call captured by onCalled2 and does nothing unless all three ids are non-empty.
     * The role code is 1 for the anchor and 2 otherwise; status 1 accepts and 2 rejects. A
     * non-anchor who accepts waits 100 ms on the calling thread, then joins the caller's channel
     * with roomId2.
     */
    @Override
    public void respondToLinkLiveCall(String roomId, boolean isAccept, String roomId2, String roomExtension) {
        TBLSLog.i(TAG, "respondToLinkLiveCall");
        if (artcEngine != null) {
            if (peerChannelString != null && peerChannelString.length() > 0
                    && callIdString != null && callIdString.length() > 0
                    && peerUserIdString != null && peerUserIdString.length() > 0) {
                artcEngine.answer2(peerChannelString, callIdString, peerUserIdString,
                        mRole == TBConstants.Role.ANCHOR ? 1 : 2, !isAccept ? 2 : 1, false, roomId2, roomExtension);
                if (isAccept && mRole != TBConstants.Role.ANCHOR) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    artcEngine.joinChannel2(peerChannelString, roomId2, roomExtension);//粉丝加入peer的连麦频道
                }
            }
        }
    }

    /**
     * An anchor that is not live returns at once, while other roles always go on. RTMP stops
     * sending if it started and deinitializes, clearing hasInitPush so the next startLive runs
     * initPush again. RTC leaves the channel with empty fields but stays initialized.
     */
    @Override
    public void stopLive() throws TBMediaSDKException {
        TBLSLog.i(TAG, "stopLive");
        if (!hasStartedLiving && mRole == TBConstants.Role.ANCHOR) {
            return;
        }
        hasStartedLiving = false;
        if (rtmpEngine != null) {
            if (hasPrepared) {
                TBLSLog.i(TAG, "stopSendAudio stopSendVideo");
                rtmpEngine.stopSendAudio();
                rtmpEngine.stopSendVideo();

                hasPrepared = false;
            }
            if (hasInitPush) {
                rtmpEngine.deInit();
                hasInitPush = false;
            }
        } else if (artcEngine != null) {
            artcEngine.leaveChannel2("", "");
        }


        setCurTBLSState(TBConstants.TBMediaSDKState.TBMediaSDKStateEnded);
        if (mOnTBMediaSDKStateListener != null) {
            mOnTBMediaSDKStateListener.onTBMediaSDKState(curTBLSState);
        }
    }


    /**
     * Takes each camera preview frame. An android.media.Image is copied into a pooled byte buffer
     * and rewrapped as a TimedImage whose recycler returns the buffer; the original image is
     * released at once. The frame then goes to every plugin's observeYUVData and to TBLegoProcess.
     * While live on RTMP, it also goes to the encoder.
     */
    @Override
    public void onPreviewFrame(TimedImage<?> image) {
        if (image.get() instanceof Image) {
            Image tmp = (Image) image.get();
            ByteBuffer data = mPreviewFramePool.acquire();
            if (data == null) {
                Rect rect = tmp.getCropRect();
                // The buffer size is crop width times crop height times bits per pixel over 8. For
                // example, a 640x368 YUV_420_888 frame at 12 bits is 353280 bytes.
                byte[] ret = new byte[rect.width() * rect.height() * ImageFormat.getBitsPerPixel(tmp.getFormat()) / 8];
                data = ByteBuffer.wrap(ret);
            }
            ImageUtils.getDataFromImage(data.array(), tmp, 2);
            TimedImage<?> newImage = new TimedImage<ByteBuffer>(data, new AtomicRefCounted.Recycler<ByteBuffer>() {

                @Override
                public void recycle(AtomicRefCounted<ByteBuffer> ref, int id) {
                    // SimplePool.release throws IllegalStateException when the buffer is already
                    // pooled, so a second recycle of one buffer is ignored. A full pool simply
                    // drops the buffer.
                    try {
                        mPreviewFramePool.release(ref.get());
                    } catch (IllegalStateException ex) {
                    }
                }
            });
            ImageDescription desc = new ImageDescription();
            desc.width = image.getWidth();
            desc.height = image.getHeight();
            newImage.configure(desc);
            newImage.setOrientation(image.getOrientation());
            newImage.setTimestamp(image.getTimestamp());
            image.release();
            image = newImage;
        }
        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    plugin.observeYUVData(image);
                }
            }
        }
        if (mLegoProcess != null) {
            mLegoProcess.onPreviewFrame(image);
        }

        // RTMP receives the raw array with the landscape preview size. Mirror is 1 only for the
        // front camera with viewer mirroring on, and rotation is taken from the frame orientation
        // before horizontal flip.
        if (hasStartedLiving && rtmpEngine != null) {
            Object obj = image.get();
            byte[] data = ((ByteBuffer) obj).array();
            int can = OrientationSupport.getRotationBeforeHorizontalFlip(image.getOrientation());
            rtmpEngine.onPreviewFrame(data, data.length, mPreviewWidth, mPreviewHeight, isFrontCamera ? 1 : 0, (isFrontCamera && isFrontCameraMirror) ? 1 : 0, can);
        }
    }

    @Override
    public void onPreviewConfigure(ImageDescription description) {

    }


    /**
     * Stops RTC preview and the camera, then clears every pending main-handler message, which
     * cancels both the blank check and any queued camera restart.
     */
    @Override
    public void stopPreview() {
        TBLSLog.i(TAG, "stopPreview");
        if (hasStartedPreview) {
            hasStartedPreview = false;
            if (mTPCameraInstance != null) {
                if (artcEngine != null) {
                    artcEngine.stopPreview();
                }
                mTPCameraInstance.stop();
            }

            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }


    /**
     * Only RTMP can reconnect; otherwise the result is -1.
     */
    @Override
    public int reconnectServerAsync() {
        TBLSLog.i(TAG, "reconnectServerAsync");
        int ret = -1;
        if (rtmpEngine != null) {
            ret = rtmpEngine.reconnectServer();
        }
        return ret;
    }


    @Override
    public void encodeVideoCustomFrame(String extension) {
        TBLSLog.i(TAG, "encodeVideoCustomFrame");
        if (artcEngine != null) {
            artcEngine.encodeVideoCustomFrame(extension);
        }
    }


    boolean mAccsUnregisted;
    private boolean mMusicModeEnable = false;

    @Override
    public void setMusicModeEnable(boolean enable) {
        TBLSLog.i(TAG, "setMusicModeEnable");
        mMusicModeEnable = enable;

    }

    @Override
    public void setLocalAEDEnable(boolean enable) {
        if (artcEngine != null) {
            artcEngine.setLocalAEDEnable(enable);
        }
    }


    /**
     * Applies at once to an open camera. Otherwise the value is stored for onOpen, where -1 counts
     * as nothing stored.
     */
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

    /**
     * Returns 0 when there is no camera client.
     */
    @Override
    public int getCameraBrightness() throws ArtcException {
        int brightness = 0;
        if (mTPCameraInstance != null) {
            brightness = mTPCameraInstance.getBrightness();
        }
        return brightness;
    }

    /**
     * The last message on the render thread. With the context current, it detaches the camera
     * texture from its holder, then releases the context and the EglManager, and quits the looper.
     */
    private void releaseRenderRes() {
        if (mEglManager != null) {
            mEglManager.makeEGLContext();
            mSurfaceTextureHolder.setSurfaceTexture(null);
            mSurfaceTextureHolder = null;
            mEglManager.releaseEGLContext();
            mEglManager.release();
            mEglManager = null;
        }
        mRenderHandlerThread.quit();
    }

    /**
     * Destroys plugins first, then shuts the engine down through deInitPush, drops queued render
     * messages and posts MSG_DESTORY. quitSafely still delivers messages that are already due, so
     * the destroy message runs before the looper exits. mHandler is nulled, so late camera errors
     * and blank checks do nothing. If deInitPush unregistered the RTC user, the ACCS binding for
     * accsBindUserId is restored last.
     */
    @Override
    public void deInit() {
        TBLSLog.i(TAG, "deInit");

        synchronized (mPluginLock) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    plugin.destroy();
                }
            }
        }

        deInitPush();
        mRenderHandler.removeCallbacksAndMessages(null);
        mRenderHandler.sendEmptyMessage(MSG_DESTORY);
        mRenderHandlerThread.quitSafely();
        if (null != mHandler) {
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

    /**
     * Does nothing before initPush. RTMP stops sending, deinitializes, and drops both its engine
     * and its config. RTC unregisters the user only when accsBindUserId is set and differs from
     * localUserId, flagging that for deInit, then unregisters the handler and uninitializes. In
     * both cases the engine reference ends up null, so initPushStreamEngine must create a new
     * engine before pushing again.
     */
    @Override
    public void deInitPush() {

        if (!hasInitPush) {
            return;
        }
        hasInitPush = false;
        hasStartedLiving = false;
        if (rtmpEngine != null) {
            if (hasPrepared) {
                TBLSLog.i(TAG, "stopSendAudio stopSendVideo");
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
    public void setOnAudioPlayoutReady(IAudioRecordSamplesCallback callback) {
        mIAudioPlayoutCallback = callback;
    }

    @Override
    public boolean startPurityStreamProcess(String pushStreamId, ITrtcStreamProcessor.Observer observer) {
        return false;
    }

    @Override
    public void stopPurityStreamProcess() {

    }

    @Override
    public void sendCustomSei(String content, String extra, boolean retry) throws ArtcException {
        if (artcEngine != null) {
            artcEngine.sendCustomSei(content, extra, retry);
        }
    }


    @Override
    public CameraClient getCamera() {
        return mTPCameraInstance;
    }

    private void setCurTBLSState(TBConstants.TBMediaSDKState tblsState) {
        TBLSLog.i(TAG, "setCurTBLSState: ", tblsState.name());
        curTBLSState = tblsState;
    }

    private void setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts netstatus) {
        TBLSLog.i(TAG, "setCurNetStatus: ", netstatus.name());
        curNetStatus = netstatus;
    }

    /**
     * Reads the RTMP network level. Level 0 means Worse at 70% of the configured bitrate, so
     * 700000 becomes 490000. Level 1 means Normal, and any other level Excellent, both at the full
     * bitrate. The listener hears only a change of status, and only then is the bitrate pushed,
     * while initialized and live. So a return to Normal or Excellent restores the configured rate.
     */
    private void callbackCurrentNetworkStatus() {
        int liveNetworkLevel = rtmpEngine.getNetworkLevel();
        TBConstants.TBMediaSDKNetworkStauts oldStatus = curNetStatus;
        long bitrate = rtmpConfig.videoBitrate;
        if (liveNetworkLevel == 0) {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse);
            bitrate = (long) (bitrate * 0.7); //新协商码率
        } else if (1 == liveNetworkLevel) {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal);
        } else {
            setCurNetStatus(TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkExcellent);
        }

        if (oldStatus != curNetStatus) {
            if (mOnNetworkStatusListener != null) {
                mOnNetworkStatusListener.onNetworkStatus(curNetStatus);

                if (rtmpEngine != null && hasInitPush && hasStartedLiving) {
                    rtmpEngine.setAdaptiveBitrate(bitrate); //设置自适应码率
                    TBLSLog.i(TAG, "setAdaptiveBitrate: " + bitrate);
                }
            }
        }
    }
}
