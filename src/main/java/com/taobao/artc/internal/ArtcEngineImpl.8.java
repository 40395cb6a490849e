package com.taobao.artc.internal;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.IArtcLogHandle;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.monitor.AppMonitorReporter;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.trtc.video.CameraManualFocusCompat;
import com.taobao.trtc.video.ExternalVideoRender;
import com.taobao.trtc.video.VideoCapturerFactory;
import com.taobao.trtc.signal.TrtcSignalChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.voiceengine.artc.WebRtcAudioRecord;
import org.webrtc.voiceengine.artc.WebRtcAudioUtils;

public class ArtcEngineImpl extends ArtcEngine {

    private static ArtcSignalChannel mSignalChannelHandler = new ArtcSignalChannel();

    private static int adjBrightnessFlag = 1;

    /*
     * ArtcSignalChannelHandler
     */
    @Override
    public void registerSignalChannelHandler(ArtcSignalChannelHandler observer) {
        ArtcLog.e("ArtcEngineImpl", "registerSignalChannelHandler, " + " handler: " + observer);
        ArtcUT.apiCommit("registerSignalChannelHandler, " + " handler: " + observer);

        if (mSignalChannelHandler != null) ArtcSignalChannel.registerSignalChannelHandler(observer);
    }

    /*
     * external video capturer
     */
    public void SetExternalVideoCapture(VideoCapturer capture) {
        ArtcLog.i("ArtcEngineImpl", "SetExternalVideoCapture:" + capture);
        this.externalVideoCapturer = capture;
    }

    public void SetExternalVideoRender(ExternalVideoRender render) {
        ArtcLog.i("ArtcEngineImpl", "SetExternalVideoRender:" + render);
        this.externalVideoRender = render;
    }

    private Context mContext = null;

    private CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;
    private EglBase rootEglBase;
    private EglBase.Context rootEglCtx;

    private ArtcAudioManager audioManager = null;
    private ArtcAudioManager.ArtcAudioManagerEventHandler mArtcAudioManagerEventHandler = null;

    private SurfaceTextureHelper surfaceTextureHelper = null;
    private SurfaceTextureHelper subSurfaceTextureHelper = null;
    private VideoCapturer videoCapturer;

    private VideoCapturer externalVideoCapturer = null;
    private ExternalVideoRender externalVideoRender = null;

    private VideoSource videoSource = null;
    private VideoSource subVideoSource = null;

    private boolean enableFaceBeauty;

    private AtomicBoolean isInitedResource;
    private ArtcExternalVideoProcess externalVideoProcess;
    private static ArtcConfig artcConfig_;
    private AConstants.ArtcChannelProfile chProfile;
    private boolean inCall;
    private String callRole;
    private int remoteRole;

    private int localRole;
    private boolean inRestart;
    private int mAudioCaptureVolume;
    private boolean isBroadcaster;

    private int videoWidth;
    private int videoHeight;
    private int cameraFps;

    private long callStartTimeMs;
    private long callEndTimeMs;

    public static void onArtcLog(int level, String log) {
        ArtcLog.onArtcLog(level, log);
    }


    public static void setAdjBrightnessFlag(int flag){
        adjBrightnessFlag = flag;
        ArtcUT.apiCommit("setAdjBrightnessFlag: " + flag);
        ArtcLog.e("ArtcEngineImpl", "setAdjBrightnessSwitch: " + flag);
    }


    private Handler mainThreadHandler;
    private WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler;

    private void initArtcJavaResource() {
        // compareAndSet makes setup run once per destroy cycle; a second call while resources are
        // live does nothing, and only destroyArtcJavaResource turns the flag back.
        if (isInitedResource.compareAndSet(false, true)) {
            ArtcLog.i("ArtcEngineImpl", "initArtcJavaResource");
            PeerConnectionFactory.InitializationOptions options = PeerConnectionFactory.InitializationOptions.builder(mContext)
                                                                                                            .setNativeLibraryName("artc_engine")
                                                                                                            .createInitializationOptions();

            PeerConnectionFactory.initialize(options);

            rootEglBase = EglBase.StaticMethod.create();
            rootEglCtx = rootEglBase.getEglBaseContext();
            // A raw video file at videoRawFilePath takes priority over every other capturer
            // choice, including an external capturer and the camera.
            if (new File(artcConfig_.videoRawFilePath()).exists()) {
                videoCapturer = VideoCapturerFactory.create(artcConfig_.videoRawFilePath());

            } else if (artcConfig_.useExternalVideoCapturer()) {
                if (null != externalVideoCapturer) {
                    ArtcLog.i("ArtcEngineImpl", "user externalVideoCapturer");
                    videoCapturer = externalVideoCapturer;
                    // The external capturer is taken over once; clearing the field means a later
                    // init without a new SetExternalVideoCapture call falls back to the factory
                    // capturer.
                    externalVideoCapturer = null;
                } else {
                    videoCapturer = VideoCapturerFactory.create();
                }
            } else {

                videoCapturer = VideoCapturerFactory.create(mContext,
                        cameraEvtHandler,
                        artcConfig_.isPreferFrontCamera());

            }

            // A caller-supplied renderer is kept; a default one is made only when the config asks
            // for external rendering and none was set.
            if (artcConfig_.useExternalVideoRenderer() && null == externalVideoRender) {
                externalVideoRender = new ExternalVideoRender();
            }

            // The capture helper shares rootEglCtx, so it must be created after rootEglBase;
            // initializeVideoCapturer passes it to the capturer.
            surfaceTextureHelper = SurfaceTextureHelper.create("SurfaceTextureHelper",
                    rootEglCtx);
            audioManager = ArtcAudioManager.create(mContext, new Runnable() {
                @Override public void run() {
                }
            });

            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

            // Installs whatever handler is in mAudioRecordErrorHandler at init time; setting the
            // field afterwards does not reach WebRtcAudioRecord until the next init.
            WebRtcAudioRecord.setErrorCallback(mAudioRecordErrorHandler);
            // Decode mode 1 turns off hardware H.264 decoding before any decoder is created.
            if (artcConfig_.videoDecodeMode() == 1) {
                MediaCodecVideoDecoder.disableH264HwCodec();
            }
            ArtcLog.i("ArtcEngineImpl", "initArtcJavaResource done, videoCapturer: " + videoCapturer);
        }
    }

    private void destroyArtcJavaResource() {
        ArtcLog.i("ArtcEngineImpl", "destroyArtcJavaResource");
        // Only the call that flips the flag from true to false releases resources, so repeated
        // destroy calls are harmless and a later init can rebuild everything.
        if (isInitedResource.compareAndSet(true, false)) {
            // Release runs directly on the main thread; from any other thread it is posted as
            // message 0, and nothing is released if mainThreadHandler is null even though the flag
            // is already cleared.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                try {
                    // Errors from release are logged and reported instead of thrown, so destroy
                    // never fails the caller.
                    releaseResourceOnMainThread();
                } catch (Exception e) {
                    ArtcUT.apiCommit("releaseResourceOnMainThread, error: " + e.getMessage());
                    ArtcLog.e("ArtcEngineImpl", "releaseResourceOnMainThread, error: " + e.getMessage());
                }
            } else {
                if (null != mainThreadHandler) mainThreadHandler.sendEmptyMessage(0);
            }
        }
    }

    private void checkNeedInitAudioManager() {
        // Needs both the audio manager and the config; before initArtcJavaResource this returns
        // without doing anything.
        if (audioManager == null || artcConfig_ == null) return;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            audioManager.init(artcConfig_.isPreferBlueTooth(), mArtcAudioManagerEventHandler);
        } else {
            // Audio manager init is main-thread only; other threads post message 1 and skip it if
            // no handler exists.
            if (null != mainThreadHandler) mainThreadHandler.sendEmptyMessage(1);
        }
    }

    private boolean verifyArtcPermission() {
        // All mandatory permissions must be granted; one missing entry returns false.
        for (String mandatory : AConstants.Permission.MANDATORY) {
            if (mContext.checkCallingOrSelfPermission(mandatory)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the values with "^^^" and no trailing separator, e.g. ("svc", "call", 5) becomes
     * "svc^^^call^^^5"; null values appear as "null".
     */
    void formatUtCommit(Object... params) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < params.length; ++i) {
            builder.append(params[i]);
            if (i != params.length - 1) {
                builder.append("^^^");
            }
        }
        String str = builder.toString();

        ArtcUT.apiCommit(str);
        ArtcLog.e("ArtcEngineImpl", "ApiUT: " + str);
    }

    void formatUtErrorCommit(Object... params) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < params.length; ++i) {
            builder.append(params[i]);
            if (i != params.length - 1) {
                builder.append("^^^");
            }
        }
        String str = builder.toString();

        ArtcUT.errorCommit(str);
        ArtcLog.e("ArtcEngineImpl", "ApiUT: " + str);
    }

    /**
     * Broadcaster side: remote role 2 gives "BC_B". Other side: remote role 1 or a broadcast
     * channel gives "BC_C", and remote role 2 gives "chat". Anything else stays "BB".
     */
    private String callType(int localRole, int remoteRole) {
        String type = "BB";

        if (isBroadcaster || localRole == 1) {
            if (remoteRole == 2) {
                type = "BC_B";
            }
        } else {
            if (remoteRole == 1
                    || chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                type = "BC_C";
            } else if (remoteRole == 2) {
                type = "chat";
            }
        }

        return type;
    }

    private String mixModeStr;

    private void updateArtcConfig() {
        String deviceId;
        // The device id comes from the monitor reporter only for the accs signal protocol;
        // otherwise the id already held in the config is kept.
        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            deviceId = AppMonitorReporter.getDeviceId(mContext);
        } else {
            deviceId = artcConfig_.getDeviceID();
        }
        ArtcUT.setDeviceId(deviceId);
        artcConfig_.deviceId = deviceId;
        fillDeviceInfo(artcConfig_);
        sendChipsetDescription();
        artcConfig_.osVersion = Build.VERSION.RELEASE;
        artcConfig_.networkType = ArtcDeviceInfo.getNetworkState(mContext);
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier is set only when a name is reported, so an earlier value survives when the
        // operator name is empty.
        if (null != tm && !TextUtils.isEmpty(tm.getNetworkOperatorName())) {
            artcConfig_.carriers = tm.getNetworkOperatorName();
        }
        artcConfig_.ip = ArtcNetworkInfo.getIpAddress(mContext);
        ArtcLog.i("ArtcEngineImpl", "updateArtcConfig", "artcConfig", artcConfig_);
    }

    private void checkNeedNotifyCallDuration() {
        // A restart does not end the call, so neither the duration is reported nor the start time
        // reset.
        if (inRestart) {
            return;
        }
        inCall = false;
        callEndTimeMs = System.currentTimeMillis();

        // Reported only for a recorded start and a positive span, e.g. start 1000 and end 4500
        // reports 3500 ms; the int cast wraps for spans beyond about 24 days.
        if (callStartTimeMs > 0 && callEndTimeMs > callStartTimeMs) {
            formatUtCommit(new Object[] {artcConfig_.getServiceName(), "call", "duration",
                    callType(localRole, remoteRole), callRole, mixModeStr,
                    (int)(callEndTimeMs - callStartTimeMs), "ms"});
        }
        // Clearing the start time keeps a second end from reporting the same call twice.
        callStartTimeMs = 0;
    }

    /**
     * As the videoCapturer initialize,get the sink with java layer observer
     */
    public void initializeVideoCapturer(long ptr) {
        // ptr is a native video source handle; zero means none exists, so nothing is set up.
        if (0 == ptr) {
            ArtcLog.e("ArtcEngineImpl", "initializeVideoCapturer error");
            return;
        }
        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer","nativeVideoSource", ptr);

        videoSource = new VideoSource(ptr);

        CapturerObserver captureObserver = videoSource.getCapturerObserver();

        // The capturer is created in initArtcJavaResource, which must run first; its frames go to
        // the native source through this observer.
        videoCapturer.initialize(surfaceTextureHelper, mContext, captureObserver);

        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer", "after init video capturer");

        // Capture role 2 feeds processed frames into the same observer and texture helper as the
        // capturer.
        if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
            externalVideoProcess._prepare(surfaceTextureHelper);
            externalVideoProcess._setCaptureObserver(captureObserver);
        }

        // Applies the stored width, height and fps to the new source; the values are whatever the
        // fields hold at this moment.
        adaptOutputFormat();
        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer", "done");
    }


    public void initializeSubVideoCapturer(long ptr) {
        if (0 == ptr) {
            ArtcLog.e("ArtcEngineImpl", "initializeSubVideoCapturer error");
            return;
        }
        ArtcLog.i("ArtcEngineImpl", "initializeSubVideoCapturer","nativeVideoSource", ptr);

        subVideoSource = new VideoSource(ptr);

        CapturerObserver captureObserver = subVideoSource.getCapturerObserver();

        // The sub helper is created once and reused across later sub-source setups.
        if(subSurfaceTextureHelper == null) {
            subSurfaceTextureHelper = SurfaceTextureHelper.create("subSurfaceTextureHelper",
                    rootEglCtx);
        }
        videoCapturer.setSubCapturerObserver(captureObserver);

        // Only a capturer that checkCaptureIsExternalCapture accepts gets the sub helper and a
        // fixed 360x640 size; the cast depends on that check.
        if(checkCaptureIsExternalCapture()) {
            ((CameraManualFocusCompat) (videoCapturer)).setSurfaceTextureHelper(subSurfaceTextureHelper);
            ((CameraManualFocusCompat) (videoCapturer)).setSize(360,640);
        }

        ArtcLog.i("ArtcEngineImpl", "initializeSubVideoCapturer done");
    }

    public void deInitializeVideoCapturer(boolean issub) {
        ArtcLog.i("ArtcEngineImpl", "deInitializeVideoCapturer", "isSub:" ,issub);
        // Each path returns early when its source or the capturer is missing, so deinit before
        // init does nothing; the sources themselves are left as they are.
        if(true == issub) {

            if (subVideoSource == null) {
                return;
            }
            if (videoCapturer == null) {
                return;
            }
            videoCapturer.setSubCapturerObserver(null);
        }
        else {

            if (videoSource == null) {
                return;
            }
            if (videoCapturer == null) {
                return;
            }
            videoCapturer.resetCapturerObserver();
        }

    }

    private void adaptOutputFormat() {
        if (videoSource != null) videoSource.adaptOutputFormat(videoWidth, videoHeight, cameraFps);
    }

    @Override
    public boolean isFrontFacingCamera() {
        // This device check always counts as front-facing, whatever capturer is in use.
        if (ArtcDeviceInfo.is_tmall_cc()) return true;
        boolean isFront = false;
        // Non-camera capturers report false, since only a CameraVideoCapturer knows its facing.
        if (checkCaptureIsCameraCapture()) {
            isFront = ((CameraVideoCapturer) videoCapturer).isFrontFacing();
        }

        return isFront;
    }


    private boolean isBeautyRunning() {

        return enableFaceBeauty;

    }

    @Override public void registLogCallback(IArtcLogHandle callback) {
        ArtcLog.setArtcLogCallbackHandle(callback);
    }

    @Override public void encodeVideoCustomFrame(String info) {
        // Custom frames are always sent with type 99.
        nativeEncodeVideoCustomFrame(info, 99);
    }

    @Override public void cancelCallPstn(final String channelId, final String remoteUserId, final String pseudo, final String remoteNumber, final String callId, final String parameter) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);
        ArtcUT.apiCommit("cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);
        // Both channelId and remoteNumber are required; a null in either drops the request without
        // an error.
        if (null == channelId || null == remoteNumber) return;
        execute(new Runnable() {
            @Override public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCallPstn ++");
                nativeCancelCallPstn(channelId, remoteUserId, pseudo, remoteNumber, parameter);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCallPstn --");
            }
        });
    }

    @Override public void startMediaRecordToFile(final String pathName, AConstants.ArtcMediaRecordType type, final String parameter) {
        ArtcLog.e("ArtcEngineImpl", "startMediaRecord, pathName:" + pathName);
        ArtcUT.apiCommit("startMediaRecord, pathName: " + pathName);
        execute(new Runnable() {
            @Override public void run() {
                nativeStartAudioRecordToFile(pathName);
            }
        });
    }

    @Override public int getMicVolume(){
        return mAudioCaptureVolume;
    }

    @Override public void stopMediaRecordToFile(final String pathName) {
        ArtcLog.e("ArtcEngineImpl", "stopMediaRecord");
        ArtcUT.apiCommit("stopMediaRecord");
        execute(new Runnable() {
            @Override public void run() {
                nativeStopAudioRecordToFile();
            }
        });
    }

    @Override public void startMediaRecordFromFile(final String pathName, AConstants.ArtcMediaRecordType type,
            final String parameter) {
        ArtcLog.e("ArtcEngineImpl", "startMediaRecordFromFile, pathName: " + pathName);
        ArtcUT.apiCommit("startMediaRecordFromFile, pathName: " + pathName);
        execute(new Runnable() {
            @Override public void run() {
                nativeStartAudioRecordFromFile(pathName);
            }
        });
    }

    @Override public void stopMediaRecordFromFile(final String pathName) {
        ArtcLog.e("ArtcEngineImpl", "stopMediaRecordFromFile");
        ArtcUT.apiCommit("stopMediaRecordFromFile");
        execute(new Runnable() {
            @Override public void run() {
                nativeStopAudioRecordFromFile();
            }
        });
    }

    @Override
    public void enableCameraLight(final boolean enable) {

        ArtcLog.e("ArtcEngineImpl", "enableCameraLight: " + enable);
        ArtcUT.apiCommit("enableCameraLight: " + enable);
        execute(new Runnable() {
            @Override
            public void run() {
                // The work runs through execute, so the light is queried off the caller's thread;
                // for a camera capturer nothing else is done.
                ArtcLog.i("ArtcEngineImpl", "enableCameraLight", "checkCameraLight", checkCameraLight(), "enable", enable);
                if (checkCaptureIsCameraCapture()) {
                } else {
                    ArtcLog.e("ArtcEngineImpl", "enableCameraLight fail as video capturer is not a camera");
                }
            }
        });

    }

    @Override
    public boolean checkCameraLight() {
        // True whenever the capturer is a camera; the light hardware itself is not checked.
        if (checkCaptureIsCameraCapture()) {
            return true;
        } else
            return false;
    }


    /**
     * Formats the current time in GMT whatever the device zone is, e.g. "2000-01-01 08:00:00" with
     * no zone suffix. A new formatter per call avoids sharing SimpleDateFormat across threads.
     */
    public static String Local2UTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date());
    }

}
