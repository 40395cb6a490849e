package com.taobao.artc.internal;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.artc.api.IAudioRecordEventHandler;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import com.taobao.trtc.video.ExternalVideoRender;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/**
 * Engine front end that keeps Java-side state (renderers, capturer, mirror flags, profile) on the
 * calling thread and passes every native call to execute(), so native work runs later and in
 * submission order.
 */
public class ArtcEngineImpl extends ArtcEngine {
    private static ArtcConfig artcConfig_;
    private int cameraFps;
    private EglBase rootEglBase;
    private VideoCapturer videoCapturer;

    private int videoWidth;
    private int videoHeight;

    private Context mContext = null;
    private IArtcCameraHandle artcCameraHandle = null;
    private ArtcAudioManager audioManager = null;
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private SurfaceViewRenderer localRender = null;
    private HashMap<String, SurfaceViewRenderer> renderMap = new HashMap<>();
    private ExternalVideoRender externalVideoRender = null;

    private AtomicBoolean isInitedResource;
    private AtomicBoolean videoCapturerStopped;
    private boolean enableVideo_;
    private boolean enableAudio_;
    private int camFpsZeroCount;

    private ArtcExternalVideoProcess externalVideoProcess;
    private ArtcExternalAudioProcess externalAudioProcess;

    private AConstants.ArtcChannelProfile chProfile;
    private ArtcSpeakerHandle speakerHandler;
    private IAudioRecordEventHandler artcAudioEventHandler;

    // Local preview is mirrored only when push and preview mirroring differ
    private boolean preview_mirror;
    private boolean video_content_mirror;

    @Override
    public void sendCustomSeiAndForceKeyFrame(String targetId, final String info) throws ArtcException {
        ArtcUT.apiCommit("sendCustomSeiAndForceKeyFrame");
        // Does nothing when video is disabled, because SEI travels with video frames.
        if (!enableVideo_) {
            ArtcLog.e("ArtcEngineImpl", "sendCustomSeiAndForceKeyFrame error for video disable");
            return;
        }
        final ArtcCustomSei seiInfo = new ArtcCustomSei.Builder()
                .setSeiData(info)
                .SetForceKeyFrame(true)
                .SetTargetUserId(targetId)
                .setSendPolicy(false, true).build();

        execute(new Runnable() {
            @Override
            public void run() {
                // The check runs on the worker thread, after the SEI object is built. Empty target
                // ids or data are logged and dropped.
                if (seiInfo.getTargetUserId().isEmpty() || seiInfo.getSeiData().isEmpty()) {
                    ArtcLog.e("ArtcEngineImpl", "setCustomSei error for var error");
                    return;
                }
                nativeSetCustomSei(seiInfo, seiInfo.getSeiData(), seiInfo.getTargetUserId());
            }
        });
    }

    @Override
    public void setLocalAEDEnable(final boolean enable) throws ArtcException {
        ArtcUT.apiCommit("setLocalAEDEnable:" + enable);
        execute(new Runnable() {
            @Override
            public void run() {
                // Without an external audio process the flag is neither stored nor sent to native.
                if (externalAudioProcess != null) {
                    externalAudioProcess.setLocalAEDEnable(enable);
                    nativeUpdateAudioObserverConfig(enable, externalAudioProcess.isObserverPlayout());
                }
            }
        });
    }

    @Override
    public void registCameraCallback(IArtcCameraHandle callback) throws ArtcException {
        artcCameraHandle = callback;
    }

    @Override
    public void setCallTimeout(final int timeout) throws ArtcException {
        // Silently does nothing in the conference profile.
        if (chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
            ArtcLog.d("ArtcEngineImpl", "setCallTimeout: " + timeout);
            execute(new Runnable() {
                @Override
                public void run() {
                    nativeSetCallTimeout(timeout);
                }
            });
        }
    }

    @Override
    public IArtcExternalVideoCapturer getExternalVideoCapture() {
        // The cast holds only when the capturer is the external type. Otherwise callers get null.
        if (checkCaptureIsExternalCapture()) {
            return (IArtcExternalVideoCapturer) videoCapturer;
        } else {
            return null;
        }
    }

    @Override
    public IArtcExternalVideoRender getExternalVideoRender() {
        if (externalVideoRender != null) {
            return externalVideoRender;
        } else {
            return null;
        }
    }

    @Override
    public String getCurrentAudioOutDevice() throws ArtcException {
        // Returns "none" when there is no audio manager or the selected device is not one of the
        // four listed.
        if (null != audioManager) {
            ArtcAudioManager.AudioDevice device = audioManager.getSelectedAudioDevice();
            if (device == ArtcAudioManager.AudioDevice.SPEAKER_PHONE) {
                return "speaker_phone";
            } else if (device == ArtcAudioManager.AudioDevice.EARPIECE) {
                return "earpiece";
            } else if (device == ArtcAudioManager.AudioDevice.WIRED_HEADSET) {
                return "wired_headset";
            } else if (device == ArtcAudioManager.AudioDevice.BLUETOOTH_HEADSET) {
                return "bluetooth";
            }
        }
        return "none";
    }

    @Override
    public void registerSpeakerCallback(ArtcSpeakerHandle callback) throws ArtcException {
        speakerHandler = callback;
    }

    @Override
    public void setAudioEventHandler(IAudioRecordEventHandler eventHandler) throws ArtcException {
        artcAudioEventHandler = eventHandler;
    }

    @Override
    public void setVideoMirror(final boolean mirror) throws ArtcException {
        // With both flags equal, preview_mirror becomes false, so the local renderer is not
        // flipped.
        setVideoMirror(mirror, mirror);
    }

    @Override
    public void setVideoMirror(final boolean pushMirror, final boolean previewMirror) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoMirror, push:" + pushMirror + ", preview:" + previewMirror);
        ArtcUT.apiCommit("setVideoMirror, push:" + pushMirror + ", preview:" + previewMirror);
        // These fields are set before the task is queued, so a later setLocalView sees the new
        // mirror state even if the native work has not run yet.
        video_content_mirror = pushMirror;
        // The local renderer only has to undo or add the difference between the two settings. For
        // example, push=true with preview=false gives preview_mirror=true, while push=true with
        // preview=true gives false.
        if (pushMirror != previewMirror) {
            preview_mirror = true;
        } else {
            preview_mirror = false;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setVideoMirror ++");
                videoCapturer.setVideoContentMirror(pushMirror);
                setPreviewMirror(isFrontFacingCamera());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setVideoMirror --");
            }
        });
    }

    private void setPreviewMirror(final boolean isFrontFacing) {
        ArtcLog.e("ArtcEngineImpl", "setPreviewMirror, isFrontFacing:" + isFrontFacing);
        if (null == localRender) {
            return;
        }
        // The facing argument is only logged. The renderer's mirror comes solely from
        // preview_mirror.
        boolean mirror = preview_mirror;
        localRender.setMirror(mirror);
    }

    @Override
    public void setLocalView(final SurfaceViewRenderer render) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setLocalView, " + render);
        ArtcUT.apiCommit("setLocalView");
        if (!enableVideo_) {
            return;
        }

        if (artcConfig_.useExternalVideoRenderer()) {
            ArtcLog.e("ArtcEngineImpl", "setLocalView error for external video render enabled.");
            return;
        }

        // Unlike the remote path, a missing resource init here returns quietly instead of failing
        // the precondition.
        if (!isInitedResource.get()) {
            ArtcLog.e("ArtcEngineImpl", "artc not init resource");
            return;
        }

        // A null render releases the current one and clears it. The same render skips re-init and
        // only passes the view to native again.
        if (localRender != null) {
            if (render == null) {
                ArtcLog.i("ArtcEngineImpl", "setLocalView, release formal render");
                localRender.release();
                localRender = null;
            } else if (localRender.equals(render)) {
                ArtcLog.i("ArtcEngineImpl", "setLocalView, same render");
                execute(new Runnable() {
                    @Override
                    public void run() {
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setLocalView ++");
                        nativeSetLocalView(render);
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setLocalView --");
                    }
                });
                return;
            }
        }
        localRender = render;

        // The renderer is initialised and mirrored only when an EGL base exists. Without one it is
        // still handed to native uninitialised.
        if (localRender != null && rootEglBase != null) {
            localRender.init(rootEglBase.getEglBaseContext(), null);
            setPreviewMirror(isFrontFacingCamera());
        }

        if (render != null) {
            render.setIsRemote(false);
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setLocalView ++");
                nativeSetLocalView(render);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setLocalView --");
            }
        });
    }

    private void setRemoteSurfaceViewRenderer(final SurfaceViewRenderer render, final String userId) {
        ArtcLog.i("ArtcEngineImpl", "setRemoteSurfaceViewRenderer, " + render);
        if (!enableVideo_) {
            return;
        }
        if (artcConfig_.useExternalVideoRenderer()) {
            ArtcLog.e("ArtcEngineImpl", "setRemoteView error for external video render enabled.");
            return;
        }
        // Throws when resources are not initialised, before any renderer state changes.
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

        // Each user id holds at most one renderer. A different renderer, or null, releases and
        // removes the old one first.
        SurfaceViewRenderer renderer = renderMap.get(userId);
        if (renderer != null) {
            if (render == null) {
                renderer.release();
                renderMap.remove(userId);
            } else if (renderer.equals(render)) {
                ArtcLog.i("ArtcEngineImpl", "setRemoteView, same render");
                return;
            } else {
                renderer.release();
                renderMap.remove(userId);
            }
        }

        if (render != null) {
            renderMap.put(userId, render);
            if (rootEglBase != null) {
                render.init(rootEglBase.getEglBaseContext(), null);
                // Remote video is never mirrored, whatever the local mirror settings are.
                render.setMirror(false);
            }

            render.setIsRemote(true);
            render.setVideoCapturer(videoCapturer);
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setRemoteSurfaceViewRenderer ++");
                nativeSetRemoteView(render, userId);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setRemoteSurfaceViewRenderer --");
            }
        });
    }

    @Override
    public void setRemoteView(final SurfaceViewRenderer render) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setRemoteView, " + render);
        ArtcUT.apiCommit("setRemoteView, " + render);
        if (!enableVideo_) {
            return;
        }
        // The single-view API stores its renderer under the fixed key "old" in renderMap.
        setRemoteSurfaceViewRenderer(render, "old");
    }

    @Override
    public void setRemoteView(final SurfaceViewRenderer render, final String userId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setRemoteView, " + render + ", uid: " + userId);
        ArtcUT.apiCommit("setRemoteView, " + render + ", uid: " + userId);
        if (!enableVideo_) {
            return;
        }
        // Null or empty ids are ignored, so they cannot collide with the "old" key.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        setRemoteSurfaceViewRenderer(render, userId);
    }

    public void setExternalRemoteRender(final ExternalVideoRender render, final String userId) {
        ArtcLog.e("ArtcEngineImpl", "setExternalRemoteRender:" + render);
        ArtcUT.apiCommit("setExternalRemoteRender:" + render);
        if (!enableVideo_) {
            return;
        }
        if (null != render) {
            // prepare() runs on the caller thread before native receives the render. A null render
            // is passed through to native as is.
            render.prepare();
        }
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setExternalRemoteRender ++");
                nativeSetExternalView(render, userId);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setExternalRemoteRender --");
            }
        });
    }

    @Override
    public void startPreview() throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "startPreview");
        startPreview2("");
    }

    @Override
    public void startPreview2(final String previewOption) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "startPreview2");
        ArtcUT.apiCommit("startPreview");
        // The counter is reset before the video check, so it is cleared even when video is
        // disabled.
        camFpsZeroCount = 0;
        if (!enableVideo_) {
            return;
        }
        // A missing permission is reported through the event proxy with code -103, not thrown.
        if (!verifyArtcPermission()) {
            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_LCAK_PERMISSION, -103);
            return;
        }

        Preconditions.checkNotNull("context is null", mContext);
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]startPreview2 ++");
                // Capture starts only while the capturer is marked stopped. Clearing the flag
                // afterwards makes repeated calls do nothing until it is set again.
                if (videoCapturerStopped.get()) {
                    ArtcLog.i("ArtcEngineImpl", "startPreview", "start video source.");
                    nativeStartPreview();
                    // The built-in capturer runs when there is no external process or its
                    // captureRole() is 1. Otherwise the external process is only told that capture
                    // started.
                    if (externalVideoProcess == null || externalVideoProcess.captureRole() == 1) {
                        if (videoCapturer != null) {
                            JSONObject previewOptJson = JSON.parseObject(previewOption);
                            // Output format defaults to 2. Only 1 to 3 from "cameraoutputformat"
                            // are accepted, so {"cameraoutputformat":5} or a missing key still
                            // gives 2. A null parse result also keeps 2.
                            int outFormat = 2;
                            if (previewOptJson != null){
                                Integer format = previewOptJson.getInteger("cameraoutputformat");
                                if (format == null || format <= 0 || format > 3) {
                                    outFormat = 2;
                                } else {
                                    outFormat = format;
                                }
                            }
                            videoCapturer.startCapture(videoWidth, videoHeight, cameraFps, outFormat);
                        }
                        ArtcLog.i("ArtcEngineImpl", "startPreview", "java start camera preview: " + videoWidth + "x" + videoHeight);
                    } else {
                        externalVideoProcess._onCaptureStarted();
                    }
                    videoCapturerStopped.set(false);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]startPreview2 --");
            }
        });
    }

    @Override
    public void setTransportProfile(final AConstants.ArtcMediaType type, final AConstants.ArtcTransportProfile profile) throws ArtcException{
        // Disabling both send and receive is rejected with an exception, not ignored.
        if(profile == AConstants.ArtcTransportProfile.ATP_NO_SEND_RECV) {
            throw new ArtcException("[damn]transport profile not support");
        } else {
            ArtcLog.e("ArtcEngineImpl", "setTransportProfile: ", profile.ordinal());
            ArtcUT.apiCommit("setTransportProfile: " + profile.ordinal());
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setTransportProfile ++");
                    nativeSetTransportProfile(type.ordinal(), profile.ordinal());
                    ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setTransportProfile --");
                }
            });
        }
    }

    @Override
    public void setChannelProfile(final AConstants.ArtcChannelProfile profile, final boolean enableVideoCall, final boolean enableAudioCall) throws ArtcException {
        Preconditions.checkArgument("channel profile is not invalid.",
                profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST ||
                        profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION ||
                        profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE);

        // Flags are stored synchronously because other methods check enableVideo_ before queuing
        // any native work.
        chProfile = profile;
        this.enableVideo_ = enableVideoCall;
        this.enableAudio_ = enableAudioCall;

        ArtcLog.e("ArtcEngineImpl", "setChannelProfile: ", profile.ordinal());
        ArtcUT.apiCommit("setChannelProfile: " + profile.ordinal());
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setChannelProfile ++");
                nativeSetChannelProfile(profile.ordinal(), enableVideoCall, enableAudioCall);
                // Conference channels force a call timeout of 0. setCallTimeout ignores requests
                // while in conference, so this value stays.
                if (profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                    ArtcEngineImpl.this.nativeSetCallTimeout(0);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setChannelProfile --");
            }
        });
    }

    @Override
    public void setChannelProfile(final AConstants.ArtcChannelProfile profile, final boolean enableVideoCall) throws ArtcException {
        Preconditions.checkArgument("channel profile is not invalid.",
                profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST ||
                        profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION ||
                        profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE);

        // The two-argument form always enables audio.
        setChannelProfile(profile, enableVideoCall, true);
    }

    @Override
    public void setUserId(final String userid) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setUserId: ", userid);
        ArtcUT.apiCommit("setUserId: " + userid);
        // Throws when no config exists. The local user id is stored in the config before native is
        // told.
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        artcConfig_.setLocalUserId(userid);
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetUserId(userid);
            }
        });
    }
}
