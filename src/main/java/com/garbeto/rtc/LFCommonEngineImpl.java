/*
 * Adapts the LFRtcEngine API to a single push stream driven by LiveRtmpController.
 * createLocalRendererView builds the view and the controller and starts the camera preview.
 * joinChannel acts only for the broadcaster role: it turns the stored profile and config into a
 * VideoConfiguration and starts the live push. Controller events arrive through mLiveListener and
 * are relayed to the caller's handler, and each relay null-checks it because doDestroy clears it.
 * The expected order is setVideoProfile, then createLocalRendererView, then joinChannel, then
 * leaveChannel or doDestroy; joinChannel also rewrites the shared static limits in
 * LiveRtpConstant.
 */
package com.garbeto.rtc;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.garbeto.rtc.uploader.LiveRtmpController;
import com.garbeto.rtc.uploader.LiveRtpConstant;
import com.youku.laifeng.capture.camera.CameraListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.CameraConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.garbeto.livebase.data.StreamInfo;
import com.youku.garbeto.livebase.listener.OnLiveListener;
import com.youku.garbeto.livebase.listener.StartError;
import com.youku.garbeto.livebase.listener.StopCase;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LFCommonEngineImpl extends LFRtcEngine {
    private static final String TAG = "LFCommonEngine";
    /**
     * Held weakly, so the engine does not keep the context alive; initLiveController and
     * joinChannel return -1 once it has been collected.
     */
    private WeakReference<Context> mContext;
    private String mAppId;
    private String mUid;
    private String mLocalChannelName;
    private ILFRtcEngineEventHandler mHandler = null;
    private LiveRtmpController mRtmpController;
    private LFRtcConfig mLFRtcConfig;
    private TextureView mCaptureRenderView;

    /**
     * The value 50 selects the 720P limits and the 1280x720 sizes in joinChannel; the default 30,
     * like any other value, selects the 360P limits and 360x640.
     */
    private int mVideoProfile = 30;
    private int mAudioProfile = 0;
    private boolean mEnableMirror = false;
    private boolean mIsLandScape = false;//默认竖屏
    /**
     * Passed to setSoftenLevel on each broadcaster join, and replaced by setVideoProfile.
     */
    private float mBeautyLevel = 0.79f;

    private AudioConfiguration mAudioConfiguration;
    private VideoConfiguration mVideoConfiguration;

    public LFCommonEngineImpl(Context context, String appId, ILFRtcEngineEventHandler handler) throws Exception {
        mContext = new WeakReference<>(context);
        mAppId = appId;
        mHandler = handler;
    }

    /**
     * Calls stopPreview, stopLive and releaseLive, then drops the handler so no callbacks
     * reach the caller afterwards.
     */
    public void doDestroy() {
        leaveAllChannels();
        mHandler = null;
    }

    @Override
    public TextureView createLocalRendererView() {
        // The view must exist before initLiveController runs, because that method attaches it to
        // the new controller and makes it visible; the camera preview therefore starts as part of
        // this call.
        mCaptureRenderView = new TextureView(mContext.get());

        // The return value is ignored, so if the context was collected the view is returned
        // without a controller, and later joins start nothing.
        this.initLiveController();

        return mCaptureRenderView;
    }

    @Override
    public int releaseLocalRendererView() {
        // Hides the view and drops this class's reference to it; the controller itself is released
        // separately by leaveChannel or doDestroy.
        if (mCaptureRenderView != null) {
            mCaptureRenderView.setVisibility(View.INVISIBLE);
        }
        mCaptureRenderView = null;
        return 0;
    }

    @Override
    public int sendPkRequest(String token) {
        return 0;
    }

    @Override
    public int closePkSession(String token) {
        return 0;
    }


    private int initLiveController() {
        Context ctx = mContext.get();
        if (ctx == null) {
            return -1;
        }
        mRtmpController = new LiveRtmpController(ctx);
        if (mCaptureRenderView != null) {
            mRtmpController.setRenderView(mCaptureRenderView);
            mCaptureRenderView.setVisibility(View.VISIBLE);
        }
        // Orientation is fixed here from mIsLandScape, so setVideoProfile must run before
        // createLocalRendererView to get a landscape preview.
        CameraConfiguration cameraConfiguration = new CameraConfiguration.Builder()
                .setOrientation(mIsLandScape ? CameraConfiguration.Orientation.LANDSCAPE : CameraConfiguration.Orientation.PORTRAIT)
                .build();
        mRtmpController.setCameraConfiguration(cameraConfiguration);

        mRtmpController.setCameraListener(new CameraListener() {
            @Override
            public void onCameraOpen() {
                Log.i(TAG, "Camera onOpenSuccess");
            }

            @Override
            public void onCameraError(int error) {
                Log.i(TAG, "Camera onOpenFail,error:" + error);
                // A camera failure goes through the same listener as stream errors, so it stops
                // the push and reaches the handler as onLivingError(CAMERA_ERROR).
                mLiveListener.onStartError(StartError.CAMERA_ERROR);
            }

            @Override
            public void onCameraChange() {
                Log.i(TAG, "Camera onCameraChange");
            }

            @Override
            public void onCameraClose() {
            }

            @Override
            public void onCameraData(byte[] bytes, Camera camera) {

            }
        });

        mRtmpController.setLiveListener(mLiveListener);
        // Preview starts as soon as the view is created, before any channel is joined.
        mRtmpController.startPreview();

        return 0;
    }

    @Override
    public int joinChannel(String channelName, String uid, LFRtcConfig cfg) {
        Context ctx = mContext.get();

        if (ctx == null) {
            return -1;
        }
        // Stored for every role so that the loop-mode rejoin in onLiving can reuse them.
        mUid = uid;
        mLFRtcConfig = cfg;
        // Only role 1 sets up and starts a stream; role 2, or any other value, only records the
        // uid and config and then returns 0.
        if (cfg.role == 1) {
            mLocalChannelName = channelName;
            // Without a controller (createLocalRendererView never called, or the channel already
            // left), the join still returns 0 but starts nothing and fires no
            // onJoinChannelSuccess.
            if (mRtmpController != null) {
                mRtmpController.setLogLevel(cfg.logLevel);
                boolean isInteractive = false;
                // Loop mode counts as interactive, so it gets the interactive limits and echo
                // cancellation; both flags are Boolean objects, so a null value throws here.
                if (cfg.isLoop || cfg.interactive) {
                    isInteractive = true;
                }

                String jSonStringTBAVParams = cfg.jSonStringTBAVParams;

                // These are static fields shared by every user of LiveRtpConstant. They are reset
                // on each join, which discards any JSON overrides from an earlier join.
                if (mVideoProfile == 50) {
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
                // This default of 1 is used only if USER_PARAM_ENABLE is set and the JSON has no
                // gop key; otherwise the encoder default replaces it.
                int gop = 1;
                if (LiveRtpConstant.USER_PARAM_ENABLE) {
                    try {
                        // An empty string skips parsing; a null string throws, and that exception
                        // is caught below like any parse error.
                        if (!jSonStringTBAVParams.equalsIgnoreCase("")) {

                            JSONObject jsStr = new JSONObject(jSonStringTBAVParams);
                            if (jsStr.has("bps")) {
                            }
                            if (jsStr.has("gop")) {
                                // Values are read as strings and then parsed, so "gop": "2" and
                                // "gop": 2 both give 2; a non-numeric value throws into the catch.
                                gop = Integer.valueOf(jsStr.getString("gop"));
                            }
                            if (jsStr.has("maxVideoBps")) {
                                // Bits per second become kbps by integer division: "maxVideoBps":
                                // "1500000" gives 1500 for both the normal and the interactive
                                // maximum.
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("maxVideoBps")) / 1000;
                                LiveRtpConstant.UPLOAD_KBPS_MAX = Integer.valueOf(jsStr.getString("maxVideoBps")) / 1000;

                            }
                            if (jsStr.has("minVideoBps")) {
                                LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("minVideoBps")) / 1000;
                                LiveRtpConstant.UPLOAD_KBPS_MIN = Integer.valueOf(jsStr.getString("minVideoBps")) / 1000;
                            }
                            if (jsStr.has("appKey")) {
                                jsStr.getString("appKey");
                            }
                            if (jsStr.has("userID")) {
                                jsStr.getString("userID");
                            }
                            if (jsStr.has("liveRoomId")) {
                                jsStr.getString("liveRoomId");
                            }
                        }
                    } catch (Exception e) {
                        // A failure partway through keeps the overrides already written; for
                        // example, a bad minVideoBps after a good maxVideoBps leaves only the
                        // maximum changed.
                        e.printStackTrace();
                    }
                } else {
                    gop = LiveRtpConstant.ENCODER_PARAM_GOP;
                }

                // Worked case: interactive, with maxVideoBps 1500000 and minVideoBps 500000, gives
                // setBps(500, 1500); fps always comes from the maximum frame-rate limit.
                int maxBps = isInteractive ? LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX : LiveRtpConstant.UPLOAD_KBPS_MAX;
                int minBps = isInteractive ? LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN : LiveRtpConstant.UPLOAD_KBPS_MIN;
                int fps = isInteractive ? LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX : LiveRtpConstant.UPLOAD_FPS_MAX;

                if (mVideoProfile == 50) {
                    // Landscape swaps the pair, so 720P portrait is 720x1280 and landscape is
                    // 1280x720.
                    int width = mIsLandScape ? 1280 : 720, height = mIsLandScape ? 720 : 1280;
                    mVideoConfiguration = new VideoConfiguration.Builder()
                            .setBps(minBps, maxBps)
                            .setFps(fps)
                            .setIfi(gop)
                            .setSize(width, height)
                            .build();
                } else {
                    int width = mIsLandScape ? 640 : 360, height = mIsLandScape ? 360 : 640;
                    mVideoConfiguration = new VideoConfiguration.Builder()
                            .setBps(minBps, maxBps)
                            .setFps(fps)
                            .setIfi(gop)
                            .setSize(width, height)
                            .build();
                }


                mRtmpController.setVideoConfiguration(mVideoConfiguration);

                if (isInteractive) {
                    mRtmpController.setAudioAec(true);//互动模式开启回音消除
                }
                mRtmpController.setSoftenLevel(mBeautyLevel);

                // Long.valueOf requires uid to be a decimal number; anything else throws
                // NumberFormatException out of joinChannel, because this line is outside the try.
                StreamInfo streamInfo = new StreamInfo(mAppId, mLFRtcConfig.broadcasterConfig.token, mLocalChannelName, "", Long.valueOf(mUid), 0);
                streamInfo.setLapiIp(mLFRtcConfig.broadcasterConfig.lapiUrl);
                if (mRtmpController != null) {
                    mRtmpController.setStreamInfo(streamInfo);
                    // The controller receives the inverse of mEnableMirror, the same inversion
                    // that setMirror and switchCamera apply.
                    mRtmpController.setMirror(!mEnableMirror);
                    mRtmpController.startLive();

                    // Reported right after startLive is called; reaching the living state is
                    // signalled separately through mLiveListener.onLiving.
                    if (mHandler != null)
                        mHandler.onJoinChannelSuccess(mLocalChannelName, mUid);
                }
            }
        } else if (cfg.role == 2) {
        }
        return 0;
    }

    @Override
    public int leaveChannel(String channelName, String token) {
        // Only a matching channel name tears the controller down, though the renderer view is
        // hidden and dropped either way. Once the controller is null, camera and audio calls do
        // nothing until a new view is created.
        if (TextUtils.equals(channelName, mLocalChannelName) && mRtmpController != null) {
            mRtmpController.stopPreview();
            mRtmpController.stopLive();
            mRtmpController.releaseLive();
            mRtmpController = null;
        }

        releaseLocalRendererView();

        return 0;
    }

    private int leaveAllChannels() {
        if (mRtmpController != null) {
            mRtmpController.stopPreview();
            mRtmpController.stopLive();
            mRtmpController.releaseLive();
            mRtmpController = null;
        }
        return 0;
    }

    /**
     * Created with the instance and handed to every controller that initLiveController builds;
     * camera errors are also routed into it.
     */
    private OnLiveListener mLiveListener = new OnLiveListener() {
        @Override
        public void onConnecting() {
            Log.e(TAG, "Living onConnecting");
            if (mHandler != null) {
                mHandler.onConnecting();
            }
        }

        @Override
        public void onLiving() {
            Log.e(TAG, "Living onLiving");
            // In loop mode the first successful push flips the config to role 2 and rejoins, which
            // only re-records the uid and config. The flip changes the caller's own LFRtcConfig
            // object, so passing that object to joinChannel again will not start a stream.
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
            Log.e(TAG, "Living onReconnecting");
            if (mHandler != null) {
                mHandler.onReconnecting();
            }
        }

        @Override
        public void onReLiving() {
            Log.e(TAG, "Living onReLiving");
            if (mHandler != null) {
                mHandler.onReliving();
            }
        }

        @Override
        public void onStartError(StartError error) {
            // Stops the push but keeps the controller, which leaveChannel or doDestroy still
            // releases.
            if (mRtmpController != null)
                mRtmpController.stopLive();
            Log.e(TAG, "Living onStartError " + error);
            if (mHandler != null) {
                mHandler.onLivingError(error);
            }
        }

        @Override
        public void onStop(StopCase stopCase) {
            if (mRtmpController != null)
                mRtmpController.stopLive();
            Log.e(TAG, "Living onStop");
            if (mHandler != null) {
                mHandler.onLivingStop(stopCase);
            }
        }

        @Override
        public void onVideoSendingStatus(int ret, float pktLoss, int rtt) {
            if (mHandler != null) {
                // Forwarded with the local channel name added; ret, pktLoss and rtt pass through
                // unchanged.
                mHandler.onVideoTargetBps(mLocalChannelName, ret, pktLoss, rtt);
            }
        }
    };

    @Override
    public int setVideoProfile(int profile, boolean swapWidthAndHeight, boolean enableMirror, float beautyLevel) {
        // Values are only stored here. Orientation is read when the view is created, and profile,
        // mirror and beauty when joinChannel runs, so later changes do not reach a running stream.
        mVideoProfile = profile;
        mEnableMirror = enableMirror;
        mIsLandScape = swapWidthAndHeight;
        mBeautyLevel = beautyLevel;
        return 0;
    }

    @Override
    public int setAudioProfile(int profile) {
        mAudioProfile = profile;
        return 0;
    }

    @Override
    public int switchCamera() {
        if (mRtmpController != null) {
            // The mirror value is the inverse of mEnableMirror, matching setMirror and
            // joinChannel.
            mRtmpController.switchCameraWithMirror(!mEnableMirror);
        }
        return 0;
    }

    @Override
    public int setMirror(boolean isFront) {
        // Stored even when there is no controller, so the next joinChannel and switchCamera use
        // it.
        mEnableMirror = isFront;
        if (mRtmpController != null) {
            mRtmpController.setMirror(!isFront);
        }
        return 0;
    }

    @Override
    public int switchTorch() {
        if (mRtmpController != null) {
            mRtmpController.switchTorch();
        }
        return 0;
    }

    @Override
    public int switchFocusMode() {
        return 0;
    }

    @Override
    public int enableBeauty(boolean enableBeauty) {
        if (mRtmpController != null) {
            mRtmpController.setBeauty(enableBeauty);
        }
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        if (mRtmpController != null) {
            mRtmpController.mute(mute);
        }
        return 0;
    }
}
