/*
 * Implements the engine's Java API over a native engine. Most public methods check flags and state
 * on the caller's thread, then queue the matching native call on AThreadPool. onArtcEvent takes
 * numbered events with a JSON payload, updates state and forwards callbacks through
 * ArtcEngineEventProxy. Initialization stores the static config, builds Java resources (root EGL
 * context, capturer, texture helper, audio manager) and queues native init that uses them;
 * unInitialize2 queues native teardown, waits up to three seconds, then releases the Java
 * resources on the main thread. Capture, call and channel fields are shared by caller threads,
 * pool tasks and event handling.
 */
package com.taobao.artc.internal;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.ArtcStaticCapabilityHandler;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.IAudioRecordEventHandler;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import com.taobao.common.inspector.DeviceInspector;
import com.taobao.common.inspector.Inspector;
import com.taobao.trtc.render.VideoRender;
import com.taobao.trtc.render.ExternalVideoRender;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.voiceengine.artc.WebRtcAudioRecord;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import com.taobao.artc.lwp.LwpSignalChannelHandler;
import com.taobao.artc.monitor.ArtcAppMonitor;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.trtc.accs.TrtcAccsHandler;
import com.taobao.trtc.signal.TrtcSignalChannel;
import java.nio.ByteBuffer;
import org.webrtc.MediaCodecVideoEncoder;
import android.graphics.Bitmap;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.AConstants.ArtcVideoProfile;
import com.taobao.artc.api.AConstants.ArtcVideoResolutionType;
import com.taobao.artc.api.ArtcCustomSei;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.alibaba.fastjson.JSONObject;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.artc.api.IArtcExternalVideoRender;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.trtc.api.TrtcDefines;
import java.util.Arrays;
import com.taobao.artc.api.ArtcPeerDeviceInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.IArtcLogHandle;
import com.taobao.artc.monitor.AppMonitorReporter;
import com.taobao.trtc.video.CameraManualFocusCompat;
import com.taobao.trtc.video.VideoCapturerFactory;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import org.webrtc.CapturerObserver;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.voiceengine.artc.WebRtcAudioUtils;
import com.alibaba.fastjson.TypeReference;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.taobao.common.inspector.SystemProperties;
import com.taobao.trtc.api.ITrtcObserver;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import org.webrtc.EglRenderer;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * The config, biz id, channel ext info, signal channel object and brightness flag are static, so
 * every instance shares them; initializing a second instance replaces the config the first one
 * reads.
 */
public class ArtcEngineImpl extends ArtcEngine {
    private static final String TAG = "ArtcEngineImpl";

    private static final long STAT_REPORT_DELAY_MILLIS = 6000;
    private static final String DEFAULT_PEER_USER_ID_KEY = "peer_user_id";

    private Context mContext = null;
    private Application mAppInstance = null;
    /**
     * Static config shared by all instances; set when initialization passes its guard and set back
     * to null by releaseResourceOnMainThread, so calls that read it after teardown need a fresh
     * initialize.
     */
    private static ArtcConfig artcConfig_;
    /**
     * Channel currently joined or being joined; the empty string means none. joinChannel2 sets it,
     * leaveChannel2 clears it, the restart path replaces it from the join-success payload, and
     * checkNeedUpdateChannelId prefers it over ids passed by callers.
     */
    private String mChannelId = "";
    /**
     * Built during initialization and handed to VideoCapturerFactory when the camera capturer is
     * created, so it must exist before initArtcJavaResource runs; unInitialize2 sets it back to
     * null.
     */
    private CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;
    private IArtcCameraHandle artcCameraHandle = null;
    /**
     * Created by initArtcJavaResource, configured by checkNeedInitAudioManager on the main thread
     * before join, call and answer, and closed by releaseResourceOnMainThread; null before
     * resources exist and after release.
     */
    private ArtcAudioManager audioManager = null;

    /**
     * Single proxy for the engine's lifetime: application handlers are registered into it and
     * cleared from it, and every event in this class is delivered through it, so the many null
     * checks on it never fail for a constructed engine.
     */
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private ArtcAudioManager.AudioManagerEventHandler mArtcAudioManagerEventHandler = null;

    /**
     * Created on the pool thread by the native-init task as a context sharing rootEglCtx; its
     * context is given to MediaCodecVideoEncoder before nativeInitialize.
     */
    public EglBase localEglbase = null;

    /**
     * Off-screen renders built on the root EGL context during native init; the join-success event
     * attaches them to the capturer when the encode mode is 1 and detaches them when it is 2.
     */
    public VideoRender dummyRender = null;
    public VideoRender subDummyRender = null;

    private ArtcWaiter waiter = null;

    //video
    private SurfaceViewRenderer localRender = null;
    /**
     * Remote renderers keyed by remote user id; setRemoteView without a user id stores its
     * renderer under the key "old". Each entry was initialised on the root EGL context and is
     * released when replaced, removed or at teardown.
     */
    private HashMap<String, SurfaceViewRenderer> renderMap = new HashMap<String, SurfaceViewRenderer>();
    private SurfaceViewRenderer bgRender = null;
    /**
     * Same text that formatUtCommit and formatUtErrorCommit put between fields.
     */
    private static final String utSeparator = "^^^";
    private ArrayList<String> remoteIDs = new ArrayList<String>();

    /**
     * Created on the root EGL context by initArtcJavaResource and passed to the capturer in
     * initializeVideoCapturer; the sub helper is created lazily by initializeSubVideoCapturer for
     * the second stream. Both are disposed on the main thread.
     */
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private SurfaceTextureHelper subSurfaceTextureHelper = null;
    /**
     * The one capturer the engine drives: a raw-file capturer, an external capturer or the camera
     * capturer, chosen in initArtcJavaResource. checkCaptureIsCameraCapture and
     * checkCaptureIsExternalCapture decide which cast-based features apply to it.
     */
    private VideoCapturer videoCapturer = null;
    /**
     * Staged by SetExternalVideoCapture before initialization; initArtcJavaResource moves it into
     * videoCapturer and clears this field when the config asks for external capture.
     */
    private VideoCapturer externalVideoCapturer = null;
    /**
     * Wraps the native video source pointer given to initializeVideoCapturer; its capturer
     * observer feeds frames into the native engine.
     */
    private VideoSource videoSource = null;
    private VideoSource subVideoSource = null;

    private ExternalVideoRender externalVideoRender = null;

    private String remoteUserId = "";
    /**
     * Static biz id kept from the last createChannel call; the restart path creates a new channel
     * with it and the turn speed report includes it.
     */
    private static String storeBizId = "";

    private boolean enableFaceBeauty = false;

    /**
     * True while no capture is running. startPreview2 starts capture only when it is true and then
     * sets it false; stopPreview2 and unInitialize2 act only when it is false and set it true
     * first, so repeated start or stop calls do nothing.
     */
    private AtomicBoolean videoCapturerStopped = new AtomicBoolean(true);

    /**
     * Capture width, height and frame rate; initialization resets them to 640x360 at 20 fps and
     * setVideoProfile overwrites them. startPreview2, adaptOutputFormat, setBroadcast's bitrate
     * choice and setVideoLayout(layout) read them.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int cameraFps = 0;
    /**
     * Start and end of the timed call in epoch milliseconds; a start of 0 means no call is being
     * timed. checkNeedNotifyCallDuration reports the difference and resets the start to 0.
     */
    private long callStartTimeMs = 0;
    private long callEndTimeMs = 0;

    /**
     * Root EGL objects created once per resource cycle in initArtcJavaResource; every local,
     * remote, background and dummy renderer and both texture helpers use this context, and all of
     * them are released before it on the main thread.
     */
    private EglBase.Context rootEglCtx = null;
    private EglBase rootEglBase = null;

    /**
     * Compare-and-set guard: initialization flips it false to true and unInitialize2 flips it true
     * to false, so a second initialize or uninitialize only logs. Channel and call methods require
     * it to be true.
     */
    private AtomicBoolean isInitedEngine = new AtomicBoolean(false);
    /**
     * Guards the Java resource cycle separately from the engine flag: initArtcJavaResource and
     * destroyArtcJavaResource each run once per transition, and the view setters and startPreview2
     * require it.
     */
    private AtomicBoolean isInitedResource = new AtomicBoolean(false);

    private AtomicBoolean supportAdjBrightnesss = new AtomicBoolean(false);

    private int network_good = -1;

    /**
     * Set only by setChannelProfile; most video methods return early while it is false, so
     * setChannelProfile has to come before view, preview, profile and layout calls or those calls
     * are dropped.
     */
    private boolean enableVideo_ = false;
    /**
     * Also set by setChannelProfile; when true, ICE connection events switch the audio manager
     * into or out of talk mode.
     */
    private boolean enableAudio_ = false;
    private boolean landscape_mode = false;
    /**
     * Set from the disable_ut field of the configuration event and pushed to ArtcUT as the
     * inverse.
     */
    private boolean disableUt = false;

    /**
     * Static ext info from the last createChannel2 that passed a non-null value; a null value
     * keeps the previous one. The restart path reuses it.
     */
    private static String storeChannelExtInfo = "";
    /**
     * Static signal channel object; registerSignalChannelHandler only checks it is non-null and
     * then registers through the static ArtcSignalChannel method.
     */
    private static ArtcSignalChannel mSignalChannelHandler = new ArtcSignalChannel();

    /**
     * Signal state values 0, 5, 6 and 10; the code compares signalStatus with these numbers
     * directly. joinChannel2 refuses to join while 5 or 6, the join-success event sets 6, the
     * leave-done event sets 0, leaveChannel2 sets 10, and connection-interrupted events are only
     * forwarded outside 0 and 10.
     */
    private final int SIGNAL_STATUS_IN_NO_CHANNEL = 0;
    private final int SIGNAL_STATUS_JOINING_CHANNEL = 5;
    private final int SIGNAL_STATUS_JOIN_CHANNEL_SUCCESS = 6;
    private final int SIGNAL_STATUS_LEAVING_CHANNEL = 10;
    private int signalStatus = SIGNAL_STATUS_IN_NO_CHANNEL;

    /**
     * Process-wide switch: 1 lets setCameraBrightness reach the camera and lets join success
     * report brightness support; setAdjBrightnessFlag changes it.
     */
    private static int adjBrightnessFlag = 1;

    /**
     * Message codes handled by mainThreadHandler; destroyArtcJavaResource and
     * checkNeedInitAudioManager send the literals 0 and 1, which equal these values.
     */
    private static final int MSG_EVT_MAIN_CLOSE = 0;
    private static final int MSG_EVT_MAIN_INIT_AUDIOMANAGER = 1;
    private int camFpsZeroCount = 0;

    /**
     * Optional external video process from the config. With captureRole 1 the camera runs and its
     * buffer frames are passed to the process; with any other role the process drives capture
     * itself and preview start and stop go to its _onCaptureStarted and _onCaptureStopped.
     */
    private ArtcExternalVideoProcess externalVideoProcess = null;
    private ArtcExternalAudioProcess externalAudioProcess = null;
    /**
     * Channel profile, COMMUNICATION until setChannelProfile. CONFERENCE forces the call timeout
     * to 0 and makes setCallTimeout a no-op; BROADCAST turns a restart event into leave-and-rejoin
     * and makes a kicked event kick the remote user back.
     */
    private AConstants.ArtcChannelProfile chProfile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
    /**
     * True from an accepted answer (local answer 1 or an answered event with result 1) until
     * checkNeedNotifyCallDuration; it gates sendMessage, message events, the kick path of kick2
     * and kicked events outside conference.
     */
    private boolean inCall = false;

    /**
     * Call role and peer/local roles used only for reports and callType; callRole is replaced by
     * the first remote frame event, roles by call2, answer2, setBroadcast and the called and
     * answered events.
     */
    private String callRole = "caller"; //caller by default
    private int remoteRole = 2;
    private int localRole = 2;

    /**
     * Set by a restart event in broadcast profile. While set, leaveChannel2 keeps preview running,
     * checkNeedNotifyCallDuration reports nothing, the leave-done event rejoins, and the next join
     * success clears it without an application callback.
     */
    private boolean inRestart = false;
    private ArtcStaticCapabilityHandler videoStaticCapabilityHandler = null;
    private ArtcSpeakerHandle speakerHandler = null;

    /**
     * Permission results sampled once at initialization and reported as cama and mica in each
     * statistics event; startPreview2 checks permissions again through verifyArtcPermission.
     */
    private boolean permission_audio_record_granted = false;
    private boolean permission_camera_granted = false;

    /**
     * Microphone level from the adlbp field of statistics events; -1 means no value since the last
     * joinChannel or leaveChannel, and getMicVolume returns it as is.
     */
    private int mAudioCaptureVolume = -1;
    private String mJoinChannelOption = null;
    private String mJoinChannelExtention = null;
    /**
     * Signal protocol version: the config value, or the signal_version entry of the static config
     * file when the config gives 0; the configuration and called events replace it. The camera
     * capturer mixes locally only when the mix mode is 1 and this is 3.
     */
    private int signal_version_ = 0;
    private WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler = null;
    private IAudioRecordEventHandler artcAudioEventHandler = null;

    /**
     * Preview mirroring is derived, not set directly: setVideoMirror makes preview_mirror true
     * exactly when the push and preview flags differ, and setPreviewMirror applies it to the local
     * view.
     */
    private boolean video_content_mirror = false;  //default false
    private boolean preview_mirror = false; //default false
    private boolean local_audio_muted = false; //default false
    /**
     * Latches once the first statistics event shows incoming audio or video bitrate, so
     * onFirstRemoteMediaReported fires a single time.
     */
    private boolean receivedFirstRemoteMedia_ = false;

    /**
     * Set by setBroadcast; initialize2 resets it. While true, callType treats this side as the
     * broadcaster and leaveChannel2 skips the call-duration report.
     */
    private boolean isBroadcaster = false;

    //0 mixModeServer, 1 mixModeLocal
    private final int ARTC_MIX_MODE_SERVER = 0;
    private final int ARTC_MIX_MODE_LOCAL = 0x01;
    private int mixModeType = ARTC_MIX_MODE_LOCAL;  //default enable local stream mixMode
    /**
     * Mix type text reported with call UT records; the first remote frame event replaces it with
     * its mixType field.
     */
    private String mixModeStr = "A0V0";

    /**
     * Runs on the main looper so pool threads can ask for main-thread work: code 0 releases Java
     * resources and code 1 configures the audio manager.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EVT_MAIN_CLOSE:
                    releaseResourceOnMainThread();
                    break;
                case MSG_EVT_MAIN_INIT_AUDIOMANAGER:
                    // Both may already be null if release ran before this message was handled, so
                    // the init is skipped then.
                    if (audioManager != null && artcConfig_ != null)
                        audioManager.init(artcConfig_.isPreferBlueTooth(), mArtcAudioManagerEventHandler);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to the capturer by switchCamera(String); a finished switch reapplies the preview
     * mirror and reports which camera is active, a failed switch records a UT error and sends both
     * the new-style and legacy error events.
     */
    CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
            ArtcLog.i(TAG, "onCameraSwitchDone isFrontCamera: " + isFrontCamera);
            // The mirror is only touched when a local view exists and the capturer is the camera
            // capturer, since other capturers have no front or back camera.
            if (enableVideo_ && localRender != null && videoCapturer != null
                    && videoCapturer instanceof CameraVideoCapturer) {
                setPreviewMirror(isFrontCamera);
            }
            if (mArtcEngineEventProxy != null) {
                mArtcEngineEventProxy.onCameraSwitchDone(isFrontCamera);
            }
        }

        @Override
        public void onCameraSwitchError(String error) {
            ArtcLog.e(TAG, "onCameraSwitchError: " + error);
            cameraErrorUTCommit(error);
            Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
            if (mArtcEngineEventProxy != null) {
                // Each device error is sent twice: once as the new-style event with code -361 and
                // a message, once as the legacy event with its own negative code, here -102.
                mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR,
                        -361, "CameraSwitchError");
                mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_SWITCH,
                        -102);
            }
        }
    };

    /**
     * May be null; tryStartInspector, tryStopInspector, getChipsetDescription and the statistics
     * fill all check it first.
     */
    private final DeviceInspector mInspector;

    /**
     * Builds a small map (type, channel, SDK version, info and the current epoch milliseconds),
     * serialises it with fastjson, logs it and commits it as a UT error.
     */
    private void cameraErrorUTCommit(String info) {
        Map<String, String> params = new HashMap();
        long currentTime = (new Date()).getTime();
        params.put("mtp", "cameraError");
        params.put("channelId", this.mChannelId);
        params.put("sdkVersion", this.getVersion());
        params.put("info", info);
        params.put("currentTime", String.valueOf(currentTime));
        String parasJson = JSON.toJSONString(params);
        ArtcLog.e(TAG, "cameraErrorUTCommit: " + parasJson);
        ArtcUT.errorCommit("cameraErrorUTCommit, error" + parasJson);
    }

    /**
     * Must run on the main thread. Releases in dependency order: audio manager, local and remote
     * renderers, texture helpers, then the EGL bases they were built on, then the dummy renders,
     * and finally the static config.
     */
    private void releaseResourceOnMainThread() {
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
            ArtcLog.e(TAG,"audio manager released");
        }

        if (localRender!=null) {
            localRender.release();
            localRender = null;
        }

        if (!renderMap.isEmpty()) {
            // Each remote renderer is released before the map is cleared, so no entry survives
            // pointing at a released renderer.
            for (HashMap.Entry<String, SurfaceViewRenderer> t : renderMap.entrySet()) {
                t.getValue().release();
            }
            renderMap.clear();
        }
        ArtcLog.e(TAG,"egl render released");
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (subSurfaceTextureHelper != null) {
            subSurfaceTextureHelper.dispose();
            subSurfaceTextureHelper = null;
        }
        ArtcLog.e(TAG,"surfaceTextureHelper released");
        // localEglbase created by ArtcEngine, need release it here
        if (localEglbase!=null){
            localEglbase.release();
            localEglbase = null;
        }
        if (rootEglBase!=null){
            // Cleared before release so no code creates another context from a base that is being
            // released.
            rootEglCtx=null;
            rootEglBase.release();
            rootEglBase = null;
        }
        ArtcLog.e(TAG,"egl base released");

        if (dummyRender != null) {
            dummyRender.release();
            dummyRender = null;
        }

        if (subDummyRender != null) {
            subDummyRender.release();
            subDummyRender = null;
        }

        ArtcLog.e(TAG, "dummy render released");

        // Dropping the static config means later calls that read it need a new initialize.
        if(artcConfig_ != null) {
            artcConfig_ = null;
            ArtcLog.e(TAG, "artc config released");
        }
    }

    /**
     * Must be called on the main thread with a non-null context; stores the application context,
     * runs and reports a device inspection once, publishes the context through ArtcGlobal for
     * other parts of the engine, and creates the waiter unInitialize2 blocks on.
     */
    public ArtcEngineImpl(Context context, DeviceInspector inspector) throws ArtcException {
        ArtcLog.e(TAG,"Create ArtcEngineImpl");
        ArtcUT.apiCommit("ArtcEngineImpl");

        Preconditions.checkNotNull("init params should not be null",context);
        Preconditions.checkArgument("init should invoke in main thread", Looper.myLooper()  == Looper.getMainLooper());

        // Keeps the application context rather than the caller's, so the engine does not hold on
        // to an Activity.
        mContext = context.getApplicationContext();
        Inspector devInspector = new Inspector(mContext);
        devInspector.inspect();
        devInspector.report();
        mInspector = inspector;

        // initAppMonitor requires this global to be set before it initialises monitoring.
        ArtcGlobal.context = mContext;

        waiter = new ArtcWaiter();
    }

    @Override
    public String getVersion(){
        // Asks the native library, so it only works once the native library is loaded.
        return nativeSdkVersion();
    }

    public static String getSdkVersion(){
        return nativeSdkVersion();
    }

    /**
     * @return true while the hardware encoder is running
     */
    @Override
    public boolean isVideoHardwareEncoderRuning(){
        return nativeIsVideoHardwareEncoderRuning();
    }

    /**
     * 设置编码最大最小码率.
     * <p>
     * 单位：bps
     * @param minBitrateBps
     * @param maxBitrateBps
     */
    @Override
    public void setVideoMinMaxBitrate(final int minBitrateBps, final int maxBitrateBps){
        ArtcLog.e(TAG,"setVideoMinMaxBitrate, minBitrateBps:  "+minBitrateBps+", maxBitrateBps: "+maxBitrateBps);
        ArtcUT.apiCommit("setVideoMinMaxBitrate, minBitrateBps:  "+minBitrateBps+", maxBitrateBps: "+maxBitrateBps);

        // Like most setters here, the native call is queued on AThreadPool rather than made on the
        // caller's thread; the ++ and -- log lines mark the start and end of the queued task.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG,"[anti-deadlock]setVideoMinMaxBitrate ++");

                nativeSetVideoMinMaxBitrate(minBitrateBps, maxBitrateBps);

                ArtcLog.e(TAG,"[anti-deadlock]setVideoMinMaxBitrate --");
            }
        });
    }

    @Override
    public void initialize(ArtcConfig config) throws ArtcException {
        ArtcLog.e(TAG,"initialize");
        initializeInternal(config);
    }
    /**
     * Bundle version logged and committed at the start of initialization.
     */
    private static final String VERSION = "5.2.3.7";

    @Override
    public void initialize2(ArtcConfig config, String appKey) throws ArtcException {
        Preconditions.checkNotNull("artc config is null", config);
        ArtcLog.e(TAG, "initialize2, bundle version: " + VERSION);
        ArtcLog.e(TAG, "ArtcConfig: " + config.toString());
        ArtcUT.apiCommit("initialize begin, bundle version: " + VERSION);
        // 清理线程池
        AThreadPool.shutdownNow();

        camFpsZeroCount = 0;
        isBroadcaster = false; //默认不是主播

        // Only the first call after an uninitialize does any work; later calls fall through to the
        // error log in the else branch.
        if (isInitedEngine.compareAndSet(false, true)) {
            inRestart = false;
            artcConfig_ = config;
            ArtcDeviceInfo.set_tmall_cc(artcConfig_.isTmallCC());
            signal_version_ = artcConfig_.signalVersion();
            // Example: config version 0 and a static config without signal_version gives the
            // default "2", so signal_version_ becomes 2; a non-numeric stored value makes
            // Integer.parseInt throw.
            if (signal_version_ == 0 && ArtcStaticConfig.exist(mContext)) {
                signal_version_ = Integer.parseInt(ArtcStaticConfig.read(mContext, "signal_version", "2"));
            }
            externalVideoProcess = artcConfig_.externalVideoProcess();
            externalAudioProcess = artcConfig_.externalAudioProcess();
            ArtcUT.setUserId(artcConfig_.getLocalUserId());

            //permission preCheck
            permission_audio_record_granted = true;
            // Each flag starts true and is cleared when the permission is not granted; they feed
            // the statistics report, not a gate.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permission_audio_record_granted = false;
            }
            permission_camera_granted = true;
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permission_camera_granted = false;
            }

            // Signal setup by protocol: the field is rewritten to a fixed lowercase name, ACCS is
            // initialised at most once per process (tracked in ArtcGlobal) and bound to the local
            // user, LWP registers a handler with the config's sender, MQTT only renames.
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                artcConfig_.protocal = "accs";
                //初始化accs通道
                if (ArtcGlobal.isAccsInit == ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal()) {
                    ArtcLog.i(TAG, "will init accs just once");
                    // The last argument is the inverse of isCheckAccsConnection.
                    TrtcAccsHandler.initAccs(mContext, mArtcEngineEventProxy, !artcConfig_.isCheckAccsConnection());
                }
                TrtcSignalChannel.init(TrtcSignalChannel.signalAccs, config.getLocalUserId());
            } else if (artcConfig_.protocal().equals(TrtcSignalChannel.signalLwp)) {
                artcConfig_.protocal = "lwp";
                LwpSignalChannelHandler lwpHandler = new LwpSignalChannelHandler();
                LwpSignalChannelHandler.setLwpSender(config.getLWPSender());
                ArtcSignalChannel.registerSignalChannelHandler(lwpHandler);
            } else if (artcConfig_.protocal().equals(TrtcSignalChannel.signalMqtt)) {
                // 修改protocal字段
                artcConfig_.protocal = "mqtt";
            }

            // Globals are only overwritten when the config supplies a value, so a previous
            // session's application and UT type remain otherwise.
            if (null != artcConfig_.getApplicationInstance()) {
                ArtcGlobal.appInstance = artcConfig_.getApplicationInstance();
                ArtcLog.e(TAG, "appInstance is: " + ArtcGlobal.appInstance);
                ArtcUT.apiCommit("appInstance is: " + ArtcGlobal.appInstance);
            }
            if (artcConfig_.getUtType() != AConstants.ArtcUtType.ARTC_UT_UNKNOWN) {
                ArtcGlobal.utType = artcConfig_.getUtType();
                ArtcLog.e(TAG, "utType is: " + ArtcGlobal.utType);
                ArtcUT.apiCommit("utType is: " + ArtcGlobal.utType);
            }

            // Monitoring starts with the native key and secret only for ARTC_UT_ALIYUN with both
            // application and context set; ARTC_UT_NONE starts it with null key and secret; any
            // other type leaves it alone.
            if (null != ArtcGlobal.appInstance && null != ArtcGlobal.context && (AConstants.ArtcUtType.ARTC_UT_ALIYUN == ArtcGlobal.utType)) {
                ArtcLog.e(TAG, "initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
                ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
                String nativeAppKey = nativeGetMANAppKey();
                String nativeAppSecret = nativeGetMANAppSecret();
                ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, nativeAppKey, nativeAppSecret);
            } else if (AConstants.ArtcUtType.ARTC_UT_NONE == ArtcGlobal.utType) {
                ArtcLog.e(TAG, "initAppMonitor, ArtcUtType: ARTC_UT_NONE");
                ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_NONE");
                ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, null, null);
            }

            // Capture defaults of 640x360 at 20 fps until setVideoProfile runs.
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 20;


            // Camera events: errors and freezes each send a UT error and two error events, other
            // events only log or commit UT, and buffer previews are optionally passed to the
            // external process.
            cameraEvtHandler = new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String s) {
                    ArtcLog.e(TAG, "onCameraError", "errorDescription", s);

                    // 发送摄像头error回调
                    formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(), "code", -361, "camera error");

                    if (null != mArtcEngineEventProxy) {
                        if (artcConfig_ != null) {
                            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR, -361, "CameraError");
                            // Legacy camera error code -100 for errors; freezes use -101 and
                            // switch failures -102.
                            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE, -100);
                        }
                    }
                }

                @Override
                public void onCameraDisconnected() {
                    ArtcLog.e(TAG, "onCameraDisconnected");
                    ArtcUT.errorCommit("onCameraDisconnected");
                }

                @Override
                public void onCameraFreezed(String s) {
                    ArtcLog.e(TAG, "onCameraFreezed", "errorDescription", s);

                    // 发送摄像头error回调
                    formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(), "code", -361, "camera freezed");


                    if (null != mArtcEngineEventProxy) {
                        if (artcConfig_ != null) {
                            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR, -361, "CameraFreeze");
                            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE, -101);
                        }
                    }
                }

                @Override
                public void onCameraOpening(String s) {
                    ArtcLog.e(TAG, "onCameraOpening", "cameraName", s);
                }

                @Override
                public void onFirstFrameAvailable() {
                    ArtcLog.d(TAG, "onFirstFrameAvailable");
                    ArtcUT.apiCommit("onFirstFrameAvailable");
                }

                @Override
                public void onCameraClosed() {
                    ArtcLog.e(TAG, "onCameraClosed");
                    ArtcUT.apiCommit("onCameraClosed");
                }

                @Override
                public int onCameraPreview(ByteBuffer buffer, AConstants.ColorSpace colorspace, int width, int height, int rotationDegree, long timestamp_ns) {
                    // The global ArtcGlobal.bypassVideoPreprocess switch overrides the process;
                    // otherwise only captureRole 1 receives camera buffers.
                    if (!ArtcGlobal.bypassVideoPreprocess && externalVideoProcess != null && externalVideoProcess.captureRole() == 1) {
                        ArtcExternalVideoProcess.VideoFrame frame = new ArtcExternalVideoProcess.VideoFrame();
                        frame.colorspace = colorspace;
                        frame.width = width;
                        frame.height = height;
                        frame.rotationDegree = rotationDegree;
                        frame.timestamp_ns = timestamp_ns;
                        frame.buffer = buffer;
                        // A textureId of -1 marks the frame as buffer-based.
                        frame.textureId = -1;
                        // The process's return value goes back to the capturer; -1 is returned
                        // when the frame is not passed on.
                        return externalVideoProcess.onOutputVideoFrame(frame);
                    }
                    return -1;
                }

                @Override
                public int onCameraPreview(int texId, int width, int height, float[] transform, long timestamp) {
                    // Texture previews are not passed to the external process.
                    return 0;
                }
            };

            //audio record error handler
            mAudioRecordErrorHandler = new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
                @Override
                public void onWebRtcAudioRecordInitError(String errorMessage) {
                    ArtcUT.apiCommit("ArtcAudioRecord.onInitError: " + errorMessage);
                    if (artcAudioEventHandler != null) {
                        ArtcUT.errorCommit("onStartError: " + errorMessage);
                        artcAudioEventHandler.onInitError(errorMessage);
                    }
                }

                @Override
                public void onWebRtcAudioRecordError(String readError) {
                    ArtcUT.errorCommit("ArtcAudioRecord.onReadError: " + readError);
                    if (artcAudioEventHandler != null) {
                        artcAudioEventHandler.onReadError(readError);
                    }
                }

                @Override
                public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String startError) {
                    ArtcUT.errorCommit("ArtcAudioRecord.onStartError: " + startError);
                    if (artcAudioEventHandler != null) {
                        artcAudioEventHandler.onStartError(startError);
                    }
                }
            };

            // Given to audioManager.init; forwards Bluetooth connect and disconnect and route
            // changes to the application through the proxy.
            mArtcAudioManagerEventHandler = new ArtcAudioManager.AudioManagerEventHandler() {
                @Override
                public void onBlueToothDeviceconnected() {
                    if (null != mArtcEngineEventProxy) {
                        mArtcEngineEventProxy.onBlueToothDeviceconnected();
                    }
                }

                @Override
                public void onBlueToothDeviceDisconnected() {
                    if (null != mArtcEngineEventProxy) {
                        mArtcEngineEventProxy.onBlueToothDeviceDisconnected();
                    }
                }

                @Override
                public void onAudioRouteChanged(int route) {
                    if (null != mArtcEngineEventProxy) {
                        mArtcEngineEventProxy.onAudioRouteChanged(route);
                    }
                }
            };

            // Stored globally before the Java resources are created.
            ArtcGlobal.alinnAuthCode = config.alinnAuthCode();
            // 填充java以及传递给jni的通用资源
            initArtcJavaResource();

            signalStatus = 0;
            // Native init runs on the pool thread; rootEglCtx was set by initArtcJavaResource on
            // the calling thread before this task was queued.
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]initialize2 ++");

                    // A context left from an earlier session is released before a new one is
                    // created.
                    if (localEglbase != null) {
                        localEglbase.release();
                    }
                    localEglbase = EglBase.StaticMethod.create(rootEglCtx);
                    // The native engine receives the raw EGL context handle of the root context.
                    long native_egl_ctx = rootEglCtx.getNativeEglContext();
                    nativeInitEnv(mContext, native_egl_ctx);
                    // captureRole 2 processes get face shape prepared before native init.
                    if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                        externalVideoProcess._prepareFaceShape();
                    }

                    // Dummy renders are built before nativeInitialize, so they exist when the
                    // join-success event attaches them.
                    dummyRender = new VideoRender();
                    dummyRender.init(rootEglCtx);
                    subDummyRender = new VideoRender();
                    subDummyRender.init(rootEglCtx);

                    VideoCapturer capturer = videoCapturer;
                    // EncoderContext
                    MediaCodecVideoEncoder.setEglContext(localEglbase.getEglBaseContext());

                    // Fills device id, model, chipset, OS, network, carrier and IP into the config
                    // before nativeInitialize reads it.
                    updateArtcConfig();

                    // The config object itself and its engine flags go to native.
                    nativeInitialize(artcConfig_, artcConfig_.getEngineConfigFlags());

                    // Starts periodic device inspection if an inspector was supplied.
                    tryStartInspector();

                    // 设置超时时间
                    nativeSetCallTimeout(artcConfig_.callTimeoutSec());

                    //注册外部处理
                    if (externalAudioProcess != null) {
                        // Lets the native engine hand audio to the application's process.
                        nativeRegisterExternalAudioProcess(externalAudioProcess);
                    }

                    ArtcLog.e(TAG, "native init done, sdk version:", getVersion());
                    ArtcLog.e(TAG, "[anti-deadlock]initialize2 --");
                    ArtcUT.apiCommit("initialize done");
                }
            });

        } else {
            // A second initialize without uninitialize only logs.
            ArtcLog.e(TAG, "init error", "as artc not deInit");
        }
        ArtcLog.e(TAG, "initialize over");
        ArtcUT.apiCommit("initialize end");
    }

    /**
     * Step-by-step initialization: guard, reset capture and state fields, copy config values,
     * sample permissions, then signal channel, monitoring, device handlers, Java resources and
     * native init in that order. Java resources need the handlers, and native init needs
     * rootEglCtx from the Java resources.
     */
    private void initializeInternal(ArtcConfig config) throws ArtcException {
        ArtcLog.e(TAG, "initializeV3, bundle version: " + VERSION);
        ArtcUT.apiCommit("initializeV3 begin, bundle version: " + VERSION);
        // Returns before resetting the pool or any field when the engine is already initialised.
        if (!isInitedEngine.compareAndSet(false, true)) {
            ArtcLog.e(TAG, "init error", "as artc not deInit");
            return;
        }
        // 清理线程池
        AThreadPool.shutdownNow();
        videoWidth = 640;
        videoHeight = 360;
        cameraFps = 20;
        signalStatus = 0;
        inRestart = false;
        artcConfig_ = config;
        ArtcGlobal.alinnAuthCode = config.alinnAuthCode();
        ArtcDeviceInfo.set_tmall_cc(artcConfig_.isTmallCC());
        signal_version_ = config.signalVersion();
        externalVideoProcess = artcConfig_.externalVideoProcess();
        externalAudioProcess = artcConfig_.externalAudioProcess();
        ArtcUT.setUserId(artcConfig_.getLocalUserId());

        //permission preCheck
        permission_audio_record_granted = true;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permission_audio_record_granted = false;
        }
        permission_camera_granted = true;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permission_camera_granted = false;
        }

        // Order matters: initMediaDeviceEventHandler must run before initArtcJavaResource (camera
        // factory and record callback), which must run before initNativeArtcEngine (root EGL
        // context).
        initArtcSignalChannel(artcConfig_);
        initAppMonitor(artcConfig_);
        initMediaDeviceEventHandler();
        initArtcJavaResource();
        initNativeArtcEngine();

        ArtcLog.e(TAG, "initialize over");
        ArtcUT.apiCommit("initialize end");
    }


    /**
     * Reads protocol and user id from the parameter but the ACCS check flag from the static
     * artcConfig_, so artcConfig_ must already be set.
     */
    public void initArtcSignalChannel(ArtcConfig artcConfig) throws ArtcException {
        //init signal protocal
        if (artcConfig.protocal().equals(TrtcSignalChannel.signalAccs)) {
            artcConfig.protocal = "accs";
            if (ArtcGlobal.isAccsInit == ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal()) {
                ArtcLog.i("ArtcEngineImpl", "will init accs just once");
                TrtcAccsHandler.initAccs(mContext, mArtcEngineEventProxy, !artcConfig_.isCheckAccsConnection());
            }
            //init accs siginal channel
            TrtcSignalChannel.init(TrtcSignalChannel.signalAccs,
                    artcConfig.getLocalUserId());
        } else if (artcConfig.protocal().equals(TrtcSignalChannel.signalLwp)) {
            artcConfig.protocal = "lwp";
            LwpSignalChannelHandler handler = new LwpSignalChannelHandler();
            LwpSignalChannelHandler.setLwpSender(artcConfig.getLWPSender());
            ArtcSignalChannel.registerSignalChannelHandler(handler);
        } else if (artcConfig.protocal().equals(TrtcSignalChannel.signalMqtt)) {
            artcConfig.protocal = "mqtt";
        }
    }

    /**
     * Copies application and UT type into globals when the config has them, then starts monitoring
     * according to the UT type.
     */
    public void initAppMonitor(ArtcConfig artcConfig) throws ArtcException {
        if (artcConfig.getApplicationInstance() != null) {
            ArtcGlobal.appInstance = artcConfig.getApplicationInstance();
            ArtcLog.e("ArtcEngineImpl", "appInstance is: " + ArtcGlobal.appInstance);
            ArtcUT.apiCommit("appInstance is: " + ArtcGlobal.appInstance);
        }

        if (artcConfig.getUtType() != AConstants.ArtcUtType.ARTC_UT_UNKNOWN) {
            ArtcGlobal.utType = artcConfig.getUtType();
            ArtcLog.e("ArtcEngineImpl", "utType is: " + ArtcGlobal.utType);
            ArtcUT.apiCommit("utType is: " + ArtcGlobal.utType);
        }

        // Monitoring with the native key and secret needs the application, the context and
        // ARTC_UT_ALIYUN together.
        if ((ArtcGlobal.appInstance != null) && (ArtcGlobal.context != null) && (AConstants.ArtcUtType.ARTC_UT_ALIYUN == ArtcGlobal.utType)) {
            ArtcLog.e("ArtcEngineImpl", "initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            String appKey = nativeGetMANAppKey();
            String appSecret = nativeGetMANAppSecret();
            com.taobao.artc.monitor.ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, appKey, appSecret);
        } else if (AConstants.ArtcUtType.ARTC_UT_NONE == ArtcGlobal.utType) {
            ArtcLog.e("ArtcEngineImpl", "initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            com.taobao.artc.monitor.ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, null, null);
        }
    }

    /**
     * Rebuilds the camera, audio-record and audio-route handlers for this session; unInitialize2
     * clears them so no callback reaches a torn-down engine.
     */
    public void initMediaDeviceEventHandler() throws ArtcException {
        cameraEvtHandler = new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(final String errorDescription) {
                ArtcLog.e("ArtcEngineImpl", "onCameraError", "errorDescription", errorDescription);
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError",
                        "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(),
                        "code",-361,
                        "camera error");
                // Camera errors map to the legacy camera-unavailable event with -100 and freezes
                // with -101.
                AConstants.ArtcErrorEvent introducedEvt = AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE;
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR, -361, "CameraError");
                    mArtcEngineEventProxy.onError(introducedEvt, -100);
                }
            }

            @Override
            public void onCameraDisconnected() {
                ArtcLog.e("ArtcEngineImpl", "onCameraDisconnected");
                ArtcUT.errorCommit("onCameraDisconnected");
            }

            @Override
            public void onCameraFreezed(final String errorDescription) {
                ArtcLog.e("ArtcEngineImpl", "onCameraFreezed", "errorDescription", errorDescription);
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError",
                        "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(),
                        "code",-361,
                        "camera freezed");
                AConstants.ArtcErrorEvent introducedEvt = AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE;
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR, -361,  "CameraFrezz");
                    mArtcEngineEventProxy.onError(introducedEvt, -101);
                }
            }

            @Override
            public void onCameraOpening(String cameraName) {
                ArtcLog.e("ArtcEngineImpl", "onCameraOpening", "cameraName", cameraName);
            }

            @Override
            public void onFirstFrameAvailable() {
                ArtcLog.d("ArtcEngineImpl", "onFirstFrameAvailable");
                ArtcUT.apiCommit("onFirstFrameAvailable");
            }

            @Override
            public void onCameraClosed() {
                ArtcLog.e("ArtcEngineImpl", "onCameraClosed");
                ArtcUT.apiCommit("onCameraClosed");
            }

            @Override
            public int onCameraPreview(ByteBuffer data, AConstants.ColorSpace colorspace, int width, int height, int rotationDegree, long timestamp_ns) {
                // capture role 1: frames from the camera are handed to the external video process
                if (!ArtcGlobal.bypassVideoPreprocess && externalVideoProcess != null && externalVideoProcess.captureRole() == 1) {
                    ArtcExternalVideoProcess.VideoFrame frame = new ArtcExternalVideoProcess.VideoFrame();
                    frame.colorspace = colorspace;
                    frame.width = width;
                    frame.height = height;
                    frame.rotationDegree = rotationDegree;
                    frame.timestamp_ns = timestamp_ns;
                    frame.buffer = data;
                    frame.textureId = -1;

                    // The process's return value goes back to the capturer.
                    return externalVideoProcess.onOutputVideoFrame(frame);
                }
                // Non-forwarded frames return -1.
                return -1;
            }

            @Override
            public int onCameraPreview(int textureId, int width, int height, float[] transform, long timestampNs) {
                // Texture previews are not passed to the external process.
                return 0;
            }
        };

        // Same forwarding as in initialize2: each failure is committed to UT and reaches the
        // application handler when one is set.
        mAudioRecordErrorHandler = new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                ArtcUT.errorCommit("ArtcAudioRecord.onInitError: " + errorMessage);
                if(artcAudioEventHandler != null) {
                    artcAudioEventHandler.onInitError(errorMessage);
                }
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                ArtcUT.errorCommit("ArtcAudioRecord.onReadError: " + errorMessage);
                if(artcAudioEventHandler != null) {
                    artcAudioEventHandler.onReadError(errorMessage);
                }
            }

            @Override
            public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
                ArtcUT.errorCommit("ArtcAudioRecord.onStartError: " + errorMessage);
                if(artcAudioEventHandler != null) {
                    artcAudioEventHandler.onStartError(errorMessage);
                }
            }
        };

        // Same route and Bluetooth forwarding as in initialize2.
        mArtcAudioManagerEventHandler = new ArtcAudioManager.AudioManagerEventHandler() {
            @Override
            public void onBlueToothDeviceconnected() {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onBlueToothDeviceconnected();
                }
            }

            @Override
            public void onBlueToothDeviceDisconnected() {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onBlueToothDeviceDisconnected();
                }
            }

            @Override
            public void onAudioRouteChanged(final  int routeState) {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onAudioRouteChanged(routeState);
                }
            }
        };
    }


    /**
     * Queued native init: replaces the shared EGL context, gives native the raw root EGL handle,
     * prepares face shape for captureRole 2, builds dummy renders, sets the encoder context, fills
     * the config, runs nativeInitialize, starts inspection, sets the timeout, registers audio
     * processing and asks native for its config.
     */
    public void initNativeArtcEngine() throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]initialize2 ++");

                if (localEglbase != null) {
                    localEglbase.release();
                }

                // The local context shares rootEglCtx, which initArtcJavaResource created on the
                // calling thread before this task was queued.
                localEglbase = EglBase.StaticMethod.create(rootEglCtx);
                long nativeEglCtx = rootEglCtx.getNativeEglContext();
                nativeInitEnv(mContext, nativeEglCtx);

                if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                    // for faceshape
                    externalVideoProcess._prepareFaceShape();
                }

                /** dummy renders are allocated before native init */
                dummyRender = new VideoRender();
                dummyRender.init(rootEglCtx);
                subDummyRender = new VideoRender();
                subDummyRender.init(rootEglCtx);

                VideoCapturer videoCapturer_ = videoCapturer;
                // The hardware encoder context is set before nativeInitialize.
                MediaCodecVideoEncoder.setEglContext(localEglbase.getEglBaseContext());
                updateArtcConfig();


                //call native initialize methed
                nativeInitialize(artcConfig_, artcConfig_.getEngineConfigFlags());

                //start resource data inspector
                tryStartInspector();
                // Native starts with the config's call timeout; setChannelProfile in conference
                // later forces it to 0.
                nativeSetCallTimeout(artcConfig_.callTimeoutSec());

                //register external audio process to engine
                if (externalAudioProcess != null) {
                    nativeRegisterExternalAudioProcess(externalAudioProcess);
                }

                // Requested only after init and audio registration are done.
                nativeGetConfig();

                ArtcLog.e("ArtcEngineImpl", "nativeGetConfig start");
                ArtcLog.e("ArtcEngineImpl", "native init done, sdk version:", getVersion());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]initialize2 --");
                ArtcUT.apiCommit("initialize done");
            }
        });
    }

    @Override
    public void unInitialize2(String nezhaParams) {
        ArtcLog.e("ArtcEngineImpl", "unInitialize2");
        ArtcUT.apiCommit("unInitialize begin");

        if (false == isInitedEngine.compareAndSet(true, false)) {
            ArtcLog.w("ArtcEngineImpl", "deInit error", "as artc not init");
        } else {
            //clear callbacks
            cameraEvtHandler = null;
            mAudioRecordErrorHandler = null;
            speakerHandler = null;
            mArtcAudioManagerEventHandler = null;
            // Both handler slots in the proxy are cleared.
            mArtcEngineEventProxy.setIArtcEngineEventHandler(null);
            mArtcEngineEventProxy.setArtcEngineEventHandler(null);

            /* remove the external audio process callback */
            if (externalAudioProcess != null) {
                externalAudioProcess.setProcessCallback(null);
                externalAudioProcess = null;
            }

            execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]unInitialize2 ++");
                        // Capture stops only if running, in the same order as stopPreview2: Java
                        // or external capture first, then native preview.
                        if (!videoCapturerStopped.get()) {
                            videoCapturerStopped.set(true);

                            //stop video process or video source
                            if (externalVideoProcess != null && externalVideoProcess.captureRole() != 1) {
                                /* step 0: _onCaptureStopped is first step to stop external capture */
                                ArtcLog.e("ArtcEngineImpl", "stop external capture");
                                externalVideoProcess._onCaptureStopped();
                                externalVideoProcess._setCaptureObserver(null);
                                externalVideoProcess._unprepare();
                            } else if (videoCapturer != null) {
                                ArtcLog.i("ArtcEngineImpl", "unInitialize2", "stop video source.");
                                try {
                                    videoCapturer.stopCapture();
                                } catch (InterruptedException e) {
                                    ArtcLog.e("ArtcEngineImpl", "stopPreview", e);
                                }
                            }

                            // Native preview stops after the Java side has stopped producing
                            // frames.
                            nativeStopPreview();
                        }

                        /* step1: release video capture after native stopPreview */
                        if (videoCapturer != null) {
                            // Disposed after nativeStopPreview, as the step comment above
                            // requires.
                            videoCapturer.dispose();
                            videoCapturer = null;
                        }
                        if (externalVideoProcess != null) {
                            /* step1: release video process */
                            externalVideoProcess.dispose();
                            externalVideoProcess = null;
                        }

                        if (externalVideoRender != null) {
                            externalVideoRender.release();
                            externalVideoRender = null;
                        }

                        //stop res data collector
                        tryStopInspector();

                        long now = System.currentTimeMillis();
                        ArtcLog.e("ArtcEngineImpl", "nativeUnInitialize start");
                        // Timed so the log shows how long native teardown takes.
                        nativeUnInitialize();
                        long cost = System.currentTimeMillis() - now;
                        ArtcLog.e("ArtcEngineImpl", "nativeUnInitialize end", "cost(ms)", cost);

                        /** unInit signal */
                        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                            TrtcAccsHandler.unInitAccs();
                        }
                        if(mArtcEngineEventProxy != null){
                            // Milliseconds since nativeUnInitialize started, including the ACCS
                            // uninit.
                            int extend = (int)(System.currentTimeMillis() - now);
                            mArtcEngineEventProxy.onUnInitializeSuccess(extend);
                        }
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]unInitialize2 --");

                    } catch (Exception e) {
                        // Exceptions are printed and swallowed; the finally block still signals
                        // slot 0 so the waiting caller resumes.
                        e.printStackTrace();
                    } finally {
                        //unInitialize2 done
                        waiter.signal(0);
                    }
                }
            });

            //wait for unInitialize2 done(3s)
            waiter.waitfor(0, 3000);

            enableFaceBeauty(false);
            ArtcLog.e("ArtcEngineImpl", "unInitialize2, destroy java resource");
            // After the wait, so native teardown normally finishes before the renderers and EGL
            // contexts given to it are released; off the main thread this only posts the release.
            destroyArtcJavaResource();

            ArtcLog.e("ArtcEngineImpl", "unInitialize2, shutdown threadpool");
            // Pool shutdown comes last, after the teardown task has run or the wait has timed out.
            AThreadPool.shutdown();
            ArtcLog.e("ArtcEngineImpl", "unInitialize2 done");
        }

        // Runs outside the guard, so these two steps also happen when uninitialize is called
        // without a prior initialize.
        ArtcSignalChannel.unregisterSignalChannelHandler();
        //unInit signal
        TrtcSignalChannel.unInit();
        ArtcLog.e("ArtcEngineImpl", "unInitialize2 done");
        ArtcUT.apiCommit("unInitialize done");
    }

    @Override
    public void unInitialize() {
        ArtcLog.e("ArtcEngineImpl", "unInitialize");
        unInitialize2("");
    }
 // 1 开， 0 关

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
        Preconditions.checkArgument("artc video profile's value is not valid.", profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_244P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_25FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_480P_15FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_30FPS
                || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_20FPS || profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS);

        // Not every profile is 16:9: 244P gives 244x400, 270P gives 480x480 at 12 fps and 360P2
        // gives 288x288.
        if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS) {
            videoWidth = 320;
            videoHeight = 176;
            cameraFps = 10;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS) {
            videoWidth = 320;
            videoHeight = 240;
            cameraFps = 20;
        } else if (profile == ArtcVideoProfile.ARTC_VIDEO_PROFILE_244P_20FPS) {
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
        // Stored before queuing; native receives the same landscape flag.
        landscape_mode = landscape;
        ArtcLog.e(TAG, "setVideoProfile: ", profile.ordinal(), " landscape:", landscape);
        ArtcUT.apiCommit("setVideoProfile, profile:" + profile.ordinal());

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setVideoProfile ++");
                // Native receives the enum ordinal, so reordering ArtcVideoProfile changes what
                // native gets.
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

        // Unlike setLocalView, a missing resource cycle throws here.
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());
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

        bgRender = video_view;
        if (bgRender != null && rootEglBase != null) {
            // Views must be initialised on the shared root EGL context before native draws into
            // them.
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
        setVideoProfile(videoProfile, landscape);
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException {
        if (!enableVideo_) {
            return;
        }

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
                if (streamId.isEmpty() || seiData.isEmpty()) {
                    ArtcLog.e(TAG, "sendCustomSei error for var error");
                    return;
                }

                if (mixModeType == 0 && withKeyFrame) { // mix mode 0: also send once without key frame
                    nativeSendCustomSei(streamId, seiData, false);
                }

                // Example: mix mode 0 with withKeyFrame true sends two calls, false then true; any
                // other case sends one call with the caller's flag.
                nativeSendCustomSei(streamId, seiData, withKeyFrame);
            }
        });
    }

    @Override
    public void sendCustomSeiAndForceKeyFrame(String targetId, final String info) throws ArtcException {
        ArtcUT.apiCommit("sendCustomSeiAndForceKeyFrame");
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
        setVideoMirror(mirror, mirror);
    }

    @Override
    public void setVideoMirror(final boolean pushMirror, final boolean previewMirror) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoMirror, push:" + pushMirror + ", preview:" + previewMirror);
        ArtcUT.apiCommit("setVideoMirror, push:" + pushMirror + ", preview:" + previewMirror);
        video_content_mirror = pushMirror;
        if (pushMirror != previewMirror) {
            preview_mirror = true;
        } else {
            preview_mirror = false;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setVideoMirror ++");
                VideoCapturer capturer = videoCapturer;
                if (capturer != null) {
                    capturer.setVideoContentMirror(pushMirror);
                }
                // Reapplied on the pool thread after the capturer flag so the local view matches
                // the new setting.
                setPreviewMirror(isFrontFacingCamera());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setVideoMirror --");
            }
        });
    }

    /**
     * Does nothing without a local view; the mirror state comes from preview_mirror, and the
     * argument is only logged.
     */
    private void setPreviewMirror(final boolean isFrontFacing) {
        ArtcLog.e("ArtcEngineImpl", "setPreviewMirror, isFrontFacing:" + isFrontFacing);
        if (null == localRender) {
            return;
        }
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

        if (!isInitedResource.get()) {
            ArtcLog.e("ArtcEngineImpl", "artc not init resource");
            return;
        }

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

    /**
     * Per-user remote view: null releases and removes that user's renderer, the same renderer
     * returns without telling native, a different one replaces and releases the old one. New
     * renderers are initialised on the root EGL context, unmirrored, marked remote and given the
     * capturer before native receives them.
     */
    private void setRemoteSurfaceViewRenderer(final SurfaceViewRenderer render, final String userId) {
        ArtcLog.i("ArtcEngineImpl", "setRemoteSurfaceViewRenderer, " + render);
        if (!enableVideo_) {
            return;
        }
        if (artcConfig_.useExternalVideoRenderer()) {
            ArtcLog.e("ArtcEngineImpl", "setRemoteView error for external video render enabled.");
            return;
        }
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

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
        setRemoteSurfaceViewRenderer(render, "old");
    }

    @Override
    public void setRemoteView(final SurfaceViewRenderer render, final String userId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setRemoteView, " + render + ", uid: " + userId);
        ArtcUT.apiCommit("setRemoteView, " + render + ", uid: " + userId);
        if (!enableVideo_) {
            return;
        }
        if (userId == null || userId.isEmpty()) {
            return;
        }
        setRemoteSurfaceViewRenderer(render, userId);
    }

    /**
     * Ignored while video is off; a non-null render is prepared before native receives it. The
     * leave and kick events call this with null to clear a user's external render.
     */
    public void setExternalRemoteRender(final ExternalVideoRender render, final String userId) {
        ArtcLog.e("ArtcEngineImpl", "setExternalRemoteRender:" + render);
        ArtcUT.apiCommit("setExternalRemoteRender:" + render);
        if (!enableVideo_) {
            return;
        }
        if (null != render) {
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
        camFpsZeroCount = 0;
        if (!enableVideo_) {
            return;
        }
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
                if (videoCapturerStopped.get()) {
                    ArtcLog.i("ArtcEngineImpl", "startPreview", "start video source.");
                    // Native preview is started before frames begin to arrive from the capturer.
                    nativeStartPreview();
                    if (externalVideoProcess == null || externalVideoProcess.captureRole() == 1) {
                        if (videoCapturer != null) {
                            // Output format defaults to 2; the cameraoutputformat option is used
                            // only in 1 to 3. Example: {"cameraoutputformat":3} gives 3, while 0
                            // or 4 gives 2.
                            JSONObject previewOptJson = JSON.parseObject(previewOption);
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
                        // Any captureRole other than 1 means the external process drives capture.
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

        setChannelProfile(profile, enableVideoCall, true);
    }

    @Override
    public void setUserId(final String userid) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setUserId: ", userid);
        ArtcUT.apiCommit("setUserId: " + userid);
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        artcConfig_.setLocalUserId(userid);
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetUserId(userid);
            }
        });
    }

    @Override
    public String getUserId() throws ArtcException {
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        return artcConfig_.getLocalUserId();
    }

    @Override
    public void setVideoLayout(final ArtcVideoLayout layout, final boolean permillage) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        ArtcUT.apiCommit("setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        if (!enableVideo_) {
            return;
        }

        if (checkCaptureIsCameraCapture()) {
            ((CameraVideoCapturer) videoCapturer).setVideoLayout(layout);
        } else if (checkCaptureIsExternalCapture()) {
            //for external capture,  only set sub capture size
            ((CameraManualFocusCompat) videoCapturer).setVideoSize(
                IArtcExternalVideoCapturer.CapturerType.SUB, layout.sub_width, layout.sub_height);
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetVideoLayout(layout.desc, layout.bg_color, layout.bg_width, layout.bg_height, permillage);
            }
        });
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout layout) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setVideoLayout, size:" + layout.desc.size());
        ArtcUT.apiCommit("setVideoLayout, size:" + layout.desc.size());
        layout.bg_width = videoHeight;
        layout.bg_height = videoWidth;
        setVideoLayout(layout, true);
    }

    @Override
    public void setBroadcast(final String rtmp_url) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setBroadcast, rtmp: ", rtmp_url);
        ArtcUT.apiCommit("setBroadcast");
        isBroadcaster = true;
        localRole = 1;
        execute(new Runnable() {
            @Override
            public void run() {
                int bitrate = 999000;
                switch (videoWidth) {
                    case 640:
                        bitrate = 700000;
                        break;
                    case 1280:
                        bitrate = 1500000;
                        break;
                    default:
                        break;
                }
                nativeSetBroadcast(rtmp_url, bitrate);
            }
        });
    }

    @Override
    public void createChannel(String bizId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "createChannel, bizId: " + bizId);

        createChannel2(bizId, "");
    }

    @Override
    public void createChannel2(final String bizId, final String channel_ext) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "createChannel2, bizId: " + bizId);
        ArtcUT.apiCommit("createChannel");
        storeBizId = bizId;
        if (channel_ext != null) {
            storeChannelExtInfo = channel_ext;
        }

        execute(new Runnable(){
            @Override
            public void run(){
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]createChannel2 ++");
                String chId = nativeCreateChannel(bizId, storeChannelExtInfo);
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onCreateChannelSuccess(chId);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]createChannel2 --");
            }
        });
    }

    /**
     * Static and synchronous: creates the channel on the caller's thread and returns its id
     * directly.
     */
    static public String createChannel(String bizId, String option1, String option2) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "static createChannel, bizId: " + bizId);
        ArtcUT.apiCommit("static createChannel");
        storeBizId = bizId;
        String ucid = nativeCreateChannel2(bizId, option1, option2);

        return ucid;
    }

    @Override
    public void joinChannel(String channelId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "joinChannel, channelId: " + channelId);
        mAudioCaptureVolume = -1;
        joinChannel2(channelId, "", "");
    }

    @Override
    public void joinChannel2(String channelId, String joinChannelOption, String joinChannelExtention) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "joinChannel2, channelId: " + channelId, ", signal_version_:" + signal_version_);
        ArtcUT.apiCommit("joinChannel: " + channelId);

        Preconditions.checkNotNull("joinchannel var error", channelId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        formatUtCommit(artcConfig_.getServiceName(), "joinChannel", channelId);

        artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs);

        mJoinChannelOption = joinChannelOption;
        mJoinChannelExtention = joinChannelExtention;

        if (channelId != null) {
            mChannelId = channelId;
            if (signalStatus == 6 ||
                    signalStatus == 5) {
                ArtcLog.e("ArtcEngineImpl", "joinChannel2, invalid state: " + signalStatus);
                return;
            }
            signalStatus = 5;
            // The audio manager is configured before the join task runs.
            checkNeedInitAudioManager();
            joinChannelInternal(mChannelId);
        } else {
            ArtcLog.e("ArtcEngineImpl", "joinChannel2, empty channelId");
        }
    }

    /**
     * Network type and intranet IP are collected on the pool thread and passed with the channel
     * id.
     */
    private void joinChannelInternal(final String channelId) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]joinChannelInternal start");
                String networkType = ArtcDeviceInfo.getNetworkState(mContext);
                String intranetIp = ArtcNetworkInfo.getIpAddress(mContext);
                ArtcUT.setChannelId(channelId);
                ArtcLog.e("ArtcEngineImpl", "joinChannelInternal, networkType: " + networkType + ", intranetIp: " + intranetIp);
                nativeJoinChannel(channelId, networkType, intranetIp);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]joinChannelInternal end");
            }
        });
    }

    @Override
    public void leaveChannel() throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "leaveChannel, channelId: " + mChannelId);
        mAudioCaptureVolume = -1;
        leaveChannel2("", "", TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
    }

    @Override
    public void leaveChannel2(String proxChannelId, final String extension, TrtcDefines.TrtcStopLiveReason reason) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "leaveChannel2, channelId: " + mChannelId);
        ArtcUT.apiCommit("leaveChannel2");

        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        String protocal = artcConfig_.protocal();
        if (protocal.equals(TrtcSignalChannel.signalAccs)
            && artcConfig_.isCheckAccsConnection()
            && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }

        if (enableVideo_ && videoCapturer != null && !videoCapturerStopped.get()) {
            ArtcLog.e("ArtcEngineImpl", "leaveChannel2, should stop preview first, channelId: " + mChannelId);
            ArtcUT.apiCommit("leaveChannel2, should stop preview first");
            if (chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST && !inRestart) {
                // Clears only the renderer stored under the "old" key.
                setRemoteView(null);
                stopPreview2("");
            }
        }

        if (!isBroadcaster) {
            checkNeedNotifyCallDuration();
        }

        signalStatus = 10;
        // Copied because mChannelId is cleared before the queued task runs.
        final String leavingChannelId = mChannelId;
        mChannelId = "";
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]leaveChannel2 ++");
                long startTs = System.currentTimeMillis();
                nativeLeaveChannel(leavingChannelId, extension);
                if (mArtcEngineEventProxy != null) {
                    long elapsedTime = System.currentTimeMillis() - startTs;
                    // Reports how long native leave took, in milliseconds.
                    mArtcEngineEventProxy.onLeaveChannelSuccess((int) elapsedTime);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]leaveChannel2 --");
            }
        });
    }

    @Override
    public void stopPreview() {
        ArtcLog.e("ArtcEngineImpl", "stopPreview");
        stopPreview2("");
    }

    @Override
    public void stopPreview2(final String extention) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "stopPreview2, enableVideo_: " + enableVideo_);
        ArtcUT.apiCommit("stopPreview");
        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]stopPreview2 ++");
                if (!videoCapturerStopped.get()) {
                    videoCapturerStopped.set(true);
                    if (externalVideoProcess != null
                            && externalVideoProcess.captureRole() != 1) {
                        ArtcLog.e("ArtcEngineImpl", "stop external capture");
                        externalVideoProcess._onCaptureStopped();
                        externalVideoProcess._setCaptureObserver(null);
                        externalVideoProcess._unprepare();
                    } else if (videoCapturer != null) {
                        ArtcLog.i("ArtcEngineImpl", "stopPreview", "stop video source.");
                        try {
                            videoCapturer.stopCapture();
                        } catch (InterruptedException e) {
                            ArtcLog.e("ArtcEngineImpl", "stopPreview", e);
                        }
                    }

                    nativeStopPreview();
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]stopPreview2 --");
            }
        });
    }

    @Override
    public void switchCamera() throws ArtcException {
        ArtcUT.apiCommit("switchCamera");
        ArtcLog.e("ArtcEngineImpl", "switchCamera");
        switchCamera(null);
    }

    @Override
    public void switchCamera(String cameraDeviceName) throws ArtcException {
        ArtcUT.apiCommit("switchCamera, name: " + cameraDeviceName);
        ArtcLog.e("ArtcEngineImpl", "switchCamera, name: " + cameraDeviceName);

        switchCamera(cameraDeviceName, cameraSwitchHandler);
    }

    @Override
    public String[] getCameraNames() throws ArtcException {
        String[] names = null;

        if (!enableVideo_) {
            return null;
        }

        if (checkCaptureIsCameraCapture()) {
            ArtcLog.i("ArtcEngineImpl", "switchCamera start");
        } else {
            ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
        }

        ArtcLog.e("ArtcEngineImpl", "getCameraNames, names: " + Arrays.toString(names));

        return names;
    }

    @Override
    public String getCurrentCameraName() throws ArtcException {
        String cameraName = null;

        if (!enableVideo_) {
            return null;
        }

        if (checkCaptureIsCameraCapture()) {
            ArtcLog.i("ArtcEngineImpl", "switchCamera start");
        } else {
            ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
        }

        ArtcLog.e("ArtcEngineImpl", "getCurrentCameraName, name: " + cameraName);

        return cameraName;
    }

    /**
     * Ignored while video is off; the capturer type is checked on the pool thread when the task
     * runs.
     */
    public void switchCamera(final String cameraDeviceName, final CameraVideoCapturer.CameraSwitchHandler switchEventsHandler) {
        ArtcLog.e("ArtcEngineImpl", "switchCamera ...");

        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                if (checkCaptureIsCameraCapture()) {
                    ArtcLog.i("ArtcEngineImpl", "switchCamera start");
                    CameraVideoCapturer capturer = (CameraVideoCapturer)videoCapturer;
                    // only switching to the next camera is supported
                    if (cameraDeviceName == null) {
                        capturer.switchCamera(switchEventsHandler);
                    }

                } else {
                    ArtcLog.e("ArtcEngineImpl", "switchCamera fail as video caputurer is not a camera");
                }
            }
        });
    }

    @Override
    public void swapScreen() {
        ArtcLog.i("ArtcEngineImpl", "swapScreen");
        ArtcUT.apiCommit("swapScreen");

        if (!enableVideo_) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwapScreen();
            }
        });
    }

    @Override
    public void muteLocalAudioStream(final boolean mute) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteLocalAudio", "mute", mute);
        ArtcUT.apiCommit("muteLocalAudioStream: " + mute);

        local_audio_muted = mute;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalAudioStream ++");
                nativeMuteLocalAudioStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean mute) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteRemoteAudio", "mute", mute);
        ArtcUT.apiCommit("muteRemoteAudioStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream ++");
                nativeMuteRemoteAudioStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean mute, final String userid) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "muteRemoteAudio", "mute", mute, "userid", userid);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream2 ++");
                nativeMuteRemoteAudioStream2(mute, userid);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteAudioStream2 --");
            }
        });
    }

    @Override
    public void turnOffLocalVideo(final boolean off) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "turnOffLocalVideo", "off", off);
        if (off) {
            stopPreview();
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeTurnOffLocalVideo(off);
            }
        });
    }

    @Override
    public void switchMedia(final String channelId, final String userid, final int type, final int enable) {
        ArtcLog.e("ArtcEngineImpl", "setMediaSwitch", "channelId", channelId, "userid", userid, "type", type, "enbale", enable);

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwitchMedia(channelId, userid, type, enable);
            }
        });
    }

    @Override
    public void muteLocalVideoStream(final boolean mute) {
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "muteLocalVideo", "mute", mute);
        ArtcUT.apiCommit("muteLocalVideoStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalVideoStream ++");
                nativeMuteLocalVideoStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteLocalVideoStream --");
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final boolean mute) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "muteRemoteVideo", "mute", mute);
        ArtcUT.apiCommit("muteRemoteVideoStream: " + mute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteVideoStream ++");
                nativeMuteRemoteVideoStream(mute);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]muteRemoteVideoStream --");
            }
        });
    }

    @Override
    public void setAudioOutputVolume(final float volume) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setAudioOutputVolume");
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetAudioOutputVolume(volume);
            }
        });
    }

    @Override
    public void setEnableSpeakerphone(boolean enable) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "setEnableSpeakerphone, enable: " + enable);
        ArtcUT.apiCommit("setEnableSpeakerphone: " + enable);
        if (audioManager != null) {
            audioManager.useSpeaker(enable);
        }
    }

    @Override
    public boolean isSpeakerphoneEnabled() throws ArtcException {
        return audioManager.isSpeakerEnable();
    }

    @Override
    public void registUser(String userId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "registUser userId： " + userId);
        ArtcUT.apiCommit("registUser: " + userId);
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        artcConfig_.setLocalUserId(userId);
        ArtcUT.setUserId(userId);

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            TrtcAccsHandler.bindUser(artcConfig_.getLocalUserId());
        }
    }

    @Override
    public void unregistUser() throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "unregistUser");
        ArtcUT.apiCommit("unregistUser");
        Preconditions.checkNotNull("artc config is null", artcConfig_);
        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            TrtcAccsHandler.unbindUser();
        }
    }

    @Override
    public void invite(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "invite", "userId", channelId);
        this.invite2(channelId, remoteUserId, "", "");
    }

    @Override
    public void invite2(final String channelId, final String remoteUserId, String option, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "invite2", "userId:", channelId, ", ext:", extension);
        ArtcUT.apiCommit("invite, channelId: " + channelId + ", remoteUserId: " + remoteUserId);
        Preconditions.checkNotNull("param null", channelId, remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        if (channelId == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeInvite(channelId, remoteUserId, extension);
            }
        });
    }

    @Override
    public void call(String channelId, String remoteUserId, int localRole, int remoteRole) throws ArtcException {
        this.call2(channelId, remoteUserId, localRole, remoteRole, "", "", false);
    }

    /**
     * Builds call info with audio and video both send-and-receive; videoId goes into the option
     * field.
     */
    public void call2(String channelId, String remoteUserId,
                      int localRole, int remoteRole,
                      String videoId,
                      String extension, boolean phone) throws ArtcException {
        final ArtcCallInfo callInfo = new ArtcCallInfo();
        callInfo.remoteUserId = remoteUserId;
        callInfo.localRole = localRole;
        callInfo.remoteRole = remoteRole;
        callInfo.option = videoId;
        callInfo.extension = extension;
        callInfo.audioDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        callInfo.videoDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;

        this.call2(channelId, callInfo);
    }

    @Override
    public void call2(final String channelId, final ArtcCallInfo callInfo) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "call2, channelId: " + localChannel + ", remoteUserId: " + callInfo.remoteUserId
                + ", localRole: " + callInfo.localRole + ", remoteRole:" + callInfo.remoteRole + ", transProfile: a: "
                + callInfo.audioDirection.toString() + ", v: " + callInfo.videoDirection.toString());
        // Example: local role 2, remote role 2, not broadcasting, communication profile gives the
        // type "chat".
        ArtcEngineImpl.this.formatUtCommit(artcConfig_.getServiceName(),
                "call",
                callType(callInfo.localRole, callInfo.remoteRole),
                callInfo.remoteUserId);
        Preconditions.checkNotNull("param null", localChannel, callInfo.remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        checkNeedInitAudioManager();

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        remoteUserId = callInfo.remoteUserId;
        localRole = callInfo.localRole;
        remoteRole = callInfo.remoteRole;

        if (localChannel == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]call2 ++");
                nativeCall(localChannel, callInfo.remoteUserId,
                        callInfo.localRole,
                        callInfo.remoteRole,
                        callInfo.extension,
                        callInfo.audioDirection.ordinal(),
                        callInfo.videoDirection.ordinal());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]call2 --");
            }
        });
    }

    @Override
    public void callDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList,
                            final int role, final String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "callDevices, channelId: " + channelId + ", list size:" + peerList.size() + ", role:" + role);
        ArtcUT.apiCommit("callDevices, list size:" + peerList.size());
        Preconditions.checkNotNull("param null", channelId, peerList);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        if (artcConfig_ != null) {
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                    throw new ArtcException("accs is NOT available");
                }
            }
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callDevices ++");
                nativeCallList(channelId, peerList, role, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callDevices --");
            }
        });
    }

    @Override
    public void callPstn(final String channelId,
                         final String number,
                         final String pseudoNumber,
                         final String remoteUserId,
                         final int role,
                         String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "callPstn, channelId： " + channelId + ", number： " + number + ", role： " + role);
        ArtcUT.apiCommit("callPstn, number:" + number);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());

        if (artcConfig_ != null) {
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                    throw new ArtcException("accs is NOT available");
                }
            }
        }

        this.remoteUserId = remoteUserId;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callPstn ++");
                nativeCallPstn(channelId, number, pseudoNumber, remoteUserId, role, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]callPstn --");
            }
        });
    }

    @Override
    public void answer(String channelId, String callId, String remoteUserId, int localRole, int answer) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "answer", "channelId", channelId, "callId", callId, "answer", answer, "role", localRole);
        this.answer2(channelId, callId, remoteUserId, localRole, answer, false, "", "", 360, 640);
    }

    @Override
    public void answer2(String channelId,
                        String callId,
                        String remoteUserId,
                        int localRole,
                        int answer, boolean phone,
                        String videoId, String extension, int videoWidth, int videoHeight) throws ArtcException {
        ArtcAnswerInfo info = new ArtcAnswerInfo();
        info.callId = callId;
        info.remoteUserId = remoteUserId;
        info.localRole = localRole;
        info.answer = answer;
        info.pstn = false;
        info.option = videoId;
        info.extension = extension;
        info.audioDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        info.videoDirection = AConstants.ArtcTransportProfile.ATP_SEND_RECV;
        this.answer2(channelId, info);
    }

    @Override
    public void answer2(final String channelId, final ArtcAnswerInfo answerInfo) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "answer2", "channelId:", channelId, ", callId:", answerInfo.callId, ", answer:", answerInfo.answer, ", local role:", answerInfo.localRole);
        localRole = answerInfo.localRole;
        ArtcEngineImpl.this.formatUtCommit(artcConfig_.getServiceName(),
                "answer",
                callType(localRole, remoteRole),
                answerInfo.answer,
                answerInfo.remoteUserId);

        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        checkNeedInitAudioManager();

        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        if (answerInfo.answer == 1) {
            inCall = true;
            callStartTimeMs = System.currentTimeMillis();
        }

        remoteUserId = answerInfo.remoteUserId;
        // The timer and state above are set before these null checks.
        if (channelId == null || answerInfo.callId == null || answerInfo.remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]answer2 ++");
                nativeAnswer(channelId,
                        answerInfo.callId,
                        answerInfo.remoteUserId,
                        answerInfo.localRole,
                        answerInfo.answer,
                        answerInfo.pstn,
                        answerInfo.extension,
                        answerInfo.audioDirection.ordinal(),
                        answerInfo.videoDirection.ordinal());
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]answer2 --");
            }
        });
    }

    @Override
    public void sendMessage(final String remoteUserId, final String msg) {
        if (remoteUserId == null || msg == null) {
            return;
        }
        ArtcLog.e("ArtcEngineImpl", "sendMessage", "remoteUserId:", remoteUserId, ", msg len:" + msg.length());
        if (remoteUserId.isEmpty() || msg.isEmpty()) {
            throw new ArtcException("params is invalid");
        }
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            if (artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        if (!inCall) {
            ArtcLog.e("ArtcEngineImpl", "sendMessage faild for no in call, remote user id:" + remoteUserId);
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]sendMessage ++");
                nativeSendMessage(remoteUserId, msg);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]sendMessage --");
            }
        });
    }

    @Override
    public void setBeautyParam2(final float smooth, final float light) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setBeautyParam2 ++");
                if (videoCapturer != null) {
                    videoCapturer.setBeautyParam(smooth, light);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setBeautyParam2 --");
            }
        });
    }

    @Override
    public void enableFaceShape(final boolean enable) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]enableFaceShape ++");
                if (videoCapturer != null) {
                    videoCapturer.enableShapeProcess(enable);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]enableFaceShape --");
            }
        });
    }

    @Override
    public void setFaceParam(final float shavedFace, final float thinFace, final float longFace, final float lowerJaw, final float bigEye, final float mouthWidth) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setFaceParam ++, shavedFace:", shavedFace, ", thinFace:", thinFace, ", longFace:", longFace
                        , ", lowerJaw:", lowerJaw, ", bigEye:", bigEye, ", mouthWidth:", mouthWidth);
                if (videoCapturer != null) {
                    videoCapturer.setFaceParam(shavedFace, thinFace, longFace, lowerJaw, bigEye, mouthWidth);
                }
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]setFaceParam --");
            }
        });
    }

    @Override
    public void enableBeauty(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.i("ArtcEngineImpl", "use alimedia beauty, ", enable);
                if (videoCapturer != null) {
                    videoCapturer.enableBeautyProcess(enable);
                }
            }
        });
    }

    @Override
    public void kick(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "kick, channelId: " + channelId
                + ", remoteUserId: " + remoteUserId);
        this.kick2(channelId, remoteUserId, "", "");
    }

    @Override
    public void kick2(final String channelId, final String remoteUserId, String videoId, final String extension) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "kick2, channelId: " + localChannel
                + ", remoteUserId: " + remoteUserId
                + ", inCall:" + inCall
        );
        ArtcUT.apiCommit("kick, remoteUserId: " + remoteUserId);

        if (inCall) {
            checkNeedNotifyCallDuration();
            // set need mix first
            if (this.checkCaptureIsCameraCapture()) {
                ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
            } else if (checkCaptureIsExternalCapture()) {
                ((CameraManualFocusCompat) videoCapturer).stop();
            }

            if (localChannel == null || remoteUserId == null) {
                return;
            }

            execute(new Runnable() {
                @Override
                public void run() {
                    nativeKick(localChannel, remoteUserId, extension);
                }
            });
        } else {
            this.cancelCall(channelId, remoteUserId);
        }
    }

    @Override
    public void cancelCall(String channelId, String remoteUserId) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCall, channelId: " + channelId
                + ", remoteUserId: " + remoteUserId);
        this.cancelCall2(channelId, remoteUserId, "", "");
    }

    @Override
    public void cancelCall2(final String channelId, final String remoteUserId, String videoId, final String extension) throws ArtcException {
        final String localChannel = this.checkNeedUpdateChannelId(channelId);
        ArtcLog.e("ArtcEngineImpl", "cancelCall2, channelId: " + localChannel
                + ", remoteUserId: " + remoteUserId);
        ArtcUT.apiCommit("cancelCall, remoteUserId: " + remoteUserId);

        if (localChannel == null || remoteUserId == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCall2 ++");
                nativeCancelCall(localChannel, remoteUserId, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCall2 --");
            }
        });
    }


    @Override
    public void cancelCallDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList,
                                  String videoId, final String extension) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCallList, channelId: " + channelId);
        ArtcUT.apiCommit("cancelCallList");
        if (channelId == null || peerList == null) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]CancelCallList ++");
                nativeCancelCallDevices(channelId, peerList, extension);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]CancelCallList --");
            }
        });
    }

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

    /**
     * Set before initialization to supply the render; otherwise initArtcJavaResource creates one
     * when the config asks for external rendering.
     */
    public void SetExternalVideoRender(ExternalVideoRender render) {
        ArtcLog.i("ArtcEngineImpl", "SetExternalVideoRender:" + render);
        this.externalVideoRender = render;
    }

    public static void onArtcLog(int level, String log) {
        ArtcLog.onArtcLog(level, log);
    }


    /**
     * Static, so it applies to every engine in the process.
     */
    public static void setAdjBrightnessFlag(int flag){
        adjBrightnessFlag = flag;
        ArtcUT.apiCommit("setAdjBrightnessFlag: " + flag);
        ArtcLog.e("ArtcEngineImpl", "setAdjBrightnessSwitch: " + flag);
    }

    /**
     * Runs once per resource cycle. It initialises the native library through
     * PeerConnectionFactory and creates the root EGL base. The capturer is a raw-file capturer
     * when that file exists, the staged or a default external capturer when external capture is
     * enabled, and otherwise the camera. It then adds the external render, texture helper, audio
     * manager, echo-canceller choice, audio error callback and optional H.264 hardware-decode
     * disable.
     */
    private void initArtcJavaResource() {
        if (isInitedResource.compareAndSet(false, true)) {
            ArtcLog.i("ArtcEngineImpl", "initArtcJavaResource");
            PeerConnectionFactory.InitializationOptions options = PeerConnectionFactory.InitializationOptions.builder(mContext)
                                                                                                            .setNativeLibraryName("artc_engine")
                                                                                                            .createInitializationOptions();

            PeerConnectionFactory.initialize(options);

            rootEglBase = EglBase.StaticMethod.create();
            rootEglCtx = rootEglBase.getEglBaseContext();
            if (new File(artcConfig_.videoRawFilePath()).exists()) {
                videoCapturer = VideoCapturerFactory.create(artcConfig_.videoRawFilePath());

            } else if (artcConfig_.useExternalVideoCapturer()) {
                if (null != externalVideoCapturer) {
                    ArtcLog.i("ArtcEngineImpl", "user externalVideoCapturer");
                    videoCapturer = externalVideoCapturer;
                    // Handed over once, so a later cycle without a new SetExternalVideoCapture
                    // uses the factory default.
                    externalVideoCapturer = null;
                } else {
                    videoCapturer = VideoCapturerFactory.create();
                }
            } else {

                videoCapturer = VideoCapturerFactory.create(mContext,
                        cameraEvtHandler,
                        artcConfig_.isPreferFrontCamera());

            }

            if (artcConfig_.useExternalVideoRenderer() && null == externalVideoRender) {
                externalVideoRender = new ExternalVideoRender();
            }

            surfaceTextureHelper = SurfaceTextureHelper.create("SurfaceTextureHelper",
                    rootEglCtx);
            audioManager = ArtcAudioManager.create(mContext, new Runnable() {
                @Override public void run() {
                }
            });

            // Selects the WebRTC-based acoustic echo canceller.
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

            WebRtcAudioRecord.setErrorCallback(mAudioRecordErrorHandler);
            // Decode mode 1 turns off H.264 hardware decoding.
            if (artcConfig_.videoDecodeMode() == 1) {
                MediaCodecVideoDecoder.disableH264HwCodec();
            }
            ArtcLog.i("ArtcEngineImpl", "initArtcJavaResource done, videoCapturer: " + videoCapturer);
        }
    }

    /**
     * Runs once per resource cycle. On the main thread it releases directly and logs any
     * exception; on other threads it posts message 0 so the release happens on the main thread
     * later.
     */
    private void destroyArtcJavaResource() {
        ArtcLog.i("ArtcEngineImpl", "destroyArtcJavaResource");
        if (isInitedResource.compareAndSet(true, false)) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                try {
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

    /**
     * Needs both the audio manager and config; on other threads it posts message 1 so the init
     * runs on the main thread.
     */
    private void checkNeedInitAudioManager() {
        if (audioManager == null || artcConfig_ == null) return;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            audioManager.init(artcConfig_.isPreferBlueTooth(), mArtcAudioManagerEventHandler);
        } else {
            if (null != mainThreadHandler) mainThreadHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns false at the first mandatory permission not granted.
     */
    private boolean verifyArtcPermission() {
        for (String mandatory : AConstants.Permission.MANDATORY) {
            if (mContext.checkCallingOrSelfPermission(mandatory)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins all parameters with ^^^ and commits them as a UT API record. Example: ("svc",
     * "joinChannel", "c1") gives "svc^^^joinChannel^^^c1"; a null element is appended as "null".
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

    /**
     * Same joining as formatUtCommit, committed as a UT error.
     */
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
     * Broadcaster side (isBroadcaster or local role 1): remote role 2 gives "BC_B", else "BB".
     * Other side: remote role 1 or broadcast profile gives "BC_C", remote role 2 gives "chat",
     * else "BB". Example: local 2, remote 1 gives "BC_C".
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

    /**
     * Called in the native-init task before nativeInitialize. With ACCS the device id comes from
     * AppMonitorReporter, otherwise from the config; it then fills device fields, commits the
     * chipset, and records OS, network, carrier and IP.
     */
    private void updateArtcConfig() {
        String deviceId;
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
        // The carrier is kept only when the operator name is non-empty.
        if (null != tm && !TextUtils.isEmpty(tm.getNetworkOperatorName())) {
            artcConfig_.carriers = tm.getNetworkOperatorName();
        }
        artcConfig_.ip = ArtcNetworkInfo.getIpAddress(mContext);
        ArtcLog.i("ArtcEngineImpl", "updateArtcConfig", "artcConfig", artcConfig_);
    }

    /**
     * Skipped while restarting. Otherwise ends the call and reports its length when a start was
     * recorded. Example: start 1000 and end 61000 reports 60000 ms. The start is reset either way.
     */
    private void checkNeedNotifyCallDuration() {
        if (inRestart) {
            return;
        }
        inCall = false;
        callEndTimeMs = System.currentTimeMillis();

        if (callStartTimeMs > 0 && callEndTimeMs > callStartTimeMs) {
            formatUtCommit(new Object[] {artcConfig_.getServiceName(), "call", "duration",
                    callType(localRole, remoteRole), callRole, mixModeStr,
                    (int)(callEndTimeMs - callStartTimeMs), "ms"});
        }
        callStartTimeMs = 0;
    }

    /**
     * As the videoCapturer initialize,get the sink with java layer observer
     */
    public void initializeVideoCapturer(long ptr) {
        if (0 == ptr) {
            ArtcLog.e("ArtcEngineImpl", "initializeVideoCapturer error");
            return;
        }
        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer","nativeVideoSource", ptr);

        videoSource = new VideoSource(ptr);

        CapturerObserver captureObserver = videoSource.getCapturerObserver();

        videoCapturer.initialize(surfaceTextureHelper, mContext, captureObserver);

        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer", "after init video capturer");

        if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
            externalVideoProcess._prepare(surfaceTextureHelper);
            externalVideoProcess._setCaptureObserver(captureObserver);
        }

        adaptOutputFormat();
        ArtcLog.i("ArtcEngineImpl", "initializeVideoCapturer", "done");
    }


    /**
     * Second stream: a zero pointer is rejected; otherwise the capturer gets the sub source's
     * observer. An external capturer also gets the sub texture helper, created lazily, and a
     * 360x640 size.
     */
    public void initializeSubVideoCapturer(long ptr) {
        if (0 == ptr) {
            ArtcLog.e("ArtcEngineImpl", "initializeSubVideoCapturer error");
            return;
        }
        ArtcLog.i("ArtcEngineImpl", "initializeSubVideoCapturer","nativeVideoSource", ptr);

        subVideoSource = new VideoSource(ptr);

        CapturerObserver captureObserver = subVideoSource.getCapturerObserver();

        if(subSurfaceTextureHelper == null) {
            subSurfaceTextureHelper = SurfaceTextureHelper.create("subSurfaceTextureHelper",
                    rootEglCtx);
        }
        videoCapturer.setSubCapturerObserver(captureObserver);

        if(checkCaptureIsExternalCapture()) {
            ((CameraManualFocusCompat) (videoCapturer)).setSurfaceTextureHelper(subSurfaceTextureHelper);
            ((CameraManualFocusCompat) (videoCapturer)).setSize(360,640);
        }

        ArtcLog.i("ArtcEngineImpl", "initializeSubVideoCapturer done");
    }

    /**
     * Detaches the sub-stream observer or resets the main observer; does nothing when the matching
     * source or the capturer is missing.
     */
    public void deInitializeVideoCapturer(boolean issub) {
        ArtcLog.i("ArtcEngineImpl", "deInitializeVideoCapturer", "isSub:" ,issub);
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
        // Skipped until initializeVideoCapturer has created the source.
        if (videoSource != null) videoSource.adaptOutputFormat(videoWidth, videoHeight, cameraFps);
    }

    @Override
    public boolean isFrontFacingCamera() {
        if (ArtcDeviceInfo.is_tmall_cc()) return true;
        boolean isFront = false;
        if (checkCaptureIsCameraCapture()) {
            isFront = ((CameraVideoCapturer) videoCapturer).isFrontFacing();
        }

        return isFront;
    }


    private boolean isBeautyRunning() {

        return enableFaceBeauty;

    }

    /**
     * The log callback is held by ArtcLog, not by this engine.
     */
    @Override public void registLogCallback(IArtcLogHandle callback) {
        ArtcLog.setArtcLogCallbackHandle(callback);
    }

    @Override public void encodeVideoCustomFrame(String info) {
        nativeEncodeVideoCustomFrame(info, 99);
    }

    /**
     * Null channel or number is ignored; the rest goes to native on the pool thread.
     */
    @Override public void cancelCallPstn(final String channelId, final String remoteUserId, final String pseudo, final String remoteNumber, final String callId, final String parameter) throws ArtcException {
        ArtcLog.e("ArtcEngineImpl", "cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);
        ArtcUT.apiCommit("cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);
        if (null == channelId || null == remoteNumber) return;
        execute(new Runnable() {
            @Override public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCallPstn ++");
                nativeCancelCallPstn(channelId, remoteUserId, pseudo, remoteNumber, parameter);
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]cancelCallPstn --");
            }
        });
    }

    /**
     * Queues native audio recording to pathName.
     */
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
        // -1 until a statistics event supplies a level after the last join or leave.
        return mAudioCaptureVolume;
    }

    /**
     * Queues the stop of native recording to file.
     */
    @Override public void stopMediaRecordToFile(final String pathName) {
        ArtcLog.e("ArtcEngineImpl", "stopMediaRecord");
        ArtcUT.apiCommit("stopMediaRecord");
        execute(new Runnable() {
            @Override public void run() {
                nativeStopAudioRecordToFile();
            }
        });
    }

    /**
     * Queues native playback into the call from pathName; its end is reported through
     * onRecordFromFileEos.
     */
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

    /**
     * Queues the stop of playback from file.
     */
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
                ArtcLog.i("ArtcEngineImpl", "enableCameraLight", "checkCameraLight", checkCameraLight(), "enable", enable);
                if (checkCaptureIsCameraCapture()) {
                } else {
                    ArtcLog.e("ArtcEngineImpl", "enableCameraLight fail as video capturer is not a camera");
                }
            }
        });

    }

    /**
     * True exactly when the capturer is the camera capturer.
     */
    @Override
    public boolean checkCameraLight() {
        if (checkCaptureIsCameraCapture()) {
            return true;
        } else
            return false;
    }


    /**
     * Formats the current time in GMT as "yyyy-MM-dd HH:mm:ss"; TimeZone.getTimeZone gives GMT for
     * this id.
     */
    public static String Local2UTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date());
    }

    /**
     * Handles native events by number with a JSON object payload parsed into a string map with
     * fastjson. Most branches parse fields with Integer.parseInt, which throws on missing or
     * non-numeric values unless the branch catches it.
     */
    public void onArtcEvent(int event, String objectInfo) {
        if (mArtcEngineEventProxy == null) {
            ArtcLog.d(TAG, "has not regist IArtcEngineEventHandler");
            return;
        }

        Map<String, String> map = JSON.parseObject(objectInfo, new TypeReference<Map<String, String>>() {
        });

        switch (event) {
            // Configuration event: disable_ut set to 1 turns UT off, the signal version is
            // replaced, the static config is saved, and the signal channel is reported available.
            case 34: {
                String signal_version = map.get("signal_version");
                String enable_audio_nack = map.get("enable_audio_nack");
                String enable_audio_flexfec = map.get("enable_audio_flexfec");
                String s_flexfec_rate = map.get("flexfec_rate");
                String s_encrypt_type = map.get("encrypt_type");
                String connection_dead_timeout = map.get("connection_dead_timeout");
                String connection_receive_timeout = map.get("connection_receive_timeout");
                String connection_write_timeout = map.get("connection_write_timeout");

                // A missing disable_ut field makes Integer.parseInt throw before the signal
                // version is read.
                disableUt = Integer.parseInt(map.get("disable_ut"))==1 ? true: false;
                ArtcUT.setUtEnable(!disableUt);

                signal_version_ = Integer.parseInt(signal_version);

                // update static config
                ArtcStaticConfig.commit(mContext);

                ArtcLog.e(TAG, "onArtcEvent, update static config: enable_audio_nack = " + enable_audio_nack +
                        ", enable_audio_flexfec: " + enable_audio_flexfec +
                        ", s_flexfec_rate: " + s_flexfec_rate +
                        ", s_encrypt_type: " + s_encrypt_type +
                        ", s_signal_version: " + signal_version +
                        ", connection_dead_timeout: " + connection_dead_timeout +
                        ", connection_receive_timeout: " + connection_receive_timeout +
                        ", connection_write_timeoutL " + connection_write_timeout +
                        ", disable_ut " + disableUt);

                mArtcEngineEventProxy.onSignalChannelAvailable();

                formatUtCommit(artcConfig_.getServiceName(), "onSignalChannelAvailable");
            }
                break;
            case 10: {
                // Fields are parsed in order; when one is missing or malformed the exception is
                // printed and the rest keep their defaults, but the partly filled stats are still
                // delivered.
                ArtcStats artcStats = new ArtcStats();
                try {
                    artcStats.duration = Integer.parseInt(map.get("duration"));
                    artcStats.txBytes = Long.parseLong(map.get("txBytes"));
                    artcStats.rxBytes = Long.parseLong(map.get("rxBytes"));
                    artcStats.txKBitRate = Integer.parseInt(map.get("txKBitRate"));
                    artcStats.rxKBitRate = Integer.parseInt(map.get("rxKBitRate"));
                    artcStats.localVideoStats.sentBitrate = Integer.parseInt(map.get("sentBitrate"));
                    artcStats.localVideoStats.sentFrameRate = Integer.parseInt(map.get("sentFrameRate"));
                    artcStats.localVideoStats.width = Integer.parseInt(map.get("localWidth"));
                    artcStats.localVideoStats.height = Integer.parseInt(map.get("localHeight"));
                    artcStats.remoteVideoStats.delay = Integer.parseInt(map.get("delay"));
                    artcStats.remoteVideoStats.width = Integer.parseInt(map.get("remoteWidth"));
                    artcStats.remoteVideoStats.height = Integer.parseInt(map.get("remoteHeight"));
                    artcStats.remoteVideoStats.receivedBitrate = Integer.parseInt(map.get("receivedBitrate"));
                    artcStats.remoteVideoStats.receivedFrameRate = Integer.parseInt(map.get("receivedFrameRate"));
                    artcStats.networkStats.audioRtt = Integer.parseInt(map.get("audioRtt"));
                    artcStats.networkStats.audioRecvLostRate = Integer.parseInt(map.get("audioRecvLostRate"));
                    artcStats.networkStats.audioSentLostRate = Integer.parseInt(map.get("audioSentLostRate"));
                    artcStats.networkStats.videoRtt = Integer.parseInt(map.get("videoRtt"));
                    artcStats.networkStats.videoRecvLostRate = Integer.parseInt(map.get("videoRecvLostRate"));
                    artcStats.networkStats.videoSentLostRate = Integer.parseInt(map.get("videoSentLostRate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                mArtcEngineEventProxy.onRtcStats(artcStats);
            }
                break;
            case 11: {
                // Statistics event: the map is formatted for the local user. A mtp of "ts" goes
                // only to the app monitor. Otherwise some fields are dropped, device status and
                // local flags are added, the mic level is read, the map is committed as
                // performance UT, and the first-remote-media latch is checked.
                ArtcStats.formatExtInfoMap(map, artcConfig_.getLocalUserId());

                // report to apm
                String mtpStr = map.get("mtp");
                if (mtpStr != null && mtpStr.equals("ts")) {
                    AppMonitorReporter.commit("ArtcInfo", JSON.toJSONString(map));
                    ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(map));
                    return;
                }

                // drop fields that are not reported to UT
                if (map.containsKey("cpu")) {
                    map.remove("cpu");
                }
                if (map.containsKey("mem")) {
                    map.remove("mem");
                }
                if (map.containsKey("caFps")) {
                    map.remove("caFps");
                }
                if (map.containsKey("preFps")) {
                    map.remove("preFps");
                }

                // Device status comes from the inspector passed to the constructor.
                StatsSupport.fillDeviceStatus(map, mInspector);

                // Flags are sent as "1" or "0".
                map.put("facebt", String.valueOf(isBeautyRunning() ? 1 : 0));
                map.put("fcam", String.valueOf(isFrontFacingCamera() ? 1 : 0));
                map.put("net", String.valueOf(ArtcDeviceInfo.NetworkToInt(ArtcDeviceInfo.getNetworkState(mContext))));
                map.put("cama", String.valueOf(permission_camera_granted ? 1 : 0)); // 0: no permission, 1: permission granted
                map.put("mica", String.valueOf(permission_audio_record_granted ? 1 : 0));
                map.put("lamt", String.valueOf(local_audio_muted ? 1 : 0));

                mAudioCaptureVolume = Integer.parseInt(map.get("adlbp"));

                ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(map));
                ArtcUT.perfCommit(map);

                // Example: acrbr 0 and vcrbr 120 sum to 120, so the callback fires once and does
                // not fire again.
                if (!receivedFirstRemoteMedia_) {
                    int acrbr = Integer.parseInt(map.get("acrbr"));
                    int vcrbr = Integer.parseInt(map.get("vcrbr"));
                    if (acrbr + vcrbr > 0) {
                        ArtcLog.i(TAG, "onFirstRemoteMediaReported, acrbr:", acrbr, ",vcrbr:", vcrbr);
                        receivedFirstRemoteMedia_ = true;
                        mArtcEngineEventProxy.onFirstRemoteMediaReported(mChannelId);
                    }
                }

            }
                break;
            case 12: {
                // Local and remote video stats events deliver new stats objects with no fields
                // filled from the map.
                LocalVideoStats localVideoStats = new LocalVideoStats();
                mArtcEngineEventProxy.onLocalVideoStats(localVideoStats);
            }
            break;
            case 13: {
                RemoteVideoStats remoteVideoStats = new RemoteVideoStats();
                mArtcEngineEventProxy.onRemoteVideoStats(remoteVideoStats);
            }
            break;

            case 14: {
                // Interruptions while not in a channel or while leaving are expected and only
                // logged.
                if (signalStatus != 0 && signalStatus != 10) {
                    mArtcEngineEventProxy.onConnectionInterrupted();
                } else {
                    ArtcLog.e(TAG, "leave channel make connection interrupted");
                }
            }
            break;
            case 15: {
                // Reported as a media connection error with code -340 before the callback.
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_CONNECTION_ERROR.ordinal(), "code", -340, "connection lost");
                mArtcEngineEventProxy.onConnectionLost();
            }
            break;
            case 31: {
                ArtcLog.e(TAG, "ice connection established");
                ArtcUT.apiCommit("ice connection established");
                // ICE connected: with audio enabled the audio manager goes into talk mode; the
                // break event below switches it back.
                if (enableAudio_) {
                    audioManager.prepare4Talk(true);
                }
            }
            break;
            case 38: {
                ArtcLog.e(TAG, "ice connection break");
                if (enableAudio_) {
                    audioManager.prepare4Talk(false);
                }
            }
            break;
            case 3: {
                String userId = map.get("remoteUserId");
                // Boolean.parseBoolean gives false for a missing field.
                boolean hasVideo = Boolean.parseBoolean(map.get("video"));
                boolean hasAudio = Boolean.parseBoolean(map.get("audio"));

                String extInfo = map.get("extension");
                ArtcAttendee attendee = new ArtcAttendee(userId, hasVideo, hasAudio);
                mArtcEngineEventProxy.onUserJoinedChannel2(attendee, "", extInfo);
            }
            break;
            case 4: {
                String remoteUserId = map.get("remoteUserId");
                String reason = map.get("reason");
                String extInfo = map.get("extension");

                // A remote user leaving ends mixing, clears that user's external render, reports
                // call duration and forwards the numeric reason.
                if (checkCaptureIsCameraCapture()) {
                    ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
                } else if (checkCaptureIsExternalCapture()) {
                    ((CameraManualFocusCompat) videoCapturer).resetMixMode();
                }
                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(null, remoteUserId);
                }

                checkNeedNotifyCallDuration();

                mArtcEngineEventProxy.onUserLeftChannel2(remoteUserId, Integer.parseInt(reason), "", extInfo);
            }
            break;
            case 2: {
                // Join success marks the state joined and, when allowed, reports brightness
                // support.
                signalStatus = 6;
                if ( enableVideo_ && artcCameraHandle != null  && adjBrightnessFlag == 1 ) {
                    int getBrightness = getCameraBrightness();
                    if (getBrightness >= 0) {
                        artcCameraHandle.onAdjustBrightnessSupport(getBrightness);
                        ArtcLog.d(TAG, "Do report onAdjustBrightnessSupport event ...");
                    }
                }
                else{
                    ArtcLog.d(TAG, "Don't report onAdjustBrightnessSupport event ...");
                }

                // A rejoin after restart only updates the channel id and returns without an
                // application callback.
                if (inRestart) { // rejoin
                    inRestart = false;
                    mChannelId = map.get("channelId");
                    ArtcLog.d(TAG, "restart joinchannel success:" + mChannelId);
                    return;
                }

                // A non-zero encode mode in the config wins and is also pushed to native;
                // otherwise the shenc field decides. Mode 2 removes the dummy renders from the
                // capturer, mode 1 attaches them, other values leave them unchanged.
                int videoEncodeOnce =0;
                if (enableVideo_) {
                    if (artcConfig_.videoEncodeMode() != 0) {
                        videoEncodeOnce = artcConfig_.videoEncodeMode();
                        nativePreferHardwareEncoder(artcConfig_.videoEncodeMode());
                    }
                    else{
                        videoEncodeOnce = Integer.parseInt(map.get("shenc"));
                    }

                    // update
                    if (videoEncodeOnce == 2) {
                        videoCapturer.setDummyRender(null);
                        videoCapturer.setSubDummyRender(null);
                    } else if (videoEncodeOnce == 1) {
                        videoCapturer.setDummyRender(dummyRender);
                        videoCapturer.setSubDummyRender(subDummyRender);
                    }

                }

                // Join time in milliseconds as reported by native.
                int elapsed = Integer.parseInt(map.get("elapsed"));

                mArtcEngineEventProxy.onJoinChannelSuccess(elapsed);

                formatUtCommit(artcConfig_.getServiceName(), "onJoinChannelSuccess", map.get("channelId"));
            }
            break;
            case 8:
            break;
            case 7:
            {
                // The payload's errorEvent is an index into ArtcErrorEvent, so the enum order must
                // match native's numbering.
                AConstants.ArtcErrorEvent errEvent = AConstants.ArtcErrorEvent.values()[Integer.parseInt(map.get("errorEvent"))];
                int errCode = Integer.parseInt(map.get("errorCode"));

                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", errEvent.ordinal(), "code", errCode);

                mArtcEngineEventProxy.onError(errEvent, errCode);
            }
            break;
            case 39: {
                // Same as the legacy error branch but indexes ArtcErrorEventNew and also carries a
                // message.
                AConstants.ArtcErrorEventNew errEvent = AConstants.ArtcErrorEventNew.values()[Integer.parseInt(map.get("errorEvent"))];
                int errCode = Integer.parseInt(map.get("errorCode"));
                String errMsg = map.get("errorMsg");

                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", errEvent.ordinal(), "code", errCode);

                mArtcEngineEventProxy.onError(errEvent, errCode, errMsg);
            }
            break;
            case 40: {
                // Reported as a join-channel error with code -322 before the callback.
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_JOINCHANNEL.ordinal(), "code", -322, "media connection check faild");
                mArtcEngineEventProxy.onMediaConnectionCheckFaild();
            }
            break;
            case 5: {
                // Leave done: the state returns to not-in-channel. During a restart the local view
                // is re-sent and a new channel, created from the stored biz id and ext info, is
                // joined instead of notifying the application.
                signalStatus = 0;
                if(inRestart){

                    ArtcLog.i(TAG, "onArtcEvent, leave channel done for restart, will join again");
                    setLocalView(localRender);
                    joinChannel(nativeCreateChannel(storeBizId, storeChannelExtInfo));
                }
                else {
                    ArtcStats artcStats = new ArtcStats();
                    String extInfo = map.get("extension");
                    mArtcEngineEventProxy.onLeaveChannel2(artcStats, "", extInfo);
                }
            }
            break;
            case 9: {
                // Quality, delay and loss are parsed from the payload; the last two must fit in a
                // short or parsing throws.
                int uid = Integer.parseInt(map.get("quality"));
                short delay = Short.parseShort(map.get("delay"));
                short lost = Short.parseShort(map.get("lost"));
                mArtcEngineEventProxy.onAudioQuality(uid, lost, delay);
            }
            break;
            case 16: {
                // On a parse failure the exception is printed and no callback is made.
                try {
                    int width = Integer.parseInt(map.get("width"));
                    int height = Integer.parseInt(map.get("height"));
                    int elapsed = Integer.parseInt(map.get("elapsed"));

                    mArtcEngineEventProxy.onFirstLocalVideoFrame(width, height, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 17: {
                // Also records the mix type and call role for later reports. The UT record is sent
                // even when parsing fails; elapsed stays 0 if it was not parsed.
                String remoteUserId;
                int width;
                int height;
                int elapsed = 0;
                try {
                    width = Integer.parseInt(map.get("width"));
                    height = Integer.parseInt(map.get("height"));
                    elapsed = Integer.parseInt(map.get("elapsed"));
                    remoteUserId = map.get("userId");
                    mixModeStr = map.get("mixType");
                    callRole = map.get("callRole");

                    mArtcEngineEventProxy.onFirstRemoteVideoFrame(width, height, remoteUserId, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                formatUtCommit(artcConfig_.getServiceName(), "onFirstRemoteVideoFrame", callType(localRole, remoteRole), callRole, mixModeStr, elapsed, "ms");
            }
            break;
            case 18: {
                // The result field is passed to onCall2 as a wait time in seconds.
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String userId = map.get("userId");
                String extInfo = map.get("extension");
                int waitSeconds = Integer.parseInt(map.get("result"));

                mArtcEngineEventProxy.onCall2(channelId, callId, userId, waitSeconds, "", extInfo);
            }
            break;
            case 19: {
                // Incoming call: directions index ArtcTransportProfile by ordinal, the caller's
                // signal version replaces ours, and the remote role is kept for later call-type
                // reports.
                ArtcOnCalledInfo calledInfo = new ArtcOnCalledInfo();
                String channelId = map.get("channelId");
                calledInfo.callId = map.get("callId");
                calledInfo.remoteUserId = map.get("userId");
                calledInfo.remoteRole = Integer.parseInt(map.get("role"));
                calledInfo.isVideoCall = Integer.parseInt(map.get("isVideoCall"));
                calledInfo.videoProfile = Integer.parseInt(map.get("videoProfile"));
                calledInfo.extension = map.get("extension");
                calledInfo.audioDirection = AConstants.ArtcTransportProfile.values()[Integer.parseInt(map.get("audioDirection"))];
                calledInfo.videoDirection = AConstants.ArtcTransportProfile.values()[Integer.parseInt(map.get("videoDirection"))];
                calledInfo.option = "";

                signal_version_ = Integer.parseInt(map.get("sigVersion"));
                remoteRole = calledInfo.remoteRole;
                formatUtCommit(artcConfig_.getServiceName(), "onCalled", "remote", calledInfo.remoteUserId, "role", calledInfo.remoteRole);
                mArtcEngineEventProxy.onCalled2(channelId, calledInfo);
            }
            break;
            case 20: {
                mArtcEngineEventProxy.onCallTimeout();
            }
            break;
            case 21: {
                // Answer to our call: acceptance takes the mix mode from the payload; the camera
                // mixes only with mode 1 and signal version 3, an external capturer receives the
                // mode directly. The external render is bound to the stored remote user, and the
                // call timer restarts when already in a call.
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String extInfo = map.get("extension");
                int result = Integer.parseInt(map.get("answer"));

                if (result==1) {
                    mixModeType = Integer.parseInt(map.get("videoMixMode"));
                    if (checkCaptureIsCameraCapture()) {
                        CameraVideoCapturer videoCapturer = (CameraVideoCapturer) this.videoCapturer;
                        if (mixModeType == 1 && signal_version_ == 3) {
                            videoCapturer.setNeedMix(true);
                        }
                    } else if (checkCaptureIsExternalCapture()) {
                        ((CameraManualFocusCompat) videoCapturer).setMixMode(mixModeType);
                    }
                }

                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(externalVideoRender, remoteUserId);
                }

                if (inCall) {
                    callStartTimeMs = System.currentTimeMillis();
                }

                mArtcEngineEventProxy.onAnswer2(channelId, callId, result, "", extInfo);
            }
            break;
            case 22: {
                // Answered: acceptance starts the call and its timer and applies the mix mode the
                // same way as the answer branch. The local remoteRole is stored into the field
                // afterwards.
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String userId = map.get("userId");
                int remoteRole = Integer.parseInt(map.get("role"));
                int result = Integer.parseInt(map.get("answer"));

                if (result==1) {
                    inCall = true;
                    callStartTimeMs = System.currentTimeMillis();
                    mixModeType = Integer.parseInt(map.get("videoMixMode"));
                    if (checkCaptureIsCameraCapture()) {
                        CameraVideoCapturer videoCapturer = (CameraVideoCapturer) this.videoCapturer;
                        if (mixModeType == 1 && signal_version_ == 3) {
                            videoCapturer.setNeedMix(true);
                        }
                    } else if (checkCaptureIsExternalCapture()) {
                        ((CameraManualFocusCompat) videoCapturer).setMixMode(mixModeType);
                    }
                }

                String extInfo = map.get("extension");

                if (artcConfig_.useExternalVideoRenderer()) {
                    setExternalRemoteRender(externalVideoRender, remoteUserId);
                }

                this.remoteRole = remoteRole;
                formatUtCommit(artcConfig_.getServiceName(), "onAnswered", callType(localRole, remoteRole), result, remoteUserId);
                mArtcEngineEventProxy.onAnswered2(channelId, callId, userId, remoteRole, result, "", extInfo);
            }
            break;
            case 41: {
                ArtcLog.w(TAG, "onArtcEvent, onMessage");
                // Messages and message acks are only forwarded during a call; a missing errorCode
                // defaults to 0.
                if (inCall) {
                    String remoteUserId = map.get("remoteUserId");
                    String message = map.get("message");
                    mArtcEngineEventProxy.onMessage(message, remoteUserId);
                }
            }
            break;
            case 42: {
                if (inCall) {
                    int errorCode = 0;
                    if (map.get("errorCode") != null)
                        errorCode = Integer.parseInt(map.get("errorCode"));
                    String errorMsg = map.get("errorMsg");
                    String remoteUserId = map.get("remoteUserId");
                    mArtcEngineEventProxy.onMessageAck(remoteUserId, errorCode, errorMsg);
                }
            }
            break;
            case 26: {
                // Channel closed: the closeReason field must be numeric.
                String channelId = map.get("channelId");
                String cmd = map.get("reason");
                int error = Integer.parseInt(map.get("closeReason"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onChannelClosed2(channelId, cmd, error, "", extInfo);
            }
            break;
            case 27: {
                // Turn speed test: the payload is copied into a JSON object, its currentTime moved
                // to the top level, and channel, biz id and user id added; the result is only
                // committed to UT and logged.
                JSONObject jsonTestResult = (JSONObject) JSONObject.parse(JSON.toJSONString(map));
                JSONObject jsonTestTurnSpeedResult = new JSONObject();
                String currentTime = map.get("currentTime"); // turn保存的时间戳
                jsonTestResult.remove("currentTime");
                jsonTestTurnSpeedResult.put("turnSpeed", jsonTestResult);
                // 将 currentTime 和 channelId 加入路测结果
                jsonTestTurnSpeedResult.put("currentTime", currentTime);
                jsonTestTurnSpeedResult.put("channelId", mChannelId);
                // bizId
                jsonTestTurnSpeedResult.put("bizId", storeBizId);
                // userId
                jsonTestTurnSpeedResult.put("userId", artcConfig_.getLocalUserId());
                ArtcUT.apiCommit("turnSpeedTest, result: " + jsonTestTurnSpeedResult.toJSONString());
                ArtcLog.e(TAG, "turnSpeedTest, result: " + jsonTestTurnSpeedResult.toJSONString());
            }
            break;
            case 28: {
                // Invited: isVideoCall must be numeric.
                String channelId = map.get("channelId");
                String userId = map.get("userId");
                int isVideoCall = Integer.parseInt(map.get("isVideoCall"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onInvited2(channelId, userId, isVideoCall, "", extInfo);
            }
            break;
            case 33: {
                // Call canceled by the remote side: reason must be numeric.
                String channelId = map.get("channelId");
                String userId = map.get("remoteUserId");
                int reason = Integer.parseInt(map.get("reason"));
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onCanceledCall2(channelId, userId, reason, "", extInfo);
            }
            break;
            case 29: {
                // Restart request: in broadcast profile it marks a restart so the leave-done event
                // rejoins; in other profiles it reports a legacy server error with -1. Both leave
                // the channel.
                ArtcLog.w(TAG, "onArtcEvent, will restart");

                // state
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    inRestart = true;
                } else {
                    mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_SERVER_ERROR, -1);
                }

                // leave the channel
                leaveChannel2("", "", TrtcDefines.TrtcStopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            }
            break;
            case 32: {
                String channelId = map.get("channelId");
                String remoteUserId = map.get("remoteUserId");
                String extInfo = map.get("extension");

                // Ignored outside a call unless in conference profile.
                if (!inCall && chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                    return;
                }
                // In broadcast the kicked remote user is kicked back in the current channel, which
                // also reports duration; other profiles only report duration.
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    kick2(mChannelId, remoteUserId, "", "");
                }
                else{
                    checkNeedNotifyCallDuration();
                }

                // Mixing is turned off and any external render for the user is cleared before the
                // application is told.
                if (checkCaptureIsCameraCapture()) {
                    ((CameraVideoCapturer) videoCapturer).setNeedMix(false);
                } else if (checkCaptureIsExternalCapture()) {
                    ((CameraManualFocusCompat) videoCapturer).resetMixMode();
                }

                if (artcConfig_.useExternalVideoRenderer()) {
                    // set externalVideoRender
                    setExternalRemoteRender(null, remoteUserId);
                }

                mArtcEngineEventProxy.onKicked2(channelId, remoteUserId, "", extInfo);
            }
            break;
            case 35: {
                // Remote user disconnected: fields are forwarded as given.
                String channelId = map.get("channelId");
                String remoteUserId = map.get("remoteUserId");
                String extInfo = map.get("extension");
                mArtcEngineEventProxy.onUserDisconnected(channelId, remoteUserId, "", extInfo);
            }
            break;
            case 36: {
                // PSTN incoming call: fields are logged and forwarded as given.
                String channelId = map.get("channelId");
                String callId = map.get("callId");
                String random = map.get("userId");
                String pstnId = map.get("phone");
                String mcuPhone = map.get("mcuPhone");
                String extInfo = map.get("extension");
                ArtcLog.e(TAG, "onCalledByPSTN, channelId: " + channelId + ", mcuPhone: " + mcuPhone + ", phone: " + pstnId);
                mArtcEngineEventProxy.onCalledByPSTN(channelId, callId, random, pstnId, mcuPhone, extInfo);
            }
            break;
            case 37: {
                // Exception statistics are enriched with device id, model and OS from the config
                // and sent to the app monitor.
                ArtcLog.i(TAG, "ON_ARTC_EXCEPTION_STATISTICS: " + JSON.toJSONString(map));
                map.put("deviceId", artcConfig_.deviceId);
                map.put("model", artcConfig_.model);
                map.put("os", artcConfig_.osVersion);
                AppMonitorReporter.commit("ArtcInfo", JSON.toJSONString(map));
            }
            break;
            case 25: {
                // Last-mile quality must be numeric.
                int quality = Integer.parseInt(map.get("quality"));
                mArtcEngineEventProxy.onLastmileQuality(quality);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Frame listener whose bitmaps are ignored.
     */
    private class TestFrameListener implements EglRenderer.FrameListener {
        @Override
        public void onFrame(final Bitmap bitmap) {

        }
    }

    /**
     * Delivered on the event executor; the handler is read when the task runs, so one cleared in
     * between gets nothing.
     */
    private void onActiveSpeakers(final String speakers[]) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                if (null != speakerHandler) {
                    speakerHandler.onActiveSpeakers(speakers);
                }
            }
        });
    }

    /**
     * Channel id is read when the task runs on the event executor, not when the event arrived.
     */
    private void onUserInChannel(final ArtcAttendee[] attendees) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                if (null != mArtcEngineEventProxy) {
                    mArtcEngineEventProxy.onAttendeesInChannel(mChannelId, attendees);
                }
            }
        });
    }

    /**
     * These forwarders call the proxy on the calling thread, unlike onActiveSpeakers and
     * onUserInChannel, which move to the event executor.
     */
    private void onCreateBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onCreateBackgroundView();
        }
    }

    private void onShowBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onShowBackgroundView();
        }
    }

    private void onHideBackgroundView() {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onHideBackgroundView();
        }
    }

    private void onUserPublishVideo(String userId){
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserPublishVideo(userId);
        }
    }

    private void onUserUnpublishVideo(String userId){
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserUnpublishVideo(userId);
        }
    }

    private void onRinging(String localUserId, String fromUserId, String channelId, String extend, String peers) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onRinging(localUserId, fromUserId, channelId, extend, peers);
        }
    }

    private void onUserMutedLocal(String userId, String track, int kind, boolean muted, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserMutedLocal(userId, track, kind, muted, originMuteList);
        }
    }

    private void onUserSwitchedMedia(String userId, String track, int kind, boolean enable, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onUserSwitchedMedia(userId, track, kind, enable, originMuteList);
        }
    }

    private void onSwitchMedia(String userId, String channelId, int kind, boolean enable, String originMuteList) {
        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onSwitchMedia(userId, channelId, kind, enable, originMuteList);
        }
    }

    /**
     * Scans the codecs supported by the MediaCodec encoder factory for a name match, ignoring
     * case, and returns the created encoder's native handle, or 0 when none matches. The loop does
     * not stop at the first match, so the last matching codec wins. Example: "H264" matches a
     * codec named "h264".
     */
    private static long createMediaCodecEncoder(String codecType) {

        ArtcLog.i("ArtcEngineImpl", " try createMediaCodecEncoder, ", codecType);

        long nativeEncodrDecoder = 0;
        VideoEncoderFactory factory = MediaCodecVideoEncoder.createFactory();

        VideoCodecInfo[] infos = factory.getSupportedCodecs();
        for (VideoCodecInfo info : infos) {

            if(info.name.equalsIgnoreCase(codecType)) {

                VideoEncoder encoder = factory.createEncoder(info);
                if(encoder != null) {
                    nativeEncodrDecoder = encoder.createNativeVideoEncoder();

                    ArtcLog.i("ArtcEngineImpl", "createMediaCodecEncoder, create native encoder, ",
                            Long.toHexString(nativeEncodrDecoder));
                }
            }

        }

        return nativeEncodrDecoder;
    }

    /**
     * Same search as the encoder version, over the MediaCodec decoder factory; returns 0 when no
     * codec name matches.
     */
    private static long createMediaCodecDecoder(String codecType) {

        ArtcLog.i("ArtcEngineImpl", "try createMediaCodecDecoder, ", codecType);

        long nativeEncodrDecoder = 0;
        VideoDecoderFactory factory = MediaCodecVideoDecoder.createFactory();

        VideoCodecInfo[] infos = factory.getSupportedCodecs();
        for (VideoCodecInfo info : infos) {

            if(info.name.equalsIgnoreCase(codecType)) {

                VideoDecoder decoder = factory.createDecoder(info);
                if(decoder != null) {
                    nativeEncodrDecoder = decoder.createNativeVideoDecoder();

                    ArtcLog.i("ArtcEngineImpl", "createNativeVideoDecoder, create native decoder, ", Long.toHexString(nativeEncodrDecoder));
                }
            }
        }

        return nativeEncodrDecoder;
    }


    /**
     * End of the file being played into the call, forwarded to the application.
     */
    private void onRecordFromFileEos() {

        ArtcLog.e("ArtcEngineImpl", "onRecordFromFileEos");

        if (null != mArtcEngineEventProxy) {
            mArtcEngineEventProxy.onRecordFromFileEos();
        }
    }

    /**
     * Static setting on MediaCodecVideoEncoder, so it applies to every encoder in the process.
     */
    private static void setKeyInterval4MC(int xInterval) {
        MediaCodecVideoEncoder.setKeyInterval(xInterval);
    }

    /**
     * Passed to the external audio process when one is registered; dropped otherwise.
     */
    private void OnAudioObserverData(int dataType, int channels, boolean isOneChannelAudio, int sample_rate, boolean isWriteFile, boolean isModifyData) {

        if (null != externalAudioProcess) {
            externalAudioProcess.onAudioData(dataType, channels, isOneChannelAudio, sample_rate, isWriteFile, isModifyData);
        }
    }

    // 用来判断用户是ArtcCamera还是ArtcExternal的
    private boolean checkCaptureIsCameraCapture() {
        return null != videoCapturer && videoCapturer instanceof CameraVideoCapturer;
    }
    /**
     * CameraManualFocusCompat capturers are treated as the external-capture path throughout this
     * class.
     */
    private boolean checkCaptureIsExternalCapture() {
        return null != videoCapturer && videoCapturer instanceof CameraManualFocusCompat;
    }

    private void execute(Runnable command) {
        // Zero delay: the task is queued for the pool to run as soon as it can.
        execute(command, 0L);
    }

    private void execute(Runnable command, long delayMs) {
        // Same queueing with a delay in milliseconds.
        AThreadPool.execute(command, delayMs);
    }

    private void executeEvent(Runnable command) {
        // Application callbacks use the separate event executor.
        AThreadPool.executeEvt(command);
    }

    // Prefer the current channel id when one is set and differs from the given one
    private String checkNeedUpdateChannelId(String channelId) {
        // Example: current channel "c1" and argument "c2" gives "c1"; an empty current channel
        // returns the argument.
        String ch = channelId;
        if(!mChannelId.isEmpty() && mChannelId.compareTo(ch) != 0) {
            ArtcLog.d("ArtcEngineImpl", "UpdateChannelId to:" + mChannelId);
            ch = mChannelId;
        }

        return ch;
    }

    private void tryStartInspector() {
        // The inspector runs on the shared event executor with 6000 ms as its time argument.
        if(null != mInspector) {
            ScheduledThreadPoolExecutor exec = AThreadPool.getEventExecutor();
            mInspector.start(exec, 6000L);
        }
    }

    private void tryStopInspector() {
        if(null != mInspector) {
            mInspector.stop();
        }
    }

    private void fillDeviceInfo(ArtcConfig config) {
        // "model"
        config.model = android.os.Build.MODEL;

        // "board"
        String board = SystemProperties.get("ro.board.platform");
        if (null != board) {
            config.board = board;
        }
        // "chipset"
        com.taobao.common.inspector.model.ChipsetDescription info = getChipsetDescription();
        if (null != info && null != info.name) {
            config.chipset = info.name;
        }
    }

    private void sendChipsetDescription() {
        // Commits the chipset description as JSON when the inspector reports one.
        com.taobao.common.inspector.model.ChipsetDescription info = getChipsetDescription();
        if (null != info) {
            ArtcUT.commitUt("device_info", "chipset", JSON.toJSONString(info));
        }
    }

    @Nullable
    private com.taobao.common.inspector.model.ChipsetDescription getChipsetDescription() {
        if (null != mInspector) {
            return mInspector.getChipsetDescription();
        }

        return null;
    }

    /**
     * Thread-ready notifications are only logged.
     */
    public static void onNetworkThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onNetworkThreadReady");
    }

    public static void onWorkerThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onWorkerThreadReady");
    }

    public static void onSignalingThreadReady() {
        ArtcLog.i("ArtcEngineImpl", "onSignalingThreadReady");
    }


    /**
     * Clamps value into [min, max]. Example: (0, 1, 1.5) gives 1 and (0, 1, -0.2) gives 0.
     */
    private float checkFloatRange(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Native entry points; the Java call sites define what each argument carries, for example
     * nativeJoinChannel gets channel id, network type and intranet IP, and nativeInitialize gets
     * the config's engine flags.
     */
    private native int nativeInitialize(ArtcConfig config, int width);
    private native int nativeUnInitialize();

    private native int nativeSetLocalView(SurfaceViewRenderer localView);
    private native int nativeSetBackgroundView(SurfaceViewRenderer backgroundView);
    private native int nativeSetRemoteView(SurfaceViewRenderer remoteView, String accountuid);
    private native int nativeJoinChannel(String channelId, String channelName, String extra);
    private native int nativeStartPreview();
    private native int nativeStopPreview();
    private native int nativeLeaveChannel(String channelId, String extra);
    private native void nativeEnableFaceBeauty(boolean enable);
    private native boolean nativeIsBeautyRuning();
    private native int nativeMuteLocalVideoStream(boolean mute);
    private native int nativeMuteLocalAudioStream(boolean mute);
    private native int nativeMuteRemoteVideoStream(boolean mute);
    private native int nativeMuteRemoteAudioStream(boolean mute);
    private native int nativeMuteRemoteAudioStream2(boolean mute, String uid);
    private native int nativeTurnOffLocalVideo(boolean bOff);
    private native void nativeSendMessage(String userId, String extra);
    private native int nativeSetVideoProfile(int profile, boolean isLandscape);
    private native int nativeSetAudioOutputVolume(float level);
    private native int nativeSetUserId(String userId);
    private native void nativePreferHardwareEncoder(int enable);
    private native void nativeSetFaceBeautyParam(float w0, float w1, float w2, float w3, float w4, float w5, float w6, float w7, float w8);
    private native int nativeSetVideoMinMaxBitrate(int minBitrate, int maxBitrate);
    private native int nativeSetChannelProfile(int channelProfile, boolean bSpeakerphone, boolean bHighQuality);
    private native int nativeSendCustomSei(String userId, String channelName, boolean success);
    private native int nativeEncodeVideoCustomFrame(String path, int time);
    private native void nativeInitEnv(Context ctx, long arg);
    private native void nativeInitializeVideoCapturer(Context ctx, VideoCapturer capture, long height, VideoCapturer.CapturerObserver observer);
    private native void nativeRegisterExternalAudioProcess(ArtcExternalAudioProcess externalAudioProcess);
    private native  boolean nativeIsVideoHardwareEncoderRuning();
    private native int nativeSetCustomSei(ArtcCustomSei arg, String userId, String channelId);


    private native int nativePresetConfig(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6);

    private native int nativeSwitchMedia(String userId, String channelId, int trackKind, int media);
    private native int nativeSetBroadcast(String chikanlId, int engineMode);
    private native String nativeCreateChannel(String userId, String channelId);
    private native int nativeSetCallTimeout(int timeoutMs);
    private native int nativeCall(String userId, String peerId, int localVideoMode, int remoteVideoMode, String extra, int msgType, int ext);
    private native int nativeInvite(String curUserId,String peerId, String extra);
    private native int nativeAnswer(String userId, String fromId, String peerId, int localVideoMode, int remoteVideoMode, boolean buildMainChannel, String extra, int network, int simulcastMode);

    private native int nativeCallList(String curUserId, ArrayList<ArtcPeerDeviceInfo> arg, int type, String extra);

    private native int nativeKick(String kicker, String kickee, String extra);
    private native int nativeCancelCall(String userId, String channelId, String extra);
    private native int nativeCallPstn(String localUserId, String phoneUserId,String channelId, String token, int type, String extra);
    private native int nativeCancelCallPstn(String localUserId, String phoneUserId,String channelId, String token,String extra);

    private native int nativeCancelCallDevices(String curUserId,  ArrayList<ArtcPeerDeviceInfo> peerId, String extra);
    private native int nativeSetVideoLayout(  ArrayList<ArtcVideoLayout.ArtcVideoRect> rectArrayList, int width, int height, int watermarckMode, boolean hasBus);
    private native  int nativeSetExternalView(ExternalVideoRender renderView, String renderUserId);
    private native int nativeSetDisplayPixel( int width,  int height, boolean canFullscreen);
    private native int nativeSwapScreen();
    private native String nativeGetMANAppKey();
    private native String nativeGetMANAppSecret();
    private native int nativeGetConfig();
    private native int nativeSetVideoMirror(boolean active);
    private native int nativeSetTransportProfile( int mode, int enableActiveProbeMode);

    private static native String nativeSdkVersion();
    private static native String nativeCreateChannel2(String peerId, String channelId, String extra);

    // ArtcAudioStreams.
    private native int nativeStartAudioRecordToFile(String filePath);
    private native int nativeStopAudioRecordToFile();
    private native int nativeStartAudioRecordFromFile(String filePath);
    private native int nativeStopAudioRecordFromFile();

    // observer mode
    private native void nativeUpdateAudioObserverConfig(boolean  enable, boolean write_to_file);

    private void setCameraXParam(String[] keys, String[] values){
    }

    @Override
    public boolean isFaceBeautyAvailable() {
        return true;
    }

    @Override
    public void initConfig(ArtcConfig config) throws ArtcException {

    }

    @Override
    public void setCameraInfo(int cameraId) {

    }

    @Override
    public void muteLocalLiveAudioStream(boolean muted) {

    }

    @Override
    public void setLiveSubtype(int subType) {

    }

    @Override
    public void setRemoteVideoFreeze(ArrayList<TrtcDefines.TrtcRemoteVideoFreezeInfo> freezeInfoList) {

    }

    @Override
    public void setLocalVideoFreeze(TrtcDefines.TrtcLocalVideoFreezeInfo freezeInfo) {

    }

    @Override
    public void setDynamicAudioParams(TrtcDefines.TrtcDynamicAudioParams aDynamicAudioParams) {

    }

    @Override
    public void joinChannel3(String userId, String channelId, String extra, int flag, TrtcDefines.TrtcLiveResolutionType type) throws ArtcException {

    }

    @Override
    public void setVideoProfile(AConstants.ArtcVideoProfile videoProfile, int videoWidth, int videoHeight, int videoFps, boolean isLanscape, int minBitRate) throws ArtcException {

    }

    @Override
    public void setCaptureDelay(int delay) {

    }

    @Override
    public void customUTTrace(String eventId) {

    }

    @Override
    public void customUTPerf(Map<String, String> arg) {

    }

    @Override
    public void kickMutli(ArrayList<String> userIds, String channelId, boolean keepAlive, String extra, TrtcDefines.TrtcHangupStopCode stopCode) {

    }

    @Override
    public void kickMutli(ArrayList<String> userIds, String channelId, boolean keepAlive, String extra) {

    }

    @Override
    public void setFaceBeautyParam(float exposura, float color, float sharp , float mill, float softRatio , float ruddyRatio , float colorRatio) {

    }

    @Override
    public void kick2(String peerId, String channelId, String append, String deviceId, TrtcDefines.TrtcHangupStopCode stopCode) throws ArtcException {

    }

    @Override
    public void notifyChannel(String userId, String channelName, String extra) {

    }

    @Override
    public void answerNotifyChannel(@NonNull String callerId, @NonNull String channelName, TrtcDefines.TrtcAnswerType answerType, String extra) {

    }

    @Override
    public void cancelNotifyChannel(String curUserId, String peerInfo, String extra) {

    }

    @Override
    public void joinCall(String localId, boolean isCalled, String mainChannelIdentify, int network , int extend , String configJson) {

    }

    @Override
    public void registerAccsObserver(ArrayList<String> uids) {

    }

    @Override
    public void callMutli(ArrayList<String> peerIds, int localVideoMode, String channelId, boolean showLocalVideoMode, int network, int extend, int timeout, String extra, String p2pList, String p2pType) {

    }

    @Override
    public void call2(String callerId, String calleeId, int localVideoMode, int network, String channelId, String extra, int timeout, int feed) throws ArtcException {

    }

    @Override
    public void answerMutli(String conferenceId, int localVideoMode, String channelId, boolean showLocalVideo, int network, int extend, String extra) {

    }

    @Override
    public void callMutli(ArrayList<String> peerIds, int localVideoMode, String channelId, boolean showLocalVideo, int network, int extend, int timeout, String extra) {

    }

    @Override
    public void enableFaceBeauty(boolean enable) {

    }

    @Override
    public void sendMessage(String channelName, String channelId, String msg, String extra) {

    }

    @Override
    public void initDetect(ITrtcObserver.IAudioEventObserver listener) {

    }

    @Override
    public void deinitDetect() {

    }

    @Override
    public void sendChannelBroadcastMsg(String userId, String channelName, String msg) {

    }

    @Override
    public void muteRemoteAudio(ArrayList<String> uids, boolean enable, boolean isMuted) {

    }

    @Override
    public void startAudioDetect() {

    }

    @Override
    public void stopAudioDetect() {

    }


}
