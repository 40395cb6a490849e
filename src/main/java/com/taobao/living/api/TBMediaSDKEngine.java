/*
 * Declares the older single-peer live engine as an abstract API for preview, camera, beauty,
 * overlays, link-mic and audio. It is backed by a lazily created TBMediaSDKEngineImpl held in one
 * static field. Five synchronized create overloads return that shared instance. Only the
 * five-argument form re-applies its callbacks when the instance already exists; the other four
 * pass callbacks to the constructor and nowhere else. deInit clears the field so the next create
 * builds a new implementation.
 */
package com.taobao.living.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.living.internal.TBMediaSDKEngineImpl;

public abstract class TBMediaSDKEngine {
    /**
     * Process-wide instance shared by every create overload and reset only by deInit.
     */
    private static TBMediaSDKEngineImpl mInstance;

    /**
     * Creates the engine with no callbacks. If an instance already exists it is returned
     * unchanged, and this call's context and config are ignored.
     */
    public static synchronized TBMediaSDKEngine create(Context context, TBLSConfig config) throws TBMediaSDKException {
        if (mInstance == null) {
            mInstance = new TBMediaSDKEngineImpl(context, config, null, null, null);
        }
        return mInstance;
    }

    /**
     * The network callback reaches the engine only if this call creates it. For example, after
     * create(ctx, cfg) this overload returns the existing engine and the callback is dropped.
     */
    public static synchronized TBMediaSDKEngine create(Context context, TBLSConfig config, TBMediaSDKEngineImpl.NetworkStatusCallback networkStatusCallback) throws TBMediaSDKException {
        if (mInstance == null) {
            mInstance = new TBMediaSDKEngineImpl(context, config, networkStatusCallback, null, null);
        }
        return mInstance;
    }

    /**
     * Same first-creation-only rule for the SDK state callback.
     */
    public static synchronized TBMediaSDKEngine create(Context context, TBLSConfig config, TBMediaSDKEngineImpl.SDKStateCallback sdkStateCallback) throws TBMediaSDKException {
        if (mInstance == null) {
            mInstance = new TBMediaSDKEngineImpl(context, config, null, sdkStateCallback, null);
        }
        return mInstance;
    }

    /**
     * Same first-creation-only rule for the link-mic callback.
     */
    public static synchronized TBMediaSDKEngine create(Context context, TBLSConfig config, TBMediaSDKEngineImpl.LinkMicEventCallback linkMicEventCallback) throws TBMediaSDKException {
        if (mInstance == null) {
            mInstance = new TBMediaSDKEngineImpl(context, config, null, null, linkMicEventCallback);
        }
        return mInstance;
    }

    /**
     * Unlike the other overloads, this one applies all three callbacks on every call. A later call
     * replaces earlier callbacks, and null arguments are handed to the setters as they are.
     */
    public static synchronized TBMediaSDKEngine create(Context context, TBLSConfig config, TBMediaSDKEngineImpl.NetworkStatusCallback networkStatusCallback, TBMediaSDKEngineImpl.SDKStateCallback sdkStateCallback, TBMediaSDKEngineImpl.LinkMicEventCallback linkMicEventCallback) throws TBMediaSDKException {
        if (mInstance == null) {
            mInstance = new TBMediaSDKEngineImpl(context, config, networkStatusCallback, sdkStateCallback, linkMicEventCallback);
        }
        mInstance.setmOnNetworkStatusListener(networkStatusCallback);
        mInstance.setmOnTBMediaSDKStateListener(sdkStateCallback);
        mInstance.setmOnLinkMicEventListener(linkMicEventCallback);
        return mInstance;
    }

    public abstract void init();

    public abstract void startLive(String pushUrl, String id) throws TBMediaSDKException;

    /**
     * Takes no parameters, unlike the mixed engine's stopLive, which requires a reason.
     */
    public abstract void stopLive() throws TBMediaSDKException;

    public abstract void startPreview(RelativeLayout previewContainer) throws TBMediaSDKException;

    public abstract void changeLocalVideoPreview(RelativeLayout previewContainer) throws TBMediaSDKException;

    public abstract void stopPreview();

    public abstract void registCameraCallback(IArtcCameraHandle cameraHandle) throws ArtcException;

    @Deprecated
    public abstract void setRemoteRenderView(RelativeLayout container);

    public abstract void setRemoteRenderView(RelativeLayout container, String peerId);

    public abstract void setFrontCameraMirrored(boolean mirrored);

    /**
     * Lets the mirroring flags for preview and encoder be set independently, whereas the
     * single-argument form takes one flag.
     */
    public abstract void setFrontCameraMirrored(boolean frontMirror, boolean encoderMirror);

    public abstract boolean isFrontFacingCamera();

    public abstract void setVideoMinMaxBitrate(int bitrate, int maxBitrate);

    public abstract void switchCamera();

    public abstract void setMaterial(String materialPath);

    public abstract void setFaceBeautyEnable(boolean enable);

    public abstract void setFaceBeautyParams(TBConstants.BeautyType beautyType, boolean open, float level);

    public abstract boolean isFaceBeautyAvaliable();

    public abstract boolean isFrontCameraAvaliable();

    public abstract boolean isBackCameraAvaliable();

    public abstract void setFilter(String filterPath, boolean force, float level);

    /**
     * Shares its name with the mixed engine's method but has a different signature, taking a push
     * URL and timeout instead of a channel and video index.
     */
    public abstract void startLinkLiveWithPeer(String pushUrl, int timeout, String peerId, String mediaType);

    public abstract void cancelLinkLiveWithPeer(String seqId, String peerId, String mediaType);

    public abstract void endLinkLiveWithPeer(String seqId, String peerId, String extra);

    public abstract void respondToLinkLiveCall(String seqId, boolean actMode, String peerId, String mediaType);

    public abstract boolean isHardwareVideoSupported();

    /**
     * Returns an untyped Object and is deprecated, together with setCompositorChangedCallback.
     */
    @Deprecated
    public abstract Object getCompositor();

    @Deprecated
    public abstract void setCompositorChangedCallback(Runnable runnable);

    public abstract void setCustomSei(ArtcCustomSei sei);

    public abstract void sendCustomSei(String key, String content, boolean needSendImediately) throws ArtcException;

    /**
     * zorder doubles as the overlay's key: removeBitmap takes the same string. The four floats are
     * passed as ratios.
     */
    public abstract void setBitmap(Bitmap bitmap, String zorder, float paddingTopRatio, float paddingLeftRatio, float widthRatio, float heightRatio);

    public abstract void removeBitmap(String zorder);

    public abstract Bitmap getLastPreviewFrame();

    public abstract boolean checkCameraLight();

    public abstract void enableCameraLight(boolean open);

    public abstract void setCameraBrightness(int brightness) throws ArtcException;

    public abstract int getCameraBrightness() throws ArtcException;

    public abstract void encodeVideoCustomFrame(String path);

    public abstract void setLocalAEDEnable(boolean enable);


    public abstract void setVideoLayout(ArtcVideoLayout layout);


    /**
     * Two separate audio hooks share one callback type. Register the same or different
     * implementations depending on which stage's frames are wanted.
     */
    public abstract void setOnAudioProcessReady(IAudioRecordSamplesCallback callback);

    public abstract void setOnAudioSamplesReady(IAudioRecordSamplesCallback callback);

    /**
     * Returns an int immediately rather than waiting for the reconnection.
     */
    public abstract int reconnectServerAsync();

    /**
     * Only nulls the static field, so the next create constructs a fresh TBMediaSDKEngineImpl even
     * if this object is still in use elsewhere.
     */
    public void deInit() {
        mInstance = null;
    }

    public interface IAudioRecordSamplesCallback {
        void audioRecordSamplesCallback(ArtcExternalAudioProcess.AudioFrame audioFrame);
    }
}
