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

public class ArtcEngineImpl extends ArtcEngine {
    private static final String TAG = "ArtcEngineImpl";

    private static final long STAT_REPORT_DELAY_MILLIS = 6000;
    private static final String DEFAULT_PEER_USER_ID_KEY = "peer_user_id";

    private Context mContext = null;
    private Application mAppInstance = null;
    private static ArtcConfig artcConfig_;
    private String mChannelId = "";
    private CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;
    private IArtcCameraHandle artcCameraHandle = null;
    private ArtcAudioManager audioManager = null;

    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private ArtcAudioManager.AudioManagerEventHandler mArtcAudioManagerEventHandler = null;

    public EglBase localEglbase = null;

    public VideoRender dummyRender = null;
    public VideoRender subDummyRender = null;

    private ArtcWaiter waiter = null;

    //video
    private SurfaceViewRenderer localRender = null;
    private HashMap<String, SurfaceViewRenderer> renderMap = new HashMap<String, SurfaceViewRenderer>();
    private SurfaceViewRenderer bgRender = null;
    private static final String utSeparator = "^^^";
    private ArrayList<String> remoteIDs = new ArrayList<String>();

    private SurfaceTextureHelper surfaceTextureHelper = null;
    private SurfaceTextureHelper subSurfaceTextureHelper = null;
    private VideoCapturer videoCapturer = null;
    private VideoCapturer externalVideoCapturer = null;
    private VideoSource videoSource = null;
    private VideoSource subVideoSource = null;

    private ExternalVideoRender externalVideoRender = null;

    private String remoteUserId = "";
    private static String storeBizId = "";

    private boolean enableFaceBeauty = false;

    /**
     * Starts true because no capture is running until the capturer is started.
     */
    private AtomicBoolean videoCapturerStopped = new AtomicBoolean(true);

    private int videoWidth = 0;
    private int videoHeight = 0;
    private int cameraFps = 0;
    private long callStartTimeMs = 0;
    private long callEndTimeMs = 0;

    private EglBase.Context rootEglCtx = null;
    private EglBase rootEglBase = null;

    private AtomicBoolean isInitedEngine = new AtomicBoolean(false);
    private AtomicBoolean isInitedResource = new AtomicBoolean(false);

    private AtomicBoolean supportAdjBrightnesss = new AtomicBoolean(false);

    private int network_good = -1;

    private boolean enableVideo_ = false;
    private boolean enableAudio_ = false;
    private boolean landscape_mode = false;
    private boolean disableUt = false;

    private static String storeChannelExtInfo = "";
    /**
     * Static, so every engine in the process shares one signal channel.
     */
    private static ArtcSignalChannel mSignalChannelHandler = new ArtcSignalChannel();

    /**
     * Signal states are spaced apart rather than consecutive; compare them by name, not by order.
     */
    private final int SIGNAL_STATUS_IN_NO_CHANNEL = 0;
    private final int SIGNAL_STATUS_JOINING_CHANNEL = 5;
    private final int SIGNAL_STATUS_JOIN_CHANNEL_SUCCESS = 6;
    private final int SIGNAL_STATUS_LEAVING_CHANNEL = 10;
    private int signalStatus = SIGNAL_STATUS_IN_NO_CHANNEL;

    private static int adjBrightnessFlag = 1;

    private static final int MSG_EVT_MAIN_CLOSE = 0;
    private static final int MSG_EVT_MAIN_INIT_AUDIOMANAGER = 1;
    private int camFpsZeroCount = 0;

    private ArtcExternalVideoProcess externalVideoProcess = null;
    private ArtcExternalAudioProcess externalAudioProcess = null;
    private AConstants.ArtcChannelProfile chProfile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
    private boolean inCall = false;

    private String callRole = "caller"; //caller by default
    private int remoteRole = 2;
    private int localRole = 2;

    private boolean inRestart = false;
    private ArtcStaticCapabilityHandler videoStaticCapabilityHandler = null;
    private ArtcSpeakerHandle speakerHandler = null;

    private boolean permission_audio_record_granted = false;
    private boolean permission_camera_granted = false;

    private int mAudioCaptureVolume = -1;
    private String mJoinChannelOption = null;
    private String mJoinChannelExtention = null;
    private int signal_version_ = 0;
    private WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler = null;
    private IAudioRecordEventHandler artcAudioEventHandler = null;

    private boolean video_content_mirror = false;  //default false
    private boolean preview_mirror = false; //default false
    private boolean local_audio_muted = false; //default false
    private boolean receivedFirstRemoteMedia_ = false;

    private boolean isBroadcaster = false;

    //0 mixModeServer, 1 mixModeLocal
    private final int ARTC_MIX_MODE_SERVER = 0;
    private final int ARTC_MIX_MODE_LOCAL = 0x01;
    /**
     * Local mixing is on by default; ARTC_MIX_MODE_SERVER is 0 and selects server-side mixing.
     */
    private int mixModeType = ARTC_MIX_MODE_LOCAL;  //default enable local stream mixMode
    private String mixModeStr = "A0V0";

    /**
     * Bound to the main looper, so audio-manager init and resource release always run on the main
     * thread, whichever thread sends the message.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EVT_MAIN_CLOSE:
                    releaseResourceOnMainThread();
                    break;
                case MSG_EVT_MAIN_INIT_AUDIOMANAGER:
                    // If a close message was handled first, both the manager and the config are
                    // null and init is skipped, not run on a released manager.
                    if (audioManager != null && artcConfig_ != null)
                        audioManager.init(artcConfig_.isPreferBlueTooth(), mArtcAudioManagerEventHandler);
                    break;
                default:
                    break;
            }
        }
    };

    CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
            ArtcLog.i(TAG, "onCameraSwitchDone isFrontCamera: " + isFrontCamera);
            // Preview mirroring follows the new camera only when video is enabled, a local preview
            // exists and the capturer is a camera capturer; otherwise the event is only forwarded.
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
                // Two error events are sent, one for each error-code family, so listeners of
                // either family see the failure.
                mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR,
                        -361, "CameraSwitchError");
                mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_SWITCH,
                        -102);
            }
        }
    };

    private final DeviceInspector mInspector;

    /**
     * Builds a flat JSON map of channel, SDK version, error text and wall-clock millis, then sends
     * it as one error report. An empty channel id is sent as is.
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
     * Runs only from the main-thread handler on MSG_EVT_MAIN_CLOSE. Each resource is released once
     * and its field set to null, so a repeated close message finds nothing left to free. Renderers
     * and texture helpers are released before the EGL bases they draw with, and the EGL bases are
     * released before the dummy renders.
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

        // The map is cleared only after every renderer in it is released, so a later close never
        // releases a renderer twice.
        if (!renderMap.isEmpty()) {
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
        // The shared context is dropped before its base is released, so nothing can pick up a
        // context whose base has been freed.
        if (rootEglBase!=null){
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

        // The config is static, so clearing it here affects every engine instance; the
        // audio-manager init message checks it for null for this reason.
        if(artcConfig_ != null) {
            artcConfig_ = null;
            ArtcLog.e(TAG, "artc config released");
        }
    }

    /**
     * Must be called on the main thread with a non-null context, otherwise Preconditions throws.
     * Only the application context is kept, so the engine does not hold on to an activity.
     */
    public ArtcEngineImpl(Context context, DeviceInspector inspector) throws ArtcException {
        ArtcLog.e(TAG,"Create ArtcEngineImpl");
        ArtcUT.apiCommit("ArtcEngineImpl");

        Preconditions.checkNotNull("init params should not be null",context);
        Preconditions.checkArgument("init should invoke in main thread", Looper.myLooper()  == Looper.getMainLooper());

        mContext = context.getApplicationContext();
        Inspector devInspector = new Inspector(mContext);
        devInspector.inspect();
        devInspector.report();
        mInspector = inspector;

        // Published globally so other parts of the SDK can reach the application context without a
        // reference to this engine.
        ArtcGlobal.context = mContext;

        waiter = new ArtcWaiter();
    }

    @Override
    public String getVersion(){
        return nativeSdkVersion();
    }

    /**
     * Static so the version can be read before an engine exists; it returns the same value as
     * getVersion.
     */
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

        // The native call runs through execute rather than on the caller's thread; the ++ and --
        // logs around it show whether it entered and left, which helps trace a hang.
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

}
