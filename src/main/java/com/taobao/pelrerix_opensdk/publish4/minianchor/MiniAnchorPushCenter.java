/*
 * Runs a voice chat room session inside a host activity: it inflates the preview layout into a
 * given root view, builds and configures a LivePushInstance, and passes link and connection state
 * between that instance, the app-wide EventCenter bus and a MiniAnchorEventListener. The expected
 * order is construct, then setupChatRoom (data, views, media engine, bus registration), then
 * createChatRoom, which needs the push instance that setupChatRoom created. Push status callbacks
 * become bus posts. Bus events about voice links become listener calls. removeChatRoom tears
 * everything down on the UI thread. Many LivePushControl members are empty or return fixed values,
 * so game, goods and multi-link features are inert here.
 */
package com.taobao.pelrerix_opensdk.publish4.minianchor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.living.camera.CameraController;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.api.TBPushConfig;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.CheckCallback;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.computility.ComputeAbilityDetector;
import com.taobao.tblive_opensdk.defaultAdapter.AdapterBootstrap;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api.VoiceLinkState;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.VoiceLinkFrame;
import com.taobao.pelrerix_opensdk.msg.MessageCenter;
import com.taobao.pelrerix_opensdk.publish4.PushSwitch2;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.BeautyFrame4;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.BeautyApplier;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.FilterCallback;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Acts as the LivePushControl for the voice link frame and the beauty panel, as the camera, EGL
 * surface and screen listener for the push instance, and as an EventCenter observer; every role
 * shares the fields below.
 */
@Keep
public class MiniAnchorPushCenter implements
        ViewTreeObserver.OnGlobalLayoutListener,
        EventObserver,
        PelreRixMediaSDKEngine.OnCameraEventListener,
        PelreRixMediaSDKEngine.OnEglSurfaceEventListener, PelreRixMediaSDKEngine.OnScreenEventListener, LivePushControl {
    private static final String TAG = MiniAnchorPushCenter.class.getSimpleName();
    private static final String MODULE = "liveAnchor";
    /**
     * Host activity. It is set to null by removeChatRoom, and later calls that use it will fail.
     */
    private FragmentActivity mContext;
    private RelativeLayout mSurfaceLayout;
    private View mSurfaceCoverView;
    protected BeautyFrame4 mBeautyFilterFrame;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Created by initPelreRixMediaSDK and nulled by destroy; most public methods check it for null
     * and do nothing when it is absent.
     */
    private LivePushInstance mPushInstance;
    /**
     * Session token made in initData and attached to every tracking event, so events from one
     * session can be grouped.
     */
    private String mToken;
    /**
     * The last push error. onError fills these three fields and utPushStatus reports them;
     * initPelreRixMediaSDK resets them to 0 and empty strings.
     */
    private int mErrorCode = 0;
    private String mErrorEvent;
    private String mErrorMsg;
    /**
     * Reported as "isRtp" in push status tracking; onRtmpConnected sets it to false.
     */
    private boolean mIsRtp;
    boolean mDegradeAB = false;
    private TUrlImageView mScreenCaptureMask;
    /**
     * Frame rate and orientation passed to the config builder, so changes take effect only on the
     * next initPelreRixMediaSDK.
     */
    private int mVideoFps = 20;
    private boolean mIsLandscape = false;
    /**
     * Voice chat mode. setupChatRoom and reInitVoiceChatLive turn it on; when on, the builder adds
     * the chat room settings and forces the front camera.
     */
    private boolean mIsRecordVoiceInner = false;
    private boolean mIsVoiceMode = false;
    private VoiceLinkFrame mVoiceLinkFrameAnchor;
    private ViewGroup mRootView;
    private MiniAnchorEventListener mMiniAnchorEventListener;
    /**
     * Read once in initData. When false, the saved brightness is applied after each engine init.
     */
    private boolean mBrightnessAdj;
    /**
     * Values from the last EGL surface callbacks; eglSurfaceChanged uses width and height to
     * attach the surface.
     */
    private EGLSurface mEglSurface;
    private int format;
    private int width;
    private int height;

    /**
     * Only stores the arguments. A non-null activity also publishes its Application through
     * SystemUtils so shared utilities can reach it; nothing is inflated until setupChatRoom.
     */
    @Keep
    public MiniAnchorPushCenter(FragmentActivity context, ViewGroup rootView, MiniAnchorEventListener eventListener) {
        mContext = context;
        mRootView = rootView;
        mMiniAnchorEventListener = eventListener;
        if (context != null) {
            SystemUtils.sApplication = mContext.getApplication();
        }
        AdapterForTLog.logi(TAG, "MiniAnchorPushCenter construct");
    }

    /**
     * Order matters here. VoiceLinkState and LiveDataManager must be set before initMediaSdk reads
     * them, voice mode must be on before the builder runs, and initView must come before
     * initMediaSdk because the engine previews into mSurfaceLayout.
     */
    @Keep
    public void setupChatRoom(String liveId) {
        AdapterBootstrap.init2();
        VoiceLinkState.getInstance().setEnabled(true);
        // This live id is compared with incoming room ids in handleRemoteUserMessage to filter
        // messages meant for other rooms.
        VoiceLinkState.getInstance().setOverrideLiveId(liveId);
        String avatarUrl = String.format("//cdn.example/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", Login.getUserId());
        LiveDataManager.getInstance().setAnchorAvatarUrl(avatarUrl);
        LiveDataManager.getInstance().set1080p(false);
        // Both setters are called before initMediaSdk so the builder sees internal recording off
        // and chat room mode on; mPushInstance is still null here, so the first setter only stores
        // the flag.
        setRecordVoiceInner(false);
        setVoiceChatMode(true);
        initData();
        initView();
        initMediaSdk();
        // Registered last. onEvent calls the listener, so bus events are not handled before the
        // view and engine exist.
        EventCenter.getInstance().register(this);
        AdapterForTLog.logi(TAG, "setupChatRoom liveId:" + liveId);
    }

    /**
     * Builds the voice link frame with the status bar height as its top offset. The frame is
     * created even when the engine is missing, but it then gets no view, because onCreateView is
     * skipped.
     */
    @Keep
    public void createChatRoom(int statusBarHeight) {
        mVoiceLinkFrameAnchor = new VoiceLinkFrame(mContext, this, statusBarHeight);
        if (getLivePushInstance() == null) {
            AdapterForTLog.logi(TAG, "initMediaSdk error");
            return;
        }
        // Inflates the frame into the ViewStub from the layout that initView added to mRootView,
        // so setupChatRoom must have run first.
        mVoiceLinkFrameAnchor.onCreateView((ViewStub) mRootView.findViewById(R.id.vs_voice_link));
        AdapterForTLog.logi(TAG, "createChatRoom success topMargin:" + statusBarHeight);
    }

    /**
     * Teardown is posted to the UI thread because it touches views. mContext is cleared at once,
     * before the posted task runs, so any later call that needs the activity will fail rather than
     * reuse it.
     */
    @Keep
    public void removeChatRoom() {
        AdapterForTLog.logi(TAG, "removeChatRoom");
        if (mContext != null) {
            mContext.runOnUiThread(() -> {
                if (mVoiceLinkFrameAnchor != null) {
                    mVoiceLinkFrameAnchor.onDestroy();
                    mVoiceLinkFrameAnchor = null;
                }
                destroy();
            });
            mContext = null;
        }

    }

    /**
     * Only toggles visibility. initView starts the panel INVISIBLE, and INVISIBLE keeps the layout
     * size that onGlobalLayout measured.
     */
    @Keep
    public void showChatRoomPanel() {
        AdapterForTLog.logi(TAG, "showChatRoomPanel");
        mRootView.setVisibility(View.VISIBLE);
    }

    @Keep
    public void hideChatRoomPanel() {
        AdapterForTLog.logi(TAG, "hideChatRoomPanel");
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the voice link frame. Nothing here restarts it; onResume handles only the wake lock.
     */
    @Keep
    public void gotoBackground(){
        if (mVoiceLinkFrameAnchor != null) {
            mVoiceLinkFrameAnchor.onStop();
        }
    }

    /**
     * Passes the raw JSON text to the voice link frame; the call is dropped if createChatRoom has
     * not run.
     */
    @Keep
    public void setChatRoomInfo(String data) {
        AdapterForTLog.logi(TAG, "setChatRoomInfo");
        if (mVoiceLinkFrameAnchor != null) {
            mVoiceLinkFrameAnchor.onModelJson(data);
        }
    }

    /**
     * Only posts a bus event. Whatever listens for that event shows the confirmation.
     */
    @Keep
    public void showEndLinkingConfirm() {
        AdapterForTLog.logi(TAG, "showEndLinkingConfirm");
        EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_quit_tip");
    }

    /**
     * False when the chat room was never created or was already removed; otherwise the frame
     * reports whether a link is busy.
     */
    @Keep
    @Override
    public boolean isChatRoomLinking() {
        AdapterForTLog.logi(TAG, "isChatRoomLinking");
        if (mVoiceLinkFrameAnchor != null) {
            return mVoiceLinkFrameAnchor.isLinkBusy();
        }
        return false;
    }

    public CameraController getCamera() {
        if (mPushInstance != null) {
            return mPushInstance.getCamera();
        }
        return null;
    }

    /**
     * The wake lock and the brightness flag made here are used later by onResume, onPause and
     * initPelreRixMediaSDK.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void initData() {
        PowerManager powerManager = (PowerManager) mContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while streaming. ON_AFTER_RELEASE pokes the user-activity timer
        // on release, so the screen does not turn off at once after onPause.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Live");
        // Token format is device id, millisecond time and a random number from 0 to 999, joined by
        // underscores.
        mToken = UTDevice.getUtdid(mContext) + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        // A missing config key counts as "true"; only the exact string "true" turns the flag on.
        mBrightnessAdj = "true".equals(OrangeConfig.getInstance().getConfig("taolive", "brightnessAdj", "true"));
    }

    /**
     * Inflates into mRootView itself, finds the preview views, and waits for the first layout pass
     * so onGlobalLayout can size the preview from real dimensions.
     */
    private void initView() {
        mContext.getLayoutInflater().inflate(R.layout.layout_mini_anchor_root, mRootView);
        mSurfaceLayout = (RelativeLayout) mRootView.findViewById(R.id.live_4_publish_surface_layout);
        mScreenCaptureMask = (TUrlImageView) mRootView.findViewById(R.id.live_4_screen_capture_mask);
        mSurfaceCoverView = mRootView.findViewById(R.id.live_4_publish_surface_cover_view);
        mSurfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * On failure it tracks the event, tells the user and returns before attachSurfaceHolder,
     * leaving mPushInstance null for later guarded calls.
     */
    private void initMediaSdk() {
        initPelreRixMediaSDK(mSurfaceLayout);
        if (getLivePushInstance() == null) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "clInit_livePushInstance_NULL", mToken, null, null);

            Toast.makeText(mContext, "开播初始化[LivePushInstance]异常，请稍后重试~", Toast.LENGTH_SHORT).show();
            AdapterForTLog.logi(TAG, "initMediaSdk error");
            return;
        }
        mPushInstance.attachSurfaceHolder();
    }

    /**
     * Only caches the surface; attaching waits for eglSurfaceChanged, which brings the dimensions.
     */
    @Override
    public void eglSurfaceCreated(EGLSurface eglSurface) {
        mEglSurface = eglSurface;
    }

    /**
     * Caches format and size, then gives the surface to the push instance with those dimensions
     * each time the surface changes.
     */
    @Override
    public void eglSurfaceChanged(EGLSurface eglSurface, int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        getLivePushInstance().attachEGLSurface(eglSurface, this.width, this.height);
    }

    @Override
    public void eglSurfaceDestroyed(EGLSurface eglSurface) {
        Log.e("anchorDev", "surfaceDestroyed-------->");
    }

    /**
     * Toggles the panel: a showing panel is dismissed, anything else shows it and creates it first
     * if needed.
     */
    @Override
    public void onBeautySwitch() {
        if (mBeautyFilterFrame != null && mBeautyFilterFrame.isShowing()) {
            mBeautyFilterFrame.dismiss();
        } else {
            onShowBeautyFilterFrame();
        }
    }

    /**
     * Custom files are added only while the panel is visible; otherwise the call is ignored.
     */
    @Override
    public void onAddCustomFile(String s, String s1, Uri uri) {
        if (mBeautyFilterFrame != null && mBeautyFilterFrame.isShowing()) {
            mBeautyFilterFrame.addCustomFile(s, s1, uri);
        }
    }

    /**
     * Cancels and drops the panel, so the next onShowBeautyFilterFrame builds a new one with the
     * current token.
     */
    @Override
    public void onBeautyReset() {
        if (mBeautyFilterFrame != null) {
            mBeautyFilterFrame.cancel();
            mBeautyFilterFrame = null;
        }
    }

    /**
     * The panel is built lazily, once per reset, and reused by later shows.
     */
    protected void onShowBeautyFilterFrame() {
        if (mBeautyFilterFrame == null) {
            mBeautyFilterFrame = new BeautyFrame4(mContext, null, this);
            mBeautyFilterFrame.setToken(mToken);
            mBeautyFilterFrame.onCreateView();
        }
        mBeautyFilterFrame.show();
    }

    /**
     * The preview SurfaceView is taken as the first child of the layout. Its buffer size is fixed
     * to the camera preview size so frames are not rescaled; isLinking here always returns false,
     * so this runs on every configure.
     */
    @Override
    public void onConfigure(CameraController cameraController) {
        if (!isLinking()) {
            SurfaceView preview = (SurfaceView) mSurfaceLayout.getChildAt(0);
            if (preview != null) {
                int width = cameraController.getPreviewWidth();
                int height = cameraController.getPreviewHeight();
                SurfaceHolder holder = preview.getHolder();
                holder.setFixedSize(width, height);
            }
        }
    }

    public boolean isRtp() {
        return mIsRtp;
    }

    @Override
    public void setOrientation(boolean isLand) {
        mIsLandscape = isLand;
    }

    @Override
    public void setGameVideoFps(int fps) {
        mVideoFps = fps;
    }

    @Override
    public boolean isVoiceChatMode() {
        return mIsVoiceMode;
    }

    /**
     * Used only before an engine is built; changing it later has no effect until
     * reInitVoiceChatLive or a new setup.
     */
    public void setVoiceChatMode(boolean isVoiceMode) {
        mIsVoiceMode = isVoiceMode;
    }

    /**
     * Stores the flag for the next builder and also pushes it to a live engine right away.
     */
    @Override
    public void setRecordVoiceInner(boolean isRecordVoiceInner) {
        mIsRecordVoiceInner = isRecordVoiceInner;
        if (mPushInstance != null) {
            mPushInstance.setIsInternalAudioRecord(isRecordVoiceInner);
        }
    }

    @Override
    public boolean isRecordVoiceInner() {
        return mIsRecordVoiceInner;
    }

    /**
     * The mask image covers the camera preview; hiding the mask shows the preview again, and the
     * two hide methods below differ only in the image shown.
     */
    @Override
    public void showCameraPreview() {
        mScreenCaptureMask.setVisibility(View.GONE);
    }

    @Override
    public void hideCameraPreview() {
        mScreenCaptureMask.setVisibility(View.VISIBLE);
        mScreenCaptureMask.setImageUrl("https://cdn.example/imgextra/i4/O1CN01XVkjEg1rRfzb4DsRI_!!6000000005628-2-tps-1500-2666.png");
    }

    @Override
    public void hideCameraPreviewChatRoom() {
        mScreenCaptureMask.setVisibility(View.VISIBLE);
        mScreenCaptureMask.setImageUrl("https://cdn.example/imgextra/i1/O1CN01V4iVSF1nOEY6oKrcT_!!6000000005079-0-tps-1500-2668.jpg");
    }

    /**
     * Rebuilds the engine for voice chat. The old instance is stopped with the external-error
     * reason and destroyed before a new one is made with chat room settings and 1080p off.
     */
    @Override
    public void reInitVoiceChatLive() {
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
            mPushInstance.destroy();
        }
        mIsVoiceMode = true;
        LiveDataManager.getInstance().set1080p(false);
        initPelreRixMediaSDK(mSurfaceLayout);
        // A new instance needs the surface holder attached again, just as initMediaSdk does after
        // the first init.
        mPushInstance.attachSurfaceHolder();
    }

    @Override
    public LivePushInstance getLivePushInstance() {
        return mPushInstance;
    }

    @Override
    public void setBrightness(int brightness) {
        if (mPushInstance != null) {
            mPushInstance.setCameraBrightness(brightness);
        }
    }

    /**
     * stopPush ends the live stream with the given reason; stopPreview below calls onStop with the
     * normal reason instead.
     */
    @Override
    public void stopPush(TBConstants.StopLiveReason reason) {
        if (mPushInstance != null) {
            mPushInstance.stopLive(reason);
        }
    }

    @Override
    public void stopPreview() {
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        }
    }

    @Override
    public void enableCameraMirror(boolean enable) {
        if (mPushInstance != null) {
            mPushInstance.enableCameraMirror(enable);
        }
    }

    @Override
    public void setMusicModeEnable(boolean enable) {
        if (mPushInstance != null) {
            mPushInstance.setMusicModeEnable(enable);
        }
    }

    @Override
    public void setAudioStereoEnable(boolean enable) {
        if (mPushInstance != null) {
            mPushInstance.setAudioStereoEnable(enable);
        }
    }

    /**
     * Called from onResume and onPause but empty, so only the wake lock reacts to the lifecycle.
     */
    public void setAppForeground(boolean isForeground) {

    }

    @Override
    public void setAudioPlayoutCallback(PelreRixMediaSDKEngine.IAudioRecordSamplesCallback callback) {
    }

    /**
     * Acquires the wake lock on every resume. onPause turns reference counting off, so each
     * acquire after that leaves only one hold.
     */
    @Keep
    public void onResume() {
        setAppForeground(true);
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Keep
    public void onPause() {
        setAppForeground(false);
        if (mWakeLock != null) {
            // With reference counting off, a single release frees the lock however many times
            // onResume acquired it, so it cannot stay held after a pause.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
        }
    }

    /**
     * Stops, de-initializes and destroys the engine, in that order, then leaves the bus so no more
     * events reach the listener, clears queued messages and empties the root view; mPushInstance
     * is nulled last.
     */
    public void destroy() {
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            mPushInstance.deInitPush();
            mPushInstance.destroy();
        }
        EventCenter.getInstance().unregister(this);
        MessageCenter.getInstance().clear();
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView = null;
        }
        mPushInstance = null;
    }

    /**
     * Builds the engine from remote config, preferences and the current fields, then wires its
     * listeners, applies the saved beauty, audio and mirror settings, starts the preview and, 100
     * ms later, starts the push engine.
     */
    protected void initPelreRixMediaSDK(RelativeLayout layout) {
        int env;
        // Maps the network environment to the engine's code: prepare gives 1, test gives 2,
        // anything else gives 0.
        int env0 = EnvUtils.getEnvMode();
        if (env0 == EnvModeEnum.PREPARE.getEnvMode()) {
            env = 1;
        } else if (env0 == EnvModeEnum.TEST.getEnvMode()) {
            env = 2;
        } else {
            env = 0;
        }
        // The saved camera choice is stored per user id and is ignored in voice mode, which always
        // uses the front camera.
        boolean preferFrontCamera = PreferenceUtils.getBooleanOrDefault(mContext, "kb_prefer_front_camera_" + Login.getUserId(), false);
        // These LiveDataManager flags are set from remote config before the instance is built.
        LiveDataManager.getInstance().mUseNewRace = TaoLiveOrangeConfig.isNewRaceEnabled();
        LiveDataManager.getInstance().mEnableLinkGame = TaoLiveOrangeConfig.getBooleanConfig("enableLinkGame", true);
        LiveDataManager.getInstance().mEnableLiveGame = TaoLiveOrangeConfig.getBooleanConfig("enableLiveGame", true);
        LiveDataManager.getInstance().mEnableBobao = TaoLiveOrangeConfig.isSoundRemindingEnabled();
        // The saved fan count is passed to the config as a string.
        final long l = PreferenceUtils.getLong2(mContext, "kb_fans_count_long");
        TBLSConfig.Builder builder = new TBLSConfig.Builder();
        builder.setAppKey(AdapterBootstrap.appKey)
                .setPreferFrontCamera(mIsVoiceMode ? true : preferFrontCamera)
                .setLocalUserId(Login.getUserId())
                .setAccsBindUserId(Login.getUserId())
                .setEnv(env)
                .setFansCount(l + "")
                .setEnableNewRace(true)
                .setIsLandscape(mIsLandscape)
                .setVideoFps(mVideoFps)
                .setIsScreenCapture(false)
                .setIsInternalAudioRecord(mIsRecordVoiceInner)
                .setEnablePreviewFrameOpt(true)
                .setVideoDefinition(TBConstants.VideoDefinition.HighDefinition);
        // Chat room mode adds a 240 by 240 chat room frame at 20 fps, the fans role, speech
        // detection and muting of live audio on top of the base config.
        if (mIsVoiceMode) {
            builder.setIsChatRoom(true)
                    .setEnableMuteLiveAudio(true)
                    .setEnableSpeechDetect(true)
                    .setChatRoomFrameFps(20)
                    .setVideoDefinition(TBConstants.VideoDefinition.HighDefinition)
                    .setRole(TBConstants.Role.FANS);
            builder.setChatroomSize(240, 240);
        }
        mPushInstance = new LivePushInstance(mContext, builder.build(),
                TaoLiveOrangeConfig.getLiveBrightnessDefault());
        // Saved brightness, default 50. The post runs it on the UI thread after the current layout
        // work.
        int last = PreferenceUtils.getInt2(mContext, "live_brightness", 50);

        if (!mBrightnessAdj) {
            mSurfaceLayout.post(new Runnable() {
                @Override
                public void run() {
                    mPushInstance.setCameraBrightness(last);
                }
            });
        }

        // Clears the previous session's error so utPushStatus does not report a stale failure for
        // this instance.
        mErrorCode = 0;
        mErrorEvent = "";
        mErrorMsg = "";
        // Reset for every new engine; only onRtmpConnected turns it back on, and only when the
        // remote switch allows it.
        PushSwitch2.enabled = false;
        mPushInstance.setPushStatusListener(new LivePushInstance.IPushStatusListener() {
            @Override
            public void onChannelMsgBroadcast(String s, int i, String s1, String s2, String s3) {
            }

            @Override
            public void onChannelMsgBroadcastNotify(String s, String s1, String s2, String s3) {
            }

            @Override
            public void onInfo(int i) {
            }

            // Local stats go to ComputeAbilityDetector, which gets the instance, activity and
            // camera to judge device load.
            @Override
            public void onTrtcLocalStats(TrtcDefines.TrtcLocalMediaStats trtcLocalMediaStats, float v) {
                ComputeAbilityDetector.onLocalStats(trtcLocalMediaStats, v, mPushInstance, mContext, getCamera());
            }

            @Override
            public void onAudioDeviceChanged(String s, String s1) {
            }

            // Tells the user the resolution changed, showing the tip code and the new resolution.
            @Override
            public void onDynamicReslutionUpdate(int newResolution, int oldResolution, int tipCode) {
                Toast.makeText(mContext, tipCode + "，直播分辨率已调整为" + newResolution, Toast.LENGTH_LONG).show();
            }

            // Ignored once the activity is finishing. Otherwise it records the error for
            // utPushStatus, tracks it, and posts connection-lost and force-back-to-app bus events,
            // just as onConnectionLost does.
            @Override
            public void onError(String event, int error, String msg) {
                if (mContext.isFinishing()) {
                    return;
                }
                mErrorCode = error;
                mErrorEvent = event;
                mErrorMsg = msg;

                Map<String, String> map = new HashMap<>();
                map.put("action", "artcEndError");
                map.put("errorEvent", event);
                map.put("errorCode", String.valueOf(error));
                map.put("errorMsg", msg);

                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, null, map);
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_connection_lost", null);
                EventCenter.getInstance().post("gardelix_anchor_force_back_to_app", null);
            }

            // Tracks the failure and shows an initialization error toast; the engine is not
            // rebuilt.
            @Override
            public void onPreviewSurfaceCreateFail() {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "onPreviewSurfaceCreateFail", mToken, null, null);
                Toast.makeText(mContext, "开播初始化[SurfaceCreateFail]异常，请稍后重试~", Toast.LENGTH_SHORT).show();
            }

            // Broadcasts the message on the bus first, then checks whether it is a link status
            // update for this room.
            @Override
            public void onRemoteUserCustomMesage(String remoteUserId, String msg) {
                EventCenter.getInstance().post("gardelix_anchor_link_remote_custom_user_message", remoteUserId);
                handleRemoteUserMessage(remoteUserId);
            }

            // On success the saved mirror setting is applied again, and the bus is told to query
            // links and mark the chat room connected; onReconnected posts the same two events.
            @Override
            public void onSuccess() {
                if (mPushInstance != null) {
                    mPushInstance.enableCameraMirror(PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true));
                }
                EventCenter.getInstance().post("gardelix_anchor_tool_link_multi_query");
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_connected");
            }

            @Override
            public void onCaptureFreezed(String s) {
            }

            @Override
            public void onConnectionLost() {
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_connection_lost", null);
                EventCenter.getInstance().post("gardelix_anchor_force_back_to_app", null);
            }

            // Warns the user about an unstable network and posts interrupted events for single
            // links, multi links and the chat room.
            @Override
            public void onConnectionInterrupted() {
                Toast.makeText(mContext, "当前网络状态不稳定，请在网络稳定环境下直播", Toast.LENGTH_LONG).show();
                EventCenter.getInstance().post("gardelix_anchor_tool_link_interrupted");
                EventCenter.getInstance().post("gardelix_anchor_tool_link_multi_interrupted");
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_interrupted");
                Log.e(TAG, "网络异常");
                UTTracker.sendControlEvent("Page_TaobaoLive", "ArtcLiveNetException");
            }

            @Override
            public void onReconnected() {
                EventCenter.getInstance().post("gardelix_anchor_tool_link_multi_query");
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_connected");
            }

            // Only acts when the remote switch is on. It then enables PushSwitch2 and marks the
            // stream as not RTP.
            @Override
            public void onRtmpConnected() {
                if (TaoLiveOrangeConfig.isRtmpConnectedEnabled()) {
                    PushSwitch2.enabled = true;
                    mIsRtp = false;
                    Log.e(TAG, "onRtmpConnected");
                    UTTracker.sendControlEvent("Page_TaobaoLive", "RtmpConnected");
                }
            }

            @Override
            public void onBlueToothDeviceDisconnected() {
            }

            // Callbacks may arrive off the main thread, so the toast is posted to the UI thread.
            @Override
            public void onBlueToothDeviceConnected() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "蓝牙已连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onMediasdkConfigNotify(String s) {
            }

            @Override
            public void onPreviewFrameFPS(float v) {
            }

            @Override
            public void onChatroomHangupNotify() {
                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_hangup_notify", null);
            }

            @Override
            public void onLinkLiveError() {
                EventCenter.getInstance().post("gardelix_anchor_tool_link_interrupted");
                EventCenter.getInstance().post("gardelix_anchor_tool_link_multi_interrupted");
                UTTracker.sendControlEvent("Page_TaobaoLive", "ArtcLinkLiveException");
            }

            @Override
            public void onLinkMicHangupNotify() {
            }

            @Override
            public void onArtcSoLoadStatus(boolean status, int code, String message) {
            }

            // Speaking state goes to the bus as a Boolean, and remote speakers as a list of stream
            // ids, for chat room views to show.
            @Override
            public void onLocalSpeaking(boolean isLocalSpeaking) {

                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_local_speaking", isLocalSpeaking);
            }

            @Override
            public void onRemoteSpeakingStreams(ArrayList<String> list) {

                EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_remote_speaking", list);
            }

            @Override
            public void onPoorPerformanceOfCameraCapture() {
            }

            // Only state 0 is treated as a successful local stream link; other states are ignored.
            @Override
            public void onLocalStreamUpdated(int state, String streamId) {
                if (state == 0) {
                    EventCenter.getInstance().post("gardelix_anchor_tool_link_chatroom_link_success", null);
                }
            }
        });
        // Each push status change sends a tracking event with the current push event and the last
        // error.
        mPushInstance.setPushStatusChangeListener(new LivePushInstance.IPushStatusChangeListener() {
            @Override
            public void onChange() {
                utPushStatus("mlPushProgress");
            }
        });
        // Sets this object as the camera, EGL surface and screen listener, which routes the
        // callbacks above to it.
        mPushInstance.setOnCameraEventListener(this);
        mPushInstance.setOnSurfaceEventListener(this);
        mPushInstance.setOnScreenEventListener(this);

        // Applies saved beauty settings to the new instance. The callback posts an empty task, so
        // filter results do nothing here.
        BeautyApplier.applyAll(mContext, mPushInstance, new FilterCallback() {
            @Override
            public void onFilterApplied(String filterName) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Music mode is saved per user. When no value exists, LiveDataManager supplies the
        // default, which is then written back so later sessions reuse it.
        boolean musicMode = PreferenceUtils.getBooleanOrDefault(mContext, "live_music_mode2" + Login.getUserId(), LiveDataManager.getInstance().isInitMusicMode());
        mPushInstance.setMusicModeEnable(musicMode);
        Map<String, String> map = new HashMap<>();
        map.put("musicMode", musicMode ? "1" : "0");
        map.put("action", "init");

        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMusicMode", mToken, LiveDataManager.getInstance().getLiveId(), map);

        PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), musicMode);
        // Stereo is on when globally enabled; otherwise it follows music mode. Both branches track
        // the mode that was used.
        if (LiveDataManager.getInstance().isStereoEnable()) {
            mPushInstance.setAudioStereoEnable(true);
            Map<String, String> map1 = new HashMap<>();
            map1.put("mode", "1");
            map1.put("action", "init");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAudioStereo", mToken, LiveDataManager.getInstance().getLiveId(), map1);
        } else {
            mPushInstance.setAudioStereoEnable(musicMode);
            Map<String, String> map1 = new HashMap<>();
            map1.put("mode", musicMode ? "1" : "0");
            map1.put("action", "init");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAudioStereo", mToken, LiveDataManager.getInstance().getLiveId(), map1);
        }
        // Mirror defaults to on when no preference exists.
        mPushInstance.enableCameraMirror(PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true));
        mPushInstance.startPreview(layout);
        // The push engine is set up on the UI thread 100 ms after the preview starts, in RTP mode;
        // a null instance at that time would fail, since nothing here checks it.
        mSurfaceLayout.postDelayed(() -> {
            TBPushConfig.Builder builder1 = new TBPushConfig.Builder();
            builder1.setServiceName("taobao_live")
                    .setLocalUserId(Login.getUserId())
                    .setPushStreamMode(TBConstants.PushStreamMode.MODE_RTP);
            TBPushConfig pushConfig = builder1.build();
            mPushInstance.initPushEngine(pushConfig);
        }, 100);
    }

    /**
     * Reports the RTP flag, the instance's current push event and the last recorded error; before
     * any error these are 0 and empty strings.
     */
    private void utPushStatus(String action) {
        Map<String, String> pact = new HashMap<>();
        pact.put("isRtp", String.valueOf(mIsRtp));
        pact.put("status", mPushInstance.getPushEvent());
        pact.put("errorCode", String.valueOf(mErrorCode));
        pact.put("errorEvent", mErrorEvent);
        pact.put("errorMsg", mErrorMsg);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, action, mToken, null, pact);
    }

    /**
     * Runs once. The listener is removed first, so setting layout params here does not cause
     * another resize.
     */
    @Override
    public void onGlobalLayout() {
        mSurfaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float ratio = (screenWidth * 1.0f) / Resources.getSystem().getDisplayMetrics().heightPixels;
        // For screens wider than 3:4, such as tablets, the width is the layout height times 10/16
        // and the height follows at 9:16. With a height of 1600, the width is 1000 and the height
        // is 1777, so the top margin is (1600 − 1777)/2 = −88 and the box overflows evenly.
        if (ratio > 0.75f) {
            int mWidth = (mSurfaceLayout.getHeight() * 10) / 16;
            int mHeight = (mWidth * 16) / 9;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceLayout.getLayoutParams();
            lp.width = mWidth;
            lp.height = mHeight;
            lp.leftMargin = (int) ((screenWidth - mWidth) / 2f);
            lp.rightMargin = (int) ((screenWidth - mWidth) / 2f);
            lp.topMargin = (mSurfaceLayout.getHeight() - mHeight) / 2;
            lp.bottomMargin = (mSurfaceLayout.getHeight() - mHeight) / 2;
            mSurfaceLayout.setLayoutParams(lp);
            return;
        }
        int mWidth;
        int mHeight;
        // Compares the height minus 70dp against 16:9 of the width. For 1080 by 2200 at density 3,
        // 70dp is 210, leaving 1990; 1990×9 = 17910 is more than 1080×16 = 17280, so the width
        // becomes 17910/16 = 1119 and the height 1990.
        if (((mSurfaceLayout.getHeight() - DensityUtils.dip2px(mContext, 70.0F)) * 9) > (mSurfaceLayout.getWidth() * 16)) {
            mWidth = ((mSurfaceLayout.getHeight() - DensityUtils.dip2px(mContext, 70.0F)) * 9) / 16;
            mHeight = (mSurfaceLayout.getHeight() - DensityUtils.dip2px(mContext, 70.0F));
            mSurfaceCoverView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mSurfaceCoverView.getLayoutParams();
            lp2.width = mWidth;
            lp2.height = mHeight;
            lp2.bottomMargin = (mSurfaceLayout.getHeight() - mHeight) / 2;
            mSurfaceCoverView.setLayoutParams(lp2);
            // In the tall case the system bars turn black and a second cover view fills the
            // leftover height below, so the area outside the 9:16 preview blends in.
            mContext.getWindow().setStatusBarColor(Color.BLACK);
            mContext.getWindow().setNavigationBarColor(Color.BLACK);
            View view = mRootView.findViewById(R.id.live_4_publish_surface_cover_view_b);
            view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp3.height = mSurfaceLayout.getHeight() - mHeight;
            view.setLayoutParams(lp3);
        } else {
            mWidth = mSurfaceLayout.getWidth();
            mHeight = (mSurfaceLayout.getWidth() * 16) / 9;
            mSurfaceCoverView.setVisibility(View.GONE);
            View view = mRootView.findViewById(R.id.live_4_publish_surface_cover_view_b);
            view.setVisibility(View.GONE);
        }
        // Centers the box by splitting the size difference into margins; integer division drops
        // odd pixels, and the margins turn negative when the box is larger than the layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceLayout.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        lp.leftMargin = (mSurfaceLayout.getWidth() - mWidth) / 2;
        lp.rightMargin = (mSurfaceLayout.getWidth() - mWidth) / 2;
        lp.bottomMargin = (mSurfaceLayout.getHeight() - mHeight) / 2;
        mSurfaceLayout.setLayoutParams(lp);
    }

    @Override
    public void startLive(Bundle bundle) {

    }

    @Override
    public void startById() {

    }

    @Override
    public void set720(boolean is720) {

    }

    /**
     * Fixed values: 720 always reports true, and the stubs below report no game, privacy or
     * linking state, with a null push context.
     */
    @Override
    public boolean is720() {
        return true;
    }

    @Override
    public void showDialogTips(String title, String msg, long ts) {
    }

    @Override
    public MediaPushContext getMediaPushContext() {
        return null;
    }

    @Override
    public boolean isLinkGaming() {
        return false;
    }

    @Override
    public boolean isLiveGaming() {
        return false;
    }

    @Override
    public boolean isGameMode() {
        return false;
    }

    @Override
    public boolean isGamePrivacyOn() {
        return false;
    }

    @Override
    public boolean isGameMuteOn() {
        return false;
    }

    @Override
    public boolean stopPurityStreamProcess(Runnable opTask) {
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_Trace_Anchor_Live";
    }

    @Override
    public boolean isMultiLinking() {
        return false;
    }

    /**
     * Always false here, which makes onConfigure always resize the preview surface.
     */
    @Override
    public boolean isLinking() {
        return false;
    }

    @Override
    public void switchToVoiceModeView() {

    }

    @Override
    public void switchToGameModeView() {

    }

    @Override
    public void reInitGameLive() {

    }

    @Override
    public void checkInfo(String roomId, CheckCallback callback) {

    }

    @Override
    public boolean canLinkLive() {
        return false;
    }

    @Override
    public void setGameDefinition(boolean enabled) {

    }

    @Override
    public boolean createPushGoodsClick(Map<String, String> map) {
        return false;
    }

    @Override
    public boolean pushGoodsClick(Map<String, String> map) {
        return false;
    }

    public boolean createPushChannelClick(Map<String, String> map) {
        return false;
    }

    @Override
    public boolean pushAddGoodsClick(Map<String, String> map) {
        return false;
    }

    public boolean endPushClick(Map<String, String> map) {
        return false;
    }

    @Override
    public boolean togglePrivacyMode(boolean enable) {
        return false;
    }

    @Override
    public boolean toggleGameMuteMode(boolean enable) {
        return false;
    }

    @Override
    public void setPrivacyDialogOpen(boolean isOpen) {

    }

    @Override
    public void setNeedStopPushInstance(boolean b) {

    }

    /**
     * Parses the given string as JSON and acts only on "LinkageStatusUpdated" with a non-null
     * "params" object. The host_accept and host_reject statuses become listener calls; other
     * statuses are ignored. A non-JSON string fails in the parser.
     */
    private void handleRemoteUserMessage(String remoteUserId) {
        if (TextUtils.isEmpty(remoteUserId)) {
            return;
        }
        JSONObject remoteLiveInfo = JSONObject.parseObject(remoteUserId);
        if (TextUtils.equals(remoteLiveInfo.getString("method"), "LinkageStatusUpdated")) {
            JSONObject params = remoteLiveInfo.getJSONObject("params");
            if (params != null) {
                // The room check runs only when an "exten" object exists at the top level; without
                // one, the status is handled for any room.
                JSONObject token = remoteLiveInfo.getJSONObject("exten");
                if (token != null) {
                    String roomId = token.getString("room_id");
                    String chatroomId = token.getString("chatroomLiveID");
                    // Each non-empty id must match the override live id unless the flag is already
                    // true. For override "A" with room_id "B" and no chatroom id, the flag stays
                    // false and the message is dropped. With an empty override id or both ids
                    // empty, the flag is true and the message passes.
                    boolean isNormalV2Flow = false;
                    if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(chatroomId)) {
                        isNormalV2Flow = true;
                    }
                    if (TextUtils.isEmpty(VoiceLinkState.getInstance().getOverrideLiveId())) {
                        isNormalV2Flow = true;
                    }
                    if (!TextUtils.isEmpty(roomId)) {
                        if (isNormalV2Flow || TextUtils.equals(roomId, VoiceLinkState.getInstance().getOverrideLiveId())) {
                            isNormalV2Flow = true;
                        } else {
                            isNormalV2Flow = false;
                        }
                    }
                    if (!TextUtils.isEmpty(chatroomId)) {
                        if (isNormalV2Flow || TextUtils.equals(chatroomId, VoiceLinkState.getInstance().getOverrideLiveId())) {
                            isNormalV2Flow = true;
                        } else {
                            isNormalV2Flow = false;
                        }
                    }
                    if (!isNormalV2Flow) {
                        AdapterForTLog.logi(TAG, "remote message room not match:" + remoteUserId);
                        return;
                    }
                }
                // The status is read from "params", not from "exten".
                String status = params.getString("status");
                if (TextUtils.equals("host_accept", status)) {//主播同意连麦
                    if (mMiniAnchorEventListener != null) {
                        mMiniAnchorEventListener.onApplyAgree();
                        AdapterForTLog.logi(TAG, "anchor agree apply:" + remoteUserId);
                    }
                } else if (TextUtils.equals("host_reject", status)) {
                    if (mMiniAnchorEventListener != null) {
                        mMiniAnchorEventListener.onApplyRefuse();
                        AdapterForTLog.logi(TAG, "anchor refuse apply:" + remoteUserId);
                    }
                }
            }
        }
    }

    /**
     * The camera and screen callbacks below are empty; only onConfigure reacts to the camera.
     */
    @Override
    public void onOpen(CameraController cameraController) {
    }

    @Override
    public void onPreviewStart(CameraController cameraController) {
    }

    @Override
    public void onError(CameraController cameraController, int error, @NonNull Exception e) {

    }

    @Override
    public void onScreenEventStart() {

    }

    @Override
    public void onScreenEventStop() {

    }

    @Override
    public void onScreenEventError(int errorCode, String error) {

    }

    @Override
    public void onSwitchCamera() {
    }

    @Override
    public void onStop(CameraController cameraController) {
    }

    /**
     * Handles the four names listed in observeEvents and ignores any other. Each is passed on only
     * when a listener was given to the constructor.
     */
    @Override
    public void onEvent(String event, Object data) {
        if ("gardelix_anchor_link_voice_chat_accept_link".equals(event)) {
            if (mMiniAnchorEventListener != null) {
                mMiniAnchorEventListener.onChatRoomLinked();
                AdapterForTLog.logi(TAG, "onChatRoomLinked");
            }
        } else if ("gardelix_anchor_link_voice_chat_link_end".equals(event)) {
            if (mMiniAnchorEventListener != null) {
                mMiniAnchorEventListener.onChatRoomLinkEnd();
                AdapterForTLog.logi(TAG, "onChatRoomLinkEnd");
            }
        } else if ("gardelix_anchor_link_voice_chat_link_refused".equals(event)) {
            if (mMiniAnchorEventListener != null) {
                mMiniAnchorEventListener.onChatRoomLinkRefuse();
                AdapterForTLog.logi(TAG, "onChatRoomLinkRefuse");
            }
        } else if ("gardelix_anchor_link_voice_chat_peer_item_click".equals(event)) {
            if (mMiniAnchorEventListener != null) {
                // The peer-click payload is cast to String, so posting other data under this event
                // would throw.
                mMiniAnchorEventListener.onPeerItemClick((String) data);
                AdapterForTLog.logi(TAG, "onPeerItemClick:" + data);
            }
        }
    }

    /**
     * The bus uses this list to decide which events reach onEvent; it must match the names checked
     * there.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_link_voice_chat_accept_link",
                "gardelix_anchor_link_voice_chat_link_end",
                "gardelix_anchor_link_voice_chat_link_refused",
                "gardelix_anchor_link_voice_chat_peer_item_click"
        };
    }
}
