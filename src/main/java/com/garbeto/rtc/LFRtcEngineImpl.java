/*
 * Runs a camera live push over RTP. createLocalRendererView makes a preview TextureView and builds
 * a LiveRtpController that starts the preview. joinChannel, for the broadcaster role, sets
 * bitrate, frame rate, size and keyframe interval, then sends an asynchronous create-stream HTTP
 * request; the push starts only in that request's success callback. leaveChannel stops the push
 * and asks the server to destroy the stream, and doDestroy tears the engine down. Controller
 * events come back through mLiveListener and are forwarded to the event handler. Call
 * setVideoProfile before createLocalRendererView, because camera orientation is read there, and
 * call createLocalRendererView before joinChannel, since joining without a controller starts
 * nothing.
 */
package com.garbeto.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.garbeto.rtc.common.CommonUtils;
import com.garbeto.rtc.player.LFRtpPlayerEventListener;
import com.garbeto.rtc.uploader.LiveRtpConstant;
import com.garbeto.rtc.uploader.LiveRtpController;
import com.youku.laifeng.capture.camera.CameraListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.CameraConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.garbeto.livebase.data.StreamInfo;
import com.youku.garbeto.livebase.listener.OnLiveListener;
import com.youku.garbeto.livebase.listener.StartError;
import com.youku.garbeto.livebase.listener.StopCase;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 直播推流程序入口
 */
public class LFRtcEngineImpl extends LFRtcEngine {
    private static final String TAG = "LFRtcEngine";

    /**
     * The templates are filled by String.format, so the argument order must match the slots. The
     * v3 create template takes timestamp, token, app id, upload size, bitrate and stream name, and
     * bitrate is %d, so it must be an int. The v3 destroy template takes timestamp, app id, stream
     * name and token, which is a different order.
     */
    private final static String CREATE_STREAM_V1_URL = "http://api.media-a" +
            ".example/v1/create_stream?v=55&alias=%s" +
            "&stream_format=rtp&stream_type=rtp&token=YOUR_TOKEN&nt=0&app_id=%s&cl=xingmeng&rt=300&res=672x378";

    // 创建流v2.0接口
    private static final String CREATE_STREAM_V2_URL = "http://api.media-b" +
            ".example/LiveControl?Version=2.0&Timestamp=%s&CallerVersion=1&Caller=AndroidSDK&Token=%s&AppId=%s&Action=CreateStream" +
            "&LiveType=PushRtp&UploadSize=%s&UploadBitrate=%d&EnableTranscode=0" +
            "&StreamName=%s&EnableMix=0&Role=slave";

    // 创建流v3.0接口
    private static final String CREATE_STREAM_V3_URL = "http://api.media-b" +
            ".example/LiveControl?Version=3.0&Timestamp=%s&CallerVersion=1&Caller=AndroidSDK&Token=%s&AppId=%s&Action=CreateStream" +
            "&LiveType=PushRtp&UploadSize=%s&UploadBitrate=%d&EnableTranscode=0" +
            "&StreamName=%s&EnableMix=0&Role=slave";


    // 销毁流
    private static final String DESTROY_STREAM_V1_URL = "http://api.media-a" +
            ".example/v1/destroy_stream?alias=%s&token=YOUR_TOKEN&app_id=%s";

    // 销毁流v2.0接口
    private static final String DESTROY_STREAM_V2_URL = "http://api.media-b" +
            ".example/LiveControl?Version=2.0" +
            "&Timestamp=%s&CallerVersion=1&Caller=AndroidSDK&AppId=%s&Action=DestroyStream" +
            "&StreamName=%s&Token=%s";

    //销毁流v3.0接口
    private static final String DESTROY_STREAM_V3_URL = "http://api.media-b" +
        ".example/LiveControl?Version=3.0" +
        "&Timestamp=%s&CallerVersion=1&Caller=AndroidSDK&AppId=%s&Action=DestroyStream" +
        "&StreamName=%s&Token=%s";

    // 创建流、销毁流接口版本号
    private static final int CREATE_DESTROY_STREAM_VERSION = 3;
    /**
     * Read and written only inside the class lock in loadLibrariesOnce. It becomes true only after
     * a load succeeds.
     */
    private static volatile boolean mIsLibLoaded = false;
    /**
     * Set to null by doDestroy, which is why every forwarding callback checks it before use.
     */
    private ILFRtcEngineEventHandler mHandler = null;

    /**
     * Held weakly so the engine does not keep the Context alive. Methods that need it return -1
     * (or 255 for battery) once it has been collected.
     */
    private WeakReference<Context> mContext;

    /**
     * Used as the app id in both stream URLs and in the StreamInfo built after creation.
     */
    private String mAppId;

    /**
     * 本地预览View
     */
    private TextureView mCaptureRenderView;
    /**
     * Null until createLocalRendererView runs initLiveController, and each such call replaces it
     * with a new controller. Most control methods do nothing while it is null.
     */
    private LiveRtpController mRtpController;
    /**
     * Set by joinChannel. The create-stream callback and onLiving dereference it without a null
     * check, so joinChannel must run before either can fire.
     */
    private LFRtcConfig mLFRtcConfig;
    /**
     * Parsed with Long.valueOf when the stream is created, so it must be a decimal integer string
     * or that callback throws NumberFormatException.
     */
    private String mUid;
    private String mLocalChannelName;

    // 50：720P，其他：360P
    private int mVideoProfile = 30;
    /**
     * Stored by setAudioProfile. Both branches in initLiveController build the same mono 48000 Hz
     * configuration, so any value gives the same audio.
     */
    private int mAudioProfile = 0;
    /**
     * The controller always receives the negation of this flag. When the flag is true,
     * setMirror(false) is sent.
     */
    private boolean mEnableMirror = false;
    /**
     * Chooses the camera orientation when the controller is built, and the width/height order when
     * joining.
     */
    private boolean mIsLandScape = false;
    /**
     * Passed to setSoftenLevel during joinChannel. Changing it later has no effect until the next
     * join.
     */
    private float mBeautyLevel = 0.79f;
    /**
     * Rebuilt on each initLiveController call, and mVideoConfiguration on each broadcaster join.
     */
    private AudioConfiguration mAudioConfiguration;
    private VideoConfiguration mVideoConfiguration;

    /**
     * Loads the native library under the class lock, so concurrent constructors load it only once.
     * Any exception or link failure is rethrown as UnsatisfiedLinkError and leaves the flag false,
     * so a later call tries again.
     */
    public static void loadLibrariesOnce() {
        synchronized (LFRtcEngineImpl.class) {
            try {
                if (!mIsLibLoaded) {
                    System.loadLibrary("engine_sdk_jni");
                    mIsLibLoaded = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new java.lang.UnsatisfiedLinkError("could not find library");
            } catch (UnsatisfiedLinkError err) {
                err.printStackTrace();
                throw new java.lang.UnsatisfiedLinkError("could not find library");
            }
        }
    }

    /**
     * Stores a weak context, the app id and the handler. It refreshes the tunable constants from
     * DiamondConfig with the app id and the current UTC time, then loads the native library. A
     * load failure escapes as UnsatisfiedLinkError, which is an Error and not the declared
     * Exception.
     */
    public LFRtcEngineImpl(Context context, String appId, ILFRtcEngineEventHandler eventHandler)
            throws Exception {
        mContext = new WeakReference<Context>(context);
        mAppId = appId;
        mHandler = eventHandler;

        // 对常量进行diamond更新
        DiamondConfig.updateConstantsFromDiamond(appId, CommonUtils.getUtcTime());

        loadLibrariesOnce();
    }

    /**
     * Stops the live push, drops the handler so no more events are forwarded, stops the preview
     * and releases the view, then drops the controller. It does not send a destroy-stream request;
     * leaveChannel does that.
     */
    public void doDestroy() {
        leaveAllChannels();

        mHandler = null;
        releaseLocalRendererView();
        mRtpController = null;
    }

    /**
     * Creates a fresh TextureView on each call. The view is created before initLiveController so
     * the new controller can attach it as its render target before starting the preview.
     */
    @Override
    public TextureView createLocalRendererView() {

        //创建预览view
        mCaptureRenderView = new TextureView(mContext.get());

        initLiveController();

        return mCaptureRenderView;
    }

    /**
     * Stops the preview on the controller but keeps the controller itself, then hides the view and
     * forgets it. Always returns 0.
     */
    @Override
    public int releaseLocalRendererView() {

        //结束预览
        if (mRtpController != null) {
            mRtpController.stopPreview();
        }

        //释放本地的view
        if (mCaptureRenderView != null) {
            mCaptureRenderView.setVisibility(View.INVISIBLE);
        }

        mCaptureRenderView = null;
        return 0;
    }

    /**
     * Returns 0 without doing anything; closePkSession below behaves the same way.
     */
    @Override
    public int sendPkRequest(String remoteChannelName) {
        return 0;
    }

    @Override
    public int closePkSession(String remoteChannelName) {
        return 0;
    }

    /**
     * 通过Http调用创建流接口，成功后开始推流
     */
    private void createStreamAndStart(String uploadSize, int uploadBitrate, String token,
            String extensionParams) {

        // Builds the create-stream URL from the v3 template, using the current UTC time as the
        // timestamp and the current channel as the stream name.
        String url;

        url = String.format(CREATE_STREAM_V3_URL, CommonUtils.getUtcTime(), token, mAppId,
                uploadSize, uploadBitrate, mLocalChannelName);

        Log.d(TAG, "create stream url : " + url);

        // A new OkHttpClient is built for each request; nothing is shared between the create and
        // destroy calls.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = null;
        Request request = null;
        String bodyMessage = "";
        try {
            bodyMessage = "ExtensionParams=" + extensionParams;
        } catch (Exception e) {
        }
        if (bodyMessage.equalsIgnoreCase("")) {
            request = new Request.Builder()
                    .url(url)
                    .build();
        } else {
            // Sends the extension parameters as a form-encoded POST body, while the stream
            // parameters travel in the query string.
            body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                    bodyMessage);
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. The response is handled on an OkHttp worker thread, so
        // startLive and onJoinChannelSuccess run off the thread that called joinChannel.
        call.enqueue(mCreateStreamAndStartCallBack);
    }

    /**
     * Sends a GET built from the v3 destroy template. Note that the token comes last here, unlike
     * in the create request.
     */
    private void destroyStream(String token) {
        String url;

        url = String.format(DESTROY_STREAM_V3_URL, CommonUtils.getUtcTime(),
            mAppId, mLocalChannelName, token);

        Log.d(TAG, "destroy stream url : " + url);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Call call = mOkHttpClient.newCall(request);
            // Asynchronous. The callback only closes the response body, so the caller gets no
            // result for stream destruction.
            call.enqueue(mDestoryCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建流回调
     */
    private Callback mCreateStreamAndStartCallBack = new Callback() {

        // Only logs the error; the handler gets no callback, so a failed create request never
        // leads to onJoinChannelSuccess.
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // On a 2xx reply, describes the stream to the controller. The StreamInfo holds the app
            // id, the broadcaster token, the channel name, an empty string, the uid as a long and
            // 0, plus the lapi URL from the broadcaster config.
            if (response.isSuccessful()) {
                StreamInfo streamInfo = new StreamInfo(mAppId, mLFRtcConfig.broadcasterConfig.token,
                        mLocalChannelName, "", Long.valueOf(mUid), 0);
                streamInfo.setLapiIp(mLFRtcConfig.broadcasterConfig.lapiUrl);

                if (mRtpController != null) {
                    mRtpController.setStreamInfo(streamInfo);
                    mRtpController.setMirror(!mEnableMirror);

                    // The push starts here, and the handler hears of the join success only after
                    // startLive returns. This is why a successful join is reported later than the
                    // return of joinChannel.
                    mRtpController.startLive();

                    if (mHandler != null)
                        mHandler.onJoinChannelSuccess(mLocalChannelName, mUid);
                }
            } else {
                // A non-2xx status is only logged, with no handler callback.
                Log.e(TAG, "创建流失败，错误码:" + response.code());
            }

            // Closing the body returns the connection to OkHttp.
            if (response != null) {
                response.body().close();
            }
        }
    };

    /**
     * Completion handler for destroyStream. It takes no action on success and only closes the
     * body.
     */
    private Callback mDestoryCallBack = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response responseStr) throws IOException {
            if (responseStr.isSuccessful()) {
            }

            if (responseStr != null) {
                responseStr.body().close();
            }
        }
    };

    /**
     * Returns -1 if the context is gone. Otherwise it builds a new controller and gives it audio
     * settings, the render view, camera orientation, a camera listener and the live listener, then
     * starts the preview. The preview starts last so every setting is in place first.
     */
    private int initLiveController() {
        Context context = mContext.get();
        if (context == null) {
            return -1;
        }

        mRtpController = new LiveRtpController(context);

        if (mAudioProfile != 0)
            mAudioConfiguration = new AudioConfiguration.Builder()
                    .setChannelCount(1)
                    .setFrequency(48000)
                    .build();
        else
            mAudioConfiguration = new AudioConfiguration.Builder()
                    .setChannelCount(1)
                    .setFrequency(48000)
                    .build();

        mRtpController.setAudioConfiguration(mAudioConfiguration);
        // The view is attached and made visible only if it exists. createLocalRendererView
        // guarantees this by creating the view first.
        if (mCaptureRenderView != null) {
            mRtpController.setRenderView(mCaptureRenderView);
            mCaptureRenderView.setVisibility(View.VISIBLE);
        }

        // Orientation is fixed here from mIsLandScape. Calling setVideoProfile after this changes
        // the upload size at join time but not the camera orientation.
        CameraConfiguration cameraConfiguration = new CameraConfiguration.Builder()
                .setOrientation(mIsLandScape?CameraConfiguration.Orientation.LANDSCAPE:CameraConfiguration.Orientation.PORTRAIT)
                .build();
        mRtpController.setCameraConfiguration(cameraConfiguration);

        mRtpController.setCameraListener(new CameraListener() {
            @Override
            public void onCameraOpen() {
                android.util.Log.i(TAG, "Camera onOpenSuccess");
            }

            @Override
            public void onCameraError(int error) {
                android.util.Log.i(TAG, "Camera onOpenFail,error:" + error);
                // A camera error is routed into the live listener as CAMERA_ERROR, which stops the
                // push and reports onLivingError.
                mLiveListener.onStartError(StartError.CAMERA_ERROR);
            }

            @Override
            public void onCameraChange() {
                android.util.Log.i(TAG, "Camera onCameraChange");
            }

            @Override
            public void onCameraClose() {

            }

            @Override
            public void onCameraData(byte[] bytes, Camera camera) {

            }
        });

        mRtpController.setLiveListener(mLiveListener);

        mRtpController.startPreview();

        return 0;
    }

    /**
     * Returns -1 only when the context is gone, and 0 in every other case, even when nothing
     * starts (a role other than 1, or no controller). Success or failure of the stream arrives
     * later through the create-stream callback.
     */
    @Override
    public int joinChannel(String channelName, String userId, LFRtcConfig eventConfig) {

        Context context = mContext.get();
        if (context == null) {
            return -1;
        }

        // 记录uid/channelName
        mUid = userId;
        // Keeps the caller's config object itself, not a copy. onLiving later writes its role
        // field.
        mLFRtcConfig = eventConfig;
        // 1：主播
        if (eventConfig.role == 1) {
            mLocalChannelName = channelName;
            // Without a controller, a broadcaster join records the channel name but builds no
            // configuration and sends no request.
            if (mRtpController != null) {
                mRtpController.setLogLevel(eventConfig.logLevel);

                // 判断是否是互动模式
                boolean interactive;
                // Loop mode counts as interactive, so it gets the interactive limits and echo
                // cancellation.
                if (eventConfig.isLoop || eventConfig.interactive) {
                    interactive = true;
                } else {
                    interactive = false;
                }

                //userParam的设置
                String jSonStringTBAVParams = eventConfig.jSonStringTBAVParams;

                // Profile 50 selects the 720P limits and any other value selects the 360P ones.
                // They are written into static LiveRtpConstant fields, which are shared
                // process-wide and are reset on each join before any user overrides.
                if (mVideoProfile == 50)//当前是高清模式
                {
                    LiveRtpConstant.UPLOAD_KBPS_MAX = DiamondConfig.VIDEOPROFILE_720P_UPLOAD_KBPS_MAX;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX = DiamondConfig.VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MAX;
                    LiveRtpConstant.UPLOAD_KBPS_MIN = DiamondConfig.VIDEOPROFILE_720P_UPLOAD_KBPS_MIN;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN = DiamondConfig.VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MIN;
                    LiveRtpConstant.UPLOAD_FPS_MAX = DiamondConfig.VIDEOPROFILE_720P_UPLOAD_FPS_MAX;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX = DiamondConfig.VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MAX;
                    LiveRtpConstant.UPLOAD_FPS_MIN = DiamondConfig.VIDEOPROFILE_720P_UPLOAD_FPS_MIN;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN = DiamondConfig.VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MIN;
                } else {
                    LiveRtpConstant.UPLOAD_KBPS_MAX = DiamondConfig.VIDEOPROFILE_360P_UPLOAD_KBPS_MAX;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX = DiamondConfig.VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MAX;
                    LiveRtpConstant.UPLOAD_KBPS_MIN = DiamondConfig.VIDEOPROFILE_360P_UPLOAD_KBPS_MIN;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN = DiamondConfig.VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MIN;
                    LiveRtpConstant.UPLOAD_FPS_MAX = DiamondConfig.VIDEOPROFILE_360P_UPLOAD_FPS_MAX;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX = DiamondConfig.VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MAX;
                    LiveRtpConstant.UPLOAD_FPS_MIN = DiamondConfig.VIDEOPROFILE_360P_UPLOAD_FPS_MIN;
                    LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN = DiamondConfig.VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MIN;
                }

                String appKey = "";
                String userID = "";
                String liveRoomID = "";
                int gop = 1;

                // When user params are enabled, values in the JSON override the limits just set.
                // An empty string skips parsing. A null string or a bad value throws inside the
                // try and is caught, keeping any overrides already applied before the failing key.
                if (LiveRtpConstant.USER_PARAM_ENABLE) {
                    try {
                        if (!jSonStringTBAVParams.equalsIgnoreCase("")) {
                            JSONObject jsStr = new JSONObject(jSonStringTBAVParams);

                            if (jsStr.has("bps")) {
                            }
                            if (jsStr.has("gop")) {
                                gop = Integer.valueOf(jsStr.getString("gop"));
                            }
                            if (jsStr.has("maxVideoBps")) {
                                // The JSON holds bits per second and the code stores kbps with
                                // integer division, for example "1500000" becomes 1500 and "999"
                                // becomes 0. The value is applied to both the interactive and the
                                // normal limits.
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("maxVideoBps")) / 1000;
                                LiveRtpConstant.UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("maxVideoBps")) / 1000;
                            }
                            if (jsStr.has("minVideoBps")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("minVideoBps")) / 1000;
                                LiveRtpConstant.UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("minVideoBps")) / 1000;
                            }
                            if (jsStr.has("appKey")) {
                                appKey = jsStr.getString("appKey");
                            }
                            if (jsStr.has("userID")) {
                                userID = jsStr.getString("userID");
                            }
                            if (jsStr.has("liveRoomId")) {
                                liveRoomID = jsStr.getString("liveRoomId");
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //否则使用diamond中编码参数的配置
                    gop = LiveRtpConstant.ENCODER_PARAM_GOP;
                }


                // Each limit is taken from the interactive or the normal set, depending on the
                // flag computed above.
                int videoBps_Max;
                int videoBps_Min;
                int videoFps_Max;

                if (interactive) {
                    videoBps_Max = LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX;
                } else {
                    videoBps_Max = LiveRtpConstant.UPLOAD_KBPS_MAX;
                }
                if (interactive) {
                    videoBps_Min = LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN;
                } else {
                    videoBps_Min = LiveRtpConstant.UPLOAD_KBPS_MIN;
                }
                if (interactive) {
                    videoFps_Max = LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX;
                } else {
                    videoFps_Max = LiveRtpConstant.UPLOAD_FPS_MAX;
                }

                String uploadSize = "";
                // Profile 50 uses 1280x720 in landscape or 720x1280 in portrait. Any other profile
                // uses 640x360 or 360x640. The uploadSize string always matches the width and
                // height passed to the encoder.
                if (mVideoProfile == 50) {
                    int width = mIsLandScape ? 1280 : 720;
                    int height = mIsLandScape ? 720 : 1280;
                    uploadSize = mIsLandScape ? "1280x720" : "720x1280";

                    // The gop value from the JSON or from ENCODER_PARAM_GOP is passed as setIfi;
                    // it stays 1 only if user params are enabled and supply no gop.
                    mVideoConfiguration = new VideoConfiguration.Builder()
                            .setBps(videoBps_Min, videoBps_Max)
                            .setFps(videoFps_Max)
                            .setIfi(gop)
                            .setSize(width, height)
                            .build();

                } else {
                    int width = mIsLandScape ? 640 : 360;
                    int height = mIsLandScape ? 360 : 640;
                    uploadSize = mIsLandScape ? "640x360" : "360x640";

                    mVideoConfiguration = new VideoConfiguration.Builder()
                            .setBps(videoBps_Min, videoBps_Max)
                            .setFps(videoFps_Max)
                            .setIfi(gop)
                            .setSize(width, height)
                            .build();
                }

                mRtpController.setVideoConfiguration(mVideoConfiguration);

                // Echo cancellation is only switched on here, never off. A non-interactive join
                // does not clear a setting left on the controller by an earlier call.
                if (interactive) {
                    mRtpController.setAudioAec(true);
                }
                // The create request that follows reports UPLOAD_KBPS_MAX times 1000 as the upload
                // bitrate, which is the normal ceiling even in interactive mode. For example, 1500
                // kbps is sent as 1500000.
                mRtpController.setSoftenLevel(mBeautyLevel);
                //上报所需日志字段
                mRtpController.setReportParams(uploadSize, appKey, userID, liveRoomID);

                //创建流并开始
                createStreamAndStart(uploadSize, LiveRtpConstant.UPLOAD_KBPS_MAX * 1000,
                        eventConfig.LiveCtrlToken, eventConfig.extensionParamsJson);

            }
        } else if (eventConfig.role == 2) {
            //不再支持播放功能
        }
        // Reaching this point means only that the request was queued, not that the push started.
        return 0;
    }

    /**
     * Acts only when the name matches the current channel; TextUtils.equals is null-safe, so two
     * nulls also match. It stops and releases the push, then queues stream destruction with the
     * given token. The handler is notified even when there was no controller.
     */
    @Override
    public int leaveChannel(String channelName, String token) {
        //销毁流接口
        if (TextUtils.equals(channelName, mLocalChannelName)) {
            if (mRtpController != null) {
                mRtpController.stopLive();
                mRtpController.releaseLive();

                destroyStream(token);
            }

            if (mHandler != null)
                mHandler.onLeaveChannel(mLocalChannelName);
        }
        return 0;
    }

    /**
     * 结束所有频道的推流
     */
    private int leaveAllChannels() {
        // Only stops the live push; it does not release the controller or destroy the stream on
        // the server.
        if (mRtpController != null) {
            mRtpController.stopLive();
        }
        return 0;
    }

    /**
     * Only stores the values. Orientation reaches the camera at the next createLocalRendererView,
     * while size, bitrate and beauty level take effect at the next broadcaster join.
     */
    @Override
    public int setVideoProfile(int profile, boolean isLandscape, boolean isEnableMirror, float beautyLevel) {
        mVideoProfile = profile;
        mEnableMirror = isEnableMirror;
        mIsLandScape = isLandscape;
        mBeautyLevel = beautyLevel;
        return 0;
    }

    @Override
    public int setAudioProfile(int profile) {
        // Stored for initLiveController, where both branches currently produce the same
        // configuration.
        mAudioProfile = profile;
        return 0;
    }

    @Override
    public int switchCamera() {
        if (mRtpController != null) {
            // Passes the negated mirror flag, matching setMirror, so the new camera keeps the same
            // mirroring.
            mRtpController.switchCameraWithMirror(!mEnableMirror);
        }
        return 0;
    }

    @Override
    public int setMirror(boolean mirror) {
        // Remembers the flag for later camera switches and stream starts, and applies it negated
        // right away if a controller exists.
        mEnableMirror = mirror;
        if (mRtpController != null) {
            mRtpController.setMirror(!mirror);
        }
        return 0;
    }

    @Override
    public int switchTorch() {
        if (mRtpController != null) {
            mRtpController.switchTorch();
        }
        return 0;
    }

    @Override
    public int switchFocusMode() {
        // Returns 0 without changing anything.
        return 0;
    }

    @Override
    public int enableBeauty(boolean enable) {
        if (mRtpController != null) {
            // Forwarded only when a controller exists. Otherwise the call is dropped and not
            // remembered.
            mRtpController.setBeauty(enable);
        }
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        if (mRtpController != null) {
            mRtpController.mute(muted);
        }
        return 0;
    }

    /**
     * 获得battery LifePercent
     */
    protected int getBatteryLifePercent() {
        // Reads the sticky battery broadcast by registering a null receiver. It returns 255 when
        // the context is gone, no intent is available, or the scale is 0. For example, level 45
        // with scale 100 gives 0.45 and returns 45, and missing extras give -1/-1 = 1.0 and return
        // 100.
        Context context = mContext.get();
        if (context == null) {
            return 255;
        }
        float batteryPct = 0;

        Intent intent = context
                .registerReceiver((BroadcastReceiver) null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (intent != null) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            if (scale != 0) {
                batteryPct = level / (float)scale;
            } else {
                return 255;
            }
        } else {
            return 255;
        }

        return (int) (100.0f * batteryPct);
    }

    /**
     * 播放调试状态监听
     */
    private LFRtpPlayerEventListener mPlayerListener = new LFRtpPlayerEventListener() {

        // Forwards player events to the handler. A first picture becomes two callbacks, the second
        // with 0 as its extra value.
        @Override
        public void onPlayerFirstPicture(String alias, int msg, String url) {
            if (mHandler != null) {
                mHandler.onPlayerFirstPicture(alias);
                mHandler.onFirstRemoteVideoFrame(alias, 0);
            }
        }

        @Override
        public void onPlayerError(String alias, int msg, String url) {
            if (mHandler != null) {
                // An error is reported twice, through the generic onError and the player-specific
                // onPlayerError, with the same code.
                mHandler.onError(alias, msg);
                mHandler.onPlayerError(alias, msg);
            }
        }

        @Override
        public void onPlayerStuttering(String alias, int time, String url) {
            if (mHandler != null) {
                mHandler.onPlayerStuttering(alias, time);
            }
        }

        @Override
        public void onPlayerPlayList(String alias, String playList, String url) {
            if (mHandler != null)
                mHandler.onPlayerPlaylist(alias, playList);
        }

        @Override
        public void onPlayerDecodeVideoSize(String alias, int width, int height) {
            if (mHandler != null)
                mHandler.onPlayerDecodeVideoSize(alias, width, height);
        }
    };

    private OnLiveListener mLiveListener = new OnLiveListener() {

        // Translates controller connection states into handler callbacks, logging each one first.
        @Override
        public void onConnecting() {
            Log.e(TAG,"Living onConnecting");
            if (mHandler != null) {
                mHandler.onConnecting();
            }

        }

        @Override
        public void onLiving() {
            Log.e(TAG,"Living onLiving");
            //发起轮询
            if (mLFRtcConfig.isLoop) {
                mLFRtcConfig.role = 2;
                joinChannel(mLocalChannelName, mUid, mLFRtcConfig);
            }

            if (mHandler != null) {
                mHandler.onLiving();
            }

        }

        @Override
        public void onReconnecting() {
            Log.e(TAG,"Living onReconnecting");
            if (mHandler != null) {
                mHandler.onReconnecting();
            }

        }

        @Override
        public void onReLiving() {
            Log.e(TAG,"Living onReLiving");
            if (mHandler != null) {
                mHandler.onReliving();
            }

        }

        // Stops the push before reporting, so the handler sees an engine that is already stopped;
        // onStop below follows the same order.
        @Override
        public void onStartError(StartError errorCase) {
            if (mRtpController != null) {
                mRtpController.stopLive();
            }

            Log.e(TAG,"Living onStartError "+errorCase);
            if (mHandler != null) {
                mHandler.onLivingError(errorCase);
            }
        }

        @Override
        public void onStop(StopCase stopCase) {
            if (mRtpController != null) {
                mRtpController.stopLive();
            }

            Log.e(TAG,"Living onStop");
            if (mHandler != null) {
                mHandler.onLivingStop(stopCase);
            }
        }

        @Override
        public void onVideoSendingStatus(int currentBitrate, float lossrate, int rtt) {
            // currentBitrate  当前比特率 rtt 延时 lossrate 丢传率
            if (mHandler != null) {
                // Forwards send statistics tagged with the local channel name. The values are
                // passed through unchanged.
                mHandler.onVideoTargetBps(mLocalChannelName, currentBitrate, lossrate, rtt);
            }
        }
    };
}
