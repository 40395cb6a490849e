package com.taobao.artc.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.IAudioRecordEventHandler;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.lwp.LwpSignalChannelHandler;
import com.taobao.artc.monitor.ArtcAppMonitor;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.artc.utils.Preconditions;
import com.taobao.trtc.accs.TrtcAccsHandler;
import com.taobao.trtc.render.VideoRender;
import com.taobao.trtc.signal.TrtcSignalChannel;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.VideoCapturer;
import org.webrtc.voiceengine.artc.WebRtcAudioRecord;

public class ArtcEngineImpl extends ArtcEngine {
    private static final String TAG = "ArtcEngineImpl";
    private static final String VERSION = "5.2.3.7";

    private Context mContext = null;

    private static ArtcConfig artcConfig_ = null;

    private CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;

    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();

    private ArtcAudioManager.AudioManagerEventHandler mArtcAudioManagerEventHandler = null;

    private WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler;

    private EglBase.Context rootEglCtx = null;
    public EglBase localEglbase = null;
    public VideoRender dummyRender = null;
    public VideoRender subDummyRender = null;

    private int videoWidth;
    private int videoHeight;
    private int cameraFps;
    private int signal_version_;

    /**
     * ArtcEngine params
     */
    private AtomicBoolean isInitedEngine;

    private int signalStatus = 0;

    private VideoCapturer videoCapturer = null;

    private int camFpsZeroCount = 0;

    private boolean isBroadcaster = false;

    private IAudioRecordEventHandler artcAudioEventHandler = null;

    private boolean inRestart;
    private boolean permission_camera_granted;

    private boolean permission_audio_record_granted;
    // 外部视频处理回调触发对象
    private ArtcExternalVideoProcess externalVideoProcess;

    private ArtcExternalAudioProcess externalAudioProcess;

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

        // Only the first caller that flips the flag from false to true runs the setup below; a
        // second call before the flag is reset only logs "init error". The thread-pool shutdown
        // and the counter resets above still run on every call, even a rejected one.
        if (isInitedEngine.compareAndSet(false, true)) {
            inRestart = false;
            artcConfig_ = config;
            ArtcDeviceInfo.set_tmall_cc(artcConfig_.isTmallCC());
            signal_version_ = artcConfig_.signalVersion();
            // A signalVersion of 0 in the config means "not set". In that case the static config
            // file is used if it exists, with "2" as the default when the key is absent. A
            // non-numeric stored value makes parseInt throw NumberFormatException out of this
            // method.
            if (signal_version_ == 0 && ArtcStaticConfig.exist(mContext)) {
                signal_version_ = Integer.parseInt(ArtcStaticConfig.read(mContext, "signal_version", "2"));
            }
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

            // The protocal field is overwritten with a fixed short name for each recognised
            // channel. Any other value is left as it came and gets no channel setup here.
            if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                artcConfig_.protocal = "accs";
                //初始化accs通道
                if (ArtcGlobal.isAccsInit == ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal()) {
                    ArtcLog.i(TAG, "will init accs just once");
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

            // The monitor with native key and secret needs all three: an application instance, a
            // global context and the ALIYUN type. The NONE type inits without credentials. Any
            // other type skips the monitor init entirely.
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

            // These are the default capture settings: 640x360 at 20 fps. They are reset on every
            // successful initialize.
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 20;


            cameraEvtHandler = new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String s) {
                    ArtcLog.e(TAG, "onCameraError", "errorDescription", s);

                    // 发送摄像头error回调
                    formatUtErrorCommit(artcConfig_.getServiceName(), "onError", "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(), "code", -361, "camera error");

                    if (null != mArtcEngineEventProxy) {
                        if (artcConfig_ != null) {
                            // Each camera fault is reported twice, once through the new error
                            // event and once through the legacy event. The legacy codes are -100
                            // for an error and -101 for a freeze.
                            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR, -361, "CameraError");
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
                    // Frames go to the external processor only when preprocessing is not bypassed
                    // and the processor's capture role is 1. Its return value is passed back
                    // unchanged. Otherwise the result is -1.
                    if (!ArtcGlobal.bypassVideoPreprocess && externalVideoProcess != null && externalVideoProcess.captureRole() == 1) {
                        ArtcExternalVideoProcess.VideoFrame frame = new ArtcExternalVideoProcess.VideoFrame();
                        frame.colorspace = colorspace;
                        frame.width = width;
                        frame.height = height;
                        frame.rotationDegree = rotationDegree;
                        frame.timestamp_ns = timestamp_ns;
                        frame.buffer = buffer;
                        frame.textureId = -1;
                        return externalVideoProcess.onOutputVideoFrame(frame);
                    }
                    return -1;
                }

                @Override
                public int onCameraPreview(int texId, int width, int height, float[] transform, long timestamp) {
                    // Texture frames are never forwarded to the external processor and always
                    // report 0.
                    return 0;
                }
            };

            //audio record error handler
            mAudioRecordErrorHandler = new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
                @Override
                public void onWebRtcAudioRecordInitError(String errorMessage) {
                    ArtcUT.apiCommit("ArtcAudioRecord.onInitError: " + errorMessage);
                    // Audio record errors are only logged and reported when no audio event handler
                    // is set.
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

            ArtcGlobal.alinnAuthCode = config.alinnAuthCode();
            // 填充java以及传递给jni的通用资源
            initArtcJavaResource();

            signalStatus = 0;
            // The native setup runs on the executor. It may therefore finish after this method has
            // returned and logged "initialize end".
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]initialize2 ++");

                    // Any EGL base left from an earlier init is released before a new one is
                    // created from the root context.
                    if (localEglbase != null) {
                        localEglbase.release();
                    }
                    localEglbase = EglBase.StaticMethod.create(rootEglCtx);
                    // rootEglCtx must already be set by initArtcJavaResource above. It is
                    // dereferenced here with no null check.
                    long native_egl_ctx = rootEglCtx.getNativeEglContext();
                    nativeInitEnv(mContext, native_egl_ctx);
                    // A capture role of 2 prepares face shaping here, at init. Role 1 is instead
                    // handled per frame in onCameraPreview.
                    if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                        externalVideoProcess._prepareFaceShape();
                    }

                    dummyRender = new VideoRender();
                    dummyRender.init(rootEglCtx);
                    subDummyRender = new VideoRender();
                    subDummyRender.init(rootEglCtx);

                    VideoCapturer capturer = videoCapturer;
                    // EncoderContext
                    MediaCodecVideoEncoder.setEglContext(localEglbase.getEglBaseContext());

                    // The config is updated before it is passed to nativeInitialize.
                    updateArtcConfig();

                    nativeInitialize(artcConfig_, artcConfig_.getEngineConfigFlags());

                    tryStartInspector();

                    // 设置超时时间
                    nativeSetCallTimeout(artcConfig_.callTimeoutSec());

                    //注册外部处理
                    if (externalAudioProcess != null) {
                        // An external audio processor is registered only after nativeInitialize,
                        // which runs earlier in this same task.
                        nativeRegisterExternalAudioProcess(externalAudioProcess);
                    }

                    ArtcLog.e(TAG, "native init done, sdk version:", getVersion());
                    ArtcLog.e(TAG, "[anti-deadlock]initialize2 --");
                    ArtcUT.apiCommit("initialize done");
                }
            });

        } else {
            ArtcLog.e(TAG, "init error", "as artc not deInit");
        }
        ArtcLog.e(TAG, "initialize over");
        ArtcUT.apiCommit("initialize end");
    }

    /**
     * This is the same initialization as initialize2, split into helpers. It rejects a repeat call
     * before touching the thread pool or any field. It does not consult the static config file for
     * signal_version_, and it does no null check on config.
     */
    private void initializeInternal(ArtcConfig config) throws ArtcException {
        ArtcLog.e(TAG, "initializeV3, bundle version: " + VERSION);
        ArtcUT.apiCommit("initializeV3 begin, bundle version: " + VERSION);
        // The guard comes first here, so a rejected call changes no state. initialize2 differs: it
        // shuts down the pool and resets counters before its check.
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

        // The steps run in this order: signal channel, then monitor, then device event handlers,
        // then Java resources, then the native engine. The native engine comes last because it
        // relies on the resources and handlers set up before it.
        initArtcSignalChannel(artcConfig_);
        initAppMonitor(artcConfig_);
        initMediaDeviceEventHandler();
        initArtcJavaResource();
        initNativeArtcEngine();

        ArtcLog.e(TAG, "initialize over");
        ArtcUT.apiCommit("initialize end");
    }
}
