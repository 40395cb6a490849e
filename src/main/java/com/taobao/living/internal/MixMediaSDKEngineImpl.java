/*
 * Holds what the caller configures and answers each query with a fixed neutral value. Listeners go
 * into one field each, and video processors go into a map keyed by peer id. Apart from storing
 * these, only three calls act: startPreview and startLive report to their listener and then throw,
 * and detachEGLSurface confirms the detach at once. The stop and de-init calls return without
 * effect, so they may follow a failed start with no guard.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.util.Range;
import android.widget.RelativeLayout;

import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.lego.VideoProcessor;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.api.TBPushConfig;
import com.taobao.living.camera.CameraController;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcDefines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine that PelreRixMediaSDKEngine.createMix hands out: it mixes the camera, the
 * decorations and the link-mic peers into the pushed stream. The capture, render, encode and
 * RTC/RTMP push it drives are native media engines that this build does not carry, so it holds
 * the listeners, the plugins and the settings it is given, and a preview or push it is asked to
 * start fails the way an engine without a device does: the camera listener gets onError, the state
 * listener gets onTBMediaSDKError (errorCode, reason, errorMsg), and the call throws
 * TBMediaSDKException so the caller stays unstarted.
 */
public class MixMediaSDKEngineImpl extends PelreRixMediaSDKEngine {
    /** errorCode of a preview or push that no media engine can carry out. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;
    /**
     * Value of the "reason" key in the error map, so a listener can match this failure by string
     * as well as by code.
     */
    public static final String REASON_ENGINE_UNAVAILABLE = "media_engine_unavailable";

    private final Context mContext;
    private final TBLSConfig mConfig;
    /**
     * Peer id to processor. A second registerPlugin with the same id replaces the first, and a
     * null id is a valid key because HashMap accepts one.
     */
    private final Map<String, VideoProcessor> mPlugins = new HashMap<>();

    /**
     * Each listener field holds whatever its setter last received; passing null clears it.
     */
    private OnNetworkStatusListener mOnNetworkStatusListener;
    private OnTBMediaSDKStateListener mOnTBMediaSDKStateListener;
    private OnLinkMicEventListener mOnLinkMicEventListener;
    private OnLinkMultiEventListener mOnLinkMultiEventListener;
    private OnCameraEventListener mOnCameraEventListener;
    private OnEglSurfaceEventListener mOnEglSurfaceEventListener;
    private OnScreenEventListener mOnScreenEventListener;
    private OnDetectEventListener mOnDetectEventListener;
    private OnRaceEventListener mOnRaceEventListener;

    /**
     * Only stores its arguments; no capture, render or push resource is opened here.
     */
    public MixMediaSDKEngineImpl(Context context, TBLSConfig config) {
        mContext = context;
        mConfig = config;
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

    public void setOnLinkMultiEventListener(OnLinkMultiEventListener listener) {
        mOnLinkMultiEventListener = listener;
    }

    public void setOnCameraEventListener(OnCameraEventListener listener) {
        mOnCameraEventListener = listener;
    }

    public void setOnEglSurfaceEventListener(OnEglSurfaceEventListener listener) {
        mOnEglSurfaceEventListener = listener;
    }

    public void setOnScreenEventListener(OnScreenEventListener listener) {
        mOnScreenEventListener = listener;
    }

    public void setDetectEventListener(OnDetectEventListener listener) {
        mOnDetectEventListener = listener;
    }

    @Override
    public void setOnRaceEventListener(OnRaceEventListener listener) {
        mOnRaceEventListener = listener;
    }

    @Override
    public void startPreview(RelativeLayout previewContainer) throws TBMediaSDKException {
        // The cause is created once, so the listener and the thrown exception carry the same
        // object.
        Exception cause = new IllegalStateException("no camera capture engine");
        if (mOnCameraEventListener != null) {
            // The camera argument is null here, so a listener that reads it needs a null check.
            mOnCameraEventListener.onError(null, ERROR_ENGINE_UNAVAILABLE, cause);
        }
        // Throws whether or not a listener is set, so the exception alone is enough to detect the
        // failure; the preview container is never touched.
        throw unavailable(cause);
    }

    @Override
    public void startLive(String pushUrl, String id) throws TBMediaSDKException {
        Exception cause = new IllegalStateException("no stream push engine");
        if (mOnTBMediaSDKStateListener != null) {
            // A new map per call, e.g. {errorCode=-1, reason=media_engine_unavailable, errorMsg=no
            // stream push engine}.
            Map<String, Object> error = new HashMap<>();
            error.put("errorCode", ERROR_ENGINE_UNAVAILABLE);
            error.put("reason", REASON_ENGINE_UNAVAILABLE);
            error.put("errorMsg", cause.getMessage());
            // The listener runs before the throw, while startLive is still on the caller's stack.
            mOnTBMediaSDKStateListener.onTBMediaSDKError(error);
        }
        // pushUrl and id are not read; the outcome is the same whatever they hold.
        throw unavailable(cause);
    }

    /**
     * Builds the exception with no arguments and attaches the cause afterwards; a new exception
     * per call means the cause is attached to each one exactly once.
     */
    private static TBMediaSDKException unavailable(Exception cause) {
        TBMediaSDKException e = new TBMediaSDKException();
        e.initCause(cause);
        return e;
    }

    /**
     * Returns without effect and never throws despite the declaration, so stopping after a failed
     * startLive needs no guard.
     */
    @Override
    public void stopLive(TBConstants.StopLiveReason reason) throws TBMediaSDKException {
    }

    @Override
    public void stopPreview() {
    }

    /**
     * The callback runs synchronously on the calling thread, so code waiting for onDetachRdy goes
     * on at once; a null listener is ignored.
     */
    @Override
    public void detachEGLSurface(OnDetachListener listener) {
        if (listener != null) {
            listener.onDetachRdy();
        }
    }

    @Override
    public CameraController getCamera() {
        // null rather than a controller, so callers check before zooming, focusing or switching
        // the torch.
        return null;
    }

    @Override
    public boolean isFrontFacingCamera() {
        // Reports not front-facing, since there is no camera to ask.
        return false;
    }

    /** No camera is open, so the zoom stays at 1. */
    @Override
    public float getCurrentCameraZoomRadio() {
        return 1f;
    }

    @Override
    public VideoProcessor findPlugin(String peerId) {
        // null for a peer id that was never registered or has been removed.
        return mPlugins.get(peerId);
    }

    @Override
    public int registerPlugin(String peerId, VideoProcessor control) {
        mPlugins.put(peerId, control);
        // Always 0, even when it replaces an earlier processor, which gets no notice.
        return 0;
    }

    @Override
    public void unregisterPlugin(String peerId) {
        // Removing an id that is not in the map does nothing.
        mPlugins.remove(peerId);
    }

    @Override
    public void setPreviewReceiver() {
    }

    @Override
    public void attachEGLSurface(EGLSurface eglSurface, int width, int height) {
    }

    @Override
    public void attachSurfaceHolder() {
    }

    @Override
    public void setRemoteRenderView(RelativeLayout container) {
    }

    @Override
    public void setRemoteRenderView(RelativeLayout container, String peerId) {
    }

    @Override
    public void switchCamera() {
    }

    /**
     * The bitmaps are neither drawn nor kept, so the caller still owns them.
     */
    @Override
    public void startChatroomPreview(Bitmap backgroundBitmap, Bitmap background) {
    }

    @Override
    public void stopChatroomPreviewAndStopCameraStream() {
    }

    @Override
    public void startChatroomCameraStream() {
    }

    /**
     * ratioMap is neither read nor kept, so the caller's later changes to it have no effect here.
     */
    @Override
    public void setShape(Map<Integer, Float> ratioMap, boolean force) {
    }

    @Override
    public void setFaceBeautyEnable(boolean enable) {
    }

    @Override
    public void setFaceBeautyParams(TBConstants.BeautyType beautyType, boolean open, float level) {
    }

    @Override
    public void zoom(boolean scale) {
    }

    @Override
    public void startChatroomCamera() {
    }

    @Override
    public void stopChatroomCamera() {
    }

    @Override
    public void setFilter(String filterPath, boolean force, float level) {
    }

    /**
     * The multi-call commands send nothing and raise no link events on the stored listeners.
     */
    @Override
    public void callMutli(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode) {
    }

    @Override
    public void callMutli(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId) {
    }

    @Override
    public void callMutliFans(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId, String extra) {
    }

    @Override
    public void callMutliFans(ArrayList<String> peerIdArray, String pushUrl, int timeout, int callMode, int layoutMode, String channelId, String extra, String bizInfo) {
    }

    @Override
    public void answerMutli(String peerId, int actMode, String pushUrl, int timeout, int callMode) {
    }

    @Override
    public void answerMutli(String peerId, int actMode, String pushUrl, int timeout, int callMode, String channelId) {
    }

    @Override
    public void kickMutli(ArrayList<String> peerIdArray, String channelId, TBConstants.HangupCallStopCode stopCode) {
    }

    @Override
    public void kickMutli(ArrayList<String> peerIdArray, String channelId, String extra, TBConstants.HangupCallStopCode stopCode) {
    }

    @Override
    public void joinMultiCall(String peerId, String pushUrl, int timeout, int callMode) {
    }

    @Override
    public void joinMultiCall(String peerId, String pushUrl, int timeout, int callMode, String channelId) {
    }

    @Override
    public void setAudioStereoEnable(boolean isEnable) {
    }

    @Override
    public void cancelLinkLiveWithPeer(String channelId, String peerId, String extra) {
    }

    @Override
    public void startLinkLiveWithPeer(String channelId, int callType, String peerId, String mediaType, int timeOuts, int videoIdx) {
    }

    @Override
    public void endLinkLiveWithPeer(String channelId, String peerId, String extra, TBConstants.HangupCallStopCode hangupCallStopCode) {
    }

    @Override
    public void respondToLinkLiveCall(String channelId, boolean accetp, String peerId, String mediaType, int timeOuts, int videoIdx) {
    }

    /**
     * The bitmap and its id are not kept, so removeBitmap has nothing to remove and the caller
     * still owns the bitmap.
     */
    @Override
    public void setBitmap(Bitmap bitmap, String id, float x, float y, float z, float s) {
    }

    @Override
    public void setBitmapReplaceAnchorStream(boolean accetp, Bitmap bitmap) {
    }

    @Override
    public void setBitmapReplaceLinkmicStream(boolean accetp, Bitmap bitmap) {
    }

    @Override
    public void removeBitmap(String id) {
    }

    @Override
    public void setMaterial(String materialPath) {
    }

    @Override
    public void removeMaterial(String materialPath) {
    }

    @Override
    public void setABConfig(String config) {
    }

    @Override
    public void setLiveSubtype(TBConstants.LiveSubType subtype) {
    }

    @Override
    public void setVideoMinMaxBitrate(int min, int max) {
    }

    @Override
    public void sendUserCustomMessage(String msgId, String peerId, String fileName, String comment) {
    }

    @Override
    public void encodeVideoCustomFrame(String fileName) {
    }

    @Override
    public void sendChannelBroadcastMsg(String mid, String id, String record) {
    }

    @Override
    public void sendMultiLayout(ArtcVideoLayout layout) {
    }

    @Override
    public void setFrontCameraMirrored(boolean mirrored) {
    }

    @Override
    public void setMusicModeEnable(boolean enable) {
    }

    @Override
    public void setBodyShapeEnable(boolean enable) {
    }

    @Override
    public void setBodyShapeParams(TBConstants.BodyShapeType bodyShapeType, float level) {
    }

    @Override
    public void setLocalAEDEnable(boolean enable) {
    }

    @Override
    public void setMaterialParam(String materialPath, boolean force, float effectType, float level) {
    }

    @Override
    public void setMakeupMaterial(String makeupMaterialPath) {
    }

    @Override
    public void removeMakeupMaterial(String makeupMaterialPath) {
    }

    @Override
    public void setThinFaceMaterial(String thinFakeMaterialPath) {
    }

    @Override
    public void removeThinFaceMaterial(String thinFakeMaterialPath) {
    }

    @Override
    public void setMorphMlsIntensityEnvVar(String envVar) {
    }

    /**
     * Returns 0 at once without attempting any reconnect.
     */
    @Override
    public int reconnectServerAsync() {
        return 0;
    }

    @Override
    public boolean startPurityStreamProcess(String peerId, ITrtcStreamProcessor.Observer observer) {
        // false tells the caller no stream process started; the observer is never called.
        return false;
    }

    @Override
    public void stopPurityStreamProcess() {
    }

    @Override
    public void setSpecialCameraId(String specialCameraId) {
    }

    @Override
    public void deInitPush() {
    }

    @Override
    public void setCameraZoomRadio(float zoomRatio) {
    }

    @Override
    public void openRaceAdapter() {
    }

    @Override
    public void closeRaceAdapter() {
    }

    @Override
    public String getCurAudioInputDevice() {
        // Both audio device names come back null, so callers must handle a missing name.
        return null;
    }

    @Override
    public String getCurAudioOutputDevice() {
        return null;
    }

    @Override
    public Range<Float> getCameraZoomRange() {
        // null rather than an empty Range, so callers check before reading bounds.
        return null;
    }

    @Override
    public Map<String, String> getOptionalCameraInfo() {
        return null;
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout layout) {
    }

    @Override
    public void setAinsEnable(TrtcDefines.TrtcDynamicAudioParams params) {
    }

    @Override
    public void setDynamicAudioParams(TrtcDefines.TrtcDynamicAudioParams params) {
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException {
    }

    @Override
    public int getCameraBrightness() throws ArtcException {
        // Returns 0 and never throws the declared ArtcException.
        return 0;
    }

    @Override
    public Bitmap getLastPreviewFrame() {
        // No frame is ever captured, so there is none to return.
        return null;
    }

    @Override
    public void setIsInternalAudioRecord(boolean isInternal) {
    }

    @Override
    public String getCurrentSpecialCameraId() {
        return null;
    }

    @Override
    public void openSecondaryCamera(OnSecondaryCameraEventListener listener) {
    }

    @Override
    public void closeSecondaryCamera() {
    }

    @Override
    public boolean isSecondaryCameraOpened() {
        // Consistent with openSecondaryCamera, which opens nothing and never calls its listener.
        return false;
    }

    /**
     * The push config is not kept; startLive fails the same whether or not this was called first.
     */
    @Override
    public void initPushStreamEngine(TBPushConfig config) {
    }

    @Override
    public void deInitDetectEngine() {
    }

    @Override
    public void initDetectEngine() {
    }

    @Override
    public void sendCustomSei(String key, String content, boolean needSendImediately) throws ArtcException {
    }

    @Override
    public boolean checkCameraLight() {
        // false reports no camera light; enableCameraLight below has no effect either.
        return false;
    }

    @Override
    public void enableCameraLight(boolean bOpen) {
    }

    @Override
    public int getOesTextureId() {
        // 0 is the OpenGL texture name never assigned to a real texture, so it reads as no
        // texture.
        return 0;
    }

    @Override
    public boolean isFaceBeautyAvaliable() {
        // false tells callers no face beauty is available; setFaceBeautyParams has no effect
        // either.
        return false;
    }

    @Override
    public void onExternalVideoCaptureFrame(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void muteLocalAudioStream(boolean mute) throws ArtcException {
    }

    @Override
    public void startAudioDetect() {
    }

    @Override
    public void stopAudioDetect() {
    }

    @Override
    public void muteMicAudioStream(boolean bool) {
    }

    /**
     * The mute state is not stored, so later calls cannot read back what was set here.
     */
    @Override
    public void muteRemoteAudio(ArrayList<String> list, boolean mute, boolean useRef) {
    }
}
