package com.taobao.artc.internal;

import android.content.Context;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.IAudioRecordEventHandler;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.lwp.LwpSignalChannelHandler;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.ArtcUT;
import com.taobao.trtc.accs.TrtcAccsHandler;
import com.taobao.trtc.render.VideoRender;
import com.taobao.trtc.render.ExternalVideoRender;
import com.taobao.trtc.signal.TrtcSignalChannel;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.VideoCapturer;
import org.webrtc.voiceengine.artc.WebRtcAudioRecord;

public class ArtcEngineImpl extends ArtcEngine {
    private Context mContext = null;
    private CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;
    private ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    private ArtcAudioManager.AudioManagerEventHandler mArtcAudioManagerEventHandler = null;
    public EglBase localEglbase = null;
    private static ArtcConfig artcConfig_;

    public VideoRender dummyRender = null;
    public VideoRender subDummyRender = null;
    private ArtcWaiter waiter = null;
    private ExternalVideoRender externalVideoRender = null;
    private boolean enableFaceBeauty;
    private AtomicBoolean isInitedEngine;
    private AtomicBoolean videoCapturerStopped;
    private ArtcExternalVideoProcess externalVideoProcess;
    private ArtcExternalAudioProcess externalAudioProcess;
    private ArtcSpeakerHandle speakerHandler;
    private WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler;
    private IAudioRecordEventHandler artcAudioEventHandler;


    public void initArtcSignalChannel(ArtcConfig artcConfig) throws ArtcException {
        //init signal protocal
        if (artcConfig.protocal().equals(TrtcSignalChannel.signalAccs)) {
            artcConfig.protocal = "accs";
            // ACCS is initialized only while its global status is still uninitialized, so repeated
            // engine inits share one ACCS setup. The connection-check flag is read from the static
            // config, not from the parameter.
            if (ArtcGlobal.isAccsInit == ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal()) {
                ArtcLog.i("ArtcEngineImpl", "will init accs just once");
                TrtcAccsHandler.initAccs(mContext, mArtcEngineEventProxy, !artcConfig_.isCheckAccsConnection());
            }
            //init accs siginal channel
            TrtcSignalChannel.init(TrtcSignalChannel.signalAccs,
                    artcConfig.getLocalUserId());
        } else if (artcConfig.protocal().equals(TrtcSignalChannel.signalLwp)) {
            artcConfig.protocal = "lwp";
            // For LWP the sender is set statically before the handler is registered, so the
            // handler has a sender once signals arrive.
            LwpSignalChannelHandler handler = new LwpSignalChannelHandler();
            LwpSignalChannelHandler.setLwpSender(artcConfig.getLWPSender());
            ArtcSignalChannel.registerSignalChannelHandler(handler);
        } else if (artcConfig.protocal().equals(TrtcSignalChannel.signalMqtt)) {
            // For MQTT only the protocol name is set; no handler is registered here.
            artcConfig.protocal = "mqtt";
        }
    }

    public void initAppMonitor(ArtcConfig artcConfig) throws ArtcException {
        // Globals are overwritten only when the config provides a value, so an earlier app
        // instance or UT type stays in effect otherwise.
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

        // The monitor starts with key and secret only for the ALIYUN type, and only when both the
        // app instance and the global context are present.
        if ((ArtcGlobal.appInstance != null) && (ArtcGlobal.context != null) && (AConstants.ArtcUtType.ARTC_UT_ALIYUN == ArtcGlobal.utType)) {
            ArtcLog.e("ArtcEngineImpl", "initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            String appKey = nativeGetMANAppKey();
            String appSecret = nativeGetMANAppSecret();
            com.taobao.artc.monitor.ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, appKey, appSecret);
        } else if (AConstants.ArtcUtType.ARTC_UT_NONE == ArtcGlobal.utType) {
            ArtcLog.e("ArtcEngineImpl", "initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            ArtcUT.apiCommit("initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            // For NONE the monitor is started without credentials, even if the app instance or
            // context is null.
            com.taobao.artc.monitor.ArtcAppMonitor.init(ArtcGlobal.appInstance, ArtcGlobal.context, null, null);
        }
    }

    private VideoCapturer videoCapturer;
    private EglBase.Context rootEglCtx;

    public void initMediaDeviceEventHandler() throws ArtcException {
        cameraEvtHandler = new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(final String errorDescription) {
                ArtcLog.e("ArtcEngineImpl", "onCameraError", "errorDescription", errorDescription);
                // Each camera fault is reported twice: once as a media-device error with a code,
                // and once as the older camera-unavailable event with its own code.
                formatUtErrorCommit(artcConfig_.getServiceName(), "onError",
                        "event", AConstants.ArtcErrorEventNew.ARTC_ERROR_EVENT_MEDIA_DEVICE_ERROR.ordinal(),
                        "code",-361,
                        "camera error");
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
                    // A texture id of -1 marks this frame as buffer-based rather than
                    // texture-based.
                    frame.textureId = -1;

                    return externalVideoProcess.onOutputVideoFrame(frame);
                }
                return -1;
            }

            @Override
            public int onCameraPreview(int textureId, int width, int height, float[] transform, long timestampNs) {
                // Texture frames are never forwarded; this overload always returns 0.
                return 0;
            }
        };

        mAudioRecordErrorHandler = new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                ArtcUT.errorCommit("ArtcAudioRecord.onInitError: " + errorMessage);
                // The recording error is always committed to UT; it is forwarded only if an
                // application handler is registered.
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

        mArtcAudioManagerEventHandler = new ArtcAudioManager.AudioManagerEventHandler() {
            @Override
            public void onBlueToothDeviceconnected() {
                // The proxy check keeps audio-route events from failing once the proxy is gone.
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


    public void initNativeArtcEngine() throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]initialize2 ++");

                // Any context from an earlier init is released before a new one is created from
                // rootEglCtx, so re-initializing does not leak an EGL context. rootEglCtx must be
                // non-null here, because its native handle is read on the next lines.
                if (localEglbase != null) {
                    localEglbase.release();
                }

                localEglbase = EglBase.StaticMethod.create(rootEglCtx);
                long nativeEglCtx = rootEglCtx.getNativeEglContext();
                nativeInitEnv(mContext, nativeEglCtx);

                // Face-shape preparation is done only for capture role 2, before the native engine
                // is initialized.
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
                // The encoder must share the local EGL context before nativeInitialize so hardware
                // encoding can use textures from it.
                MediaCodecVideoEncoder.setEglContext(localEglbase.getEglBaseContext());
                // The config is refreshed here because nativeInitialize reads artcConfig_ and its
                // engine flags right after.
                updateArtcConfig();


                //call native initialize methed
                nativeInitialize(artcConfig_, artcConfig_.getEngineConfigFlags());

                //start resource data inspector
                tryStartInspector();
                nativeSetCallTimeout(artcConfig_.callTimeoutSec());

                //register external audio process to engine
                if (externalAudioProcess != null) {
                    // Registration happens after nativeInitialize, since it hands the process to
                    // the native engine.
                    nativeRegisterExternalAudioProcess(externalAudioProcess);
                }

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

        // The compare-and-set lets only one caller run the teardown body; a second call, or a call
        // before init, only logs and skips to the signal-channel cleanup below, which runs in
        // every case.
        if (false == isInitedEngine.compareAndSet(true, false)) {
            ArtcLog.w("ArtcEngineImpl", "deInit error", "as artc not init");
        } else {
            //clear callbacks
            cameraEvtHandler = null;
            mAudioRecordErrorHandler = null;
            speakerHandler = null;
            mArtcAudioManagerEventHandler = null;
            mArtcEngineEventProxy.setIArtcEngineEventHandler(null);
            mArtcEngineEventProxy.setArtcEngineEventHandler(null);

            /* remove the external audio process callback */
            if (externalAudioProcess != null) {
                // The callback is detached first so the process stops calling into this engine
                // before the reference is dropped.
                externalAudioProcess.setProcessCallback(null);
                externalAudioProcess = null;
            }

            // Teardown runs on the engine executor so it is ordered after any native work already
            // queued there, such as the initialization posted by initNativeArtcEngine.
            execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]unInitialize2 ++");
                        // The flag makes capture stopping and nativeStopPreview happen at most
                        // once, even if capture was already stopped before this point.
                        if (!videoCapturerStopped.get()) {
                            videoCapturerStopped.set(true);

                            //stop video process or video source
                            if (externalVideoProcess != null && externalVideoProcess.captureRole() != 1) {
                                /* step 0: _onCaptureStopped is first step to stop external capture */
                                ArtcLog.e("ArtcEngineImpl", "stop external capture");
                                // This must come first: the observer is detached and the process
                                // unprepared only after capture has stopped.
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

                            nativeStopPreview();
                        }

                        /* step1: release video capture after native stopPreview */
                        if (videoCapturer != null) {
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
                        nativeUnInitialize();
                        long cost = System.currentTimeMillis() - now;
                        ArtcLog.e("ArtcEngineImpl", "nativeUnInitialize end", "cost(ms)", cost);

                        /** unInit signal */
                        if (artcConfig_.protocal().equals(TrtcSignalChannel.signalAccs)) {
                            TrtcAccsHandler.unInitAccs();
                        }
                        if(mArtcEngineEventProxy != null){
                            // The reported duration is measured from the same start time as cost,
                            // so it also covers the signal-channel teardown.
                            int extend = (int)(System.currentTimeMillis() - now);
                            mArtcEngineEventProxy.onUnInitializeSuccess(extend);
                        }
                        ArtcLog.e("ArtcEngineImpl", "[anti-deadlock]unInitialize2 --");

                    } catch (Exception e) {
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
            destroyArtcJavaResource();

            ArtcLog.e("ArtcEngineImpl", "unInitialize2, shutdown threadpool");
            // The pool is shut down only after the wait, because the teardown task itself runs on
            // it.
            AThreadPool.shutdown();
            ArtcLog.e("ArtcEngineImpl", "unInitialize2 done");
        }

        ArtcSignalChannel.unregisterSignalChannelHandler();
        //unInit signal
        TrtcSignalChannel.unInit();
        ArtcLog.e("ArtcEngineImpl", "unInitialize2 done");
        ArtcUT.apiCommit("unInitialize done");
    }

    @Override
    public void unInitialize() {
        ArtcLog.e("ArtcEngineImpl", "unInitialize");
        // Delegates with empty parameters; all teardown rules live in unInitialize2.
        unInitialize2("");
    }
}
