/*
 * Wraps one PelreRixMediaSDKEngine created in the constructor and exposes its preview, live push,
 * link-mic, multi-party call, audio and beauty features to callers. Every forwarding method checks
 * that the engine exists and does nothing, or returns a default, when it does not. The engine
 * reports back through listener interfaces that this class implements itself. Those callbacks are
 * relayed to listeners the app registers, many of them posted to the Activity's UI thread. Two
 * flags keep preview and live push from being started or stopped twice, and a bounded trail of
 * lifecycle words records progress. The usual order of calls is construct, startPreview with a
 * parent layout, startLive with an id and url, then stopLive or onStop, then destroy.
 */
package com.taobao.pelrerix_push.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Range;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.lego.VideoProcessor;
import com.taobao.living.camera.CameraController;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.api.TBPushConfig;
import com.taobao.living.utils.TBLSLog;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.trtc.utils.TrtcLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * The instance passes itself as every listener argument of createMix, so engine events for camera,
 * surface, state, network, screen, link-mic, detection and multi-link arrive here first. From here
 * they are relayed to whichever app listener is set, or handled by a built-in fallback.
 */
public class LivePushInstance implements PelreRixMediaSDKEngine.OnCameraEventListener, PelreRixMediaSDKEngine.OnEglSurfaceEventListener, PelreRixMediaSDKEngine.OnTBMediaSDKStateListener, PelreRixMediaSDKEngine.OnNetworkStatusListener, PelreRixMediaSDKEngine.OnScreenEventListener, PelreRixMediaSDKEngine.OnSecondaryCameraEventListener, PelreRixMediaSDKEngine.OnLinkMicEventListener, PelreRixMediaSDKEngine.OnDetectEventListener, PelreRixMediaSDKEngine.OnLinkMultiEventListener {
    private static final String TAG = "LivePushInstance";
    public static final int CAMERA_CLOSE = -1;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    /**
     * Parent layout given to startPreview. startLive reuses it to begin preview when none is
     * running, and getView returns it; it stays null until startPreview is called.
     */
    private RelativeLayout mParent = null;
    private String mRoomId;
    private String mRoomUrl;
    private Activity mContext;
    /**
     * Set only after the engine's startLive returns without throwing, and cleared only after a
     * successful stopLive. While it is true, further startLive calls are ignored.
     */
    private boolean mHasStarted;
    /**
     * Set by startPreview and by the preview step inside startLive. Cleared by stopLive and
     * onStop, which check it so that stopPreview is issued once per preview.
     */
    private boolean mHasPreview;
    private volatile boolean mMiraInit;
    private PelreRixMediaSDKEngine mTBMediaSDK;
    private ILinkMicStatusListener mLinkMicStatusListeners;
    private IPushStatusListener mPushStatusListener;
    private IPushStatusChangeListener mPushStatusChangeListener;
    private INetWorkStatusListener mNetWorkStatusListener;
    /**
     * Trail of lifecycle words such as "init", "preview", "starting" and "connected", kept in
     * arrival order. monitorPushEvent drops the oldest word before adding a new one only once the
     * size exceeds MAX_EVENT_NUM, so the list never grows past 61 entries.
     */
    protected LinkedList<String> mPushEventList = new LinkedList<>();
    public static final int MAX_EVENT_NUM = 60;
    private IUserDefinedSeiListener mUserDefinedSeiListener;
    private HashSet<Long> mItems = new HashSet<>();

    public static final int LIVE_STATUS_LIVE = 0;
    public static final int LIVE_STATUS_END = 1;
    public static final int LIVE_STATUS_PAUSE = 3;
    public static final int LIVE_STATUS_UNSTART = 4;

    private PelreRixMediaSDKEngine.OnCameraEventListener mOnCameraEventListener;
    private PelreRixMediaSDKEngine.OnScreenEventListener mOnScreenEventListener;
    private PelreRixMediaSDKEngine.OnEglSurfaceEventListener mOnSurfaceEventListener;
    private PelreRixMediaSDKEngine.OnDetectEventListener mOnDetectEventListener;
    private ILinkMultiStatusListener mLinkMultiStatusListener;
    private IPushCameraLightListener mPushCameraLightListener;
    private PelreRixMediaSDKEngine.IAudioRecordSamplesCallback mAudioPlayoutCallback;

    /**
     * Static, so it holds the last level reported by any instance and is shared by all of them.
     * onNetworkStatus maps worse to 0, normal to 1 and excellent to 2; the initial 1 matches
     * normal until the first report arrives.
     */
    public static int sNETWORK_LEVEL = 1; //默认为normal

    /**
     * Context and config must be assigned before initTBMediaSDKLive, because createMix reads both
     * fields. An engine built here receives false as the link-live flag.
     */
    public LivePushInstance(Activity context, TBLSConfig configuration) {
        this.mContext = context;
        this.mConfig = configuration;
        initTBMediaSDKLive(false);
        // "init" is always the first word in the trail. No change listener can be registered yet,
        // so nobody is notified of this entry.
        monitorPushEvent("init");
    }

    /**
     * Same as the two-argument constructor, except the caller supplies the flag given to
     * initTBMediaSDKLive.
     */
    public LivePushInstance(Activity context, TBLSConfig configuration, boolean isLinkLiveChannel) {
        this.mContext = context;
        this.mConfig = configuration;
        initTBMediaSDKLive(isLinkLiveChannel);
        monitorPushEvent("init");
    }

    public RelativeLayout getView(){
        return mParent;
    }

    /**
     * Joins the trail with underscores and no leading separator. For example, the entries init,
     * preview and starting yield "init_preview_starting", and an empty trail, such as after
     * destroy, yields "".
     */
    public String getPushEvent() {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < mPushEventList.size(); i++) {
            if(i != 0) stringBuilder.append("_");
            stringBuilder.append(mPushEventList.get(i));
        }
        return stringBuilder.toString();
    }

    @Override
    public void onOpen(CameraController camera) {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onOpen(camera);
        }
    }

    @Override
    public void onPreviewStart(CameraController camera) {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onPreviewStart(camera);
        }
    }

    @Override
    public void onStop(CameraController camera) {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onStop(camera);
        }
    }

    /**
     * With an app camera listener set, configuration is delegated to it entirely. Otherwise the
     * surface holder is attached first and the preview receiver is set after it, both on the
     * engine.
     */
    @Override
    public void onConfigure(CameraController camera) {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onConfigure(camera);
        } else {
            attachSurfaceHolder();
            setPreviewReceiver();
        }
    }

    @Override
    public void onError(CameraController camera, int errorCode, Exception exception) {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onError(camera, errorCode, exception);
        }
    }

    @Override
    public void onSwitchCamera() {
        if(mOnCameraEventListener != null) {
            mOnCameraEventListener.onSwitchCamera();
        }
    }

    @Override
    public void onScreenEventStart() {
        if(mOnScreenEventListener != null) {
            mOnScreenEventListener.onScreenEventStart();
        }
    }

    @Override
    public void onScreenEventStop() {
        if(mOnScreenEventListener != null) {
            mOnScreenEventListener.onScreenEventStop();
        }
    }

    @Override
    public void onScreenEventError(int errorCode, String errorDescription) {
        if(mOnScreenEventListener != null) {
            mOnScreenEventListener.onScreenEventError(errorCode, errorDescription);
        }
    }

    /**
     * The surface relays hand events to an app listener when one is set. Otherwise changed and
     * destroyed events fall back to attaching and detaching the EGL surface directly.
     */
    @Override
    public void eglSurfaceCreated(EGLSurface surface) {
        if(mOnSurfaceEventListener != null) {
            mOnSurfaceEventListener.eglSurfaceCreated(surface);
        }
    }

    @Override
    public void eglSurfaceChanged(EGLSurface surface, int format, int width, int height) {
        if(mOnSurfaceEventListener != null) {
            mOnSurfaceEventListener.eglSurfaceChanged(surface, format, width, height);
        } else {
            // The fallback attaches the surface at the size the change event reports, so each
            // resize re-attaches with the new width and height.
            attachEGLSurface(surface, width, height);
        }
    }

    @Override
    public void eglSurfaceDestroyed(EGLSurface surface) {
        if(mOnSurfaceEventListener != null) {
            mOnSurfaceEventListener.eglSurfaceDestroyed(surface);
        } else {
            // Passes no detach listener, so the fallback path gets no notice when the detach
            // completes.
            detachEGLSurface(null);
        }
    }

    public void setMusicModeEnable(boolean enable){
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setMusicModeEnable(enable);
        }
    }

    public void setAudioStereoEnable(boolean enable){
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setAudioStereoEnable(enable);
        }
    }

    public void setLocalAEDEnable(boolean enable){
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setLocalAEDEnable(enable);
        }
    }

    /**
     * Converts engine states into trail words and UI-thread calls on the push status listener. For
     * error, retry, connected and reconnection, nothing at all happens, not even a trail entry,
     * unless both the Activity and the push status listener are set. Ended, and any state not
     * listed, are ignored.
     */
    @Override
    public void onTBMediaSDKState(TBConstants.TBMediaSDKState state) {

        switch (state){
            case TBMediaSDKStateStarted:
                monitorPushEvent("started");
                break;
            case TBMediaSDKStateAvaiable:
                monitorPushEvent("inited");
                break;
            case TBMediaSDKStateCreateChannel:
                monitorPushEvent("joinchannel");
                break;
            case TBMediaSDKStateError:
                if (mContext != null && mPushStatusListener != null) {
                    monitorPushEvent("error");
                    // The listener is checked again inside the runnable, because destroy can null
                    // it between posting and running on the UI thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                // The state callback carries no details, so the listener receives
                                // empty strings and the fixed code -111. This distinguishes it
                                // from errors delivered through onTBMediaSDKError.
                                mPushStatusListener.onError("", -111, "");
                                android.util.Log.e(TAG, "TBMediaSDKStateError");
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateEnded:
                break;
            case TBMediaSDKStateConnectionRetry:
                if (mContext != null && mPushStatusListener != null) {
                    monitorPushEvent("retry");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onConnectionInterrupted();
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateConnected:
                if (mContext != null && mPushStatusListener != null) {
                    monitorPushEvent("connected");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onSuccess();
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateReConnection:
                if (mContext != null && mPushStatusListener != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onReconnected();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivers the engine's detailed error map on the UI thread. A missing reason or errorMsg
     * becomes "". errorCode is unboxed by the cast, so the map must carry it as an Integer. Unlike
     * the state path, the "error" trail word is recorded on the UI thread, after the listener
     * returns.
     */
    @Override
    public void onTBMediaSDKError(Map params) {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null && params != null) {
                        String reason = params.get("reason") == null ? "" : params.get("reason").toString();
                        String errorMsg = params.get("errorMsg") == null ? "" : params.get("errorMsg").toString();
                        mPushStatusListener.onError(reason, (int) params.get("errorCode"), errorMsg);
                        monitorPushEvent("error");
                        // The whole map is serialised with fastjson for the log, so every value in
                        // it ends up in the error log line.
                        android.util.Log.e(TAG, "TBMediaSDKStateError error:" + JSON.toJSONString(params));
                    }
                }
            });
        }
    }

    /**
     * The info code is passed through unchanged on the UI thread, with the same Activity and
     * listener guards as the error path.
     */
    @Override
    public void onTBMediaSDKInfo(int i) {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onInfo(i);
                    }
                }
            });
        }
    }

    @Override
    public void onLinkliveError() {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onLinkLiveError();
                    }
                }
            });
        }
    }

    @Override
    //变更音频输入输出设备
    public void onAudioDeviceChanged(String input, String output) {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onAudioDeviceChanged(input, output);
                    }
                }
            });
        }
    }

    @Override
    public void onBlueToothDeviceConnected() {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onBlueToothDeviceConnected();
                    }
                }
            });
        }
    }

    @Override
    public void onBlueToothDeviceDisconnected() {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onBlueToothDeviceDisconnected();
                    }
                }
            });
        }
    }

    @Override
    public void onRtcStats(ArtcStats artcStats) {

    }

    @Override
    public void onTrtcLocalStats(TrtcDefines.TrtcLocalMediaStats trtcLocalMediaStats, float videoFps) {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onTrtcLocalStats(trtcLocalMediaStats, videoFps);
                    }
                }
            });
        }
    }

    @Override
    public void onPelreRixEncoderSoftware(boolean isEncoderSoftware) {

    }

    /**
     * Posted whenever an Activity exists, even with no SEI listener set. The listener is read on
     * the UI thread, so one registered after the event but before the runnable runs still receives
     * it.
     */
    @Override
    public void onUserDefinedSei(String linkLiveJsonData) {
        if(mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mUserDefinedSeiListener != null) {
                        mUserDefinedSeiListener.onUserDefinedSei(linkLiveJsonData);
                    }
                }
            });
        }
    }

    @Override
    public void onTBMediaSDKLiveChannelId(String s) {

    }

    /**
     * Unlike the posted callbacks above, this relay and the ones that follow through
     * onRemoteUserCustomMesage call the push status listener directly on whatever thread the
     * engine uses.
     */
    @Override
    public void onPreviewFrameFps(float fps) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onPreviewFrameFPS(fps);
        }
    }

    @Override
    public void onVideoFpsTooSlow() {

    }

    @Override
    public void onDynamicReslutionUpdate(int width, int height, int bps) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onDynamicReslutionUpdate(width, height, bps);
        }
    }

    /* 聊天室广播消息回调 */
    @Override
    public void onChannelMsgBroadcast(String chatChannelId, int channelMsgType, String senderId, String receiverId, String message) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onChannelMsgBroadcast(chatChannelId, channelMsgType, senderId, receiverId, message);
        }
    }

    //聊天室广播消息通知
    @Override
    public void onChannelMsgBroadcastNotify(String chatChannelId, String senderId, String receiverId, String message) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onChannelMsgBroadcastNotify(chatChannelId, senderId, receiverId, message);
        }
    }

    @Override
    public void onLocalStreamUpdated(int status, String message) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onLocalStreamUpdated(status, message);
        }
    }

    @Override
    public void onChatroomHangupNotify() {

        if (mPushStatusListener != null) {
            // Logged only when a listener exists; with no listener the hang-up notice is dropped
            // without a trace.
            TrtcLog.i(TAG, "xytest onChatroomHangupNotify");
            mPushStatusListener.onChatroomHangupNotify();
        }
    }

    @Override
    public void onLinkMicHangupNotify() {
        if (mPushStatusListener != null) {
            TrtcLog.i(TAG, "onChatroomHangupNotify");
            mPushStatusListener.onLinkMicHangupNotify();
        }
    }

    @Override
    public void onMediasdkConfigNotify(String config) {
        if (mPushStatusListener != null) {
            TrtcLog.i(TAG, "onMediasdkConfigNotify: " + config);
            mPushStatusListener.onMediasdkConfigNotify(config);
        }
    }

    @Override
    public void onLocalSpeaking(boolean localIsSpeaking) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onLocalSpeaking(localIsSpeaking);
        }
    }

    @Override
    public void onRemoteSpeakingStreams(ArrayList<String> remoteSpeakingStreams) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onRemoteSpeakingStreams(remoteSpeakingStreams);
        }
    }

    @Override
    public void onRemoteUserCustomMesage(String userId, String message) {
        if (mPushStatusListener != null) {
            mPushStatusListener.onRemoteUserCustomMesage(userId, message);
        }
    }

    /**
     * RTMP connection is posted to the UI thread but, unlike the connected state, adds no trail
     * word.
     */
    @Override
    public void onRtmpConnected() {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onRtmpConnected();
                    }
                }
            });
        }
    }

    @Override
    public void onLiveCaptureFreezed(String errorDescription) {
        if (mContext != null && mPushStatusListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onCaptureFreezed(errorDescription);
                    }
                }
            });
        }
    }

    /**
     * Adds one trail word and then notifies the change listener on the calling thread. Example:
     * with 61 words stored, the oldest is polled, leaving 60, and the new word brings the count
     * back to 61. Any exception, including one thrown by the change listener, is swallowed, so
     * recording never breaks the engine callback that triggered it.
     */
    private void monitorPushEvent(String msg) {
        try {
            if(mPushEventList.size() > MAX_EVENT_NUM) mPushEventList.poll();
            mPushEventList.offer(msg);
            if (mPushStatusChangeListener != null) {
                mPushStatusChangeListener.onChange();
            }
        } catch (Exception e) {}
    }

    /**
     * Updates the shared static level before notifying. A status value outside the three cases
     * leaves the previous level in place, but the listener is still called with it.
     */
    @Override
    public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts tbMediaSDKNetworkStauts) {
        switch (tbMediaSDKNetworkStauts) {
            case TBMediaSDKNetworkWorse:
                sNETWORK_LEVEL = 0;
                break;
            case TBMediaSDKNetworkNormal:
                sNETWORK_LEVEL = 1;
                break;
            case TBMediaSDKNetworkExcellent:
                sNETWORK_LEVEL = 2;
                break;
        }
        if(mNetWorkStatusListener != null){
            mNetWorkStatusListener.onNetStatusChange(sNETWORK_LEVEL);
        }
    }

    /**
     * Setting this listener replaces the built-in onConfigure handling, so the app must then
     * attach the surface holder and preview receiver itself.
     */
    public void setOnCameraEventListener(PelreRixMediaSDKEngine.OnCameraEventListener listener) {
        this.mOnCameraEventListener = listener;
    }

    public void setOnScreenEventListener(PelreRixMediaSDKEngine.OnScreenEventListener listener) {
        this.mOnScreenEventListener = listener;
    }

    /**
     * Setting this listener disables the attach and detach fallback in the EGL surface relays,
     * leaving surface binding to the app.
     */
    public void setOnSurfaceEventListener(PelreRixMediaSDKEngine.OnEglSurfaceEventListener listener) {
        this.mOnSurfaceEventListener = listener;
    }

    public void setNetWorkStatusListener(INetWorkStatusListener listener) {
        this.mNetWorkStatusListener = listener;
    }

    public void setAudioDetectListener(PelreRixMediaSDKEngine.OnDetectEventListener onDetectEventListener) {
        this.mOnDetectEventListener = onDetectEventListener;
    }

    @Override
    public void onAudioDetectEvent(TrtcDefines.TrtcLocalMediaStats trtcLocalMediaStats) {
        if(mOnDetectEventListener != null) {
            mOnDetectEventListener.onAudioDetectEvent(trtcLocalMediaStats);
        }
    }

    /**
     * Posted with no check that the Activity exists. errorDescription is read on the UI thread and
     * cast to String, so the map must hold a string or null under that key.
     */
    @Override
    public void onCaptureError(Map params) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLinkMicStatusListeners != null) {
                    mLinkMicStatusListeners.onCaptureFreezed((String)params.get("errorDescription"));
                }
            }
        });
    }

    /**
     * Each link-live event records its trail word on the engine thread, then posts the matching
     * call on the link-mic listener to the UI thread. Local calling, local end and local reject
     * only record a word. First-frame, mix-mode and answer-error events post a call without
     * recording a word.
     */
    @Override
    public void handleLinkLiveEvent(TBConstants.VCLinkLiveEvent vcLinkLiveEvent, Map params) {
        //本地被呼叫
        if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalled) {
            monitorPushEvent("lkLocalCalled");
            // For local-called events the peer id and extension are copied before posting. The
            // other events read params inside the runnable, on the UI thread.
            final String userId = (String)params.get("peerId");
            final String ext = (String)params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkMicRequested(userId, ext);
                    }
                }
            });
        }
        //本地呼叫中
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalling) {
            monitorPushEvent("lkLocalCalling");
        }
        //远端接受
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteAccept) {
            monitorPushEvent("lkRemoteAccept");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        // peerRole is unboxed when the runnable runs, so the map must carry it as
                        // an Integer by then.
                        mLinkMicStatusListeners.onRemoteAccepted((String) params.get("peerId"), (int) params.get("peerRole"), (String) params.get("extension"));
                    }
                }
            });
        }
        //远端拒绝
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteReject) {
            monitorPushEvent("lkRemoteReject");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onRemoteReject((String) params.get("peerId"), (String) params.get("extension"));
                    }
                }
            });
        }
        //本地主动断开
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalEnd) {
            monitorPushEvent("lkLocalEnd");
        }
        //远端断开
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd) {
            monitorPushEvent("lkRemoteEnd");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onPeerEndLinkMic((String) params.get("peerId"));
                    }
                }
            });
        }
        //本地拒绝
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalReject){
            monitorPushEvent("lkLocalReject");
        }
        //呼叫失败
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed){
            monitorPushEvent("lkLocalFailed");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        // The failure result is unboxed on the UI thread, so the map must carry
                        // "result" as an Integer.
                        mLinkMicStatusListeners.onLinkCallFailed((String) params.get("peerId"), (int) params.get("result"));
                    }
                }
            });
        }
        //呼叫超时
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallTimeOut){
            monitorPushEvent("lkLocalTimeout");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkTimeOut();
                    }
                }
            });
        }
        //远端取消
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteCancel){
            monitorPushEvent("lkRemoteCancel");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onRemoteCancel();
                    }
                }
            });
        }
        //本端接受
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalAccept){
            monitorPushEvent("lkLocalAccept");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLocalAccept();
                    }
                }
            });
        }
        //播放首帧渲染
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLivePlayViewStartRendering){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLinkMicStatusListeners != null){
                        mLinkMicStatusListeners.onRemoteFirstVideoFrame();
                    }
                }
            });
        }
        //合流模式
        else if(vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinkLiveMixMode){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLinkMicStatusListeners != null){
                        mLinkMicStatusListeners.onLinkMicMixMode((String) params.get("mixMode"));
                    }
                }
            });
        }
        //应答错误
        else if (vcLinkLiveEvent == TBConstants.VCLinkLiveEvent.VCLinLiveAnswerError){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkMicAnswerError();
                    }
                }
            });
        }
    }

    /**
     * The fans-call overloads differ only in whether an interactiveId is passed on. Both do
     * nothing when no engine was created.
     */
    public void callMutliFans(ArrayList<String> list, String remoteRoomId, int remoteRole, int callTimeoutMS,
                              int sdkTimeoutMS, String bizCode, String bizContext) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.callMutliFans(list, remoteRoomId, remoteRole, callTimeoutMS, sdkTimeoutMS, bizCode, bizContext);
        }
    }

    public void callMutliFans(ArrayList<String> list, String remoteRoomId, int remoteRole, int callTimeoutMS,
                              int sdkTimeoutMS, String bizCode, String bizContext, String interactiveId) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.callMutliFans(list, remoteRoomId, remoteRole, callTimeoutMS, sdkTimeoutMS, bizCode, bizContext, interactiveId);
        }
    }

    /**
     * Multi-call overloads differ only in the trailing bizContext. The answer and kick pairs below
     * follow the same pattern.
     */
    public void callMutli(ArrayList<String> list, String remoteRoomId, int remoteRole, int callTimeoutMS, int sdkTimeoutMS) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.callMutli(list, remoteRoomId, remoteRole, callTimeoutMS, sdkTimeoutMS);
        }
    }

    public void callMutli(ArrayList<String> list, String remoteRoomId, int remoteRole, int callTimeoutMS,
                          int sdkTimeoutMS, String bizContext) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.callMutli(list, remoteRoomId, remoteRole, callTimeoutMS, sdkTimeoutMS, bizContext);
        }
    }

    public void answerMutli(String userId, int localRole, String remoteRoomId, int remoteRole, int callTimeoutMS, String bizContext) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.answerMutli(userId, localRole, remoteRoomId, remoteRole, callTimeoutMS, bizContext);
        }
    }

    public void answerMutli(String userId, int localRole, String remoteRoomId, int remoteRole, int callTimeoutMS) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.answerMutli(userId, localRole, remoteRoomId, remoteRole, callTimeoutMS);
        }
    }

    public void kickMutli(ArrayList<String> list, String roomId, String bizContext, TBConstants.HangupCallStopCode stopCode) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.kickMutli(list, roomId, bizContext, stopCode);
        }
    }

    public void kickMutli(ArrayList<String> list, String roomId, TBConstants.HangupCallStopCode stopCode) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.kickMutli(list, roomId, stopCode);
        }
    }

    /**
     * The two overloads differ only in the trailing remoteRoomId, which is forwarded unchanged.
     */
    public void joinMultiCall(String roomId, String interactiveId, int redirectId, int callTimeoutMS ) {
        if(mTBMediaSDK != null){
            mTBMediaSDK.joinMultiCall(roomId, interactiveId, redirectId, callTimeoutMS);
        }
    }

    public void joinMultiCall(String roomId, String interactiveId, int redirectId, int callTimeoutMS, String remoteRoomId) {
        if(mTBMediaSDK != null){
            mTBMediaSDK.joinMultiCall(roomId, interactiveId, redirectId, callTimeoutMS, remoteRoomId);
        }
    }

    public void muteRemoteAudio(ArrayList<String> users, boolean isActively, boolean mute) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.muteRemoteAudio(users, isActively, mute);
        }
    }

    /**
     * Unlike most setters here, this one lets the engine's ArtcException reach the caller instead
     * of catching it.
     */
    public void muteLocalAudioStream(boolean mute) throws ArtcException {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.muteLocalAudioStream(mute);
        }
    }

    public void muteMicAudioStream(boolean mute) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.muteMicAudioStream(mute);
        }
    }

    public void openRaceAdapter() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.openRaceAdapter();
        }
    }

    public void closeRaceAdapter() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.closeRaceAdapter();
        }
    }

    /**
     * The chatroom methods below forward straight to the engine. Their ordering, such as preview
     * before starting the camera stream, is left to the engine and the caller.
     */
    public void startChatroomPreview(Bitmap audioBitmap, Bitmap videoBitmap) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.startChatroomPreview(audioBitmap, videoBitmap);
        }
    }

    public void startChatroomCameraStream() {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.startChatroomCameraStream();
        }
    }
    public void stopChatroomPreviewAndStopCameraStream() {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.stopChatroomPreviewAndStopCameraStream();
        }
    }

    public void startChatroomCamera() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.startChatroomCamera();
        }
    }

    public void stopChatroomCamera() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.stopChatroomCamera();
        }
    }

    public void sendUserCustomMessage(String userId, String senderInteractiveId, String msgType, String msgText) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.sendUserCustomMessage(userId, senderInteractiveId, msgType, msgText);
        }
    }

    /**
     * 聊天室 发送全员Message
     * @see PelreRixMediaSDKEngine#sendChannelBroadcastMsg
     */
    public void sendChannelBroadcastMsg(String msgType, String content, String chatChannelId) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.sendChannelBroadcastMsg( msgType, content, chatChannelId);
        }
    }

    /**
     * 发送多人视频布局
     */
    public void sendMultiLayout(ArtcVideoLayout videoLayout) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.sendMultiLayout(videoLayout);
        }
    }

    /**
     * params is dereferenced by the log line before any branch runs, so it must be non-null. Each
     * branch copies its values on the engine thread and posts one call on the multi-link listener.
     * An event matching no branch is logged and otherwise ignored.
     */
    @Override
    public void handleLinkMultiEvent(PelreRixMediaSDKEngine.VCLinkMultiEvent vcLinkMultiEvent, Map params) {
        TrtcLog.i(TAG, "handleLinkMultiEvent, event: " + vcLinkMultiEvent + " ,params: " + params.toString());
        if (vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiLocalCalling){
            final String remoteId = (String)params.get("remoteId");
            final String bizContext = (String)params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestSuccess(remoteId, bizContext);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiLocalCallFailed){
            final String remoteId = (String)params.get("remoteId");
            final String bizContext = (String)params.get("extension");
            // The result is kept boxed here. It is unboxed into the listener's int parameter only
            // when the runnable runs, so a missing "result" fails on the UI thread.
            final Integer result = (Integer) params.get("result");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestFailed(remoteId, result, bizContext);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiLocalAccept){
            // The local accept and reject events take the id from the "remoteId" key and also
            // carry the chat channel id.
            final String localId = (String)params.get("remoteId");
            final String bizContext = (String)params.get("extension");
            final String chatroomId = (String) params.get("chatChannelId");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestAnswerAccept(localId, bizContext, chatroomId);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiLocalReject){
            final String localId = (String)params.get("remoteId");
            final String bizContext = (String)params.get("extension");
            final String chatroomId = (String) params.get("chatChannelId");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestAnswerReject(localId, bizContext, chatroomId);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteCalled){
            // Incoming calls use different keys from the other events: "callId" for the caller and
            // "remoteUserId" for the callee.
            final String callerId = (String)params.get("callId");
            final String remoteId = (String)params.get("remoteUserId");
            final Integer remoteRole = (Integer)params.get("remoteRole");
            final String bizContext = (String)params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestReceived(callerId, remoteId, remoteRole, bizContext);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteAccept){
            final String remoteId = (String)params.get("remoteUserId");
            // Remote accept and reject read the role from "role", not "remoteRole". It is unboxed
            // into the listener's int parameter when the runnable runs.
            final Integer remoteRole = (Integer) params.get("role");
            final String chatChannelId = (String) params.get("chatChannelId");
            final String bizContext = (String) params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestCallbackAccept(remoteId, remoteRole, bizContext, chatChannelId);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteCalledTimeOut) {
            final String remoteId = (String)params.get("remoteUserId");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestTimeOut(remoteId);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteReject){
            final String remoteId = (String)params.get("remoteUserId");
            final Integer remoteRole = (Integer) params.get("role");
            final String chatChannelId = (String) params.get("chatChannelId");
            final String bizContext = (String) params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiCallRequestCallbackReject(remoteId, remoteRole, bizContext, chatChannelId);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteEnd){
            final String remoteId = (String)params.get("remoteUserId");
            final String option = (String) params.get("option");
            final String bizContext = (String) params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiForceEnd(remoteId, option, bizContext);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiJoinChannel){
            final ArrayList<TrtcDefines.TrtcPeerInfo> peerList = (ArrayList<TrtcDefines.TrtcPeerInfo>)params.get("peerList");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiJoinChannel(peerList);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiLeftChannel){
            final ArrayList<TrtcDefines.TrtcPeerInfo> peerList = (ArrayList<TrtcDefines.TrtcPeerInfo>)params.get("peerList");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiLeftChannel(peerList);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiRemoteMute){
            // The mute flag is unboxed right away on the engine thread, so a missing "mute" entry
            // fails before anything is posted.
            final boolean mute = (Boolean)params.get("mute");
            final ArrayList<String> remoteStreams = (ArrayList< String> )params.get("remoteStreams");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiMuteUpdate(mute, remoteStreams);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiFirstVideoFrame) {
            final String uid = (String)params.get("uid");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkFirstVideoFrame(uid);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiFirstAudioFrame) {
            final String uid = (String)params.get("uid");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkFirstAudioFrame(uid);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiVideoTimeOutFrame) {
            final String uid = (String)params.get("uid");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkVideoFrameTimeOut(uid);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiAudioTimeOutFrame) {
            final String uid = (String)params.get("uid");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkAudioFrameTimeOut(uid);
                    }
                }
            });
        } else if(vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiReJoinCallback) {
            // resultCode is unboxed on the engine thread before posting, so the map must carry it
            // as an Integer.
            final int resultCode = (int)params.get("resultCode");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiRejoinCallback(resultCode);
                    }
                }
            });
        } else if (vcLinkMultiEvent == PelreRixMediaSDKEngine.VCLinkMultiEvent.VCLinkMultiAnswerError) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMultiStatusListener != null) {
                        mLinkMultiStatusListener.onLinkMultiAnswerError();
                    }
                }
            });
        }
    }

    /**
     * multiCapture error
     */
    @Override
    public void onMultiCaptureError(Map params) {
        // Same shape as onCaptureError, but aimed at the multi-link listener. Errors from the two
        // call modes reach separate listeners.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLinkMultiStatusListener != null) {
                    mLinkMultiStatusListener.onCaptureFreezed((String)params.get("errorDescription"));
                }
            }
        });
    }

    /**
     * 设置多人视频布局
     */
    public void setVideoLayout(ArtcVideoLayout videoLayout) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setVideoLayout(videoLayout);
        }
    }

    /**
     * 设置两人连麦视频布局
     * @param isHorizontal: true 时两路视频左右并排
     * @param position: 非并排时铺满全屏的一路，0 为 userId，1 为 renderViewId
     */
    public void setVideoLayout(String userId, String renderViewId, boolean isHorizontal, int position) {
        // With no engine the layout is neither built nor sent.
        if (mTBMediaSDK == null)
            return;
        // Super-high definition uses a 1080 by 1920 canvas, and every other definition uses 720 by
        // 1280. All figures in the second branch are two thirds of the first: 1080 becomes 720,
        // 1305 becomes 870, 756 becomes 504 and 270 becomes 180.
        if(mConfig.getVideoDefinition() == TBConstants.VideoDefinition.SuperHighDefinition) {
            ArtcVideoLayout layout = new ArtcVideoLayout();
            ArrayList<ArtcVideoLayout.ArtcVideoRect> linkUsersLayout = new ArrayList<>();
            // Side by side, the two rects differ only in the first argument, 0 versus 540, which
            // is half the 1080 canvas width, and in the third, 0 versus 1.
            if(isHorizontal) {
                // 两边占比视频界面
                linkUsersLayout.add(layout.new ArtcVideoRect( 0, 288, 0, 540, 768, userId));
                linkUsersLayout.add(layout.new ArtcVideoRect( 540, 288, 1, 540, 768, renderViewId));
            } else {
                // 一路铺满全屏，另一路小窗叠加在右下方
                if(position == 0) {
                    linkUsersLayout.add(layout.new ArtcVideoRect(0, 0, 0, 1080, 1920, userId));
                    linkUsersLayout.add(layout.new ArtcVideoRect(756, 1305, 1, 270, 480, renderViewId));
                }else if(position == 1) {
                    linkUsersLayout.add(layout.new ArtcVideoRect(756, 1305, 1, 270, 480, userId));
                    linkUsersLayout.add(layout.new ArtcVideoRect(0, 0, 0, 1080, 1920, renderViewId));
                }

            }
            // The sub size is half the canvas in each direction: 540 by 960 against 1080 by 1920.
            layout.sub_width = 540;
            layout.sub_height = 960;
            layout.desc = linkUsersLayout;
            layout.bg_color = 0x00;
            layout.bg_width = 1080;
            layout.bg_height = 1920;
            mTBMediaSDK.setVideoLayout(layout);
        } else {
            ArtcVideoLayout layout = new ArtcVideoLayout();
            ArrayList<ArtcVideoLayout.ArtcVideoRect> linkUsersLayout = new ArrayList<>();
            // This branch fills in and sends its own layout and then returns, because the shared
            // field assignments below it apply only to the stacked case.
            if(isHorizontal) {
                // 两边占比视频界面
                linkUsersLayout.add(layout.new ArtcVideoRect( 0, 192, 0, 360, 512, userId));
                linkUsersLayout.add(layout.new ArtcVideoRect( 360, 192, 1, 360, 512, renderViewId));
                layout.sub_width = 360;
                layout.sub_height = 640;
                layout.desc = linkUsersLayout;
                layout.bg_color = 0x00;
                layout.bg_width = 720;
                layout.bg_height = 1280;
                mTBMediaSDK.setVideoLayout(layout);
                return;
            }
            if(position == 0) {
                // Rects for 720p: 504 + 180 = 684 of 720 wide, and 870 + 320 = 1190 of 1280 high.
                linkUsersLayout.add(layout.new ArtcVideoRect(0, 0, 0, 720, 1280, userId));
                linkUsersLayout.add(layout.new ArtcVideoRect(504, 870, 1, 180, 320, renderViewId));
            }else if(position == 1) {
                linkUsersLayout.add(layout.new ArtcVideoRect(504, 870, 1, 180, 320, userId));
                linkUsersLayout.add(layout.new ArtcVideoRect(0, 0, 0, 720, 1280, renderViewId));
            }
            layout.sub_width = 360;
            layout.sub_height = 640;
            layout.desc = linkUsersLayout;
            layout.bg_color = 0x00;
            layout.bg_width = 720;
            layout.bg_height = 1280;
            mTBMediaSDK.setVideoLayout(layout);
        }
    }

    /**
     * Logs the query and reports false in every case, whether or not an engine exists.
     */
    public boolean getArtcSoIsReady() {
        TrtcLog.i(TAG, "getArtcSoIsReady()");
        return false;
    }

    public void setUserDefinedSeiListener(IUserDefinedSeiListener listener) {
        mUserDefinedSeiListener = listener;
    }

    public void setPushStatusListener(IPushStatusListener listener) {
        this.mPushStatusListener = listener;
    }

    public void setPushStatusChangeListener(IPushStatusChangeListener listener) {
        this.mPushStatusChangeListener = listener;
    }

    public void setLinkMicStatusListeners(ILinkMicStatusListener listener) {
        mLinkMicStatusListeners = listener;
    }

    /**
     * Taken over from the older PushInstance, whose artc engine reported brightness support through
     * its camera handle; this engine has no such callback, so the listener is only kept.
     */
    public void setPushCameraLightListener(IPushCameraLightListener listener) {
        mPushCameraLightListener = listener;
    }

    public void setLinkMultiStatusListener(ILinkMultiStatusListener listener) {
        mLinkMultiStatusListener = listener;
    }

    /**
     * null when the engine was not created. Callers must check before using the controller.
     */
    public CameraController getCamera() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCamera() : null;
    }

    public void attachEGLSurface(EGLSurface surface, int width, int height) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.attachEGLSurface(surface, width, height);
        }
    }

    public void detachEGLSurface(PelreRixMediaSDKEngine.OnDetachListener listener) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.detachEGLSurface(listener);
        }
    }

    /**
     * Also called by the onConfigure fallback when no app camera listener is set.
     */
    public void attachSurfaceHolder() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.attachSurfaceHolder();
        }
    }

    public void deInitPush() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.deInitPush();
        }
    }

    /**
     * Forwards the config to the engine's push stream initialiser. deInitPush undoes it.
     */
    public void initPushEngine(TBPushConfig config) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.initPushStreamEngine(config);
        }
    }

    public void setLiveSubtype(TBConstants.LiveSubType type) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setLiveSubtype(type);
        }
    }

    public void setOnRaceEventListener(PelreRixMediaSDKEngine.OnRaceEventListener onRaceEventListener) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.setOnRaceEventListener(onRaceEventListener);
        }
    }

    /*-------------start audio detection-----------------*/
    public void initDetectEngine() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.initDetectEngine();
        }
    }

    public void deInitDetectEngine() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.deInitDetectEngine();
        }
    }

    public void startAudioDetect() {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.startAudioDetect();
        }
    }

    public void stopAudioDetect() {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.stopAudioDetect();
        }
    }

    /**
     * Turns on the engine's log printing and log routing before creating the engine. It then
     * passes this instance as all eight listener arguments to createMix.
     */
    private void initTBMediaSDKLive(boolean isLinkLiveChannel) {
        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);
        mTBMediaSDK = PelreRixMediaSDKEngine.createMix(mContext, mConfig, this, this, this, this, this, this, this, this);
        if (mTBMediaSDK != null) {
            // The playout callback is installed once and reads mAudioPlayoutCallback at each call.
            // setAudioPlayoutCallback can therefore swap or clear the target at any time without
            // touching the engine.
            mTBMediaSDK.setOnAudioPlayoutReady(new PelreRixMediaSDKEngine.IAudioRecordSamplesCallback() {
                @Override
                public void audioRecordSamplesCallback(ArtcExternalAudioProcess.AudioFrame audioFrame) {
                    if (null != mAudioPlayoutCallback) {
                        mAudioPlayoutCallback.audioRecordSamplesCallback(audioFrame);
                    }
                }
            });
        }
    }

    public void setAudioPlayoutCallback(PelreRixMediaSDKEngine.IAudioRecordSamplesCallback audioPlayoutCallback) {
        mAudioPlayoutCallback = audioPlayoutCallback;
    }

    /**
     * Any ArtcException from the engine is dropped, so the caller gets no sign that brightness
     * failed to apply.
     */
    public void setCameraBrightness(int brightness) {
        if (mTBMediaSDK != null) {
            try {
                mTBMediaSDK.setCameraBrightness(brightness);
            } catch (ArtcException e) {
            }
        }
    }

    public Range<Float> getCameraZoomRange() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCameraZoomRange() : null;
    }

    public void setCameraZoomRadio(float value) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setCameraZoomRadio(value);
        }
    }

    public Map<String, String> getOptionalCameraInfo() {
        return mTBMediaSDK != null ? mTBMediaSDK.getOptionalCameraInfo() : null;
    }

    public void setSpecialCameraId(String cameraId) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setSpecialCameraId(cameraId);
        }
    }

    public String getCurrentSpecialCameraId() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCurrentSpecialCameraId() : null;
    }

    /**
     * Falls back to 1, the unzoomed ratio, when there is no engine.
     */
    public float getCurrentCameraZoomRadio() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCurrentCameraZoomRadio() : 1;
    }

    public boolean isBeautyAvailable() {
        return mTBMediaSDK != null ? mTBMediaSDK.isFaceBeautyAvaliable() : false;
    }

    /**
     * Last beauty state requested through enableBeauty, recorded even when no engine exists.
     * refreshBeaty re-sends it, and getEnableBeauty reports it rather than querying the engine.
     */
    private boolean mIsBeatyOn = false;
    public boolean getEnableBeauty() {
        return mIsBeatyOn;
    }

    public void enableBeauty(boolean enable) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFaceBeautyEnable(enable);
        }
        // The flag is updated after the engine call and regardless of whether an engine exists.
        mIsBeatyOn = enable;
    }

    public void setFaceBeautyParams(TBConstants.BeautyType beautyType, boolean useFastAndSimpleAlgorithm, float value) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFaceBeautyParams(beautyType, useFastAndSimpleAlgorithm, value);
        }
    }

    /**
     * Last body-shape state requested, kept like the beauty flag and returned by
     * getEnableBodyShape.
     */
    private boolean mIsBodyShapeOn = false;
    public boolean getEnableBodyShape() {
        return mIsBodyShapeOn;
    }

    public void enableBodyShape(boolean enable) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setBodyShapeEnable(enable);
        }
        mIsBodyShapeOn = enable;
    }

    public void setBodyShapeParams(TBConstants.BodyShapeType bodyShapeType, float value) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setBodyShapeParams(bodyShapeType, value);
        }
    }

    public void setFilter(String filter, boolean applyIndirect, float value) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFilter(filter, applyIndirect, value);
        }
    }

    public void setCustomUTTrace(String utTrace) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setCustomUTTrace(utTrace);
        }
    }

    public void setMaterialParam(String param, boolean isClear, float energy, float value) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setMaterialParam(param, isClear, energy, value);
        }
    }

    public void setShape(Map<Integer, Float> map, boolean isClearType) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setShape(map, isClearType);
        }
    }

    public void setBitmap(Bitmap bitmap, String layout, float alpha, float width, float height, float xPosition) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setBitmap(bitmap, layout, alpha, width, height, xPosition);
        }
    }

    public void removeBitmap(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.removeBitmap(param);
        }
    }

    public void setMorphMlsIntensityEnvVar(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setMorphMlsIntensityEnvVar(param);
        }
    }

    public void removeMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.removeMaterial(param);
        }
    }

    public void setMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setMaterial(param);
        }
    }

    public void removeThinFaceMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.removeThinFaceMaterial(param);
        }
    }

    public void setThinFaceMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setThinFaceMaterial(param);
        }
    }

    public void removeMakeupMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.removeMakeupMaterial(param);
        }
    }

    public void setMakeupMaterial(String param) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setMakeupMaterial(param);
        }
    }

    /**
     * Re-sends the stored beauty flag to the engine, for example to restore the setting after the
     * engine has reset it.
     */
    public void refreshBeaty() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFaceBeautyEnable(mIsBeatyOn);
        }
    }

    public void enableCameraMirror(boolean enable) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setFrontCameraMirrored(enable);
        }
    }

    public void switchCamera() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.switchCamera();
        }
    }

    public void zoom(boolean zoomIn) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.zoom(zoomIn);
        }
    }

    /**
     * Recorded only when an engine exists, so a call made with no engine leaves the previous
     * listener in place.
     */
    private PelreRixMediaSDKEngine.OnSecondaryCameraEventListener mOnSecondaryCameraEventListener;
    public void openSecondaryCamera(PelreRixMediaSDKEngine.OnSecondaryCameraEventListener listener) {
        if (mTBMediaSDK != null) {
            mOnSecondaryCameraEventListener = listener;
            // The listener is handed to the engine directly as well as stored. The relays below
            // deliver to it whichever of the two paths the engine uses.
            mTBMediaSDK.openSecondaryCamera(listener);
        }
    }

    public boolean isSecondaryCameraOpened() {
        return mTBMediaSDK != null ? mTBMediaSDK.isSecondaryCameraOpened() : false;
    }

    public void closeSecondaryCamera() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.closeSecondaryCamera();
        }
    }

    @Override
    public void onCameraOpenSuccess() {
        if(mOnSecondaryCameraEventListener != null) {
            mOnSecondaryCameraEventListener.onCameraOpenSuccess();
        }
    }

    @Override
    public void onCameraError(int errorCode) {
        if(mOnSecondaryCameraEventListener != null) {
            mOnSecondaryCameraEventListener.onCameraError(errorCode);
        }
    }

    public void setIsInternalAudioRecord(boolean isInternalAudioRecord) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setIsInternalAudioRecord(isInternalAudioRecord);
        }
    }

    public void setABConfig(String config) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setABConfig(config);
        }
    }

    /**
     * The light is toggled only when the engine reports that the current camera supports it;
     * otherwise the request is ignored without notice.
     */
    public void enableCameraLight(boolean open) {
        if (mTBMediaSDK != null && mTBMediaSDK.checkCameraLight()) {
            mTBMediaSDK.enableCameraLight(open);
        }
    }

    public boolean isFrontFacingCamera() {
        return mTBMediaSDK != null ? mTBMediaSDK.isFrontFacingCamera() : false;
    }

    /**
     * Every exception from the engine is swallowed, so an invalid range leaves the bitrate
     * unchanged with no signal to the caller.
     */
    public void setVideoMinMaxBitrate(final int minBitrate, final int maxBitrate) {
        if (mTBMediaSDK != null) {
            try {
                mTBMediaSDK.setVideoMinMaxBitrate(minBitrate, maxBitrate);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null both when no engine exists and when the engine throws.
     */
    public Bitmap getLastPreviewFrame() {
        if (mTBMediaSDK != null) {
            try {
                return mTBMediaSDK.getLastPreviewFrame();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void startLive(String liveId, String url) {
        if (!mHasStarted) {
            // An empty id or url returns before anything is stored, so getPushUrl keeps the
            // previous value.
            if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(url)) {
                return ;
            }
            // The id and url are stored before the engine check, so getPushUrl returns this url
            // even if no engine exists and push never starts.
            mRoomId = liveId;
            mRoomUrl = url;
            if (mTBMediaSDK != null) {
                try {
                    // Preview starts here only when startPreview was not called but a parent was
                    // kept from an earlier preview. With no parent, live push starts without a
                    // preview.
                    if (!mHasPreview && mParent != null) {
                        mTBMediaSDK.startPreview(mParent);
                        mHasPreview = true;
                        TrtcLog.i(TAG, "startLive startPreview");
                    }
                    TrtcLog.i(TAG, "startLive");
                    // "starting" is recorded before the engine call, so it stays in the trail even
                    // when startLive throws.
                    monitorPushEvent("starting");
                    mTBMediaSDK.startLive(mRoomId, mRoomUrl);
                    // If the engine throws, this line is skipped and the flag stays false, so a
                    // later startLive can retry. mHasPreview may already be true at that point.
                    mHasStarted = true;
                } catch (TBMediaSDKException e) {
                    TBLSLog.e(TAG, "error", e, new Object[0]);
                }
            }
        }
    }

    /**
     * Preview is stopped before live push. "ended" is recorded only after the engine's stopLive
     * returns. If it throws, mHasStarted stays true and a later stopLive tries again.
     */
    public void stopLive(TBConstants.StopLiveReason reason) {
        if (mTBMediaSDK != null) {
            if (mHasStarted) {
                try {
                    if (mHasPreview) {
                        mTBMediaSDK.stopPreview();
                        mHasPreview = false;
                    }
                    TrtcLog.i(TAG, "stopLive");
                    mTBMediaSDK.stopLive(reason);
                    monitorPushEvent("ended");
                    mHasStarted = false;
                } catch (TBMediaSDKException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for an empty url, a missing engine, or an engine exception. Otherwise it
     * returns the engine's own result.
     */
    public boolean startPurityStreamProcess(String livePullStreamUrl, ITrtcStreamProcessor.Observer callback) {
        if (TextUtils.isEmpty(livePullStreamUrl)) {
            return false;
        }
        if (mTBMediaSDK != null) {
            try {
                TBLSLog.e(TAG, "PurityStream startPurityStreamProcess");
                return mTBMediaSDK.startPurityStreamProcess(livePullStreamUrl, callback);
            } catch (TBMediaSDKException e) {
                TBLSLog.e(TAG, "PurityStream startPurityStreamProcess error", e, new Object[0]);
                return false;
            }
        }
        return false;
    }

    public void stopPurityStreamProcess() {
        if (mTBMediaSDK != null) {
            try {
                TBLSLog.e(TAG, "PurityStream stopPurityStreamProcess");
                mTBMediaSDK.stopPurityStreamProcess();
            } catch (TBMediaSDKException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRemoteRenderView(RelativeLayout layout) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setRemoteRenderView(layout);
        }
    }

    public void setRemoteRenderView(RelativeLayout layout, String peerId ) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.setRemoteRenderView(layout, peerId);
        }
    }

    /**
     * The two nulls fill engine parameters this wrapper does not expose. Only the peer id and stop
     * code pass through.
     */
    public void endLinkLiveWithPeer(String peerId, TBConstants.HangupCallStopCode code) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.endLinkLiveWithPeer(peerId, null, null, code);
        }
    }

    public void cancelLinkLiveWithPeer(String peerId) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.cancelLinkLiveWithPeer(peerId, null, null);
        }
    }

    /**
     * The same pattern applies to start, cancel and respond: the third engine argument is always
     * null here, and the rest pass through in order.
     */
    public void startLinkLiveWithPeer(String peerId, int role, String bizContext, int timeoutMS, int sdkTimeoutMS) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.startLinkLiveWithPeer(peerId, role, null,  bizContext, timeoutMS, sdkTimeoutMS);
        }
    }
    public void respondToLinkLiveCall(String peerId, boolean result, String bizContext, int role, int timeoutMS) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.respondToLinkLiveCall(peerId,result , null, bizContext, role, timeoutMS);
        }
    }

    /**
     * Forwards to the engine's sendCustomSei. Any ArtcException propagates to the caller.
     */
    public void setCustomSei(String key, String value, boolean isAppend) throws ArtcException {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.sendCustomSei(key, value, isAppend);
        }
    }

    /**
     * Last url accepted by startLive. It is kept after stopLive and destroy.
     */
    public String getPushUrl() {
        return mRoomUrl;
    }

    public Pair<Integer, Integer> getSelectedFpsRange() {
        return mTBMediaSDK != null ? mTBMediaSDK.getSelectedFpsRange() : null;
    }

    public boolean isCamera1() {
        return mTBMediaSDK != null ? mTBMediaSDK.isCamera1() : false;
    }

    public void setPreviewReceiver() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setPreviewReceiver();
        }
    }

    public void onExternalVideoCaptureFrame(SurfaceTexture st) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.onExternalVideoCaptureFrame(st);
        }
    }

    /**
     * The parent is stored only when a new preview starts, so a second call while previewing keeps
     * the first layout. "preview" is recorded before the flag is set, and both are skipped if the
     * engine throws.
     */
    public void startPreview(RelativeLayout parent) {
        if (mTBMediaSDK != null) {
            if (!mHasPreview) {
                try {
                    TrtcLog.i(TAG, "startPreview");
                    this.mParent = parent;
                    mTBMediaSDK.startPreview(parent);
                    monitorPushEvent("preview");
                    mHasPreview = true;
                } catch (TBMediaSDKException e) {
                    TBLSLog.e(TAG, "error", e, new Object[0]);
                }
            }
        }
    }

    /**
     * Acts only while a preview runs. It clears the flag and stops the preview itself, so the
     * following stopLive sees no preview and does not stop it a second time. If live push had not
     * started, only the preview stops.
     */
    public void onStop(TBConstants.StopLiveReason reason) {
        if (mTBMediaSDK != null && mHasPreview) {
            mHasPreview = false;
            TrtcLog.i(TAG, "onStop");
            mTBMediaSDK.stopPreview();
            stopLive(reason);
        }
    }

    /**
     * Clears the push status, link-mic and multi-link listeners, so runnables still queued on the
     * UI thread find them null and skip. The other listeners stay set.
     */
    public void destroy() {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.deInit();
        }
        mPushStatusListener = null;
        mLinkMicStatusListeners = null;
        mLinkMultiStatusListener = null;
        mPushEventList.clear();
    }

    /**
     * Assigned by both constructors before the engine is created. setVideoLayout reads its video
     * definition to choose the canvas size.
     */
    private TBLSConfig mConfig;


    /**
     * Returns -1 when no engine exists; otherwise it returns the engine's registration result.
     */
    public int registerLiveMediaPlugin(String pluginName, VideoProcessor aliAndroidMediaPlugin) {
        if (mTBMediaSDK != null) {
            return mTBMediaSDK.registerPlugin(pluginName, aliAndroidMediaPlugin);
        }
        return -1;
    }

    public void unregisterLiveMediaPlugin(String pluginName) {
        if (mTBMediaSDK != null) {
            mTBMediaSDK.unregisterPlugin(pluginName);
        }
    }

    public VideoProcessor findLiveMediaPlugin(String pluginName) {
        if (mTBMediaSDK != null) {
            return mTBMediaSDK.findPlugin(pluginName);
        }
        return null;
    }

    /**
     * Reports 0 when no engine exists.
     */
    public int getOesTextureId(){
        return  mTBMediaSDK!= null ? mTBMediaSDK.getOesTextureId() : 0;
    }

    public String getCurAudioInputDevice() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCurAudioInputDevice() : null;
    }

    public String getCurAudioOutputDevice() {
        return mTBMediaSDK != null ? mTBMediaSDK.getCurAudioOutputDevice() : null;
    }

    public void setRemoteVideoFreeze(ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> freezeInfos) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.setRemoteVideoFreeze(freezeInfos);
        }
    }

    public void setAinsEnable(TrtcDefines.TrtcDynamicAudioParams ainsParams) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.setAinsEnable(ainsParams);
        }
    }

    public void setDynamicAudioParams(TrtcDefines.TrtcDynamicAudioParams trtcDynamicAudioParams) {
        if(mTBMediaSDK != null) {
            mTBMediaSDK.setDynamicAudioParams(trtcDynamicAudioParams);
        }
    }


    /**
     * Calls from onTBMediaSDKState, onTBMediaSDKError, onTBMediaSDKInfo, onLinkliveError, the
     * audio-device, Bluetooth, local-stats, RTMP and capture-freeze relays are posted to the UI
     * thread. The fps, resolution, channel message, stream, hang-up, config, speaking and
     * custom-message relays call it on the engine's thread.
     */
    public interface IPushStatusListener {
        void onPreviewSurfaceCreateFail();
        void onPoorPerformanceOfCameraCapture();
        void onPreviewFrameFPS(float realFPS);
        void onError(String reason, int errorCode, String errorMsg);
        void onInfo(int code);
        void onLinkLiveError();
        void onArtcSoLoadStatus(boolean success, int code, String message);
        void onAudioDeviceChanged(String input, String output);
        void onBlueToothDeviceConnected();
        void onBlueToothDeviceDisconnected();
        void onTrtcLocalStats(TrtcDefines.TrtcLocalMediaStats localMediaStats, float videoFps);
        void onConnectionLost();
        void onDynamicReslutionUpdate(int width, int height, int bps);
        void onChannelMsgBroadcast(String chatChannelId, int channelMsgType, String senderId, String receiverId, String message);
        void onChannelMsgBroadcastNotify(String chatChannelId, String senderId, String receiverId, String message);
        void onSuccess();
        void onLocalStreamUpdated(int status, String message);
        void onChatroomHangupNotify();
        void onLinkMicHangupNotify();
        void onMediasdkConfigNotify(String config);
        void onLocalSpeaking(boolean localIsSpeaking);
        void onRemoteSpeakingStreams(ArrayList<String> remoteSpeakingStreams);
        void onRemoteUserCustomMesage(String CustomMsgType, String message);
        void onConnectionInterrupted();
        void onReconnected();
        void onRtmpConnected();

        void onCaptureFreezed(String errorDescription);
    }

    /**
     * Called after every trail word is added, on the thread that added it. Exceptions it throws
     * are swallowed.
     */
    public interface IPushStatusChangeListener {
        void onChange();
    }

    /**
     * Receives 0, 1 or 2 from onNetworkStatus for worse, normal and excellent.
     */
    public interface INetWorkStatusListener {
        void onNetStatusChange(int code);
    }

    /**
     * Called on the UI thread with the SEI string exactly as the engine delivered it.
     */
    public interface IUserDefinedSeiListener {
        void onUserDefinedSei(String sei);
    }

    public interface IPushCameraLightListener {
        void onAdjustBrightnessSupport(int flag);
    }

    /**
     * Every call reaches it on the UI thread, from handleLinkLiveEvent or onCaptureError. It is
     * nulled by destroy.
     */
    public interface ILinkMicStatusListener {
        void onLinkMicRequested(String peerId, String bizContext);
        void onLinkCallFailed(String peerId, int result);
        void onLinkTimeOut();
        void onRemoteAccepted(String peerId, int role, String bizContext);
        void onLocalAccept();
        void onRemoteCancel();
        void onRemoteReject(String peerId, String bizContext);
        void onPeerEndLinkMic(String peerId);
        void onRemoteFirstVideoFrame();
        void onLinkMicMixMode(String mixMode);
        void onLinkMicAnswerError();
        void onCaptureFreezed(String errorDescription);
    }

    /**
     * Every call reaches it on the UI thread, from handleLinkMultiEvent or onMultiCaptureError. It
     * is nulled by destroy.
     */
    public interface ILinkMultiStatusListener {
        void onLinkMultiCallRequestSuccess(String remoteId, String bizContext);
        void onLinkMultiCallRequestReceived(String callerId, String remoteUserId, int remoteRole, String bizContext);
        void onLinkMultiCallRequestFailed(String remoteId, int result, String bizContext);
        void onLinkMultiCallRequestTimeOut(String remoteUserId);
        void onLinkMultiCallRequestAnswerReject(String remoteId, String bizContext, String chatChannelId);
        void onLinkMultiCallRequestAnswerAccept(String remoteId, String bizContext, String chatChannelId);
        void onLinkMultiCallRequestCallbackReject(String remoteUserId, int role, String bizContext, String chatChannelId);
        void onLinkMultiCallRequestCallbackAccept(String remoteUserId, int role, String bizContext, String chatChannelId);
        void onLinkMultiForceEnd(String remoteUserId, String option, String bizContext);
        void onLinkMultiJoinChannel(ArrayList<TrtcDefines.TrtcPeerInfo> peerList);
        void onLinkMultiLeftChannel(ArrayList<TrtcDefines.TrtcPeerInfo> peerList);
        void onLinkMultiMuteUpdate(Boolean mute, ArrayList<String> remoteUserId);
        void onLinkFirstVideoFrame(String uid);
        void onLinkFirstAudioFrame(String uid);
        void onLinkVideoFrameTimeOut(String uid);
        void onLinkAudioFrameTimeOut(String uid);
        void onLinkMultiRejoinCallback(int result);
        void onLinkMultiAnswerError();
        void onCaptureFreezed(String errorDescription);
    }
}
