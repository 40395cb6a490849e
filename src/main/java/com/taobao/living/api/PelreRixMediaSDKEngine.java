/*
 * Declares the public API of the mixed live-streaming engine. It is an abstract class covering
 * preview, push, camera, beauty and material effects, single and multi-party mic linking, plugins
 * and audio, together with the listener interfaces the engine reports through. createMix is the
 * only factory here: it lazily builds one MixMediaSDKEngineImpl in a static field, wires eight
 * listeners into it on every call and returns it. Callers then drive that shared instance. deInit
 * drops the static reference so the next createMix constructs a fresh implementation.
 */
package com.taobao.living.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.util.Range;
import android.widget.RelativeLayout;

import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.lego.VideoProcessor;
import com.taobao.living.camera.CameraController;
import com.taobao.living.internal.BaseLiveMediaEngine;
import com.taobao.living.internal.MixMediaSDKEngineImpl;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcDefines;

import java.util.ArrayList;
import java.util.Map;

public abstract class PelreRixMediaSDKEngine {
    /**
     * Shared engine handed out by createMix. Because it is static, it outlives any single caller
     * until deInit sets it back to null.
     */
    private static MixMediaSDKEngineImpl mInstanceMix;
    private static BaseLiveMediaEngine mInstanceImpl;

    /**
     * 多人连麦事件类型
     */
    public static enum VCLinkMultiEvent {
        /******  对端事件  *****/
        //远端用户加入rtc频道
        VCLinkMultiRemoteCalled,
        //远端用户接受邀请
        VCLinkMultiRemoteAccept,
        //远端用户拒绝邀请
        VCLinkMultiRemoteReject,
        //远端用户邀请超时
        VCLinkMultiRemoteCalledTimeOut,
        //远端用户结束connect，达到结束通话
        VCLinkMultiRemoteEnd,

        /******  本地事件  *****/
        //本地用户加入通道
        VCLinkMultiJoinChannel,
        //本地用户离开通道
        VCLinkMultiLeftChannel,
        //本地用户发起call
        VCLinkMultiLocalCalling,
        //本地呼叫对方失败，回调给业务
        VCLinkMultiLocalCallFailed,
        //本地用户接受connect
        VCLinkMultiLocalAccept,
        //本地有人拒绝connect
        VCLinkMultiLocalReject,
        //本地收到第一帧视频
        VCLinkMultiFirstVideoFrame,
        //本地收到第一帧音频
        VCLinkMultiFirstAudioFrame,
        //本地收到第一帧视频超时
        VCLinkMultiVideoTimeOutFrame,
        //本地收到第一帧音频超时
        VCLinkMultiAudioTimeOutFrame,
        //本地重新回调
        VCLinkMultiReJoinCallback,

        VCLinkMultiRemoteMute,
        VCLinkMultiAnswerError
    }

    /**
     * 单人连麦事件监听
     */
    public interface OnLinkMicEventListener {
        /**
         * Single-peer event callback. The raw Map carries event-specific details whose keys and
         * value types are not fixed by this interface, so read entries by checking for their
         * presence.
         */
        void handleLinkLiveEvent(TBConstants.VCLinkLiveEvent callbackEvent, Map args);

        /**
         * Error details also arrive as a raw Map, with no typed fields.
         */
        void onCaptureError(Map args);
    }

    /**
     * 多人连麦事件监听
     */
    public interface OnLinkMultiEventListener {
        /**
         * Multi-party counterpart of handleLinkLiveEvent, keyed by the VCLinkMultiEvent enum above
         * rather than the single-peer TBConstants enum.
         */
        void handleLinkMultiEvent(PelreRixMediaSDKEngine.VCLinkMultiEvent event, Map args);

        /**
         * Multi-party capture errors come here, separately from
         * OnLinkMicEventListener.onCaptureError, so a caller using both modes needs both
         * listeners.
         */
        void onMultiCaptureError(Map args);
    }

    /**
     * One-method callback whose only use in this class is as the argument of detachEGLSurface.
     */
    public interface OnDetachListener {
        void onDetachRdy();
    }

    /**
     * Registered through createMix. It reports an EGLSurface being created, changed and destroyed,
     * and eglSurfaceChanged also passes the surface size.
     */
    public interface OnEglSurfaceEventListener {
        void eglSurfaceCreated(EGLSurface eglSurface);

        void eglSurfaceChanged(EGLSurface eglSurface, int glES, int width, int height);

        void eglSurfaceDestroyed(EGLSurface eglSurface);
    }

    public interface OnCameraEventListener {
        void onOpen(CameraController camera);

        void onPreviewStart(CameraController camera);

        void onStop(CameraController camera);

        void onError(CameraController camera, int error, @NonNull Exception e);

        void onConfigure(CameraController camera);

        void onSwitchCamera();
    }

    /**
     * Secondary-camera callbacks. These are not wired by createMix; they are passed directly to
     * openSecondaryCamera, and failures arrive only as an int code.
     */
    public interface OnSecondaryCameraEventListener {
        void onCameraOpenSuccess();

        void onCameraError(int error);
    }

    /**
     * Not among the createMix listeners; it is registered separately through
     * setOnRaceEventListener.
     */
    public interface OnRaceEventListener {
        void onRaceBizCallback(int event, String value);
    }
    /**
     * Registered through createMix as the detect listener. Each callback hands over a
     * TrtcLocalMediaStats object.
     */
    public interface OnDetectEventListener {
        void onAudioDetectEvent(TrtcDefines.TrtcLocalMediaStats stats);
    }

    /**
     * Screen-capture notifications registered through createMix. Errors carry an int code plus a
     * string payload.
     */
    public interface OnScreenEventListener {
        void onScreenEventStart();
        void onScreenEventStop();
        void onScreenEventError(int e, String data);
    }

    /**
     * Synchronized, so concurrent first calls still build a single MixMediaSDKEngineImpl. context
     * and config are used only when the instance is created; later calls ignore them. For example,
     * createMix(ctx, cfgA, ...) followed by createMix(ctx, cfgB, ...) returns the same object,
     * still built from cfgA. If the constructor throws, the field stays null and the next call
     * tries again.
     */
    public static synchronized PelreRixMediaSDKEngine createMix(Context context, TBLSConfig config, OnNetworkStatusListener networkStatusCallback, OnTBMediaSDKStateListener sdkStateCallback, OnLinkMicEventListener linkMicEventCallback, OnLinkMultiEventListener linkMultiEventCallback, OnCameraEventListener cameraEventCallback, OnEglSurfaceEventListener eglSurfaceEventListener, OnScreenEventListener onScreenEventListener,OnDetectEventListener onDetectEventListener) throws TBMediaSDKException {
        if (mInstanceMix == null) {
            mInstanceMix = new MixMediaSDKEngineImpl(context, config);
        }
        // Listener wiring runs on every call, not only on creation. Each listener therefore
        // follows the most recent caller, and a null argument is passed straight to its setter.
        mInstanceMix.setOnNetworkStatusListener(networkStatusCallback);
        mInstanceMix.setOnTBMediaSDKStateListener(sdkStateCallback);
        mInstanceMix.setOnLinkMicEventListener(linkMicEventCallback);
        mInstanceMix.setOnLinkMultiEventListener(linkMultiEventCallback);
        mInstanceMix.setOnCameraEventListener(cameraEventCallback);
        mInstanceMix.setOnEglSurfaceEventListener(eglSurfaceEventListener);
        mInstanceMix.setOnScreenEventListener(onScreenEventListener);
        mInstanceMix.setDetectEventListener(onDetectEventListener);
        return mInstanceMix;
    }

    public abstract void setPreviewReceiver();

    /**
     * TBMediaSDKException is unchecked, so the throws clause does not force callers to catch it.
     */
    public abstract void startLive(String pushUrl, String id) throws TBMediaSDKException;

    /**
     * Stopping takes a StopLiveReason, unlike TBMediaSDKEngine.stopLive, which has no parameters.
     */
    public abstract void stopLive(TBConstants.StopLiveReason reason) throws TBMediaSDKException;

    public abstract void startPreview(RelativeLayout previewContainer) throws TBMediaSDKException;

    public abstract void stopPreview();

    public abstract void attachEGLSurface(EGLSurface eglSurface, int width, int height);

    /**
     * Returns nothing itself; the listener's onDetachRdy is the caller's signal that detaching has
     * finished.
     */
    public abstract void detachEGLSurface(OnDetachListener listener);

    public abstract void attachSurfaceHolder();

    /**
     * Concrete no-op hook. It does nothing unless an implementation overrides it.
     */
    public void setFps() {
    }

    ;

    /**
     * Also a no-op by default, like setFps.
     */
    public void setVideoProfile() {
    }

    ;

    /**
     * Deprecated single-container form. The overload below adds a peerId so each remote peer can
     * be given its own container.
     */
    @Deprecated
    public abstract void setRemoteRenderView(RelativeLayout container);

    public abstract void setRemoteRenderView(RelativeLayout container, String peerId);

    public abstract void switchCamera();

    public abstract void startChatroomPreview(Bitmap backgroundBitmap, Bitmap background);

    public abstract void stopChatroomPreviewAndStopCameraStream();

    public abstract void startChatroomCameraStream();

    public abstract void setShape(Map<Integer, Float> ratioMap, boolean force);

    public abstract void setFaceBeautyEnable(boolean enable);

    public abstract void setFaceBeautyParams(TBConstants.BeautyType beautyType, boolean open, float level);

    public abstract void zoom(boolean scale);

    public abstract void startChatroomCamera();

    public abstract void stopChatroomCamera();

    public abstract void setFilter(String filterPath, boolean force, float level);

    /**
     * The callMutli and callMutliFans overloads share the leading peer list, push URL, timeout,
     * call mode and layout mode. Longer forms add channelId, then extra, then bizInfo, in that
     * order.
     */
    public abstract void callMutli(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode);

    public abstract void callMutli(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId);

    public abstract void callMutliFans(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId, String extra);

    public abstract void callMutliFans(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId, String extra, String bizInfo);

    /**
     * The two answerMutli overloads differ only by the trailing channelId.
     */
    public abstract void answerMutli(String peerId, int actMode, String pushUrl, int timeout, int callMode);

    public abstract void answerMutli(String peerId, int actMode, String pushUrl, int timeout, int callMode, String channelId);

    /**
     * Both kickMutli overloads take a HangupCallStopCode; the second inserts an extra string
     * before it.
     */
    public abstract void kickMutli(ArrayList<String> peerIdArray, String channelId, TBConstants.HangupCallStopCode stopCode);

    public abstract void kickMutli(ArrayList<String> peerIdArray, String channelId, String extra, TBConstants.HangupCallStopCode stopCode);

    /**
     * joinMultiCall overloads mirror answerMutli minus actMode, again with an optional trailing
     * channelId.
     */
    public abstract void joinMultiCall(String peerId, String pushUrl, int timeout, int callMode);

    public abstract void joinMultiCall(String peerId, String pushUrl, int timeout, int callMode, String channelId);

    public abstract void setAudioStereoEnable(boolean isEnable);

    public abstract void cancelLinkLiveWithPeer(String channelId, String peerId, String extra);

    public abstract void startLinkLiveWithPeer(String channelId, int callType, String peerId, String mediaType, int timeOuts, int videoIdx);

    public abstract void endLinkLiveWithPeer(String channelId, String peerId, String extra, TBConstants.HangupCallStopCode hangupCallStopCode);

    public abstract void respondToLinkLiveCall(String channelId, boolean accetp, String peerId, String mediaType, int timeOuts, int videoIdx);

    /**
     * The id given here is the key that removeBitmap takes, so keep the same string to remove this
     * overlay later.
     */
    public abstract void setBitmap(Bitmap bitmap, String id, float x, float y, float z, float s);

    public abstract void setBitmapReplaceAnchorStream(boolean accetp, Bitmap bitmap);

    public abstract void setBitmapReplaceLinkmicStream(boolean accetp, Bitmap bitmap);

    public abstract void removeBitmap(String id);

    /**
     * Materials are identified by path: removeMaterial must receive the same materialPath that was
     * set.
     */
    public abstract void setMaterial(String materialPath);

    public abstract void removeMaterial(String materialPath);

    public abstract void setABConfig(String config);

    public abstract void setLiveSubtype(TBConstants.LiveSubType subtype);

    public abstract void setVideoMinMaxBitrate(int min, int max);

    /**
     * Plugins are keyed by peerId. registerPlugin returns an int result, and findPlugin and
     * unregisterPlugin use the same peerId.
     */
    public abstract VideoProcessor findPlugin(String peerId);

    public abstract int registerPlugin(String peerId, VideoProcessor control);

    public abstract void unregisterPlugin(String peerId);

    public abstract void sendUserCustomMessage(String msgId, String peerId, String fileName, String comment);

    public abstract void encodeVideoCustomFrame(String fileName);

    public abstract void sendChannelBroadcastMsg(String mid, String id, String record);

    public abstract void sendMultiLayout(ArtcVideoLayout layout);

    public abstract void setFrontCameraMirrored(boolean mirrored);

    public abstract boolean isFrontFacingCamera();

    public abstract void setMusicModeEnable(boolean enable);

    public abstract void setBodyShapeEnable(boolean enable);

    public abstract void setBodyShapeParams(TBConstants.BodyShapeType bodyShapeType, float level);

    public abstract void setLocalAEDEnable(boolean enable);

    public abstract void setMaterialParam(String materialPath, boolean force, float effectType, float level);

    /**
     * Makeup and thin-face materials have their own set and remove pairs, each matched by path.
     */
    public abstract void setMakeupMaterial(String makeupMaterialPath);

    public abstract void removeMakeupMaterial(String makeupMaterialPath);

    public abstract void setThinFaceMaterial(String thinFakeMaterialPath);

    public abstract void removeThinFaceMaterial(String thinFakeMaterialPath);

    public abstract void setMorphMlsIntensityEnvVar(String envVar);

    /**
     * Returns an int at once instead of blocking until the reconnection completes.
     */
    public abstract int reconnectServerAsync();

    /**
     * Returns a boolean to report whether processing started. The matching stop call takes no
     * peerId.
     */
    public abstract boolean startPurityStreamProcess(String peerId, ITrtcStreamProcessor.Observer observer);

    public abstract void stopPurityStreamProcess();

    public abstract void setSpecialCameraId(String specialCameraId);

    /**
     * Counterpart of initPushStreamEngine below.
     */
    public abstract void deInitPush();

    public abstract void setCameraZoomRadio(float zoomRatio);

    public abstract float getCurrentCameraZoomRadio();

    public abstract void openRaceAdapter();

    public abstract void closeRaceAdapter();

    public abstract void setOnRaceEventListener(OnRaceEventListener listener);

    public abstract String getCurAudioInputDevice();

    public abstract String getCurAudioOutputDevice();

    /**
     * The default returns null, so callers must null-check the pair unless the concrete engine
     * overrides this method.
     */
    public Pair<Integer, Integer> getSelectedFpsRange() {
        return null;
    }

    public abstract Range<Float> getCameraZoomRange();

    public abstract Map<String, String> getOptionalCameraInfo();


    public abstract void setVideoLayout(ArtcVideoLayout layout);

    public abstract void setAinsEnable(TrtcDefines.TrtcDynamicAudioParams params);

    public abstract void setDynamicAudioParams(TrtcDefines.TrtcDynamicAudioParams params);

    public abstract void setCameraBrightness(int brightness) throws ArtcException;

    public abstract int getCameraBrightness() throws ArtcException;

    public abstract Bitmap getLastPreviewFrame();

    public abstract void setIsInternalAudioRecord(boolean isInternal);

    public abstract String getCurrentSpecialCameraId();

    /**
     * Empty by default; the trace string is dropped unless overridden.
     */
    public void setCustomUTTrace(String trace) {
    }

    public abstract void openSecondaryCamera(OnSecondaryCameraEventListener listener);

    public abstract void closeSecondaryCamera();

    public abstract boolean isSecondaryCameraOpened();

    /**
     * Takes a TBPushConfig, typically built with TBPushConfig.Builder. deInitPush is its
     * counterpart.
     */
    public abstract void initPushStreamEngine(TBPushConfig config);

    public abstract void deInitDetectEngine();

    /**
     * Detect-engine setup. deInitDetectEngine above is its counterpart.
     */
    public abstract void initDetectEngine();

    public abstract void sendCustomSei(String key, String content, boolean needSendImediately) throws ArtcException;

    public abstract boolean checkCameraLight();

    public abstract void enableCameraLight(boolean bOpen);

    public abstract int getOesTextureId();

    public abstract boolean isFaceBeautyAvaliable();

    public abstract void onExternalVideoCaptureFrame(SurfaceTexture surfaceTexture);

    public abstract void muteLocalAudioStream(boolean mute) throws ArtcException;

    /**
     * No-op by default, so the callback is never invoked unless an implementation overrides this
     * method.
     */
    public void setOnAudioPlayoutReady(IAudioRecordSamplesCallback callback) {
    }

    public abstract void startAudioDetect();

    public abstract void stopAudioDetect();

    /**
     * Returns false unless overridden.
     */
    public boolean isCamera1() {
        return false;
    }

    public abstract CameraController getCamera();

    public abstract void muteMicAudioStream(boolean bool);

    public abstract void muteRemoteAudio(ArrayList<String> list, boolean mute, boolean useRef);

    /**
     * Another default no-op; the freeze list is ignored here.
     */
    public void setRemoteVideoFreeze(ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> devIds) {
    }

    /**
     * The base version only nulls both static fields. It is an instance method but affects the
     * shared singletons, so afterwards the next createMix constructs a new MixMediaSDKEngineImpl
     * even if this object is still referenced.
     */
    public void deInit() {
        mInstanceImpl = null;
        mInstanceMix = null;
    }

    /**
     * 内部externalAudioProcess.process回调后的音频数据
     */
    public interface IAudioRecordSamplesCallback {
        /**
         * Same shape as TBMediaSDKEngine.IAudioRecordSamplesCallback but a distinct nested type,
         * so an implementation of one cannot be passed where the other is expected.
         */
        void audioRecordSamplesCallback(ArtcExternalAudioProcess.AudioFrame audioFrame);
    }

    /**
     * Broad status channel registered through createMix as the SDK state listener. Stats, frame
     * rates, resolution changes, state and error codes, messages, speaking indicators and audio
     * device changes all arrive here.
     */
    public interface OnTBMediaSDKStateListener {
        /**
         * Local media stats are delivered together with a CPU ratio value.
         */
        void onTrtcLocalStats(TrtcDefines.TrtcLocalMediaStats localMediaStats, float cpuRatio);

        void onRtcStats(ArtcStats engineStats);

        void onDynamicReslutionUpdate(int width, int height, int fps);

        void onPreviewFrameFps(float fps);

        void onVideoFpsTooSlow();

        void onLiveCaptureFreezed(String info);

        void onTBMediaSDKState(TBConstants.TBMediaSDKState state);

        void onTBMediaSDKInfo(int what);

        /**
         * Error details come as a raw Map, like the link-mic error callbacks.
         */
        void onTBMediaSDKError(Map error);

        void onTBMediaSDKLiveChannelId(String channelId);

        void onUserDefinedSei(String sei);

        void onLinkMicHangupNotify();

        void onChatroomHangupNotify();

        void onMediasdkConfigNotify(String config);

        void onPelreRixEncoderSoftware(boolean isSoftware);

        void onRemoteUserCustomMesage(String peerId, String message);

        void onChannelMsgBroadcast(String channelId, int type, String fromId, String toId, String message);

        void onChannelMsgBroadcastNotify(String channelId, String fromId, String toId, String message);

        void onLinkliveError();

        void onRemoteSpeakingStreams(ArrayList<String> arrayList);

        void onLocalSpeaking(boolean isSpeaking);

        void onLocalStreamUpdated(int type, String streamId);

        void onAudioDeviceChanged(String formerDevice, String newDevice);

        void onBlueToothDeviceConnected();

        void onBlueToothDeviceDisconnected();

        void onRtmpConnected();
    }

    /**
     * Single-method network status callback, the first listener createMix wires in.
     */
    public interface OnNetworkStatusListener {
        void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts status);
    }

}
