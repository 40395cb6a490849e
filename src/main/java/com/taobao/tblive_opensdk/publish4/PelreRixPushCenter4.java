/*
 * Runs the anchor publish screen: it builds a tab bar from registered PluginPage entries around a
 * create-live page, owns the LivePushInstance that previews and pushes the stream, and turns that
 * instance's status callbacks into dialogs, retries, events and tracking. Callers run setupPre,
 * register plugins, then setupPost. Once camera and audio permissions are held,
 * initPelreRixMediaSDK builds the instance and starts preview. Selecting the live tab replays the
 * stored EGL surface and camera callbacks into the create-live fragment. startLive swaps in
 * LiveMidFragment4, and startById fetches stream info before initPushEngine and startLive. The
 * host activity must forward its lifecycle, permission and activity-result calls here.
 */
package com.taobao.tblive_opensdk.publish4;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ali.alihadeviceevaluator.DeviceEvaluator;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.android.feature.FeatureSwitch;
import com.taobao.artc.api.ArtcException;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.config.RenderConfig;
import com.taobao.living.camera.CameraController;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.api.TBPushConfig;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.log.TLog;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.CheckCallback;
import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.TBLifecycleType;
import com.taobao.pelrerix_opensdk.business.AnchorItemBusiness;
import com.taobao.pelrerix_opensdk.business.MtopMediaplatformLiveUpdatePushFeatureRequest;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.tblive_opensdk.computility.AudioDeviceInfoReporter;
import com.taobao.pelrerix_opensdk.computility.ComputeAbilityDetector;
import com.taobao.pelrerix_opensdk.defaultAdapter.OpenInit;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultWVAlipay;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.GreenSettingParams;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.GreenSettingValueUtils;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.tblive_opensdk.midpush.interactive.ActivityResultContext;
import com.taobao.pelrerix_opensdk.msg.AnchorMessageEngine;
import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;
import com.taobao.tblive_opensdk.publish4.config.DetectionConfig;
import com.taobao.tblive_opensdk.publish4.detect.BackgroundMonitor;
import com.taobao.pelrerix_opensdk.publish4.security.VirtualCameraDetector;
import com.taobao.pelrerix_opensdk.publish4.utils.CommonParamsHelper;
import com.taobao.pelrerix_opensdk.publish4.BaseLiveFragment4;
import com.taobao.pelrerix_opensdk.publish4.LiveMidFragment4;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.publish4.PushSwitch2;
import com.taobao.pelrerix_opensdk.publish4.manager.LiveMoreInfo;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.share.core.globalpop.permission.OverlayPermission;
import com.taobao.pelrerix_opensdk.util.PermissionUtils;
import com.taobao.pelrerix_opensdk.util.PurityStreamUtil;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.BeautyApplier;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.FilterCallback;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomFeatureConfigurator;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DebugController;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DeviceStats;
import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_plugin.compat.MultiCameraCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_plugin.compat.VpmCompat;
import com.taobao.pelrerix_plugin.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_plugin.request.TBResponse;
import com.taobao.pelrerix_plugin.request.TBResponseListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Acts as the single LivePushControl handed to the fragments and as the listener for tab clicks,
 * layout, EventCenter events and the push instance's camera, EGL surface and screen-capture
 * callbacks. Most callbacks read the shared fields below (hitTag, mCurTopFragment, mPushInstance,
 * mStopped), so the order in which the host calls setup and lifecycle methods decides what each
 * callback sees.
 */
public class PelreRixPushCenter4 implements ViewTreeObserver.OnGlobalLayoutListener,
        RadioGroup.OnCheckedChangeListener, EventObserver, PelreRixMediaSDKEngine.OnCameraEventListener,
        PelreRixMediaSDKEngine.OnEglSurfaceEventListener, PelreRixMediaSDKEngine.OnScreenEventListener, LivePushControl {
    private static final String TAG = PelreRixPushCenter4.class.getSimpleName();

    /**
     * The three tab arrays and mFragments are parallel: index i describes the i-th entry of
     * mTabFragmentPlugins. setupPost sizes them and initView fills them, so the plugin list must
     * not change between those two calls.
     */
    private int[] mTabIds;
    private String[] mTabTitles;
    private String[] mTabTrackNames;
    private RadioGroup mTabGroup;

    /**
     * Index of the create-live page inside mTabFragmentPlugins and mFragments. It is 0 when no
     * plugin was registered and the page is the only tab, and 1 otherwise. Tab selection,
     * selectTabIndex and fragmentAttach all compare against it.
     */
    private int mlivePostion = 0;
    private ViewGroup mRootView;
    private Fragment[] mFragments;
    /**
     * Created empty in initData and only iterated by notifyLifecycleChanged. Nothing shown here
     * adds to it.
     */
    private List<Object> mLifecycleListeners;
    private RelativeLayout mSurfaceLayout;
    FragmentActivity mContext;
    private MediaPushContext mMediaPushContext;
    private PushControllerManager mPushControllerManager;
    /**
     * The page currently owning the fragment container: the create-live fragment until startLive,
     * then the mid fragment. getPageName, onBackPressed, the beauty delegations and several checks
     * compare against it by reference.
     */
    private BaseLiveFragment4 mCurTopFragment;
    private BaseLiveFragment4 mCreateLiveFragment;
    private LiveMidFragment4 mLiveMidFragment;
    /**
     * Screen-bright wake lock built in initData, acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    private static final int MSG_PUSH = 1;
    /**
     * The only message code mHandler acts on. It reruns camouflage, which resends it to itself
     * every 20 ms until the create-live fragment and EGL surface are ready.
     */
    private static final int MSG_CAMOUFLAGE = 200;
    private static final int MSG_TIME_PUSH = 10000;

    /**
     * Session token of the form <utdid>_<current millis>_<0..999>, built once in initData. It is
     * passed to every tracking event and to the create-live fragment.
     */
    private String mToken;
    private TUrlImageView mScreenCaptureMask;
    private View mTabGroupCover;
    private int mTabNum;
    private LivePushInstance mPushInstance;
    /**
     * Last error reported by the push instance's onError. They are cleared on every
     * initPelreRixMediaSDK and copied into each utPushStatus report, so a report after a clean
     * start carries code 0 and empty strings.
     */
    private String mErrorEvent, mErrorMsg;
    private int mErrorCode;
    private String mPushLiveId;

    private boolean mNeedStopPushInstance = true; // 是否需要停止推流，默认需要
    /**
     * Set when onStop actually stops the instance. onStart uses it to restart preview only after a
     * real stop, and onDestroy uses it to tell whether game or voice mode still needs stopping.
     */
    private boolean mStopped = false;
    /**
     * Kept so camouflage can replay eglSurfaceCreated into the create-live fragment after the
     * surface already exists. While it is null, camouflage keeps polling.
     */
    private EGLSurface mEglSurface;
    private boolean mBrightnessAdj;
    private boolean mFlashLight;
    private String mLiveID;
    private AlertDialog mToastDialog;
    PelreRixMediaSDKEngine.IAudioRecordSamplesCallback mAudioPlayoutCallback;

    ConfirmPopupWindow mConnectionLostDialog;

    /**
     * Last surface format and size from eglSurfaceChanged. camouflage replays them into the
     * create-live fragment.
     */
    private int width, height, format;
    /**
     * Preview fps at or below this value counts as low in checkVCFPSError. It starts at 16 and is
     * replaced from TaoLiveOrangeConfig on each SDK init.
     */
    private int LOW_VCFPS_DEFINE = 16;
    /**
     * True while a force-exit dialog is up. onStart then skips restarting preview and re-running
     * startById.
     */
    boolean mIsForceEndDialogShowing = false;
    /**
     * Cleared when the connection-error dialog opens and set by its retry button. The 100 ms
     * delayed auto-stop in onError checks it so a retry is not stopped again.
     */
    private boolean mHasClickRetry = false;
    /**
     * Tag of the tab whose camera flow is active, compared with TAG_LIVE and TAG_RECORD.
     * fragmentAttach sets it from the live plugin on first selection, and onStop(camera) takes it
     * from any plugin whose onPluginStop returns true.
     */
    private String hitTag = "";
    /**
     * False until the camera reports onConfigure, and reset by onStop. updateCameraParams does
     * nothing while it is false.
     */
    private boolean isCameraConfigured = false;

    private CameraOverlayBinding mCameraManualFocusCompat;

    /**
     * Tab index checked after permission grant or a select-tab event. It defaults to 1, the
     * create-live tab when plugins exist, and is changed by selectTabIndex.
     */
    private int mIndex = 1;

    private View mCameraOverlayView;
    /**
     * Set by initPushEngine from the stream mode; onRtmpConnected forces it false. It picks the
     * rtp or rtmp prefix in updatePushFeature.
     */
    private boolean mIsRtp;

    /**
     * Lets onTabItemSelected skip the NPS and click tracking for the automatic first selection
     * made after permission grant.
     */
    private boolean isFristLoad = true;

    /**
     * Previously selected tab index, reported as the from-tab in the NPS tab-switch record.
     */
    private int mCurrentPosition = 0; //tab id

    //游戏直播隐私模式开关
    private boolean mIsGamePrivacyOn = false;
    //游戏直播静音模式开关
    private boolean mIsGameMuteOn = false;
    /**
     * Together with mIsAppForeground, decides the automatic privacy overlay in game mode: it is
     * shown only while both are true and manual privacy is off.
     */
    private boolean mIsPrivacyDialogOpen = false;
    private boolean mIsAppForeground = false;

    /**
     * Ordered tab sources. The create-live fragment is inserted at mlivePostion by
     * registerFragmentPlugin or setupPost. clearCreateLiveFragment empties the list after going
     * live.
     */
    private List<PluginPage> mTabFragmentPlugins = new ArrayList<>();

    private static String TAG_LIVE = "tag_live";
    private static String TAG_RECORD = "tag_record";

    /**
     * Posted 150 ms after each preview start to fade out the blurred cover captured during a tab
     * switch.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hidePreviewCover();
        }
    };

    /**
     * One-shot guards so each trim-memory level triggers its compute-ability action and tracking
     * at most once per instance.
     */
    private boolean mUnderClockingExecuted = false;
    private boolean mCloseExecuted = false;

    ExtendsCompat extendsCompat = new ExtendsCompat();

    private boolean mEnableLiveVideoTab;

    private String stopReason;

    /**
     * Beauty template shared with getTempleteConfig. getTemplete replaces it with the server's
     * BeautyParams or mock fills it with defaults in place.
     */
    public static JSONObject mConfig = new JSONObject();

    /**
     * Set by onStop and cleared by onStart. onMoreInfoAdded drops a stream-info reply that arrives
     * while stopped, except in game or voice mode.
     */
    boolean mOnStop = false;
    /**
     * Set after a 6000 or 6002 push error. From then on onMoreInfoAdded clears
     * FeatureManager.experimentParams, so the retry starts without the experiment data.
     */
    boolean mDegradeAB = false;

    /**
     * Counts connection-error dialogs shown. From the fourth dialog on, the retry button is no
     * longer offered.
     */
    private int mErrorRetryCount = 0;

    //低帧率提示是否已经展示过
    private boolean mHasShowLowFpsTip = false;

    // 游戏与视频相关配置信息
    private int mVideoFps = 20;
    private boolean mIsLandscape = false;
    private boolean mIsGameMode = false;
    /**
     * Becomes true only inside initPelreRixMediaSDK when 1080p and the 25 fps rules pass. It
     * raises the preview play fps from 20 to 25 and is reported in mlStartLive.
     */
    private boolean mEnable25Fps = false; //1080的25fps
    private boolean mIsGame1080 = false;
    private boolean mIsRecordVoiceInner = false;
    private boolean mIsVoiceMode = false; // 语聊直播模式

    /**
     * True when double camera, camera switch or camera zoom is enabled in LiveDataManager. It is
     * passed to the SDK config and to start tracking.
     */
    private boolean mEnableMultiCamera2 = false;

    /**
     * Tracks whether the purity stream is running. The observer callbacks set and clear it; stop
     * requests and the bandwidth handler read it.
     */
    private boolean isStreamProcessStarted = false;

    /**
     * Both detectors are created fresh on each SDK init and released in onDestroy. The
     * virtual-camera check is fed preview fps on the live page only.
     */
    private VirtualCameraDetector mVirtualCameraDetector;
    private BackgroundMonitor mBehavoirDetector;

    /**
     * Intent parameters are read into CommonParamsHelper before anything else, and camera zoom
     * features are configured once per screen. Views are not touched until setupPost.
     */
    public PelreRixPushCenter4(FragmentActivity context, ViewGroup rootView) {
        mContext = context;
        CommonParamsHelper.initFromIntent(mContext);
        mRootView = rootView;
        CameraZoomFeatureConfigurator.configure();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Restyles every button on each change: the checked one becomes bold, 18dp and highlighted
        // with the tab line drawable, and all others return to 15dp white. onTabItemSelected gets
        // the child index, not the view id, so button order must match mTabFragmentPlugins.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getId() == checkedId) {
                onTabItemSelected(i);
                button.setTextColor(0xFFFF0040);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_publish_tab_line, 0, 0);
            } else {
                button.setTextColor(0xFFFFFFFF);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                button.setTypeface(Typeface.DEFAULT);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Must run before any registerFragmentPlugin call, because registration creates the
     * create-live fragment with mToken, which initData sets.
     */
    public void setupPre() {
        initData();
    }

    /**
     * With no registered plugins the create-live fragment becomes the only tab at index 0, and the
     * tab bar is hidden later. Otherwise it sits at index 1, added here if only one plugin was
     * registered.
     */
    public void setupPost() {
        if (mTabFragmentPlugins.size() == 0) {
            mCreateLiveFragment = CreateLiveFragment5.newInstance(mToken, this);
            mlivePostion = 0;
            mTabFragmentPlugins.add(mlivePostion, mCreateLiveFragment);
        } else {
            if (mCreateLiveFragment == null) {
                mCreateLiveFragment = CreateLiveFragment5.newInstance(mToken, this);
                mTabFragmentPlugins.add(1, mCreateLiveFragment);
            }
            mlivePostion = 1;
        }
        mTabTrackNames = new String[mTabFragmentPlugins.size()];
        mTabTitles = new String[mTabFragmentPlugins.size()];
        mTabIds = new int[mTabFragmentPlugins.size()];
        mTabNum = mTabFragmentPlugins.size();
        // A publish_type query parameter in the launch Uri preselects a tab. selectTabIndex needs
        // mlivePostion, which is set just above.
        Uri uri = mContext.getIntent().getData();
        if (null != uri) {
            String value = uri.getQueryParameter("publish_type");
            selectTabIndex(value);
        }
        // The handler must exist before initView, since initView may reach onPermissionGranted,
        // whose tab selection posts to mHandler through showPreviewCover.
        initHandler();

        initView();
        notifyLifecycleChanged(TBLifecycleType.BEFORE);
        // Registration is for the event names listed in observeEvents; onDestroy unregisters.
        EventCenter.getInstance().registerObserver(this);
    }

    public boolean onBackPressed() {
        // Back presses go only to the create-live or mid fragment. On any other page the method
        // returns false and leaves handling to the caller.
        if (mCurTopFragment == mCreateLiveFragment) {
            return mCreateLiveFragment.onBackPressed();
        } else if (mCurTopFragment == mLiveMidFragment) {
            return mLiveMidFragment.onBackPressed();
        } else {
            return false;
        }
    }

    public CameraController getCamera() {
        // Null until initPelreRixMediaSDK has built the instance, so callers during early setup
        // receive null.
        return mPushInstance != null ? mPushInstance.getCamera() : null;
    }

    private Handler mHandler;

    private void initHandler() {
        // Bound to the main looper, so camouflage, the preview-cover runnable and the
        // purity-stream toasts run on the UI thread whatever thread posts them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CAMOUFLAGE) {
                    camouflage();
                }
            }
        };
    }

    public void initData() {
        mLifecycleListeners = new ArrayList<>();
        mMediaPushContext = new MediaPushContext();
        PowerManager pm = (PowerManager) mContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen lit while live, and ON_AFTER_RELEASE keeps it on briefly
        // after release.
        mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Live");
        String utdId = UTDevice.getUtdid(mContext);
        // Example shape: an id of abc, the current millis, and a random value of 42 give
        // abc_<millis>_42. The random part ranges 0 to 999.
        mToken = utdId + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        mMediaPushContext.setToken(mToken);
        mPushControllerManager = new PushControllerManager(mMediaPushContext, mContext);
        mEnableLiveVideoTab = TaoLiveOrangeConfig.isLiveVideoTabEnabled();
    }

    /**
     * Position 1 is reserved for the create-live page and throws. When exactly one plugin is
     * already present, the create-live fragment is first inserted at 1. Trace: empty list,
     * register p at 0 gives [p]; register q at 2 inserts live at 1 and then q, giving [p, live,
     * q]. Positions past the list size make List.add throw IndexOutOfBoundsException.
     */
    public void registerFragmentPlugin(PluginPage plugin, int position) throws RuntimeException {
        if (position == 1) {
            throw new RuntimeException("直播推流页，序号为1，不允许修改");
        }

        if (mTabFragmentPlugins.size() == 1) {
            mCreateLiveFragment = CreateLiveFragment5.newInstance(mToken, this);
            mlivePostion = 1;
            mTabFragmentPlugins.add(mlivePostion, mCreateLiveFragment);
        }
        mTabFragmentPlugins.add(position, plugin);
    }

    public void unRegisterFragmentPlugin(PluginPage plugin, int position) {
        // Removal is by identity of the plugin object; the position argument is ignored.
        mTabFragmentPlugins.remove(plugin);
    }

    private void initView() {
        // The layout is inflated straight into the host's root view, so every later findViewById
        // searches that root.
        mContext.getLayoutInflater().inflate(R.layout.layout_publish_live_4, mRootView);
        mSurfaceLayout = mRootView.findViewById(R.id.live_4_publish_surface_layout);
        mScreenCaptureMask = mRootView.findViewById(R.id.live_4_screen_capture_mask);
        mSurfaceCoverView = mRootView.findViewById(R.id.live_4_publish_surface_cover_view);
        mSurfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mPreviewCover = (ImageView) mRootView.findViewById(R.id.camera_cover);

        mTipLayout = (LinearLayout) mRootView.findViewById(R.id.tip_layout);
        mTipTitle = (TextView) mRootView.findViewById(R.id.tip_title);

        // mTabNum was set from the list size in setupPost, so the array length and the reassigned
        // count agree as long as no plugin changes in between.
        mFragments = new Fragment[mTabNum];
        mTabNum = mTabFragmentPlugins.size();
        //这里需要采取外部注册拿到plugin，然后处理
        for (int position = 0; position < mTabFragmentPlugins.size(); position++) {
            mTabTitles[position] = mTabFragmentPlugins.get(position).getTitle();
            mTabTrackNames[position] = mTabFragmentPlugins.get(position).getTrack();
            mFragments[position] = mTabFragmentPlugins.get(position).getPluginFragment();
            mTabIds[position] = mTabFragmentPlugins.get(position).getTabId();
        }
        mTabGroup = mRootView.findViewById(R.id.live_4_publish_rg);
        mTabGroupBackgroud = mRootView.findViewById(R.id.live_4_publish_backgroud);
        mTabGroupCover = mRootView.findViewById(R.id.live_4_publish_cover);
        mTabGroup.setOnCheckedChangeListener(this);
        int padding = DensityUtils.dip2px(mContext, 13f);
        // Each button takes the plugin's tab id as its view id; RadioGroup uses these ids for
        // checked state, so they must be unique. An exposure event is sent per tab.
        for (int i = 0; i < mTabNum; i++) {
            RadioButton button = new RadioButton(mContext);
            button.setText(mTabTitles[i]);
            button.setId(mTabIds[i]);
            button.setButtonDrawable(null);
            button.setPadding(padding, 0, padding, 0);
            mTabGroup.addView(button);
            UTTracker.sendCustomEvent("Page_publish", 2101, "Show-" + mTabTrackNames[i] + "_EXP",
                    mToken, "", null);
        }
        // With a single create-live tab, the tab bar, its cover and its background are hidden
        // entirely.
        if (mlivePostion == 0) {
            mTabGroup.setVisibility(View.GONE);
            mTabGroupCover.setVisibility(View.GONE);
            mTabGroupBackgroud.setVisibility(View.GONE);
        }
        // The create-live page is considered on top even though no fragment has been added yet;
        // the transaction happens on the first tab selection.
        mCurTopFragment = mCreateLiveFragment;
        notifyLifecycleChanged(TBLifecycleType.MID_BEGIN);

        // Filter and paster panels report open or closed state by local broadcast. Status 0
        // restores the tab background to 0x58 alpha black, and status 1 blends the panel's
        // bg_color with that same 0x58 (88/255, about 0.345) overlay.
        mTaopaiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = null;
                if ("filter_panel_state_change".equals(intent.getAction())) {
                    status = intent.getStringExtra("filter_panel_state");
                } else if ("paster_panel_state_change".equals(intent.getAction())) {
                    status = intent.getStringExtra("paster_panel_state");
                }

                if ("0".equals(status)) {
                    mTabGroupBackgroud.setBackgroundColor(0x58000000);
                } else if ("1".equals(status)) {
                    int intValue = intent.getIntExtra("bg_color", Color.TRANSPARENT);
                    float alpha = (float) Color.alpha(intValue) / 255;
                    // Alpha compositing of two layers: a + b - a*b. For bg_color alpha 0x80
                    // (0.502), 0.502 + 0.345 - 0.173 = 0.674, and 255 * 0.674 + 0.5 rounds down to
                    // 172 (0xAC), which is then combined with the panel's RGB.
                    int alphaNew = (int) (255 * (alpha + 0.34509805f - alpha * 0.34509805f) + 0.5f);
                    mTabGroupBackgroud.setBackgroundColor((alphaNew << 24) | (intValue & 0x00FFFFFF));
                }
            }
        };
        // One receiver is registered for two actions with separate filters, so a single
        // unregisterReceiver in onDestroy removes both.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTaopaiBroadcastReceiver,
                new IntentFilter("filter_panel_state_change"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTaopaiBroadcastReceiver,
                new IntentFilter("paster_panel_state_change"));

        // When requestPermissions returns false, setup continues at once in onPermissionGranted.
        // Otherwise the hint stays visible until onRequestPermissionsResult handles the answer.
        if (!PermissionUtils.requestPermissions(mContext, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO})) {
            onPermissionGranted();
        } else {
            mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
        }

        mCameraOverlayView = mRootView.findViewById(R.id.camera_overlay);
        DetectionConfig.init();
        // getCamera may still be null here when permissions were pending; onConfigure attaches the
        // controller once the camera reports.
        mCameraManualFocusCompat = new CameraOverlayBinding(mContext, mCameraOverlayView, mRootView, getCamera());
        boolean manual_focus_checked = PreferenceUtils.getBooleanOrDefault(mContext, "manual_focus_checked", true);
        // Manual focus is on by default, so touch is disabled only after the user turns it off.
        // The same preference is reread on the manual-focus event.
        mCameraManualFocusCompat.setTouchDisabled(!manual_focus_checked);

        // This does nothing when the push instance does not exist yet; the permission callback
        // calls it again after creating the instance.
        initMultiCameraCompat();

        // Compute-ability counters restart for each publish screen.
        ComputeAbilityDetector.resetCounters();
    }

    private void initDebugView() {
        // The debug overlay needs both the feature switch and overlay permission. closeDebugView
        // releases it under the switch alone.
        if (FeatureSwitch.isEnabled()) {
            if (OverlayPermission.hasPermission((Context) mContext)) {
                DebugController.getInstance().init(mContext, this);
            }

        }
    }

    private void closeDebugView() {
        if (FeatureSwitch.isEnabled()) {
            DebugController.getInstance().release();
        }

    }

    public View getCameraOverlayView() {
        return mCameraOverlayView;
    }

    private void notifyLifecycleChanged(TBLifecycleType type) {
        for (Object listener : mLifecycleListeners) {
        }

    }


    @Override
    public void eglSurfaceCreated(EGLSurface eglSurface) {
        mEglSurface = eglSurface;
    }


    @Override
    public void eglSurfaceChanged(EGLSurface surface, int format, int width, int height) {
        // The size is always stored. It goes to the create-live fragment while that fragment is
        // visible on the live tab, and otherwise is attached directly to the push instance, for
        // example after going live.
        this.format = format;
        this.width = width;
        this.height = height;
        if (mCreateLiveFragment != null && mCreateLiveFragment.isVisible() && hitTag.equals(TAG_LIVE)) {
            Log.e("surface_debug", "Live surfaceChanged-------->width:" + this.width + "+ height:" + this.height);
            mCreateLiveFragment.eglSurfaceSizeChanged(mEglSurface, this.width, this.height);
        } else {
            getLivePushInstance().attachEGLSurface(surface, this.width, this.height);
        }
    }

    @Override
    public void eglSurfaceDestroyed(EGLSurface surface) {
        Log.e("surface_debug", "surfaceDestroyed-------->");
    }

    @Override
    public void onPreviewStart(CameraController camera) {
        // Removing first restarts the 150 ms delay, so quick successive preview starts produce one
        // fade of the cover.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 150);
        EventCenter.getInstance().sendEvent("gardelix_anchor_camera_preview_start");
    }

    @Override
    public void onStop(CameraController camera) {
        for (PluginPage plugin : mTabFragmentPlugins) {
            if (plugin.onPluginStop()) {
                hitTag = plugin.getHitTag();
            }
        }
    }

    @Override
    public void onConfigure(CameraController camera) {
        // While linked the surface size is left alone. Otherwise the first child of the surface
        // layout is sized from camera.getExposure() and camera.getFocus() as width and height.
        if (!isLinking()) {
            SurfaceView surfaceView = (SurfaceView) mSurfaceLayout.getChildAt(0);
            if (surfaceView != null) {
                int width = camera.getExposure();
                int height = camera.getFocus();
                surfaceView.getHolder().setFixedSize(width, height);
            }
        }
        // Marks the camera ready before updateCameraParams, which returns early until this flag is
        // set.
        isCameraConfigured = true;
        updateCameraParams(hitTag);
        // Covers the case where the overlay binding was created before the camera existed in
        // initView.
        if(mCameraManualFocusCompat != null && mCameraManualFocusCompat.getController() ==null){
            mCameraManualFocusCompat.setController(getCamera());
        }
        EventCenter.getInstance().sendEvent("gardelix_anchor_camera_onconfig");
    }

    @Override
    public void onError(CameraController camera, int error, @NonNull Exception e) {
        // Camera errors reach the create-live fragment only while it is visible on the live tab;
        // otherwise they are dropped here.
        if (mCreateLiveFragment != null && mCreateLiveFragment.isVisible() && hitTag.equals(TAG_LIVE)) {
            mCreateLiveFragment.onError(camera, error, e);
        }
    }


    public void onTrimMemory(int level) {

        // RUNNING_LOW and RUNNING_CRITICAL close compute-heavy work through
        // ComputeAbilityDetector.onLiveStop, and RUNNING_MODERATE only under-clocks. Both act only
        // when getPageName reports the live page, and each runs at most once thanks to its guard
        // flag.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (getPageName() != "Page_TaobaoLive_HomePage") {
                //只在直播中页面才处理
                return;
            }

            if (mCloseExecuted) {
                return;
            }
            // The flag is set before the work, so a second trim callback of this level does
            // nothing even if the first call throws.
            mCloseExecuted = true;
            ComputeAbilityDetector.onLiveStop(mPushInstance, mContext);

            Map<String, String> params = new HashMap<>();
            params.put("accountId", Login.getUserId());
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_onTrimMemory_close", mToken, LiveDataManager.getInstance().getLiveId(), params);

            Map<String, String> mira_params = new HashMap<>();
            mira_params.put("accountId", Login.getUserId());
            mira_params.put("liveId", LiveDataManager.getInstance().getLiveId());
            mira_params.put("shouldClose", "true");
            mira_params.put("reason", "highMem");
            UTTracker.sendCustomEvent("Page_Mira", 2101, "MIRA_Memory_Check", "", LiveDataManager.getInstance().getLiveId(), mira_params);
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            if (getPageName() != "Page_TaobaoLive_HomePage") {
                //只在直播中页面才处理
                return;
            }

            if (mUnderClockingExecuted) {
                return;
            }
            mUnderClockingExecuted = true;
            ComputeAbilityDetector.onUnderClock(mPushInstance, mContext);

            Map<String, String> params = new HashMap<>();
            params.put("accountId", Login.getUserId());
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_onTrimMemory_underClock", mToken, LiveDataManager.getInstance().getLiveId(), params);
        }
    }

    private void camouflage() {
        // A finishing activity ends the replay loop; a null context passes this check.
        if (mContext != null && mContext.isFinishing()) {
            return;
        }
        switch (hitTag) {
            // For the live tab the fragment receives the full camera start sequence: surface
            // created, size, open, configure, preview start. This brings it into the state it
            // would have reached had it been visible when the real callbacks fired. Until the
            // fragment is visible and the surface exists, the method resends itself every 20 ms.
            case "tag_live":
                if (mCreateLiveFragment != null && mCreateLiveFragment.isVisible()) {
                    if (mEglSurface != null) {
                        mCreateLiveFragment.eglSurfaceCreated(mEglSurface);
                        mCreateLiveFragment.eglSurfaceSizeChanged(mEglSurface, width, height);
                        mCreateLiveFragment.onOpen(getCamera());
                        mCreateLiveFragment.onConfigure(getCamera());
                        mCreateLiveFragment.onPreviewStart(getCamera());
                        if (mPushInstance != null) {
                            mPushInstance.setPreviewReceiver();
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_CAMOUFLAGE, 20);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_CAMOUFLAGE, 20);
                }
                break;
            default:
                break;

        }
        // This runs on every call, including calls that only rescheduled the replay.
        if (TaoLiveOrangeConfig.isDecorateEnabled()) {
            //进入直播间前的贴纸和水印面板，进行一次初始化
            extendsCompat.initPreDecorate(mContext, mPushInstance);
        }
    }

    public void setTabLiveChoosed(boolean isChoose) {
        // The touch paster plugin is looked up by class name. Leaving the live tab detaches it and
        // turns off clicks; returning turns clicks back on without attaching it again.
        if (getLivePushInstance() != null && getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            TouchPasterCompat touchPasterCompat = ((TouchPasterCompat) getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()));
            if (!isChoose) {
                //退出直播界面,直接detach
                touchPasterCompat.detach();
                touchPasterCompat.setClickable(false);
            } else {
                touchPasterCompat.setClickable(true);
            }
        }
    }

    private void onTabItemSelected(final int position) {
        // Returns early once clearCreateLiveFragment has nulled the array after going live.
        if (null == mFragments) {
            return;
        }
        if (position == mlivePostion) {
            setTabLiveChoosed(true);
        } else {
            setTabLiveChoosed(false);
        }
        // A direct show and hide transaction is used for any other tab, or for the live tab once
        // its camera flow is active. The first entry into the live tab instead goes through
        // showPreviewCover, which captures a blurred frame before fragmentAttach starts the camera
        // replay.
        if (position != mlivePostion || TAG_LIVE.equals(hitTag)) {
            FragmentManager fragmentManager = mContext.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (int i = 0; i < mTabNum; i++) {
                Fragment fragment = mFragments[i];
                if (null == fragment) {
                    continue;
                }
                boolean doAdd = false;
                // A fragment is added to the container only when first selected; later switches
                // only show and hide. The index string is its fragment tag.
                if (i == position && !fragment.isAdded()) {
                    ft.add(R.id.live_4_publish_fragment, fragment, "" + i);
                    doAdd = true;
                }
                if (i == position) {
                    ft.show(fragment);
                } else if (fragment.isAdded() || doAdd) {
                    ft.hide(fragment);
                }
            }
            ft.commitAllowingStateLoss();
            if (position == mlivePostion) {
                // The tab bar background is 0x99 alpha black over the live preview and opaque
                // black over the other pages.
                mTabGroupBackgroud.setBackgroundColor(0x99000000);
            } else {
                mTabGroupBackgroud.setBackgroundColor(0xFF000000);
            }
        } else {
            showPreviewCover(position);
        }

        // Tracking and the visibility hint skip the automatic first selection. After that the live
        // fragment's user-visible hint follows whether the live tab is selected.
        if (!isFristLoad) {
            if (mFragments[mlivePostion] != null) {
                mFragments[mlivePostion].setUserVisibleHint(position == mlivePostion);
            }
            NpsEventRecorder.getInstance().handleLiveCenterTabChoose(mContext.getClass().getName() + "_" + mTabTrackNames[mCurrentPosition], mContext.getClass().getName() + "_" + mTabTrackNames[position]);
            mCurrentPosition = position;
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            UTTracker.sendCustomEvent("Page_publish", 2101, "Page_publish_Button-" + mTabTrackNames[position] + "_CLK", mToken, "", args);
        }
        isFristLoad = false;
    }

    private void updateCameraParams(String tag) {
        // Does nothing until onConfigure has run. Afterwards it only fetches the camera; the tag
        // is not used.
        if (!isCameraConfigured) {
            return;
        }
        getCamera();
    }


    public boolean isRtp() {
        return mIsRtp;
    }

    @Override
    public void setAudioPlayoutCallback(PelreRixMediaSDKEngine.IAudioRecordSamplesCallback audioPlayoutCallback) {
        // Kept so initPushEngine can apply it to a push instance created later, such as after
        // reInitGameLive.
        mAudioPlayoutCallback = audioPlayoutCallback;
        if (mPushInstance != null) {
            mPushInstance.setAudioPlayoutCallback(mAudioPlayoutCallback);
        }
    }

    @Override
    public void setOrientation(boolean isLandscape) {
        // Read only by initPelreRixMediaSDK and getGamePrivacyPictureUrl, so a change affects the
        // next SDK init and the next privacy image.
        mIsLandscape = isLandscape;
    }

    @Override
    public void setGameDefinition(boolean is1080) { // 是否为1080发流
        this.mIsGame1080 = is1080;
    }

    @Override
    public void setGameVideoFps(int videoFps) { // 设置发流帧率
        this.mVideoFps = videoFps;
    }

    @Override
    public void switchToGameModeView() { // 切换到游戏UI模式
        // Hides the beauty-template tip, which game and voice modes do not use.
        if (mTipLayout != null) {
            mTipLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void switchToVoiceModeView() { // 切换到语聊UI模式
        if (mTipLayout != null) {
            mTipLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isGameMode() {
        return mIsGameMode;
    }

    @Override
    public boolean isVoiceChatMode() {
        return mIsVoiceMode;
    }

    @Override
    public void setRecordVoiceInner(boolean isInner) {
        mIsRecordVoiceInner = isInner;
        // Applied at once to a running instance and also read at the next SDK init through the
        // config builder.
        if (mPushInstance != null) {
            mPushInstance.setIsInternalAudioRecord(mIsRecordVoiceInner);
        }
    }

    @Override
    public boolean isRecordVoiceInner() {
        return mIsRecordVoiceInner;
    }

    @Override
    public boolean isGamePrivacyOn() {
        return mIsGamePrivacyOn;
    }

    @Override
    public void startById() {
        // The live id comes from LiveDataHolder's current video info. When it is empty no stream
        // starts, but the lifecycle notification still runs.
        mLiveID = LiveDataHolder.getVideoInfo().liveId;
        if (!TextUtils.isEmpty(mLiveID)) {
            start(mLiveID);
        }
        notifyLifecycleChanged(TBLifecycleType.MID);
    }

    private void setUpLegoPerformance() {
        // RenderConfig flags are static and affect all rendering. GL-finish merging is on for
        // listed models, or for all models when the global switch is on and the model is not
        // blacklisted. Surface-render recording is on only for its own model list, and each
        // enabled option sends one tracking event.
        if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getGlFinishMergeDeviceList())) {
            RenderConfig.mergeOnGlThread = true;
        } else {
            if (TaoLiveOrangeConfig.isOpenAllGlFinishMergeEnabled() && !DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getGlFinishMergeBlackDeviceList())) {
                RenderConfig.mergeOnGlThread = true;
            } else {
                RenderConfig.mergeOnGlThread = false;
            }
        }

        if (RenderConfig.mergeOnGlThread) {
            HashMap<String, String> utParams = new HashMap<>();
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "legoMergeGlFinish", mToken, LiveDataManager.getInstance().getLiveId(), utParams);
        }

        if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getLegoRenderRecordDeviceList())) {
            RenderConfig.recordSurfaceRender = true;
            HashMap<String, String> utParams = new HashMap<>();
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "legoRecordSurfaceRender", mToken, LiveDataManager.getInstance().getLiveId(), utParams);
        } else {
            RenderConfig.recordSurfaceRender = false;
        }
    }

    private void initVPM(String pushLiveId) {
        // Registers the VPM plugin once and turns its heartbeats into vpm_check_state events: 0
        // black, 1 overexposed, 2 underexposed, 3 low voice, 4 high voice. Only the first matching
        // condition is posted per heartbeat.
        VideoProcessor videoProcessor = mPushInstance.findLiveMediaPlugin("vpm");

        // 视频检测阈值
        String vpmCnt = OrangeConfig.getInstance().getConfig("taolive", "vpmcnt", "[30,20,20,0.9,0.9]");
        if (TextUtils.isEmpty(vpmCnt)) {
            return;
        }
        // The config must look like [a,b,c,d,e]: the first and last characters are stripped and
        // the rest split on commas. The default [30,20,20,0.9,0.9] yields five parts, and any
        // other count skips VPM.
        String vpm_content = vpmCnt.substring(1, vpmCnt.length() - 1);
        String[] vpmCount = vpm_content.split(",");
        if (vpmCount.length != 5) {
            //如果阈值配置错误，则不接入
            return;
        }

        // An already registered vpm plugin is kept as it is and gets no new listener.
        if (videoProcessor == null) {
            videoProcessor = new VpmCompat(pushLiveId);
            mPushInstance.registerLiveMediaPlugin("vpm", videoProcessor);
            ((VpmCompat) videoProcessor).registerVPMSessionListener(new VpmCompat.IVPMCompatSessionListener() {
                @Override
                public void onVPMHeartBeat(Map<String, String> extra) {
                    String vpmBlackCnt = extra.get("vpm_black_cnt");
                    String vpmOverexposureCnt = extra.get("vpm_overexposure_cnt");
                    String vpmUnderexposureCnt = extra.get("vpm_underexposure_cnt");
                    String vpmNoVoiceCnt = extra.get("vpm_no_voice_cnt");
                    String vpmLowVoiceCnt = extra.get("vpm_low_voice_cnt");
                    String vpmHighVoiceCnt = extra.get("vpm_high_voice_cnt");

                    // The first three thresholds are parsed as integers and compared with strict
                    // greater-than. With the default, a black count of 31 posts state 0 and 30
                    // does not.
                    if (!TextUtils.isEmpty(vpmBlackCnt) && Integer.parseInt(vpmBlackCnt) > Integer.parseInt(vpmCount[0])) {
                        EventCenter.getInstance().postEvent("vpm_check_state", 0);
                        return;
                    }

                    if (!TextUtils.isEmpty(vpmOverexposureCnt) && Integer.parseInt(vpmOverexposureCnt) > Integer.parseInt(vpmCount[1])) {
                        EventCenter.getInstance().postEvent("vpm_check_state", 1);
                        return;
                    }

                    if (!TextUtils.isEmpty(vpmUnderexposureCnt) && Integer.parseInt(vpmUnderexposureCnt) > Integer.parseInt(vpmCount[2])) {
                        EventCenter.getInstance().postEvent("vpm_check_state", 2);
                        return;
                    }

                    if (!TextUtils.isEmpty(vpmNoVoiceCnt)) {
                        int noVoice = Integer.parseInt(vpmNoVoiceCnt);

                        if (!TextUtils.isEmpty(vpmLowVoiceCnt)) {
                            int lowVoice = Integer.parseInt(vpmLowVoiceCnt);
                            float vpm4 = Float.parseFloat(vpmCount[3]);
                            // Voice checks apply only while fewer than 50 no-voice samples were
                            // seen, against (60 - noVoice) * ratio. Example: noVoice 10 and ratio
                            // 0.9 give a limit of 45, so a low-voice count of 46 posts state 3 and
                            // 45 does not.
                            if (noVoice < 50 && lowVoice > ((60 - noVoice) * vpm4)) {
                                EventCenter.getInstance().postEvent("vpm_check_state", 3);
                                return;
                            }
                        }

                        if (!TextUtils.isEmpty(vpmHighVoiceCnt)) {
                            int highVoice = Integer.parseInt(vpmHighVoiceCnt);
                            float vpm5 = Float.parseFloat(vpmCount[4]);
                            if (noVoice < 50 && highVoice > ((60 - noVoice) * vpm5)) {
                                EventCenter.getInstance().postEvent("vpm_check_state", 4);
                                return;
                            }
                        }
                    }
                }
            });

        }
    }

    protected void start(String itemId) {
        // checkLive answers either with stream info (onMoreInfoAdded), which configures and starts
        // the push, or with a removal hint (onMoreInfoRemoved), which shows a blocking dialog that
        // finishes the activity.
        mPushControllerManager.checkLive(itemId.toString(), new LiveMoreInfoListener() {

            @Override
            public void onMoreInfoAdded(LiveMoreInfo moreInfo, String resultSource) {
                // A reply that arrives after onStop is dropped, except in game or voice mode,
                // which keep pushing in the background.
                if (mOnStop && !isGameMode() && !mIsVoiceMode) {
                    return;
                }
                String extraInfo = moreInfo.extraInfo;

                if (mDegradeAB) {
                    FeatureManager.experimentParams = null;
                }

                // Experiment parameters are merged into the extraInfo JSON under experiment. An
                // empty extraInfo becomes an object holding only that key, and the enriched string
                // then goes to initPushEngine.
                if (FeatureManager.experimentParams != null) {
                    JSONObject data = TextUtils.isEmpty(extraInfo) ? new JSONObject() : JSONObject.parseObject(extraInfo);
                    data.put("experiment", JSON.toJSONString(FeatureManager.experimentParams));
                    extraInfo = data.toJSONString();
                    Map<String, String> params = new HashMap<>();
                    params.put("experiment", JSON.toJSONString(FeatureManager.experimentParams));
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlABStreamExerimentUpdate", "", LiveDataManager.getInstance().getLiveId(), params);
                }

                if (TaoLiveOrangeConfig.isSetLiveSubtypeEnabled()) {
                    // When the config switch is on and the live's limit list contains
                    // digitalAnchorLive, the push instance is marked with the digital-live subtype
                    // before the engine starts.
                    if (mPushInstance != null && moreInfo != null && moreInfo.liveLimitTypeList != null && moreInfo.liveLimitTypeList.size() > 0
                            && moreInfo.liveLimitTypeList.contains("digitalAnchorLive")) {
                        mPushInstance.setLiveSubtype(TBConstants.LiveSubType.E_LIVE_SUB_TYPE_PROFILE_DIGITAL_LIVE);
                        TLiveLogger.logError(TAG, "设置数字人类型: E_LIVE_SUB_TYPE_PROFILE_DIGITAL_LIVE");
                    }
                }
                // The engine must be initialised before the URL check below, so even a reply
                // without a push URL leaves the engine configured.
                initPushEngine(moreInfo.pushUserId, moreInfo.mainAccountUserId, moreInfo.mode, extraInfo);
                // With the ignore-rtmp-url switch on, a missing URL gets a fixed rtmp placeholder
                // so the start can continue. Without the switch, an empty URL ends the start here
                // without pushing.
                if (TextUtils.isEmpty(moreInfo.inputStreamUrl) && TaoLiveOrangeConfig.isIgnoreRtmpUrlEnabled()) {
                    moreInfo.inputStreamUrl = "rtmp://liveca-push.cdn.example/mediaplatform/";
                }
                if (TextUtils.isEmpty(moreInfo.inputStreamUrl)) {
                    return;
                }
                //初始化音频美化
                if (extendsCompat != null) {
                    extendsCompat.initAudioDecorate(mPushInstance);
                }
                setUpLegoPerformance();

                //初始化各种插件
                if (!DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
                    //只有设备列表,内存余量满足时,才初始化各种PLUGIN
                    if (ComputeAbilityDetector.checkMemoryAvailable(mContext)) {
                        // An exception from any plugin setup is printed and swallowed, so the
                        // plugins after it in this block are skipped but the live still starts.
                        try {
                            if (TaoLiveOrangeConfig.isGestureDetectEnabled()) {
                                // Gesture detection additionally needs device level 0, a model
                                // outside the second online low-device list, plugin support and a
                                // non-game mode.
                                if (DeviceLevelCache.getDeviceLevel() == 0 && !DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList2())) {
                                    if (ExtendsCompat.enablePluginGesture() && !mIsGameMode) {
                                        extendsCompat.initGesture(mPushInstance, mContext);

                                    }

                                }
                            }
                            // Mira needs all of: model outside the fifth low list, account outside
                            // the close list, no no-mira flag, the biz switch on, a device score
                            // at or above the configured minimum, and a model outside the mira
                            // blacklist.
                            if (!DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList5())
                                    && !DeviceModelChecker.isInList(Login.getUserId(), TaoLiveOrangeConfig.getCloseMiraAccountIdWhiteList())
                                    && !LiveDataManager.getInstance().isNoMiraEnable()
                                    && TaoLiveOrangeConfig.isMiraBizEnabled()) {
                                if (DeviceLevelCache.getDeviceScore() >= TaoLiveOrangeConfig.getMiraDeviceScore()) {
                                    if (!DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getMiraBlackDeviceList())) {
                                        extendsCompat.handleInitMira(mPushInstance, mContext, moreInfo.pushLiveId);
                                    }
                                }
                            }

                            if (!DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList3())) {
                                extendsCompat.handleInitLrc(mPushInstance, moreInfo.pushLiveId);
                            }

                            if (TaoLiveOrangeConfig.isVpmEnabled() && !(DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList6()))
                                    && ExtendsCompat.enablePluginVPM()) {
                                // When both preview-frame optimisation and its close-VPM switch
                                // are on, VPM is skipped.
                                if (!TaoLiveOrangeConfig.isPreviewFrameOptEnabled() || !TaoLiveOrangeConfig.isPerformanceCloseVpmEnabled()) { //开启了预览帧优化情况下关闭vpm
                                    initVPM(moreInfo.pushLiveId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Login.getUserId());
                        params.put("liveId", LiveDataManager.getInstance().getLiveId());
                        params.put("shouldClose", "false");
                        UTTracker.sendCustomEvent("Page_Mira", 2101, "MIRA_Memory_Check", mToken, LiveDataManager.getInstance().getLiveId(), params);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Login.getUserId());
                        params.put("liveId", LiveDataManager.getInstance().getLiveId());
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_initPlugin_lowMemo", mToken, LiveDataManager.getInstance().getLiveId(), params);

                        Map<String, String> mira_params = new HashMap<>();
                        mira_params.put("accountId", Login.getUserId());
                        mira_params.put("liveId", LiveDataManager.getInstance().getLiveId());
                        mira_params.put("shouldClose", "true");
                        UTTracker.sendCustomEvent("Page_Mira", 2101, "MIRA_Memory_Check", mToken, LiveDataManager.getInstance().getLiveId(), mira_params);
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Login.getUserId());
                    params.put("liveId", LiveDataManager.getInstance().getLiveId());
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_initPlugin_lowDevice", mToken, LiveDataManager.getInstance().getLiveId(), params);

                    Map<String, String> mira_params = new HashMap<>();
                    mira_params.put("accountId", Login.getUserId());
                    mira_params.put("liveId", LiveDataManager.getInstance().getLiveId());
                    mira_params.put("shouldClose", "true");
                    UTTracker.sendCustomEvent("Page_Mira", 2101, "MIRA_Memory_Check", mToken, LiveDataManager.getInstance().getLiveId(), mira_params);
                }

                Map<String, String> params = new HashMap<>();
                params.put("isInternalRecord", String.valueOf(mIsRecordVoiceInner));
                params.put("isChatRoom", String.valueOf(mIsVoiceMode));
                params.put("isGameLive", String.valueOf(mIsGameMode));
                params.put("is25Fps", String.valueOf(mEnable25Fps));
                params.put("enableMultiCamera2", String.valueOf(mEnableMultiCamera2));
                // The green-screen lookup is wrapped so a failing plugin query only drops the
                // greenScreen key from the start event.
                try {
                    if (getGreenScreenPlugin() != null) {
                        params.put("greenScreen", getGreenScreenPlugin().isGSEnable() ? "open" : "close");
                    }
                } catch (Exception e) {

                }

                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLive", mToken, LiveDataManager.getInstance().getLiveId(), params);

                if (isGameMode()) {
                    Map<String, String> gameP = new HashMap<>();
                    gameP.put("isLandscape", String.valueOf(mIsLandscape));
                    gameP.put("resolution", mIsGame1080 ? "1080" : "720");
                    gameP.put("fps", String.valueOf(mVideoFps));
                    gameP.put("isInternalRecord", String.valueOf(mIsRecordVoiceInner));
                    gameP.put("customDefinition", String.valueOf(TaoLiveOrangeConfig.isCustomDefinitionEnabled()));
                    gameP.put("hardware", Build.HARDWARE);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartGameLive", mToken, LiveDataManager.getInstance().getLiveId(), gameP);
                }

                // mPushLiveId is stored here as part of the call. The purity stream later uses it.
                mPushInstance.startLive(mPushLiveId = moreInfo.pushLiveId, moreInfo.inputStreamUrl);

                // The itemId passed to start is also used as the live id for the push-feature
                // request, so it must be a numeric string.
                updatePushFeature(itemId);
                EventCenter.getInstance().sendEvent("gardelix_anchor_start_live");
            }

            @Override
            public void onMoreInfoRemoved(LiveMoreInfo moreInfo, String hint) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                // An empty hint falls back to a fixed message. The dialog cannot be dismissed by
                // touching outside, and its only button finishes the activity.
                String finalHint = hint;
                if (TextUtils.isEmpty(finalHint)) {
                    finalHint = "未知错误";
                }
                dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mToastDialog != null) {
                            mToastDialog.dismiss();
                            mToastDialog = null;
                        }
                        mContext.finish();

                    }
                });
                dialogBuilder.setMessage(finalHint);
                mToastDialog = dialogBuilder.create();
                mToastDialog.setCanceledOnTouchOutside(false);
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });
    }

    private GreenScreenCompat getGreenScreenPlugin() {
        // Returns null when there is no push instance, no plugin under the GreenScreenCompat class
        // name, or a plugin of another type under that key.
        if (mPushInstance != null) {
            VideoProcessor plugin = mPushInstance.findLiveMediaPlugin(GreenScreenCompat.class.getName());
            if (plugin != null && plugin instanceof GreenScreenCompat) {
                return (GreenScreenCompat) plugin;
            }
        }
        return null;
    }

    private void initMultiCameraCompat() {
        // Registers a fresh MultiCameraCompat under its class name and logs the result code.
        // Without a push instance nothing happens, which is why the permission callback calls this
        // again.
        if (mPushInstance != null) {
            VideoProcessor plugin = new MultiCameraCompat();
            String key = MultiCameraCompat.class.getName();
            int ret = mPushInstance.registerLiveMediaPlugin(key, plugin);
            TLog.logi(TAG, "plugin register plugin:" + key + " result:" + ret);
        }
    }

    private void updatePushFeature(String liveId) {
        MtopMediaplatformLiveUpdatePushFeatureRequest request = new MtopMediaplatformLiveUpdatePushFeatureRequest();
        // Long.parseLong throws NumberFormatException for a non-numeric id.
        request.setLiveId(Long.parseLong(liveId));
        // 1080p needs both the server flag and the per-user preference, which defaults to true.
        // Game mode replaces the result with its own choice. Example: server 1080p, preference
        // true, rtp mode and a non-game live give android_rtp_1080_ followed by the SDK tag.
        boolean is1080p = LiveDataManager.getInstance().is1080p() && PreferenceUtils.getBooleanOrDefault(mContext, "1080p" + Login.getUserId(), true);
        if (mIsGameMode) { // 推流基准分辨率以游戏开关为准
            is1080p = mIsGame1080;
        }
        String pushFeature = "";
        if (is1080p) {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", Login.getUserId());
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLHit1080p", mToken, LiveDataManager.getInstance().getLiveId(), params);
            if (mIsRtp) {
                pushFeature = "android_rtp_1080_" + EnvUtils.getSdkTag();
            } else {
                pushFeature = "android_rtmp_1080_" + EnvUtils.getSdkTag();
            }
        } else {
            if (mIsRtp) {
                pushFeature = "android_rtp_720_" + EnvUtils.getSdkTag();
            } else {
                pushFeature = "android_rtmp_720_" + EnvUtils.getSdkTag();
            }
        }

        request.setPushFeature(pushFeature);
        request.setSupportMergePic("1");

        // The request is sent with a null listener, so its result is not handled here.
        AnchorItemBusiness.sendRequest(request, null);
    }

    @Override
    public void setNeedStopPushInstance(boolean needStopPushInstance) {
        // A one-shot override: onStop reads it once and then resets it to true.
        mNeedStopPushInstance = needStopPushInstance;
    }

    @Override
    public void startLive(Bundle bundle) {
        // Only the create-live page can go live. The tab bar is hidden and the mid fragment
        // replaces the container content with the same argument bundle. clearCreateLiveFragment
        // may then drop the tab data, after which onTabItemSelected returns early.
        if (mCurTopFragment == mCreateLiveFragment) {
            mTabGroup.setVisibility(View.GONE);
            mTabGroupBackgroud.setVisibility(View.GONE);
            mLiveMidFragment = new LiveMidFragment4();
            mLiveMidFragment.setArguments(bundle);
            mLiveMidFragment.setOpenCallback(this);
            FragmentManager fragmentManager = mContext.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.live_4_publish_fragment, mLiveMidFragment);
            ft.commitAllowingStateLoss();
            mCurTopFragment = mLiveMidFragment;
            clearCreateLiveFragment(); // 开启推流,释放createLiveFragment
        }
    }

    @Override
    public void showCameraPreview() {
        // Hiding the mask reveals the live preview again; the hide variants below cover it with a
        // fixed image instead.
        mScreenCaptureMask.setVisibility(View.GONE);
    }


    @Override
    public void hideCameraPreview() {
        mScreenCaptureMask.setVisibility(View.VISIBLE);
        mScreenCaptureMask.setImageUrl(
                "https://img.cdn.example/imgextra/i4/O1CN01XVkjEg1rRfzb4DsRI_!!6000000005628-2-tps-1500-2666.png");
    }

    @Override
    public void hideCameraPreviewChatRoom() {
        mScreenCaptureMask.setVisibility(View.VISIBLE);
        mScreenCaptureMask.setImageUrl(
                "https://img.cdn.example/imgextra/i1/O1CN01V4iVSF1nOEY6oKrcT_!!6000000005079-0-tps-1500-2668.jpg");
    }

    private BroadcastReceiver mTaopaiBroadcastReceiver;
    private View mTabGroupBackgroud;
    private ImageView mPreviewCover;
    private LinearLayout mTipLayout;
    private TextView mTipTitle;

    private View mSurfaceCoverView;

    @Override
    public void reInitGameLive() {
        // The old instance is stopped with the external-error reason and destroyed before a new
        // one is built. mIsGameMode is set before initPelreRixMediaSDK because that method reads
        // it to build a screen-capture config.
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
            mPushInstance.destroy();
        }
        mIsGameMode = true;
        initPelreRixMediaSDK(mSurfaceLayout);
        // The surface holder is attached explicitly after the rebuild.
        mPushInstance.attachSurfaceHolder();
        AiFunctionConfig.setGameScene();
    }

    @Override
    public void reInitVoiceChatLive() {
        // The same rebuild as reInitGameLive. 1080p is switched off before initPelreRixMediaSDK so
        // the new config uses high definition, which the voice branch there also forces.
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
            mPushInstance.destroy();
        }
        mIsVoiceMode = true;
        //关闭1080p
        LiveDataManager.getInstance().set1080p(false);
        initPelreRixMediaSDK(mSurfaceLayout);
        mPushInstance.attachSurfaceHolder();
        AiFunctionConfig.setVoiceScene();

    }

    private void clearCreateLiveFragment() {
        // Only active under the memory-optimisation switch. Afterwards mFragments is null, which
        // turns onTabItemSelected into a no-op, and getPageName can no longer match the
        // create-live page.
        if (!TaoLiveOrangeConfig.isMemoryOpt1Enabled()) {
            return;
        }
        mTabFragmentPlugins.clear();
        mCreateLiveFragment = null;
        mFragments = null;
    }

    @Override
    public LivePushInstance getLivePushInstance() {
        return mPushInstance;
    }

    @Override
    public void showDialogTips(String title, String content, long duration) {
        // Tips and top toasts are shown only after going live; before that they are dropped.
        if (mLiveMidFragment != null) {
            mLiveMidFragment.showDialogTips(title, content, duration);
        }
    }

    public void showTopToast(String picUrl, String title, String content) {
        if (mLiveMidFragment != null) {
            mLiveMidFragment.showTopToast(picUrl, title, content);
        }
    }

    @Override
    public void setBrightness(int value) {
        if (mPushInstance != null) {
            mPushInstance.setCameraBrightness(value);
        }

    }

    @Override
    public void stopPush(TBConstants.StopLiveReason reason) {
        // Stops pushing but keeps the instance. stopPreview uses onStop with the normal reason
        // instead, and onDestroy destroys it.
        if (mPushInstance != null) {
            mPushInstance.stopLive(reason);
        }
        notifyLifecycleChanged(TBLifecycleType.AFTER);

    }

    @Override
    public void stopPreview() {
        if (mPushInstance != null) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        }
    }


    @Override
    public MediaPushContext getMediaPushContext() {
        return mMediaPushContext;
    }

    @Override
    public boolean canLinkLive() {
        // All link queries return false until the mid fragment exists, that is before going live.
        return mLiveMidFragment != null && mLiveMidFragment.canLinkLive();
    }

    @Override
    public boolean isLinking() {
        return mLiveMidFragment != null && mLiveMidFragment.isLinking();
    }

    @Override
    public boolean isMultiLinking() {
        return mLiveMidFragment != null && mLiveMidFragment.isMultiLinking();
    }

    @Override
    public boolean isChatRoomLinking() {
        return mLiveMidFragment != null && mLiveMidFragment.isChatRoomLinking();
    }

    @Override
    public boolean isLinkGaming() {
        return mLiveMidFragment != null && mLiveMidFragment.isLinkGaming();
    }

    @Override
    public boolean isLiveGaming() {
        return mLiveMidFragment != null && mLiveMidFragment.isLiveGaming();
    }

    @Override
    public void enableCameraMirror(boolean enable) {
        if (mPushInstance != null) {
            mPushInstance.enableCameraMirror(enable);
        }
    }

    @Override
    public void setMusicModeEnable(boolean musicMode) {
        if (mPushInstance != null) {
            mPushInstance.setMusicModeEnable(musicMode);
        }
    }

    @Override
    public void setAudioStereoEnable(boolean stereoEnable) {
        if (mPushInstance != null) {
            mPushInstance.setAudioStereoEnable(stereoEnable);
        }
    }


    @Override
    public void onBeautySwitch() {
        if (mCurTopFragment != null) {
            mCurTopFragment.onBeautySwitch();
        }
    }

    @Override
    public void onAddCustomFile(String type, String fileName, Uri uri) {
        if (mCurTopFragment != null) {
            mCurTopFragment.onAddCustomFile(type, fileName, uri);
        }
    }

    @Override
    public void onBeautyReset() {
        if (mCurTopFragment != null) {
            mCurTopFragment.onBeautyReset();
        }
    }

    @Override
    public void checkInfo(String itemId, CheckCallback callback) {
        // Validation for an item id goes through PushControllerManager.checkCreateLive, with the
        // result delivered to the callback.
        if (mPushControllerManager != null) {
            mPushControllerManager.checkCreateLive(itemId, callback);
        }
    }

    @Override
    public String getPageName() {
        // Pages are told apart by reference to the stored fragments. onTrimMemory acts only when
        // this returns the live home page name, and anything else returns an empty string.
        if (mCurTopFragment == mCreateLiveFragment) {
            return "Page_TaobaoAnchor_CreateLivePage";
        }
        if (mCurTopFragment == mLiveMidFragment) {
            return "Page_TaobaoLive_HomePage";
        }
        return "";
    }

    public void onResume() {
        // In game mode the foreground flag feeds the automatic privacy overlay.
        setAppForeground(true);
        if (mWakeLock != null) {
            // Acquired on every resume. onPause turns off reference counting before releasing, so
            // one release clears all earlier acquires.
            mWakeLock.acquire();
        }
    }

    public void onPause() {
        setAppForeground(false);
        if (mWakeLock != null) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
        }
    }

    public void onStop() {
        mOnStop = true;
        // Game and voice modes keep pushing in the background. A one-shot
        // setNeedStopPushInstance(false) also prevents this stop, since the flag is restored to
        // true at the end of every call.
        if (mPushInstance != null && mNeedStopPushInstance && !mIsGameMode && !mIsVoiceMode) {
            if (mLiveMidFragment != null) {
                mLiveMidFragment.stopLink();
            }
            // Link and purity stream stop before the instance's onStop, and the status is reported
            // after it. Push deinit only happens when stream info has been fetched.
            stopPurityStreamProcess("onStop");
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
            utPushStatus("mlPush");
            mStopped = true;
            isCameraConfigured = false;
            if (LiveDataManager.getInstance().getMoreInfo() != null) {
                mPushInstance.deInitPush();
            }
            // The background-behaviour monitor pauses only on the live page; onStart resumes it on
            // any page.
            if (mCurTopFragment == mLiveMidFragment && mBehavoirDetector != null) {
                mBehavoirDetector.pause();
            }
        }
        mNeedStopPushInstance = true;
    }

    public void onStart() {
        mOnStop = false;
        // A real stop restarts preview and, on the live page, re-runs startById to start pushing
        // again. A pending force-exit dialog suppresses both, and mStopped then stays true.
        if (!mIsForceEndDialogShowing && mStopped) {
            mStopped = false;
            if (mPushInstance != null) {
                mPushInstance.startPreview(mSurfaceLayout);
            }
            if (mCurTopFragment == mLiveMidFragment) {
                startById();
            }
        }
        if (mBehavoirDetector != null) {
            mBehavoirDetector.resume();
        }
    }

    public void onDestroy() {
        closeDebugView();
        if (mVirtualCameraDetector != null) {
            mVirtualCameraDetector.destory();
            mVirtualCameraDetector = null;
        }
        if (mBehavoirDetector != null) {
            mBehavoirDetector.release();
            mBehavoirDetector = null;
        }
        if (mCameraManualFocusCompat != null) {
            mCameraManualFocusCompat.release();
        }
        // Game and voice modes skip the stop in onStop. Clearing the mode flag first lets onStop
        // actually stop the instance here, after which the AI config returns to the normal scene.
        if (mIsGameMode && !mStopped) {
            mIsGameMode = false;
            onStop();
            AiFunctionConfig.setNormalScene();
        }
        if (mIsVoiceMode && !mStopped) {
            mIsVoiceMode = false;
            onStop();
            AiFunctionConfig.setNormalScene();
        }
        // Pending camouflage or cover messages are dropped before the instance is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPushInstance != null) {
            mPushInstance.destroy();
        }
        extendsCompat.onDecorateDestroy();
        extendsCompat.clearAudioDecorate();
        if (mPushControllerManager != null) {
            mPushControllerManager.release();
        }
        // Unregistering the receiver assumes initView registered it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTaopaiBroadcastReceiver);
        EventCenter.getInstance().unregisterObserver(this);
        extendsCompat.OnGestureDestroy();
        AnchorMessageEngine.getInstance().onDestroy();
    }

    protected void initPelreRixMediaSDK(RelativeLayout surfaceLayout) {
        // The mtop environment is mapped to the SDK's own codes: prepare gives 1, test gives 2,
        // and everything else gives 0.
        int env = EnvUtils.getEnvMode();
        if (env == EnvModeEnum.PREPARE.getEnvMode()) {
            env = 1;
        } else if (env == EnvModeEnum.TEST.getEnvMode()) {
            env = 2;
        } else {
            env = 0;
        }

        String kbKey = "kb_prefer_front_camera_" + Login.getUserId();

        // The front-camera preference is per user and defaults to false; voice mode always prefers
        // the front camera in the builder below.
        boolean kbPreferFrontCamera = PreferenceUtils.getBooleanOrDefault(mContext, kbKey, false);
        LiveDataManager.getInstance().mUseNewRace = TaoLiveOrangeConfig.isNewRaceEnabled();
        LiveDataManager.getInstance().mEnableLinkGame = TaoLiveOrangeConfig.getBooleanConfig("enableLinkGame", true);
        LiveDataManager.getInstance().mEnableLiveGame = TaoLiveOrangeConfig.getBooleanConfig("enableLiveGame", true);
        LiveDataManager.getInstance().mEnableBobao = TaoLiveOrangeConfig.isSoundRemindingEnabled();

        LOW_VCFPS_DEFINE = TaoLiveOrangeConfig.getLowFpsDefine();

        mVirtualCameraDetector = new VirtualCameraDetector(this);
        mBehavoirDetector = new BackgroundMonitor(this);
        mIsForceEndDialogShowing = false;

        long fansCount = PreferenceUtils.getLong2(mContext, "kb_fans_count_long");
        // Level mapping: -1 (missing) keeps the default level, 5 is middle, above 5 is high, and
        // anything else below 5 is low. For example 3 gives low and 7 gives high.
        Integer anchorLevel = PreferenceUtils.getInt2(mContext, "kb_anchor_level", -1);
        TBConstants.UserLevel realUserLevel = TBConstants.UserLevel.E_USER_LEVEL_DEFAULT;
        if (anchorLevel == -1) {

        } else if (anchorLevel == 5) {
            realUserLevel = TBConstants.UserLevel.E_USER_LEVEL_MIDDLE;
        } else if (anchorLevel > 5) {
            realUserLevel = TBConstants.UserLevel.E_USER_LEVEL_HIGH;
        } else {
            realUserLevel = TBConstants.UserLevel.E_USER_LEVEL_LOW;
        }

        boolean isBeautyfilterOn = PreferenceUtils.getBooleanOrDefault(mContext, "kb_beautyfilter_on_" + Login.getUserId(), true);

        // The same 1080p rule as updatePushFeature: server flag and per-user preference, replaced
        // by the game setting in game mode.
        boolean is1080p = LiveDataManager.getInstance().is1080p() && PreferenceUtils.getBooleanOrDefault(mContext, "1080p" + Login.getUserId(), true);
        // 游戏直播需要特殊处理
        if (mIsGameMode) {
            is1080p = mIsGame1080;
        }

        mEnableMultiCamera2 = LiveDataManager.getInstance().isEnableDoubleCamera() || LiveDataManager.getInstance().isEnableCameraSwitch()
                || LiveDataManager.getInstance().isEnableCameraZoom();
        if (mEnableMultiCamera2) {
            Map<String, String> params = new HashMap<>();
            params.put("enableDoubleCamera", String.valueOf(LiveDataManager.getInstance().isEnableDoubleCamera()));
            params.put("enableCameraSwitch", String.valueOf(LiveDataManager.getInstance().isEnableCameraSwitch()));
            params.put("enableCameraZoom", String.valueOf(LiveDataManager.getInstance().isEnableCameraZoom()));
            UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "enableMultiCamera", null, null, params);
        }

        boolean enablePreviewFrameOpt = TaoLiveOrangeConfig.isPreviewFrameOptEnabled(); //预览帧耗时优化
        Map<String, String> params = new HashMap<>();
        params.put("enablePreviewFrameOpt", String.valueOf(enablePreviewFrameOpt));
        params.put("is1080p", String.valueOf(is1080p));
        UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "tblsConfig", null, null, params);

        TBLSConfig.Builder tblsConfig = new TBLSConfig.Builder();
        // Race is disabled in game mode, and screen capture is enabled exactly when game mode is
        // on.
        tblsConfig.setAppKey(OpenInit.APPKEY)
                .setPreferFrontCamera(mIsVoiceMode ? true : kbPreferFrontCamera) // 是否偏向前置摄像头,语聊模式优先使用前置
                .setLocalUserId(Login.getUserId())
                .setAccsBindUserId(Login.getUserId())
                .setEnv(env)
                .setFansCount("" + fansCount)
                .setUserLevel(realUserLevel)
                .setEnableNewRace(!mIsGameMode)
                .setEnableMultiCamera(mEnableMultiCamera2)
                .setIsLandscape(mIsLandscape) // 是否为横屏直播
                .setVideoFps(mVideoFps)
                .setIsScreenCapture(mIsGameMode) // 是否为录屏直播,目前游戏直播走的这个
                .setIsInternalAudioRecord(mIsRecordVoiceInner) // 是否开启内录
                .setEnablePreviewFrameOpt(enablePreviewFrameOpt) //预览帧耗时优化
                .setVideoDefinition(is1080p ?
                        TBConstants.VideoDefinition.SuperHighDefinition : TBConstants.VideoDefinition.HighDefinition);

        //游戏与语聊模式不用设置摄像头参数
        if (!mIsGameMode && !mIsVoiceMode) {
            // Camera fps parameters apply only to camera lives. Capture stays at 20 fps; play
            // rises to 25 when 1080p and the 25 fps switch allow it, and then a device score at or
            // above the threshold outside the blacklist or a whitelisted model decides.
            String camera25fpsBlackDevice = TaoLiveOrangeConfig.getCamera25fpsBlackDeviceList();
            String camera25fpsWhiteDevice = TaoLiveOrangeConfig.getCamera25fpsWhiteDeviceList();
            String cameraTypeTemplateRecordBlackDevice = TaoLiveOrangeConfig.getCameraTypeTemplateRecordBlackDeviceList();
            int captureFps = 20;
            int playFps = 20;
            if (is1080p && TaoLiveOrangeConfig.is1080And25fpsEnabled()) {
                if (DeviceEvaluator.getScore() >= TaoLiveOrangeConfig.get25fpsScore() && !DeviceModelChecker.isInList(Build.MODEL, camera25fpsBlackDevice)) {
                    mEnable25Fps = true;
                }
                if (DeviceModelChecker.isInList(Build.MODEL, camera25fpsWhiteDevice)) { //设备名单内的，强行打开
                    mEnable25Fps = true;
                }
                if (mEnable25Fps) {
                    playFps = 25;
                    UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "mlEnable25Fps", null, null, new HashMap<>());
                }
            }

            // Template-record camera mode is on when its switch is on and the model is not
            // blacklisted, and each activation is tracked.
            boolean useTemplateRecord = false;
            if (TaoLiveOrangeConfig.isCameraTypeTemplateRecordEnabled() && !DeviceModelChecker.isInList(Build.MODEL, cameraTypeTemplateRecordBlackDevice)) {
                useTemplateRecord = true;
                UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "mlEnableTemplateRecord", null, null, new HashMap<>());
            }
            tblsConfig.setPreviewFpsParams(captureFps, playFps, useTemplateRecord);
        }

        // Voice mode runs as a chat room with muteable audio and speech detection at 20 fps, and
        // forces high definition even if 1080p was chosen above.
        if (mIsVoiceMode) {
            // 语聊直播,切换到相应参数
            tblsConfig.setIsChatRoom(true)
                    .setEnableMuteLiveAudio(true)
                    .setEnableSpeechDetect(true)
                    .setChatRoomFrameFps(20)
                    .setVideoDefinition(TBConstants.VideoDefinition.HighDefinition);
        }

        // Game capture can use the real screen aspect at the chosen height. Example: 720p height
        // 1280 on a 1080x2340 screen gives 1280 * 1080 / 2340 = 590.77. Divided by 4 that is
        // 147.69, which rounds to 148, giving width 592. The check on the screen height avoids
        // dividing by zero.
        if (TaoLiveOrangeConfig.isCustomDefinitionEnabled() && mIsGameMode) {
            int resolutionHeight = is1080p ? 1920 : 1280;
            int screenHeight = SystemUtils.getScreenRealHeight(mContext);
            int screenWidth = SystemUtils.getScreenRealWidth(mContext);
            if (screenHeight > 0) { // 避免除数为0
                tblsConfig.setVideoDefinition(TBConstants.VideoDefinition.CustomizeDefinition);
                float aspect = 1.0f * resolutionHeight * screenWidth / screenHeight;
                int width = Math.round(aspect / 4) * 4; // 4的整数倍
                int height = resolutionHeight;
                tblsConfig.setCustomizedSize(width, height);
            }
        }

        if(mIsGameMode) {
            String deviceListWithRenderEncodeDelay = TaoLiveOrangeConfig.getGameRenderSpecialDeviceList();
            String hardwareListWithRenderEncodeDelay = TaoLiveOrangeConfig.getGameRenderSpecialHardwareList();
            int delayTime = TaoLiveOrangeConfig.getGameRenderSpecialDelayTime();
            // Model or hardware lists enable a render-encode delay in game mode, and only for a
            // positive configured delay.
            if ((DeviceModelChecker.isInList(Build.MODEL, deviceListWithRenderEncodeDelay)
                    || DeviceModelChecker.isInList(Build.HARDWARE, hardwareListWithRenderEncodeDelay)) && delayTime > 0)
            {
                tblsConfig.setDelayTime(delayTime);

                Map<String,String> delayParams = new HashMap<>();
                delayParams.put("hardware",Build.HARDWARE);
                delayParams.put("delayTime",""+delayTime);
                UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "setRenderEncodeDelay", null, null, delayParams);
            }
        }

        // A fresh instance replaces mPushInstance. Callers that rebuild must stop and destroy the
        // old one first, as reInitGameLive does.
        mPushInstance = new LivePushInstance(mContext, tblsConfig.build(), TaoLiveOrangeConfig.isMixRenderEnabled());

        mErrorCode = 0;
        mErrorEvent = "";
        mErrorMsg = "";

        // Cleared for every new instance and set again by onRtmpConnected when enabled. While it
        // is true, startPurityStreamProcess does nothing.
        PushSwitch2.enabled = false;
        mPushInstance.setPushStatusListener(new LivePushInstance.IPushStatusListener() {
            @Override
            public void onError(String event, int errorCode, String errorMsg) {
                // Errors after the activity starts finishing are ignored entirely, including
                // tracking.
                if (mContext.isFinishing()) {
                    return;
                }
                mErrorCode = errorCode;
                mErrorEvent = event;
                mErrorMsg = errorMsg;

                Map<String, String> params = new HashMap<>();
                params.put("action", "artcEndError");
                params.put("errorEvent", event);
                params.put("errorCode", String.valueOf(errorCode));
                params.put("errorMsg", errorMsg);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);

                // Codes 6000 and 6002 are handled by dropping the experiment config, marking
                // mDegradeAB, stopping the live and calling startById again, so the retry starts
                // without experiment data. All other codes show the connection dialog and
                // broadcast connection-lost events.
                if (mErrorCode == 6000 || mErrorCode == 6002) {
                    FeatureManager.experimentParams = null;
                    mPushInstance.setABConfig("");
                    mDegradeAB = true;
                    mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
                    startById();
                    Log.e(EventCenter.class.getName(), "推流失败，已自动降级重试");
                } else {
                    EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_interrupted");
                    mContext.runOnUiThread(() -> showConnectionErrorDialog());

                    mHasClickRetry = false;
                    // With the auto-stop switch on, the live is stopped after 100 ms unless the
                    // user has pressed retry in the dialog by then.
                    if (TaoLiveOrangeConfig.isLiveErrorAutoStopLiveEnabled() && mHandler != null) {
                        //开关打开时,预置一次推流结束
                        mHandler.postDelayed(() -> {
                            if(!mHasClickRetry && mPushInstance != null) {
                                mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_INTERNAL_ERROR);
                            }
                        }, 100);
                    }
                    EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_connection_lost", null);
                    EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);
                }

            }

            @Override
            public void onInfo(int type) {
                TLog.logi(TAG, "push center onInfo:" + type);
                Map<String, String> params = new HashMap<>();
                params.put("code", "" + type);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlArtcOnInfo", mToken, mLiveID, params);

                // Info code 405 tears down the mira plugin when its switch is on; every code is
                // logged and tracked.
                if (type == 405 &&
                        TaoLiveOrangeConfig.isCloseMiraWhenArtcEndEnabled()) {
                    closeMira();
                }
            }

            @Override
            public void onSuccess() {
                if (mPushInstance != null) {
                    // The mirror preference is reapplied on each successful connect, and the
                    // purity stream is attempted.
                    boolean kbMirror = PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true);
                    mPushInstance.enableCameraMirror(kbMirror);
                }
                startPurityStreamProcess("start");
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_query");
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_chatroom_connected");

            }

            @Override
            public void onConnectionLost() {
                // Connection loss always shows the error dialog on the UI thread;
                // showConnectionErrorDialog does nothing while a dialog is already showing.
                mContext.runOnUiThread(() -> showConnectionErrorDialog());
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_connection_lost", null);
                EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_interrupted");
            }

            @Override
            public void onConnectionInterrupted() {
                Toast.makeText(mContext, "当前网络状态不稳定，请在网络稳定环境下直播", Toast.LENGTH_LONG).show();
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_interrupted");
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_chatroom_interrupted");
                Log.e(TAG, "网络异常");

                UTTracker.sendControlEvent("Page_TaobaoLive", "ArtcLiveNetException");
            }

            @Override
            public void onReconnected() {
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_query");
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_chatroom_connected");
            }

            @Override
            public void onLinkLiveError() {
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_interrupted");
                EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_interrupted");

                UTTracker.sendControlEvent("Page_TaobaoLive", "ArtcLinkLiveException");
            }

            @Override
            public void onAudioDeviceChanged(String accessKey, String deviceName) {
                AudioDeviceInfoReporter.getInstance().reportAudioInfo(accessKey, deviceName, isLinking());
            }

            @Override
            public void onPreviewSurfaceCreateFail() {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "onPreviewSurfaceCreateFail", mToken, mLiveID, null);
                Toast.makeText(mContext, "开播初始化[SurfaceCreateFail]异常，请稍后重试~", Toast.LENGTH_SHORT).show();

                mContext.finish();
            }

            @Override
            public void onPreviewFrameFPS(float fps) {
                // Preview fps feeds the virtual-camera check only on the live page, and the
                // one-time low-fps check on any page.
                if (mCurTopFragment == mLiveMidFragment && mVirtualCameraDetector != null) {
                    mVirtualCameraDetector.checkVirtualCamera(fps);
                }
                checkVCFPSError(fps);
            }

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
            public void onBlueToothDeviceDisconnected() {

            }

            @Override
            public void onPoorPerformanceOfCameraCapture() {
                Toast.makeText(mContext, "当前手机状况较差，请切换到普通清晰度再直播", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onRtmpConnected() {
                // With the switch on, an rtmp connection turns off the purity stream gate and rtp
                // mode, then re-reports the push feature for mLiveID, the id set by startById.
                if (TaoLiveOrangeConfig.isRtmpConnectedEnabled()) {
                    PushSwitch2.enabled = true;
                    mIsRtp = false;
                    updatePushFeature(mLiveID);
                    Log.e(TAG, "onRtmpConnected");

                    UTTracker.sendControlEvent("Page_TaobaoLive", "RtmpConnected");
                }
            }

            @Override
            public void onTrtcLocalStats(TrtcDefines.TrtcLocalMediaStats stats, float fps) {
                // Local stats drive ComputeAbilityDetector and DeviceStatCenter; CPU usage goes to
                // the debug stats only under the feature switch.
                ComputeAbilityDetector.onLocalStats(stats, fps, mPushInstance, mContext, getCamera());
                DeviceStatCenter.getInstance().updateTrtcStats(stats, fps);
                if (FeatureSwitch.isEnabled()) {
                    DeviceStats.getInstance().setCpuUsage(stats.cpuRate);
                }
            }

            @Override
            public void onCaptureFreezed(String msg) {
                // Frozen capture is ignored unless its force-quit switch is on. Otherwise a
                // non-dismissable dialog appears and the live stops with the internal-error
                // reason.
                if (!TaoLiveOrangeConfig.isCaptureFreezedForceQuitEnabled()) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("action", "artcEndError");
                params.put("errorEvent", "Freezed");
                params.put("errorMsg", msg);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                mConnectionLostDialog = new ConfirmPopupWindow(mContext);
                mConnectionLostDialog.setCanceledOnTouchOutside(false);
                mConnectionLostDialog.setTitle("当前直播异常【Freezed】，请退出后重试");
                mConnectionLostDialog.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View v) {
                        mIsForceEndDialogShowing = false;
                        if (mConnectionLostDialog != null) {
                            mConnectionLostDialog.dismiss();
                            mContext.finish();
                            mConnectionLostDialog = null;
                        }
                    }
                });
                mConnectionLostDialog.show();
                mIsForceEndDialogShowing = true;
                mConnectionLostDialog.hideCloseView();
                if (mPushInstance != null) {
                    mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_INTERNAL_ERROR);
                }
            }

            @Override
            public void onDynamicReslutionUpdate(int mediaProfile, int oldMediaProfile, int trigger) {
                Toast.makeText(mContext, trigger + "，直播分辨率已调整为" + mediaProfile, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRemoteUserCustomMesage(String userId, String msg) {
                EventCenter.getInstance().postEvent("gardelix_anchor_link_remote_custom_user_message", userId);
            }

            @Override
            public void onLocalSpeaking(boolean speaking) {
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_local_speaking", Boolean.valueOf(speaking));
            }

            @Override
            public void onRemoteSpeakingStreams(ArrayList<String> streams) {
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_remote_speaking", streams);
            }

            @Override
            public void onLocalStreamUpdated(int reason, String streamUrl) {
                if (reason == 0) {
                    EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_link_success", null);
                }
            }

            @Override
            public void onLinkMicHangupNotify() {
                // 收到服务端的挂断
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_hangup_notify", null);
            }

            @Override
            public void onChatroomHangupNotify() {
            }

            @Override
            public void onMediasdkConfigNotify(String json) {
                TLiveLogger.logError(TAG, "收到 onMediasdkConfigNotify 回调 " + json);
                if (!TaoLiveOrangeConfig.isGreenParamsPushEnabled()) {
                    TLiveLogger.logError(TAG, "收到 onMediasdkConfigNotify 回调, 绿幕参数下发功能未开启");
                    return;
                }
                // Green-screen parameters pushed by the media SDK are offered in a confirm dialog.
                // A null parse result or a null context ends handling, and only the confirm button
                // saves and applies them.
                final GreenSettingParams params = GreenSettingValueUtils.parseFromMediaSDK(json);
                // 命令解析失败
                if (params == null) {
                    return;
                }
                if (mContext == null) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ConfirmPopupWindow confirmPopupWindow = new ConfirmPopupWindow(mContext);
                        confirmPopupWindow.setDesc("已为您推荐更合适的绿幕参数，是否应用？");
                        confirmPopupWindow.setPositiveBtn("确定", new ConfirmPopupWindow.ButtonClickListener() {
                            @Override
                            public void onBtnClicked(View v) {
                                confirmPopupWindow.dismiss();
                                GreenSettingValueUtils.saveAndApplyGreenParams(mContext, params);

                            }
                        });
                        confirmPopupWindow.setNegativeBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
                            @Override
                            public void onBtnClicked(View v) {
                                confirmPopupWindow.dismiss();
                            }
                        });
                        confirmPopupWindow.show();
                    }
                });
            }

            @Override
            public void onChannelMsgBroadcast(String userId, int event, String taskId, String info, String backInfo) {

            }

            @Override
            public void onChannelMsgBroadcastNotify(String chatChannelId, String senderId, String receiverId, String message) {

            }

            @Override
            public void onArtcSoLoadStatus(boolean success, int version, String errMsg) {

            }

        });

        mPushInstance.setPushStatusChangeListener(new LivePushInstance.IPushStatusChangeListener() {
            @Override
            public void onChange() {
                // Every push status change is reported as mlPushProgress, without the fps-range
                // keys that only mlPush includes.
                utPushStatus("mlPushProgress");
            }
        });

        // These three listeners route camera, EGL surface and screen-capture events back into this
        // object.
        mPushInstance.setOnCameraEventListener(this);
        mPushInstance.setOnSurfaceEventListener(this);
        mPushInstance.setOnScreenEventListener(this);

        // The beauty template request is asynchronous; its callback applies the beauty settings to
        // mPushInstance when it arrives.
        getTemplete();

        //设置音乐模式
        boolean musicModeEnable = PreferenceUtils.getBooleanOrDefault(mContext, "live_music_mode2" + Login.getUserId(), LiveDataManager.getInstance().isInitMusicMode());
        // The stored preference, defaulting to LiveDataManager's initial value, is applied and
        // then written back, so the default is persisted per user after the first start.
        mPushInstance.setMusicModeEnable(musicModeEnable);

        Map<String, String> musicParams = new HashMap<>();
        musicParams.put("musicMode", musicModeEnable ? "1" : "0");
        musicParams.put("action", "init");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlMusicMode", mToken, LiveDataManager.getInstance().getLiveId(), musicParams);
        PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), musicModeEnable);

        //setAinsEnable
        boolean aiNoiseReduction = PreferenceUtils.getBooleanOrDefault(mContext, "live_ai_noise_reduction" + Login.getUserId(), LiveDataManager.getInstance().isAiNoiseReduction());
        TrtcDefines.TrtcDynamicAudioParams ainsEnable = new TrtcDefines.TrtcDynamicAudioParams();
        ainsEnable.ainsEnable = aiNoiseReduction ? 1 : 0;

        // The noise-reduction value is always read, tracked and saved, but sent to the instance
        // only when the AI noise switch is on.
        if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
            mPushInstance.setAinsEnable(ainsEnable);
        }

        Map<String, String> ai_params = new HashMap<>();
        ai_params.put("aiNoiseReduction", ainsEnable.ainsEnable == 1 ? "1" : "0");
        ai_params.put("action", "init");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAiNoiseReduction", mToken, LiveDataManager.getInstance().getLiveId(), ai_params);
        PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), ainsEnable.ainsEnable == 1);

        //setAudioStereoEnable
        boolean audioStereoEnable = LiveDataManager.getInstance().isStereoEnable();
        // Stereo comes from LiveDataManager when it is set; otherwise it follows the music mode
        // chosen above.
        if (audioStereoEnable) {
            mPushInstance.setAudioStereoEnable(true);
            Map<String, String> audio_params = new HashMap<>();
            audio_params.put("mode", "1");
            audio_params.put("action", "init");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAudioStereo", mToken, LiveDataManager.getInstance().getLiveId(), audio_params);
        } else {
            audioStereoEnable = musicModeEnable;
            mPushInstance.setAudioStereoEnable(audioStereoEnable);
            Map<String, String> audio_params = new HashMap<>();
            audio_params.put("mode", audioStereoEnable ? "1" : "0");
            audio_params.put("action", "init");
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAudioStereo", mToken, LiveDataManager.getInstance().getLiveId(), audio_params);
        }

        boolean kbMirror = PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true);
        mPushInstance.enableCameraMirror(kbMirror);
        // Preview starts only after every setting above has been applied to the new instance, and
        // the debug overlay and device stats are set up after it.
        mPushInstance.startPreview(surfaceLayout);
        initDebugView();
        DeviceStatCenter.getInstance().reset();
    }

    public static synchronized JSONObject getTempleteConfig() {

        // A null mConfig yields a new empty object. Otherwise the result is whatever JSON.toJSON
        // returns for the current template.
        if (mConfig == null) {
            return new JSONObject();
        }
        return (JSONObject) JSON.toJSON(mConfig);
    }

    public void getTemplete() {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.bizLine.beauty.template";
        request.apiVersion = "1.0";
        request.paramMap = new HashMap<>();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new TBResponseListener() {
            @Override
            public void onSuccess(TBResponse response) {
                String responseData = "response.data" + response.data.getJSONObject("result");
                // The template is read from result.data and, when it holds functionConfig, from
                // functionConfig.functionList[0].config.BeautyParams. A missing or empty result
                // falls back to mock defaults.
                JSONObject result = response.data.getJSONObject("result").getJSONObject("data");
                String result1 = "result： " + result;

                if (result == null || result.isEmpty() || !result.containsKey("functionConfig")) {
                    //MTOP没返回有效配置
                    mock(mConfig);
                } else {
                    JSONObject functionConfig = result.getJSONObject("functionConfig");
                    JSONArray functionList = functionConfig.getJSONArray("functionList");
                    JSONObject function0 = functionList.getJSONObject(0);
                    JSONObject config = function0.getJSONObject("config");
                    mConfig = config.getJSONObject("BeautyParams");
                }

                // The follow rules are applied to the template before BeautyApplier reads it. A
                // JSONException from them is logged and the template is reset to defaults; beauty
                // is not applied in that case.
                try {
                    processFaceShape();
                    processBaseBeauty();
                    if (mConfig.containsKey("GreenScreenParams")) {
                        //初始化绿幕默认参数
                        GreenSettingValueUtils.setupGreenSettingDefaultParams(mConfig.getJSONArray("GreenScreenParams"));
                    }

                    String templateP = "onSuccess: mConfig" + mConfig;
                    BeautyApplier.applyAll(mContext, mPushInstance, new FilterCallback() {
                        @Override
                        public void onFilterApplied(final String tip) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The applied-filter tip appears for 3 seconds, except in game
                                    // mode.
                                    if (mIsGameMode) {
                                        return;
                                    }
                                    mTipLayout.setVisibility(View.VISIBLE);
                                    mTipTitle.setText(tip);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTipLayout != null) {
                                                mTipLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    }, 3000); // 3秒后执行

                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    Log.e("template", "JSON解析异常: ", e);
                    mock(mConfig);

                }
            }

            @Override
            public void onFailure(TBResponse response) {
                //模拟数据并解析
                mock(mConfig);
                BeautyApplier.applyAll(mContext, mPushInstance, new FilterCallback() {
                    @Override
                    public void onFilterApplied(final String tip) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsGameMode) {
                                    return;
                                }
                                mTipLayout.setVisibility(View.VISIBLE);
                                mTipTitle.setText(tip);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mTipLayout != null) {
                                            mTipLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }, 3000); // 3秒后执行

                            }
                        });
                    }
                });


            }
        }, request);

    }

    private void processFaceShape() throws JSONException {
        // ThinFaceGirl and ThinFaceBoy are forced to ThinFace. Example: ThinFace 0.35 and
        // ThinFaceGirl 0.2 give ThinFaceGirl 0.35. ThinFace must be present, since the Float
        // result is unboxed into a float.
        if (mConfig.containsKey("FaceShape")) {
            JSONObject FaceShape = mConfig.getJSONObject("FaceShape");
            float ThinFace = FaceShape.getFloat("ThinFace");
            //ThinFaceGirl和ThinFaceBoy跟随ThinFace
            if (!FaceShape.containsKey("ThinFaceGirl") || !FaceShape.getFloat("ThinFaceGirl").equals(ThinFace)) {
                FaceShape.put("ThinFaceGirl", ThinFace);

            }
            if (!FaceShape.containsKey("ThinFaceBoy") || !FaceShape.getFloat("ThinFaceBoy").equals(ThinFace)) {
                FaceShape.put("ThinFaceBoy", ThinFace);
            }
        }
    }

    private void processBaseBeauty() throws JSONException {
        // Whenever BaseBeauty exists, FaceWhiting with GloabalWhiting and FaceBuffing with
        // AIBuffing must exist too, since both values are unboxed into floats.
        if (mConfig.containsKey("BaseBeauty")) {
            //SkinWhiting跟随GloabalWhiting
            JSONObject BaseBeauty = mConfig.getJSONObject("BaseBeauty");
            JSONObject FaceWhiting = BaseBeauty.getJSONObject("FaceWhiting");
            float GloabalWhiting = FaceWhiting.getFloat("GloabalWhiting");
            if (!FaceWhiting.containsKey("SkinWhiting") || !FaceWhiting.getFloat("SkinWhiting").equals(GloabalWhiting)) {
                FaceWhiting.put("SkinWhiting", GloabalWhiting);
            }
            //AIBuffing跟随
            float AIBuffing = BaseBeauty.getJSONObject("FaceBuffing").getFloat("AIBuffing");
            // GloabalBuffing and SkinBuffing are both set to AIBuffing. Example: AIBuffing 0.4
            // with SkinBuffing 0.2 gives SkinBuffing 0.4.
            JSONObject FaceBuffing = BaseBeauty.getJSONObject("FaceBuffing");
            if (!FaceBuffing.containsKey("GloabalBuffing") || !FaceBuffing.getFloat("GloabalBuffing").equals(AIBuffing)) {
                FaceBuffing.put("GloabalBuffing", AIBuffing);
            }
            if (!FaceBuffing.containsKey("SkinBuffing") || !FaceBuffing.getFloat("SkinBuffing").equals(AIBuffing)) {
                FaceBuffing.put("SkinBuffing", AIBuffing);
            }
        }
    }

    /**
     * Clears the given object and refills it with defaults stored as strings. Because it works in
     * place, callers pass mConfig directly. The defaults already satisfy the follow rules: the
     * three thin-face values are 0.35, both whitening values 0.5, and the three buffing values
     * 0.4.
     */
    private static void mock(JSONObject config) {
        //模拟的默认模板
        config.clear();
        JSONObject ImageQualityParams = new JSONObject();
        ImageQualityParams.put("ColorEnhance", "0");
        ImageQualityParams.put("VideoEnhance", "0");
        ImageQualityParams.put("BrightStability", "0");

        JSONObject FaceShape = new JSONObject();
        FaceShape.put("EyeBrowHeight", "0");
        FaceShape.put("InnerCanthus", "0");
        FaceShape.put("ForeHead", "0");
        FaceShape.put("LowEyelid", "0");
        FaceShape.put("SmileMouth", "0");
        FaceShape.put("HigherJaw", "0");
        FaceShape.put("Canthus", "0");
        FaceShape.put("EyeHeight", "0");
        FaceShape.put("MouthSize", "0");
        FaceShape.put("Nosewing", "0");
        FaceShape.put("VFace", "0");
        FaceShape.put("Pupil", "0");
        FaceShape.put("Nasal", "0");
        FaceShape.put("ThinFaceGirl", "0.35");
        FaceShape.put("BigEye", "0.19");
        FaceShape.put("ThinNose", "0");
        FaceShape.put("EyeBrowThick", "0");
        FaceShape.put("Philtrum", "0");
        FaceShape.put("ThinMandible", "0");
        FaceShape.put("ThinFace", "0.35");
        FaceShape.put("Lip", "0");
        FaceShape.put("Calvaria", "0");
        FaceShape.put("CutFace", "0");
        FaceShape.put("LongFace", "0");
        FaceShape.put("OuterCanthus", "0");
        FaceShape.put("ThinFaceBoy", "0.35");
        FaceShape.put("NoseTip", "0");
        FaceShape.put("NoseBridge", "0");
        FaceShape.put("LongNose", "0");
        FaceShape.put("NoseAll", "0");
        FaceShape.put("CutCheek", "0");

        JSONObject BaseBeauty = new JSONObject();
        BaseBeauty.put("Pouch", "0");
        BaseBeauty.put("WhitenTeeth", "0");
        JSONObject FaceResolution = new JSONObject();
        FaceResolution.put("GloabalResolution", "0.15");
        BaseBeauty.put("FaceResolution", FaceResolution);
        BaseBeauty.put("NasolabialFolds", "0.25");
        JSONObject FaceWhiting = new JSONObject();
        FaceWhiting.put("GloabalWhiting", "0.5");
        FaceWhiting.put("SkinWhiting", "0.5");
        BaseBeauty.put("FaceWhiting", FaceWhiting);
        JSONObject FaceBuffing = new JSONObject();
        FaceBuffing.put("AIBuffing", "0.4");
        FaceBuffing.put("GloabalBuffing", "0.4");
        FaceBuffing.put("SkinBuffing", "0.4");
        BaseBeauty.put("FaceBuffing", FaceBuffing);
        BaseBeauty.put("BrightEyes", "0");

        JSONObject BodyShape = new JSONObject();
        BodyShape.put("OneStepBeauty", "0");
        BodyShape.put("LongLeg", "0");
        BodyShape.put("SmallHead", "0");
        BodyShape.put("ThinWaist", "0");
        BodyShape.put("ThinBody", "0");


        config.put("ImageQualityParams", ImageQualityParams);
        config.put("FaceShape", FaceShape);
        config.put("BaseBeauty", BaseBeauty);
        config.put("BodyShape", BodyShape);
    }

    private void closeMira() {
        // The mira plugin is destroyed before it is unregistered; nothing happens when it is
        // absent.
        if (mPushInstance != null) {
            VideoProcessor p = mPushInstance.findLiveMediaPlugin("mira");
            if (p != null) {
                p.destroy();
                mPushInstance.unregisterLiveMediaPlugin("mira");
            }
        }
    }

    public void abnormalBackgroundForceClose(int totalTime, long avgLiveTime) {
        Map<String, String> params = new HashMap<>();
        params.put("totalTime", "" + totalTime);
        params.put("avgLiveTime", "" + avgLiveTime);
        // The event is tracked at once. The dialog and the stop follow 2 seconds later, and only
        // when the live has not stopped in the meantime.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAbnormalBackgroundForceClose", mToken, LiveDataManager.getInstance().getLiveId(), params);

        if (mSurfaceLayout != null) {
            mSurfaceLayout.postDelayed(() -> {
                        if (!mStopped) {
                            mConnectionLostDialog = new ConfirmPopupWindow(mContext);
                            mConnectionLostDialog.setCanceledOnTouchOutside(false);
                            mConnectionLostDialog.setTitle("当前直播异常，请退出后重试");
                            mConnectionLostDialog.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                                @Override
                                public void onBtnClicked(View v) {
                                    mIsForceEndDialogShowing = false;
                                    if (mConnectionLostDialog != null) {
                                        mConnectionLostDialog.dismiss();
                                        mContext.finish();
                                        mConnectionLostDialog = null;
                                    }
                                }
                            });
                            mConnectionLostDialog.show();
                            mIsForceEndDialogShowing = true;
                            mConnectionLostDialog.hideCloseView();

                            if (mPushInstance != null) {
                                mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
                            }
                        }
                    },
                    2000);
        }
    }

    /**
     * Tracks the detection type, then on the UI thread shows a non-dismissable exit dialog and
     * stops the live with the external-error reason.
     */
    public void virtualCameraForceClose(String detectType) {
        Map<String, String> params = new HashMap<>();
        params.put("detectType", detectType);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlVirtualCameraForceClose", mToken, LiveDataManager.getInstance().getLiveId(), params);

        if (mSurfaceLayout != null) {
            mSurfaceLayout.post(() -> {
                mConnectionLostDialog = new ConfirmPopupWindow(mContext);
                mConnectionLostDialog.setCanceledOnTouchOutside(false);
                mConnectionLostDialog.setTitle("当前直播异常【Camera】，请退出后重试");
                mConnectionLostDialog.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View v) {
                        mIsForceEndDialogShowing = false;
                        if (mConnectionLostDialog != null) {
                            mConnectionLostDialog.dismiss();
                            mContext.finish();
                            mConnectionLostDialog = null;
                        }
                    }
                });
                mConnectionLostDialog.show();
                mIsForceEndDialogShowing = true;
                mConnectionLostDialog.hideCloseView();

                if (mPushInstance != null) {
                    mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
                }
            });
        }

    }

    private void checkVCFPSError(float fps) {
        // Only the first fps sample is judged. The flag is set before the threshold test, so later
        // low samples never show the tip. Example with threshold 16: a first sample of 15 may show
        // it, while a first sample of 20 means no tip for this instance.
        if (mHasShowLowFpsTip) {
            //已经检测过一次，不需要再检测了
            return;
        }
        mHasShowLowFpsTip = true;
        if (fps <= LOW_VCFPS_DEFINE) {

            // The tip further needs its switch, the create-live page on top, and a model in the
            // configured list.
            if (!TaoLiveOrangeConfig.isLowFpsTipEnabled()) {
                //开关
                return;
            }

            if (mCurTopFragment != mCreateLiveFragment) {
                //只能在创建直播页,才能弹出提示
                return;
            }

            if (!DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getLowFpsTipDeviceList())) {
                //只有在机型列表内的机型时,才需要弹出提示
                return;
            }

            if (this.mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ConfirmPopupWindow dialog = new ConfirmPopupWindow(mContext);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitle("直播设备检测");
                        dialog.setDesc("该设备摄像头帧率采集不满足直播要求，可能会导致直播卡顿，请升级系统或更换设备重试");
                        dialog.setPositiveBtn("关闭", new ConfirmPopupWindow.ButtonClickListener() {
                            @Override
                            public void onBtnClicked(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.hideCloseView();

                        //上报打点
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "onPreviewFpsLowShow", mToken, mLiveID, null);

                    }
                });
            }
        }
    }

    private void showConnectionErrorDialog() {

        // A dialog already showing absorbs further calls without counting them.
        if (mConnectionLostDialog != null && mConnectionLostDialog.isShowing()) {
            return;
        }

        // Calls 0, 1 and 2 offer retry or exit; from the fourth call on, with the count at 3 or
        // more, only exit is offered and the force-end flag is raised.
        if (mErrorRetryCount >= 3) {
            mConnectionLostDialog = new ConfirmPopupWindow(mContext);
            mConnectionLostDialog.setCanceledOnTouchOutside(false);
            mConnectionLostDialog.setTitle("当前直播异常，请退出后重试");
            mConnectionLostDialog.setNegativeBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                @Override
                public void onBtnClicked(View v) {
                    mIsForceEndDialogShowing = false;

                    Map<String, String> params = new HashMap<>();
                    params.put("retryTimes", "" + mErrorRetryCount);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "clickQuitLiveWhenError", mToken, mLiveID, params);
                    if (mConnectionLostDialog != null) {
                        mConnectionLostDialog.dismiss();
                        mContext.finish();
                        mConnectionLostDialog = null;
                    }
                }
            });
            mIsForceEndDialogShowing = true;
            mConnectionLostDialog.show();
            mConnectionLostDialog.hideCloseView();

        } else {
            mConnectionLostDialog = new ConfirmPopupWindow(mContext);
            mConnectionLostDialog.setCanceledOnTouchOutside(false);
            mConnectionLostDialog.setTitle("当前直播异常，请稍后重试或暂时退出");
            mConnectionLostDialog.setPositiveBtn("重试", new ConfirmPopupWindow.ButtonClickListener() {
                @Override
                public void onBtnClicked(View v) {

                    // Marks the retry first so the delayed auto-stop from onError skips it, then
                    // stops the live with the internal-error reason and restarts through
                    // startById.
                    mHasClickRetry = true;

                    Map<String, String> params = new HashMap<>();
                    params.put("retryTimes", "" + mErrorRetryCount);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "clickRetryWhenError", mToken, mLiveID, params);

                    if (mConnectionLostDialog != null) {
                        mConnectionLostDialog.dismiss();
                        mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_INTERNAL_ERROR);

                        startById();

                        mConnectionLostDialog = null;
                    }
                }
            });
            mConnectionLostDialog.setNegativeBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                @Override
                public void onBtnClicked(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("retryTimes", "" + mErrorRetryCount);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "clickQuitLiveWhenError", mToken, mLiveID, params);

                    if (mConnectionLostDialog != null) {
                        mConnectionLostDialog.dismiss();
                        mContext.finish();
                        mConnectionLostDialog = null;
                    }
                }
            });
            mConnectionLostDialog.show();
            mConnectionLostDialog.hideCloseView();
        }

        // The count grows for every dialog shown, whichever button is later pressed.
        mErrorRetryCount++;
    }

    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded as an ActivityResultContext in a
        // gardelix_anchor_on_activity_result event, leaving handling to observers.
        ActivityResultContext activityResult = new ActivityResultContext();
        activityResult.data = data;
        activityResult.requestCode = requestCode;
        activityResult.resultCode = resultCode;
        EventCenter.getInstance().sendEventWithArgs("gardelix_anchor_on_activity_result", activityResult);
    }

    private void initPushEngine(String userId, String mainAccountUserId, TBConstants.PushStreamMode mode, String extraInfo) {
        // The rtp flag follows the stream mode on every call. The push config carries the service
        // name, both user ids, the mode and the extraInfo string that start built.
        if (mode == TBConstants.PushStreamMode.MODE_RTP) {
            mIsRtp = true;
        } else {
            mIsRtp = false;
        }
        if (mPushInstance != null) {
            TBPushConfig.Builder pushConfig = new TBPushConfig.Builder();
            pushConfig.setServiceName("taobao_live")
                    .setLocalUserId(userId)
                    .setMainUserId(mainAccountUserId)
                    .setPushStreamMode(mode)
                    .setExtraData(extraInfo);
            mPushInstance.initPushEngine(pushConfig.build());
        }
        // The stored audio playout callback is reapplied on every engine init.
        mPushInstance.setAudioPlayoutCallback(mAudioPlayoutCallback);
    }

    private void utPushStatus(String pagename) {
        Map<String, String> params = new HashMap<>();
        params.put("pushUrl", mPushInstance.getPushUrl());
        params.put("is720", String.valueOf(true));

        // The fps range and camera type are added only for the mlPush report sent from onStop;
        // error fields come from the last onError.
        if (mPushInstance.getSelectedFpsRange() != null && "mlPush".equals(pagename)) {
            params.put("selectFpsRange", String.valueOf(mPushInstance.getSelectedFpsRange().first) + "-" + String.valueOf(mPushInstance.getSelectedFpsRange().second));
            params.put("cameraType", mPushInstance.isCamera1() ? "camera1" : "camera2");
        }

        params.put("isRtp", String.valueOf(mIsRtp));

        params.put("status", mPushInstance.getPushEvent());
        params.put("errorCode", String.valueOf(mErrorCode));
        params.put("errorEvent", mErrorEvent);
        params.put("errorMsg", mErrorMsg);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, pagename, mToken, mLiveID, params);

    }


    public boolean createPushChannelClick(Map<String, String> args) {
        return false;
    }

    @Override
    public boolean createPushGoodsClick(Map<String, String> args) {
        return false;
    }

    @Override
    public boolean pushGoodsClick(Map<String, String> args) {
        return false;
    }

    @Override
    public boolean pushAddGoodsClick(Map<String, String> args) {
        return false;
    }

    public boolean endPushClick(Map<String, String> args) {
        return false;
    }

    /**
     * Always reports 720 regardless of the 1080p choice, and set720 ignores its argument.
     */
    @Override
    public boolean is720() {
        return true;
    }

    @Override
    public void set720(boolean el) {

    }


    @Override
    public void onOpen(CameraController cameraController) {

    }

    @Override
    public void onSwitchCamera() {

    }


    private void showPreviewCover(final int position) {
        // From API 24 a 90x160 copy of the surface is blurred with radius 20 and shown as a cover
        // during the switch. A failed copy leaves the cover hidden, and any path, including an
        // exception, still attaches the fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Clearing all handler work cancels a pending cover fade and any queued camouflage
            // before the new switch.
            mHandler.removeCallbacksAndMessages(null);
            try {
                final Bitmap finalBitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);

                PixelCopy.request((SurfaceView) mSurfaceLayout.getChildAt(0), finalBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            mPreviewCover.setImageBitmap(blur(mContext, finalBitmap, 20));
                            mPreviewCover.setAlpha(1f);
                            mPreviewCover.setVisibility(View.VISIBLE);
                        }
                        fragmentAttach(position);
                    }
                }, mHandler);
            } catch (Exception e) {
                fragmentAttach(position);
            }
        } else {
            fragmentAttach(position);
        }
    }

    private void fragmentAttach(int position) {
        // -1 means no tab matched, and the switch is skipped.
        if (-1 == position) { // 没有匹配到时，不处理
            return;
        }
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // With one fragment it is only added, and shown, if it was never added.
        if (mFragments.length > 1) {
            for (int i = 0; i < mTabNum; i++) {
                Fragment fragment = mFragments[i];
                if (null == fragment) {
                    continue;
                }
                boolean doAdd = false;
                if (i == position && !fragment.isAdded()) {
                    ft.add(R.id.live_4_publish_fragment, fragment, "" + i);
                    doAdd = true;
                }

                if (i == position) {
                    ft.show(fragment);
                } else if (fragment.isAdded() || doAdd) {
                    ft.hide(fragment);
                }
            }
        } else {
            Fragment fragment = mFragments[0];
            if (fragment != null) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.live_4_publish_fragment, fragment, "" + 0);
                    ft.show(fragment);
                }
            }
        }

        ft.commitAllowingStateLoss();
        // On first entry into the live tab, hitTag is taken from the live plugin and the camera
        // replay is started; later entries skip this.
        if (position == mlivePostion && !TAG_LIVE.equals(hitTag)) {
            hitTag = mTabFragmentPlugins.get(mlivePostion).getHitTag();
            updateCameraParams(hitTag);
            mHandler.sendEmptyMessage(MSG_CAMOUFLAGE);
        }
        if (hitTag.equals(TAG_LIVE)) {
            mTabGroupBackgroud.setBackgroundColor(0x99000000);
        } else if (hitTag.equals(TAG_RECORD)) {
            mTabGroupBackgroud.setBackgroundColor(0x58000000);
        }
    }

    private void hidePreviewCover() {
        // Only a cover shown at full opacity is faded. After the 150 ms fade the alpha stays at 0,
        // so further calls do nothing until showPreviewCover resets it to 1.
        if (mPreviewCover.getAlpha() == 1f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mPreviewCover,
                    "alpha", 1f, 0f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPreviewCover.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(150);
            animator.start();
        }
    }

    private Bitmap blur(Context context, Bitmap bitmap, float blurRadius) {
        // The blur runs into a copy of the input bitmap. RenderScript's intrinsic blur accepts
        // radii above 0 up to 25.
        Bitmap body_bmp = Bitmap.createBitmap(bitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation blurInput = Allocation.createFromBitmap(rs, bitmap);
        Allocation blurOutput = Allocation.createFromBitmap(rs, body_bmp);
        blurScript.setRadius(blurRadius);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(body_bmp);

        return body_bmp;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: the listener removes itself on the first layout pass.
        mSurfaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Wide screens with a width-to-height ratio above 0.75 get a centred frame with width =
        // height * 10 / 16 and height = width * 16 / 9. Example: a layout height of 1600 gives
        // width 1000 and height 1777, so the top and bottom margins are (1600 - 1777) / 2 = -88.
        float surfaceScale = maxWidth / Resources.getSystem().getDisplayMetrics().heightPixels;
        if (surfaceScale > 0.75f) {
            int width = mSurfaceLayout.getHeight() * 10 / 16;
            int height = width * 16 / 9;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            params.rightMargin = params.leftMargin = (int) ((maxWidth - width) / 2.0f);
            params.topMargin = (mSurfaceLayout.getHeight() - height) / 2;
            params.bottomMargin = (mSurfaceLayout.getHeight() - height) / 2;
            mSurfaceLayout.setLayoutParams(params);
            mRootView.findViewById(R.id.ly_dispatch_container).setLayoutParams(params);
            mRootView.findViewById(R.id.ly_container).setLayoutParams(params);
            mRootView.findViewById(R.id.ly_dispatch_container).setVisibility(View.GONE);

        } else {
            int width = 0;
            int height = 0;
            float addH = dpToPx(70);

            // Other screens reserve 70dp. When the rest is taller than 9:16, the frame uses that
            // height and the bars turn black. Example at density 3: 1080x2400 reserves 210px, 2190
            // * 9 = 19710 exceeds 1080 * 16 = 17280, so the frame is 1231x2190. For 1080x1920 the
            // frame is 1080x1920 and the covers are hidden.
            if (((mSurfaceLayout.getHeight() - addH) * 9.0f) > mSurfaceLayout.getWidth() * 16) {
                width = ((mSurfaceLayout.getHeight() - (int) addH) * 9 / 16);
                height = mSurfaceLayout.getHeight() - (int) addH;
                mSurfaceCoverView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceCoverView.getLayoutParams();
                params.width = width;
                params.height = height;
                params.bottomMargin = (mSurfaceLayout.getHeight() - height) / 2;
                mSurfaceCoverView.setLayoutParams(params);
                //将状态栏和导航栏着色成黑色
                mContext.getWindow().setStatusBarColor(Color.BLACK);
                mContext.getWindow().setNavigationBarColor(Color.BLACK);
                View coverView = mRootView.findViewById(R.id.live_4_publish_surface_cover_view_b);
                coverView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                params2.height = mSurfaceLayout.getHeight() - height;
                coverView.setLayoutParams(params2);
            } else {
                width = mSurfaceLayout.getWidth();
                height = mSurfaceLayout.getWidth() * 16 / 9;
                mSurfaceCoverView.setVisibility(View.GONE);
                mRootView.findViewById(R.id.live_4_publish_surface_cover_view_b).setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            params.leftMargin = (mSurfaceLayout.getWidth() - width) / 2;
            params.rightMargin = (mSurfaceLayout.getWidth() - width) / 2;
            params.bottomMargin = (mSurfaceLayout.getHeight() - height) / 2;
            mSurfaceLayout.setLayoutParams(params);
            mRootView.findViewById(R.id.ly_dispatch_container).setLayoutParams(params);

        }

    }

    private float dpToPx(float dp) {
        // Converts with the activity's display metrics; for example 70dp at density 3 gives 210px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public void onInteractiveCardClick(String data) {
        // Cards go to the mid fragment once live and to the create-live fragment before that.
        if (mLiveMidFragment != null) {
            mLiveMidFragment.onInteractiveCardClick(data);
        } else if (mCreateLiveFragment != null) {
            mCreateLiveFragment.onInteractiveCardClick(data);
        }

    }


    // 权限申请回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 126 belongs to the create-live fragment. Any other code is treated as this
        // screen's camera and audio request: full grant builds the SDK and registers the
        // multi-camera plugin, partial grant shows a toast, and the hint is hidden in both cases.
        if (requestCode == 126) {
            if (mCreateLiveFragment != null) {
                mCreateLiveFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            if (PermissionUtils.isAllPermissionsGranted(requestCode, permissions, grantResults)) {
                onPermissionGranted();
                initMultiCameraCompat();
            } else {
                Toast.makeText(
                        mContext,
                        "权限不足, 请打开相机/录音/文件读写权限",
                        Toast.LENGTH_SHORT
                ).show();
            }
            mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        }
    }

    /// 当权限申请完成之后，调用此方法，用来初始化页面
    private void onPermissionGranted() {
        // A missing instance after init is tracked, reported with a toast, and ends the activity.
        initPelreRixMediaSDK(mSurfaceLayout);
        if (null == getLivePushInstance()) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "clInit_livePushInstance_NULL", mToken, mLiveID, null);
            Toast.makeText(mContext, "开播初始化[LivePushInstance]异常，请稍后重试~", Toast.LENGTH_SHORT).show();

            mContext.finish();
            return;
        }

        // Checking the button at mIndex fires onCheckedChanged and so the first tab selection.
        // Nothing is selected when no button exists at that index.
        if (mTabGroup.getChildAt(mIndex) != null) {
            ((RadioButton) mTabGroup.getChildAt(mIndex)).setChecked(true);
        }
    }


    public void sendShareItems(String itemList, JSCallback callback) {

        // Share items reach only the mid fragment; before going live they are dropped.
        if (mLiveMidFragment != null) {
            mLiveMidFragment.sendShareItems(itemList, callback);
        }

    }

    @Override
    public void onEvent(String eventName, Object eventArgs) {
        // The show event restores the tab bar only when exactly three tabs exist.
        if ("gardelix_anchor_live_radiogroup_hide".equals(eventName)) {
            mTabGroup.setVisibility(View.GONE);
            mTabGroupBackgroud.setVisibility(View.GONE);
        } else if ("gardelix_anchor_live_radiogroup_show".equals(eventName)) {
            if (mTabIds.length == 3) {
                mTabGroup.setVisibility(View.VISIBLE);
                mTabGroupBackgroud.setVisibility(View.VISIBLE);
            }
        } else if ("decorate_data_change".equals(eventName)) {
            extendsCompat.handleMessage(eventName, eventArgs, mContext, null);
        } else if ("live_paster_create".equals(eventName) || "live_paster_cancel".equals(eventName) || "live_paster_image_upload".equals(eventName)
                || "live_paster_success".equals(eventName) || "decorate_imagepicker_upload".equals(eventName)) {
        } else if ("gardelix_anchor_select_tab".equals(eventName)) {
            // The select-tab argument must be a String naming the tab, mapped by selectTabIndex.
            String jsonString = (String) eventArgs;
            selectTabIndex(jsonString);
            if (mTabGroup.getChildAt(mIndex) != null) {
                ((RadioButton) mTabGroup.getChildAt(mIndex)).setChecked(true);
            }
        } else if ("gardelix_anchor_live_manual_focus".equals(eventName)) {
            if (mCameraManualFocusCompat != null) {
                boolean manual_focus_checked = PreferenceUtils.getBooleanOrDefault(mContext, "manual_focus_checked", true);
                mCameraManualFocusCompat.setTouchDisabled(!manual_focus_checked);
            }
        } else if ("gardelix_anchor_live_radio_group_on".equals(eventName)) {
            mTabGroupCover.setVisibility(View.VISIBLE);
        } else if ("gardelix_anchor_live_radio_group_off".equals(eventName)) {
            mTabGroupCover.setVisibility(View.GONE);
        } else if ("gardelix_anchor_live_stop_purity_stream".equals(eventName)) {
            stopPurityStreamProcess("lowMemory");
        } else if ("decorate_data_change".equals(eventName)) {
            if(!isStreamProcessStarted) {
                stopPurityStreamProcess("sticker");
            }
        } else if ("gardelix_anchor_process_windvane".equals(eventName)) {
            // Web and Weex containers get the local bridges only when ExtendsCompat.isNotAnchor
            // returns true.
            if(ExtendsCompat.isNotAnchor()) {
                IWVWebView webView = (IWVWebView)eventArgs;
                WVPluginManager.registerLocalPlugin(webView,"PelreRixWVPlugin", PelreRixWVPlugin.class);
                WVPluginManager.registerLocalPlugin(webView,"TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                WVPluginManager.registerLocalPlugin(webView,"WVAliPay", DefaultWVAlipay.class);
            }
        } else if ("gardelix_anchor_process_weex".equals(eventName)) {
            if(ExtendsCompat.isNotAnchor() && eventArgs != null) {
                WXSDKInstance instance = (WXSDKInstance)eventArgs;
                WeexContainerBridge containerBridge = new WeexContainerBridge(instance);
                // The interceptor forwards the method name, args and options to
                // containerBridge.handleJsCall and returns its result.
                instance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                    @Override
                    public WXSDKInstance.f a(String module, String method, JSONArray args, JSONObject options) {

                        return containerBridge.handleJsCall(method, args, options);
                    }
                });
            }
        }
    }

    private void selectTabIndex(String value) {
        // With only the create-live tab, every request maps to 0. Otherwise video maps to 2,
        // timemoving to 3, live to 1 and notice to 0; unknown or null values keep the previous
        // index.
        if (mlivePostion == 0) {
            mIndex = 0;
            return;
        }
        if ("video".equals(value)) {
            mIndex = 2;
        } else if ("timemoving".equals(value)) {
            mIndex = 3;
        } else if ("live".equals(value)) {
            mIndex = 1;
        } else if ("notice".equals(value)) {
            mIndex = 0;
        }
    }

    @Override
    public String[] observeEvents() {
        // Each name here must match a branch in onEvent to have any effect.
        return new String[]{
                "gardelix_anchor_live_radiogroup_hide",
                "gardelix_anchor_live_radiogroup_show",
                "live_paster_success",
                "live_paster_cancel",
                "live_paster_image_upload",
                "decorate_data_change",
                "live_paster_create",
                "gardelix_anchor_select_tab",
                "decorate_imagepicker_upload",
                "gardelix_anchor_live_manual_focus",
                "gardelix_anchor_live_radio_group_on",
                "gardelix_anchor_live_radio_group_off",
                "gardelix_anchor_live_stop_purity_stream",
                "decorate_data_change",
                "gardelix_anchor_process_windvane",
                "gardelix_anchor_process_weex",
        };
    }

    private void startPurityStreamProcess(String reason) {
        // The purity stream needs the account allowed, the rtmp gate closed, a model outside the
        // low-device list and enough memory. It then needs the per-user setting, a null-check on
        // the instance and an empty FeatureManager.featureConfig.
        if (!PurityStreamUtil.enablePurity(Login.getUserId())) {
            return;
        }

        if (PushSwitch2.enabled) {
            return;
        }
        if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", Login.getUserId());
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_startPure_lowDevice", mToken, LiveDataManager.getInstance().getLiveId(), params);
            return;
        }
        if (!ComputeAbilityDetector.checkMemoryAvailable(mContext)) {
            Map<String, String> params = new HashMap<>();
            params.put("accountId", Login.getUserId());
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mLComputility_startPure_lowMemo", mToken, LiveDataManager.getInstance().getLiveId(), params);
            return;
        }

        boolean enable = PreferenceUtils.getBooleanOrDefault(mContext, "live_purity_setting" + Login.getUserId(),
                TaoLiveOrangeConfig.isPuritySettingDefaultValueEnabled());

        boolean hasDecorate = extendsCompat.hasDecorate();

        boolean hasLive = !TextUtils.isEmpty(FeatureManager.featureConfig);

        if (mPushInstance != null && enable && !hasLive) {
            // A decoration and no no-pure-live flag start the stream; otherwise a data observer is
            // registered instead.
            if (hasDecorate && !LiveDataManager.getInstance().isNoPureLiveEnable()) {
                boolean result = mPushInstance.startPurityStreamProcess(mPushLiveId, new ITrtcStreamProcessor.Observer() {
                    @Override
                    public void OnStreamProcessStarted(String msg) {
                        isStreamProcessStarted = true;
                        if (FeatureSwitch.isEnabled() && mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.showToast((Context) mContext, (CharSequence) "开始纯净流推流～");
                                }
                            });
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("liveId", mLiveID);
                        params.put("accountId", Login.getUserId());
                        params.put("reason", reason);
                        UTTracker.sendCustomEventWithLive("Page_Pureflow", 2101, "pureflowStart", params);
                        TLog.loge("Page_Pureflow", TAG, "PurityStream pureflowStart " + JSON.toJSONString(params));
                    }

                    @Override
                    public void OnStreamProcessStoped(String stopCode) {
                        isStreamProcessStarted = false;
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The stop listener set by the public stop call runs once on
                                    // the main thread and is then cleared.
                                    if (mOnStreamProcessStopedListener != null) {
                                        mOnStreamProcessStopedListener.run();
                                        mOnStreamProcessStopedListener = null;
                                    }
                                }
                            });
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("liveId", mLiveID);
                        params.put("accountId", Login.getUserId());
                        // The reason comes from the field the private stop overload sets before
                        // stopping.
                        params.put("reason", stopReason);
                        params.put("stopCode", stopCode);
                        UTTracker.sendCustomEventWithLive("Page_Pureflow", 2101, "pureflowStop", params);

                        TLog.loge("Page_Pureflow", TAG, "PurityStream pureflowStop " + JSON.toJSONString(params));

                        if (FeatureSwitch.isEnabled() && mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.showToast((Context) mContext, (CharSequence) "结束纯净流推流～");
                                }
                            });

                        }
                    }

                    @Override
                    public void OnError(String msg, int code, String extra) {
                        // Start errors mark the stream as stopped, request a stop with reason
                        // artc_OnError, and track the error.
                        isStreamProcessStarted = false;
                        if (mPushInstance != null) {
                            stopPurityStreamProcess("artc_OnError");
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("liveId", mLiveID);
                        params.put("accountId", Login.getUserId());
                        params.put("streamId", msg);
                        params.put("errorCode", String.valueOf(code));
                        params.put("errorMsg", extra);
                        UTTracker.sendCustomEventWithLive("Page_Pureflow", 2101, "pureflowStartError", params);

                        TLog.loge("Page_Pureflow", TAG, "PurityStream pureflowStartError " + JSON.toJSONString(params));
                    }

                    @Override
                    public void OnBandwidthNotEnough() {
                        // Low bandwidth stops a running stream only under the auto-close switch,
                        // with a toast telling the user.
                        if (mPushInstance != null && isStreamProcessStarted
                                && TaoLiveOrangeConfig.isAutoClosePurityPush2Enabled()) {
                            stopPurityStreamProcess("network");
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils2.showToast((Context) mContext, (CharSequence) "检测到您网络条件不佳，已为您临时关闭“无贴片讲解”功能");
                                    }
                                });
                            }
                            TLog.loge("Page_Pureflow", TAG, "PurityStream setNetWorkStatusListener");
                        }
                    }
                });
                // A false start result is followed by a stop with reason artc_ret.
                if (!result && mPushInstance != null) {
                    stopPurityStreamProcess("artc_ret");
                }
                TLog.loge("Page_Pureflow", "PurityStream", "startPurityStreamProcess " + result + " pushLiveId " + mPushLiveId);
            } else {
                extendsCompat.registerDataObserver();
            }
        }
    }

    /**
     * Set by the public stop call and run once by OnStreamProcessStoped, or at once when no stream
     * is running.
     */
    private Runnable mOnStreamProcessStopedListener;

    @Override
    public boolean stopPurityStreamProcess(Runnable onStopedListener) {
        // Returns false only when the account is not allowed; otherwise true, even if nothing was
        // running.
        if (!PurityStreamUtil.enablePurity(Login.getUserId())) {
            return false;
        }
        TLog.loge("Page_Pureflow", TAG, "PurityStream stopPurityStreamProcess");
        mOnStreamProcessStopedListener = onStopedListener;
        stopReason = "stop";
        // The data observer is removed before stopping so decoration changes do not restart the
        // stream.
        extendsCompat.unRegisterDataObserver();
        if (mPushInstance != null && isStreamProcessStarted) {
            stopPurityStreamProcess(stopReason);
        } else {
            //未在推纯净流时直接回调
            if (mOnStreamProcessStopedListener != null) {
                mOnStreamProcessStopedListener.run();
                mOnStreamProcessStopedListener = null;
            }
        }

        return true;
    }

    private void stopPurityStreamProcess(String stopReason) {
        // Records the reason for the stopped callback, then asks the instance to stop. Nothing
        // happens without an allowed account or an instance.
        if (PurityStreamUtil.enablePurity(Login.getUserId())) {
            if (mPushInstance != null) {
                this.stopReason = stopReason;
                mPushInstance.stopPurityStreamProcess();
            }
        }
    }

    private String getGamePrivacyPictureUrl() {
        // Landscape lives get the horizontal privacy image and all others the vertical one.
        final String horizontalPicUrl = "https://gw.cdn.example/imgextra/i2/O1CN01oCAXxj1qTDi8pNuvj_!!6000000005496-2-tps-3272-1502.png";
        final String verticalPicUrl = "https://gw.cdn.example/imgextra/i4/O1CN01seqVSk1Slx8KSM05u_!!6000000002288-2-tps-1500-3270.png";
        final boolean isLandscape = mIsLandscape;
        String picUrl = verticalPicUrl;
        if (isLandscape) {
            picUrl = horizontalPicUrl;
        }
        return picUrl;
    }

    @Override
    public boolean togglePrivacyMode(boolean isOpen) {
        // The manual privacy flag and the toast change only when the overlay call succeeds.
        boolean ret = setPrivacyModeInner(isOpen);
        if (ret) {
            String msg = isOpen? "直播画面已隐藏" : "直播画面已开启";
            ToastUtils2.showToast((Context) mContext, (CharSequence) msg);
            mIsGamePrivacyOn = isOpen;
        }
        return ret;
    }

    private boolean setPrivacyModeInner(boolean isOpen) {
        if (mPushInstance == null) {
            return false;
        }

        final TouchPasterCompat touchPasterCompat;
        // The touch paster plugin is registered on demand, so privacy mode also works before any
        // paster was used.
        if (getLivePushInstance()!=null
                &&getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
            touchPasterCompat = ((TouchPasterCompat) getLivePushInstance().findLiveMediaPlugin(TouchPasterCompat.class.getName()));
        } else {
            touchPasterCompat = new TouchPasterCompat();
            mPushInstance.registerLiveMediaPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);
        }
        if (mPushInstance != null && touchPasterCompat != null) {
            try {
                if (isOpen) {
                    // The image loads asynchronously. The flag lets a later close win: a load that
                    // finishes after privacy was turned off does not draw the image.
                    mTouchPasterPluginShouldShowPrivacyImg = true;
                    final TouchPasterCompat tempTouchPasterCompat = touchPasterCompat;
                    Phenix.instance().load(getGamePrivacyPictureUrl()).succListener(result -> {
                        if (result != null && result.getDrawable() != null && result.getDrawable().getBitmap() != null &&
                                mTouchPasterPluginShouldShowPrivacyImg ) {
                            tempTouchPasterCompat.setTochBitmapWithFull(result.getDrawable().getBitmap(), "ScreenPrivacy");
                        }
                        return true;
                    }).fetch();
                } else {
                    mTouchPasterPluginShouldShowPrivacyImg = false;
                    touchPasterCompat.setTochBitmapWithFull(null, "ScreenPrivacy");
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    //插件内图资源控制
    private boolean mTouchPasterPluginShouldShowPrivacyImg = false;

    @Override
    public boolean isGameMuteOn() {
        return mIsGameMuteOn;
    }

    @Override
    public boolean toggleGameMuteMode(boolean isOpen) {
        if (mPushInstance != null) {
            // With internal recording only the mic is muted, otherwise the local audio stream is
            // muted. An ArtcException from the latter is swallowed, and the method returns true
            // even without an instance.
            if (mIsRecordVoiceInner) {
                mPushInstance.muteMicAudioStream(isOpen);
            } else {
                try {
                    mPushInstance.muteLocalAudioStream(isOpen);
                } catch (ArtcException e) {
                }
            }
            String msg = isOpen ? "麦克风已关闭" : "麦克风已开启";
            ToastUtils2.showToast((Context) mContext, (CharSequence) msg);
            mIsGameMuteOn = isOpen;
        }

        return true;
    }

    @Override
    public void setPrivacyDialogOpen(boolean isOpen) {
        // Outside game mode the dialog state is ignored. Manual privacy takes precedence;
        // otherwise the overlay shows only while a dialog is open and the app is in the
        // foreground.
        if (!isGameMode()) {
            return;
        }
        mIsPrivacyDialogOpen = isOpen;
        if (!mIsGamePrivacyOn) { //如果是手动开启隐私模式则不需要再处理
            setPrivacyModeInner(mIsPrivacyDialogOpen && mIsAppForeground);
        }
    }

    public void setAppForeground(boolean isOpen) {
        // Called from onResume and onPause. Example: a dialog open while the app goes to the
        // background removes the overlay, and returning adds it back.
        if (!isGameMode()) {
            return;
        }
        mIsAppForeground = isOpen;
        if (!mIsGamePrivacyOn) { //如果是手动开启隐私模式则不需要再处理
            setPrivacyModeInner(mIsPrivacyDialogOpen && mIsAppForeground);
        }
    }

    /*
        ************************** 录屏监听 *****************
     */
    @Override
    public void onScreenEventStart() {
        // Screen-capture start and stop are tracked only.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartScreenCapture", mToken, LiveDataManager.getInstance().getLiveId(), null);

    }

    @Override
    public void onScreenEventStop() {
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStopScreenCapture", mToken, LiveDataManager.getInstance().getLiveId(), null);

    }

    @Override
    public void onScreenEventError(int error, String errorMessage) {
        // A capture error is tracked, stops the live with the external-error reason, and shows an
        // exit-only dialog before asking the anchor to return to the app.
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(error));
        params.put("errorMsg", errorMessage);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlScreenCaptureError", mToken, LiveDataManager.getInstance().getLiveId(), params);
        if (mPushInstance != null) {
            mPushInstance.stopLive(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
        }
        ConfirmPopupWindow dialog = new ConfirmPopupWindow(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("录屏功能冲突，直播已暂停，中止其他录屏可恢复直播");
        dialog.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                dialog.dismiss();
                mContext.finish();
            }
        });
        dialog.show();
        dialog.hideCloseView();
        EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);
    }
}
