package com.taobao.artc.internal;

import android.graphics.Bitmap;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.AConstants.ArtcVideoProfile;
import com.taobao.artc.api.AConstants.ArtcVideoResolutionType;
import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

public class ArtcEngineImpl extends ArtcEngine {

    private static final String TAG = "ArtcEngineImpl";
    private VideoCapturer videoCapturer;
    private EglBase rootEglBase;
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private boolean enableVideo_;
    private SurfaceViewRenderer bgRender = null;
    private boolean landscape_mode;
    private int videoWidth, videoHeight, cameraFps;
    private AtomicBoolean isInitedResource;
    private AtomicBoolean videoCapturerStopped;
    private int mixModeType;
    /**
     * Global switch read by setCameraBrightness; being static, it affects every engine instance.
     */
    private static int adjBrightnessFlag = 1; // 1 开， 0 关

    @Override
    public void registerHandler(IArtcEngineEventHandler handler) throws ArtcException {
        ArtcLog.e(TAG,
                "registerHandler,  IArtcEngineEventHandler handler: " + handler + ", mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        ArtcUT.apiCommit("registerHandler,  IArtcEngineEventHandler handler: " + handler + ", mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setIArtcEngineEventHandler(handler);
        }
    }

    @Override
    public void registerHandler(ArtcEngineEventHandler handler) throws ArtcException {
        ArtcLog.e(TAG,
                "registerHandler,  ArtcEngineEventHandler handler: " + handler + ", mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        ArtcUT.apiCommit("registerHandler,  ArtcEngineEventHandler handler: " + handler + ", mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setArtcEngineEventHandler(handler);
        }
    }

    @Override
    public void unRegisterHandler() throws ArtcException {
        ArtcLog.e(TAG, "unRegisterHandler, mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        ArtcUT.apiCommit("unRegisterHandler, mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setIArtcEngineEventHandler(null);
            mArtcEngineEventProxy.setArtcEngineEventHandler(null);
        }
    }

    @Override
    public void setVideoProfile(final ArtcVideoProfile profile, final boolean landscape) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        // Only these profiles are accepted; any other value fails the precondition before the
        // dimensions below are touched.
        Preconditions.checkArgument("artc video profile's value is not valid.", profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_244P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_25FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_480P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_30FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS);

        if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS) {
            videoWidth = 320;
            videoHeight = 176;
            cameraFps = 10;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS) {
            videoWidth = 320;
            videoHeight = 240;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_244P_20FPS) {
            // This profile is taller than wide, 244x400, unlike the landscape-shaped entries
            // around it.
            videoWidth = 244;
            videoHeight = 400;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS) {
            videoWidth = 480;
            videoHeight = 480;
            cameraFps = 12;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 15;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS) {
            // Square output, 288x288, despite the 360P2 name.
            videoWidth = videoHeight = 288;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_25FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 25;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_15FPS) {
            videoWidth = 640;
            videoHeight = 368;
            cameraFps = 15;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS) {
            videoWidth = 640;
            videoHeight = 368;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_480P_15FPS) {
            videoWidth = 640;
            videoHeight = 480;
            cameraFps = 15;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS) {
            videoWidth = 1280;
            videoHeight = 720;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_30FPS) {
            videoWidth = 1280;
            videoHeight = 720;
            cameraFps = 30;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_20FPS) {
            videoWidth = 1920;
            videoHeight = 1080;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS) {
            videoWidth = 1920;
            videoHeight = 1080;
            cameraFps = 30;
        } else {
            ArtcLog.w(TAG, "setVideoProfile, currently unsupported profile: ", profile.ordinal());
        }
        // Java-side width, height, fps and orientation are updated synchronously, before the
        // native profile is applied on the executor.
        landscape_mode = landscape;
        ArtcLog.e(TAG, "setVideoProfile: ", profile.ordinal(), " landscape:", landscape);
        ArtcUT.apiCommit("setVideoProfile, profile:" + profile.ordinal());

        // The native setter runs through execute rather than inline; the [anti-deadlock] log pairs
        // mark entry and exit so a stall inside the native call shows as a missing "--" line.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setVideoProfile ++");
                nativeSetVideoProfile(profile.ordinal(), landscape);
                ArtcLog.e(TAG, "[anti-deadlock]setVideoProfile --");
            }
        });
    }

    @Override
    public void setVideoRotation(boolean landscape, int deg) throws ArtcException {
        if (videoCapturer == null) {
            ArtcLog.e(TAG, "[sorry]video capturer is not available");
            ArtcUT.errorCommit("[sorry]video capturer is not available");
        }
    }

    @Override
    public void setDisplayPixel(final int pxl_width, final int pxl_height, final boolean permillage) throws ArtcException {
        ArtcLog.d(TAG, "setDisplayPixel, pxl_width: " + pxl_width + ", pxl_height: " + pxl_height + ", permillage: " + permillage);
        ArtcUT.apiCommit("setDisplayPixel, pxl_width: " + pxl_width + ", pxl_height: " + pxl_height + ", permillage: " + permillage);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setDisplayPixel ++");
                nativeSetDisplayPixel(pxl_width, pxl_height, permillage);
                ArtcLog.e(TAG, "[anti-deadlock]setDisplayPixel --");
            }
        });
    }

    @Override
    public void setBackgroundView(final SurfaceViewRenderer video_view) throws ArtcException {
        ArtcLog.e(TAG, "setBackgroundView, " + video_view);
        if (!enableVideo_) {
            return;
        }

        // Requires resources to be initialised first; this runs after the video-disabled early
        // return, so a disabled engine never reaches it.
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());
        // When a render is already set: null releases it and clears the field, and the same view
        // only re-sends it to native without a second init. A different view falls through and
        // replaces the old render without releasing it.
        if (bgRender != null) {
            if (video_view == null) { // release old render
                ArtcLog.i(TAG, "setBackgroundView, release formal render");
                bgRender.release();
                bgRender = null;
            } else if (bgRender.equals(video_view)) {
                ArtcLog.i(TAG, "setBackgroundView, same render");
                execute(new Runnable() {
                    @Override
                    public void run() {
                        nativeSetBackgroundView(video_view);
                    }
                });
                return;
            }
        }

        // The new view is initialised against the shared EGL context only when rootEglBase exists;
        // without it the view is stored and passed to native uninitialised.
        bgRender = video_view;
        if (bgRender != null && rootEglBase != null) {
            bgRender.init(rootEglBase.getEglBaseContext(), null);
        } else if (bgRender == null && !videoCapturerStopped.get()) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetBackgroundView(video_view);
            }
        });
    }

    @Override
    public void setVideoResolution(final ArtcVideoResolutionType resolution, boolean landscape) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        // This check admits 180P, 270P, 288P, 360P, 368P and 720P only. 240P and 1080P fail here
        // even though branches below map them, and 288P passes the check but reaches the
        // unsupported branch and returns without applying a profile.
        Preconditions.checkArgument("artc video profile's value is not valid.",
                resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_180P
                        || resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_270P
                        || resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_288P
                        || resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_360P
                        || resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_368P
                        || resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_720P);

        ArtcVideoProfile videoProfile;
        if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_180P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_240P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_270P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_360P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_368P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_720P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS;
        } else if (resolution == ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_1080P) {
            videoProfile = ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS;
        } else {
            ArtcLog.w(TAG, "setVideoResolution, currently unsupported resolution: ", resolution.ordinal());
            return;
        }
        ArtcLog.e(TAG, "setVideoResolution: " + resolution + ", landscape:" + landscape);
        ArtcUT.apiCommit("setVideoResolution: " + resolution);
        // Delegates to setVideoProfile, which repeats the enableVideo_ guard and the profile
        // check, so the mapped profile must also be in that method's allowed list.
        setVideoProfile(videoProfile, landscape);
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException {
        if (!enableVideo_) {
            return;
        }

        // Brightness changes apply only to a CameraVideoCapturer and only while adjBrightnessFlag
        // is 1; in every other case the call is a silent no-op.
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer && adjBrightnessFlag == 1) {
            ArtcLog.e(TAG, "setCameraBrightness: " + brightness);
            ArtcUT.apiCommit("setCameraBrightness: " + brightness);
            ((CameraVideoCapturer) videoCapturer).setBrightness(brightness);
        }
    }

    @Override
    public int getCameraBrightness() throws ArtcException {
        if (!enableVideo_) {
            return -1;
        }

        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            return ((CameraVideoCapturer) videoCapturer).getBrightness();
        }
        return -1;
    }

    @Override
    public MediaChainEngine getRaceEngine() {
        if (!enableVideo_) {
            return null;
        }

        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            return ((CameraVideoCapturer) videoCapturer).getRaceEngine();
        }
        return null;
    }

    @Override
    public Bitmap takeSnapshot() throws ArtcException {
        if (!enableVideo_) {
            return null;
        }

        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            ArtcLog.e(TAG, "takeSnapshot");
            ArtcUT.apiCommit("takeSnapshot");
            return ((CameraVideoCapturer) videoCapturer).takeSnapshot();
        }

        return null;
    }

    @Override
    public void setCustomSei(final ArtcCustomSei sei) throws ArtcException {
        ArtcUT.apiCommit("setCustomSei");
        if (!enableVideo_) {
            ArtcLog.e(TAG, "setCustomSei error for video disable");
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // The empty checks run on the executor, not at call time, so invalid input is only
                // logged and the caller gets no exception; a null sei or null field throws there
                // instead of here.
                if (sei.getTargetUserId().isEmpty() || sei.getSeiData().isEmpty()) {
                    ArtcLog.e(TAG, "setCustomSei error for var error");
                    return;
                }

                nativeSetCustomSei(sei, sei.getSeiData(), sei.getTargetUserId());
            }
        });

    }

    @Override
    public void sendCustomSei(final String streamId, final String seiData, final boolean withKeyFrame) throws ArtcException {
        if (!enableVideo_) {
            ArtcLog.e(TAG, "sendCustomSei error for video disable");
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // Validation happens inside the task, so empty streamId or seiData is silently
                // dropped after the call has already returned.
                if (streamId.isEmpty() || seiData.isEmpty()) {
                    ArtcLog.e(TAG, "sendCustomSei error for var error");
                    return;
                }

                // In mix mode 0 a key-frame send is preceded by an extra send without the
                // key-frame flag, so the same SEI goes out twice; other modes send once with the
                // caller's flag.
                if (mixModeType == 0 && withKeyFrame) { // mix mode 0: also send once without key frame
                    nativeSendCustomSei(streamId, seiData, false);
                }

                nativeSendCustomSei(streamId, seiData, withKeyFrame);
            }
        });
    }

}
