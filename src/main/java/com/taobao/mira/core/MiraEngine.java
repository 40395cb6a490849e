/*
 * Connects a live stream's audio and video frames to the analysis stages and forwards their
 * results. The static block loads the native library and registers the ASR algorithm. The
 * constructor builds a LiveContext, a security pipeline and an image-combination pipeline, starts
 * PythonRuntime with this engine as its listener, and links item loading and local ASR to it. Each
 * incoming frame is stamped with server time and routed by remote config flags to the pipelines,
 * and video frames also go to PythonRuntime. Task results and ASR heartbeats flow back through the
 * listener methods into a lazily created HeartBeatManager and an optional debug overlay.
 */
package com.taobao.mira.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.security.lrc.service.LrcContentService;
import com.taobao.mira.MiraMonitor;
import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.algorithm.AlgorithmRegistry;
import com.taobao.mira.core.algorithm.asr.AsrResultListener;
import com.taobao.mira.core.algorithm.asr.AsrSegment;
import com.taobao.mira.core.algorithm.asr.HeartBeatListener;
import com.taobao.mira.core.algorithm.asr.LocalAsr;
import com.taobao.mira.core.algorithm.asr.AsrAlgorithms.AsrAlgorithm;
import com.taobao.mira.core.channel.report.AlgoReporter;
import com.taobao.mira.core.config.AppInfo2;
import com.taobao.mira.core.config.CommonUtils2;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.Logger;
import com.taobao.mira.core.config.PrefUtils;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.context.LiveItemManager;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.context.modle.LiveInfo;
import com.taobao.mira.core.context.modle.SessionInfo;
import com.taobao.mira.core.audio.AudioActivityDetector;
import com.taobao.mira.core.frame.AudioFrame;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.frame.VideoFrame;
import com.taobao.mira.core.processor.CombinationImageProcessor;
import com.taobao.mira.core.processor.SecurityProcessor;
import com.taobao.mira.debug.DebugView;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MiraEngine
        implements
        HeartBeatListener,
        AsrResultListener,
        PythonRuntime.TaskListener {

    private static final String TAG = "MiraEngine";

    /**
     * Receives both audio and video frames; its processor's results reach mMiraCallback through
     * the callbacks passed to process.
     */
    private FramePipeline mSecTask;
    private FramePipeline mCombinationImageTask;
    private LiveContext mMiraContext;
    private LocalAsr mLocalASRManager;
    private LiveItemManager mLiveItemManager;
    /**
     * Becomes true only if loading the native library succeeds; when it stays false, the
     * constructor and most public entry points return at once.
     */
    private static boolean sMiraLoadSuccess = false;
    private IMiraCallback mMiraCallback;
    private MiraConfig mConfig;
    private DebugView mDebugView;
    private CombinationImageProcessor mCombinationImageProcessor;

    static {
        // UnsatisfiedLinkError is caught as well, so a missing library leaves the flag false
        // instead of failing class initialization.
        try {
            System.loadLibrary("mira");
            sMiraLoadSuccess = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, e.getMessage());
        }

        //直播asr算法注册
        AlgorithmRegistry.register("", new AsrAlgorithm());

    }

    /**
     * Static, so each new engine overwrites it and destroy clears it for all instances.
     */
    private static Context mContext;

    public MiraEngine(MiraConfig config, Context context, LiveInfo info, SessionInfo liveRoomInfo) {
        // Leaving early here leaves every instance field null, which is why the later entry points
        // test sMiraLoadSuccess before using mMiraContext.
        if (!sMiraLoadSuccess) {
            return;
        }
        this.mConfig = config;
        mContext = context;

        AppInfo2.init(context);

        //初始化上下文
        mMiraContext = new LiveContext(context);

        if (info != null) {
            //设置主播信息
            mMiraContext.setLiveInfo(info);
        }
        if (liveRoomInfo != null) {
            //设置直播间信息
            mMiraContext.setSessionInfo(liveRoomInfo);
        }

        mSecTask = new FramePipeline(true, false);
        mSecTask.addProcessor(new SecurityProcessor(mMiraContext).setName("Security_Normal"));

        mCombinationImageTask = new FramePipeline(true, false);
        mCombinationImageProcessor = new CombinationImageProcessor(mMiraContext);
        mCombinationImageTask.addProcessor(
                mCombinationImageProcessor.setName("CombinationImage_Normal"));

        //初始化guard
        MiraMonitor.getInstance().scheduleCheck();

        // PythonRuntime is set up only when broadcaster info exists, because it needs the liveId;
        // without it this engine receives no task callbacks.
        if (info != null) {
            PythonRuntime.getInstance().initialize(mMiraContext, info.liveId);
            PythonRuntime.getInstance().setListener(this);
        }

        // The item manager is keyed by the session key, and each item it loads is passed straight
        // to PythonRuntime.
        if (liveRoomInfo != null) {
            mLiveItemManager = new LiveItemManager(liveRoomInfo.sessionKey, context);
            mLiveItemManager.setListener(
                    new LiveItemManager.ItemCallback() {
                        @Override
                        public void onItemLoaded(ItemInfo info) {
                            PythonRuntime.getInstance().submitItemInfo(info);
                        }
                    });
        }

        if (info != null) {
            initLocalAsr(info.liveId);
        }
        initDebugView(context);
    }

    private void initLocalAsr(String liveid) {
        // Local ASR runs only when the feature flag is on and the anchor is not classed as top;
        // the engine registers for results and heartbeats before start so that early events are
        // not missed.
        if (FeatureConfig.isLocalAsrEnabled() && !FeatureConfig.isTopAnchor(liveid)) {
            if (mLocalASRManager == null) {
                mLocalASRManager = new LocalAsr(mMiraContext);
            }
            mLocalASRManager.registerAsrResultListener(this);
            mLocalASRManager.setHeartBeatListener(this);
            mLocalASRManager.start();
        }
    }

    private void initDebugView(Context context) {
        // Needs both a debuggable app and the stored preference; the overlay is attached only when
        // the context is an Activity with a first content child, yet the face_detection dump task
        // is added in every case that passes this check.
        if (CommonUtils2.isDebuggable(context)
                && PrefUtils.getPrefBoolean(mContext, "open_mira_debug", false)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ViewGroup resRootView = activity.findViewById(android.R.id.content);
                if (resRootView != null) {
                    ViewGroup content = (ViewGroup) resRootView.getChildAt(0);
                    if (content != null) {
                        mDebugView = new DebugView(context);
                        content.addView(
                                mDebugView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }
            PythonRuntime.getInstance().addDumpTask("face_detection");
        }
    }

    public boolean enableASR() {
        return false;
    }

    public void addMiraFrequency(int i) {
        // Passes the value straight to PythonRuntime, which owns the frame interval.
        PythonRuntime.getInstance().adjustFrameInterval(i);
    }

    public void setASRExt(String extParams) {
        if (!sMiraLoadSuccess) {
            return;
        }
        // The ASR extension string is stored in the context as its session id.
        mMiraContext.setSessionId(extParams);
    }

    public void setBroadCasterInfo(LiveInfo info) {
        if (!sMiraLoadSuccess) {
            return;
        }
        mMiraContext.setLiveInfo(info);
    }

    public void setLiveRoomInfo(SessionInfo info) {
        if (!sMiraLoadSuccess) {
            return;
        }
        mMiraContext.setSessionInfo(info);
    }

    public void addItems(ArrayList<ItemInfo> items, boolean isFromLiveMsg) {
        if (!sMiraLoadSuccess) {
            return;
        }
        //对items进行缓存
        mMiraContext.addItems(items);
        if (isFromLiveMsg) {
            Log.e(TAG, "addItems from Message ======");
            if (mLiveItemManager != null) {
                mLiveItemManager.addItems(items);
            }
        }
    }

    public void updateConfig(MiraConfig config) {
        this.mConfig = config;
    }

    public void updataTimemovingPM(String s, int reqId) {
        if (mMiraContext != null) {
            // The JSON is always stored; it is also set as extras unless the remote "mira" config
            // gives enableProduceQuickVideo exactly as "false". A missing config counts as
            // enabled.
            mMiraContext.setJsonConfig(s);
            //是否支持在java端生成短视频
            if (AdapterManager.getInstance().getConfig() == null
                    || !"false".equals(AdapterManager.getInstance().getConfig().getString("mira", "enableProduceQuickVideo", "true"))) {
                mMiraContext.setExtras(s);
            }
        }
    }

    public void setMiraCallback(IMiraCallback callback) {
        this.mMiraCallback = callback;
        // The callback is stored even before the context exists, but it only reaches the context
        // if the context is already there.
        if (mMiraContext != null) {
            mMiraContext.setCallback(mMiraCallback);
        }
    }

    //AudioFrame回调方法，声音
    public void onAudioDataAvailable(AudioFrame audioFrame) {
        if (!sMiraLoadSuccess) {
            return;
        }
        // One TaskResult wraps the frame, and its timestamp is replaced with server time, so later
        // stages do not see the capture time set by the caller.
        TaskResult in = new TaskResult();
        in.audio = audioFrame;
        //获取时间戳
        in.audio.timestampMs = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
        // With no remote config at all, the audio security check is skipped; the "true" default
        // applies only when a config exists but lacks the key.
        if (AdapterManager.getInstance().getConfig() != null && "true".equals(AdapterManager.getInstance().getConfig().getString("mira", "enableAudioHangup", "true"))) {
            //声音安全扩展节点，做挂麦安全检测
            mSecTask.process(
                    in, new FramePipeline.FrameCallback() {
                        @Override
                        public void onFrameProcessed(TaskResult result) {
                            if (mMiraCallback != null) {
                                //挂麦
                                if (result != null && (IMiraCallback.Type.SECURITY == result.resultType || IMiraCallback.Type.SECURITY_AUDIO == result.resultType)) {
                                    AlgoReporter.reportSecurityEvent(result, mMiraContext);
                                }
                                mMiraCallback.onResult(result);
                            }
                        }
                    });
        }
    }

    //视频Frame回调方法，视频
    public void onFrameAvailable(VideoFrame originFrame) {
        if (!sMiraLoadSuccess) {
            return;
        }
        // The same TaskResult goes to the security pipeline, the combination pipeline and
        // PythonRuntime, so all three share one server timestamp.
        TaskResult in = new TaskResult();
        in.video = originFrame;
        //获取时间戳
        in.video.timestamp = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
        if (AdapterManager.getInstance().getConfig() != null && "true".equals(AdapterManager.getInstance().getConfig().getString("mira", "enableVideoHangup", "true"))) {
            //视频安全扩展节点，做挂麦安全检测
            mSecTask.process(
                    in, new FramePipeline.FrameCallback() {
                        @Override
                        public void onFrameProcessed(TaskResult result) {
                            if (mMiraCallback != null) {
                                //挂麦
                                if (result != null && result.resultType == IMiraCallback.Type.SECURITY) {
                                    AlgoReporter.reportSecurityEvent(result, mMiraContext);
                                }
                                mMiraCallback.onResult(result);
                            }
                        }
                    });
        }

        // The key is read as written, "endable_combination_img1"; no callback is passed, so this
        // pipeline's output does not come back here.
        if (AdapterManager.getInstance().getConfig() != null && "true".equals(AdapterManager.getInstance().getConfig().getString("mira", "endable_combination_img1", "true"))) {
            //视频画面合成扩展节点
            mCombinationImageTask.process(in, null);
        }

        // Sent to PythonRuntime whatever the config flags say, so Python tasks see every video
        // frame.
        PythonRuntime.getInstance().submitFrame(in);
    }

    public void onTextureAvailable(final VideoFrame originFrame) {
        return;
    }


    /**
     * Releases the pipelines and the item manager, then the shared singletons, then ASR and the
     * heartbeat; destroy does not check sMiraLoadSuccess and relies on null checks.
     */
    public void destroy() {
        if (mSecTask != null) {
            mSecTask.release();
        }
        if (mCombinationImageTask != null) {
            mCombinationImageTask.release();
        }
        if (mLiveItemManager != null) {
            mLiveItemManager.release();
        }

        AudioActivityDetector.release();
        MiraMonitor.getInstance().destroy();
        PythonRuntime.getInstance().release();
        mContext = null;

        if (mLocalASRManager != null) {
            // The listeners are removed before stop, so no callbacks arrive while ASR shuts down.
            mLocalASRManager.unregisterAsrResultListener(this);
            mLocalASRManager.setHeartBeatListener(null);
            mLocalASRManager.stop();
            mLocalASRManager = null;
        }

        if (mHeartBeatManager != null) {
            mHeartBeatManager.destroy();
            mHeartBeatManager = null;
        }
    }

    @Override
    public void onResult(AsrSegment segment) {
        // A null segment is not reported, but it is still passed to the debug view.
        if (null != segment) {
            //asr结果上报
            AlgoReporter.reportLocalAsr(mMiraContext, segment);
        }
        if (mDebugView != null) {
            mDebugView.onAsrTaskResult(segment);
        }
    }

    @Override
    public void onTaskInitSuccess(String taskName) {
        // Once the Python cro_keyframe task is ready, LrcContentService's live_hangup_image_algo
        // is switched off; once face_detection is ready, liveFm is switched off.
        if (taskName != null && taskName.equals("cro_keyframe")) {
            Log.e(TAG, "close live_hangup_image_algo=====");
            LrcContentService.switchWithCode("live_hangup_image_algo", false);
        }
        if (taskName != null && taskName.equals("face_detection")) {
            Log.e(TAG, "close liveFm=====");
            LrcContentService.switchWithCode("liveFm", false);
        }
    }

    @Override
    public void onTaskInitFail(String taskName) {
    }

    @Override
    public void onTaskResult(String taskName, String result) {
        Logger.log(TAG, taskName + " onTaskResult ====== ");
        // Results are passed to LrcContentService under a code name: cro_keyframe under its own
        // name, face_detection under liveFm.
        if (taskName != null && taskName.equals("cro_keyframe")) {
            LrcContentService.detect("cro_keyframe", result);
        }
        if (taskName != null && taskName.equals("face_detection")) {
            LrcContentService.detect("liveFm", result);
        }
        //心跳记录
        putHeartBeatTask(taskName);
        if (mDebugView != null) {
            mDebugView.onPythonTaskResult(taskName, result);
            mDebugView.countTask(taskName);
        }
    }

    @Override
    public void onTaskDumpBitmap(String taskName, String dumpName, Bitmap bitmap) {
        if (mDebugView != null) {
            mDebugView.onPythonTaskDumpBitmap(taskName, dumpName, bitmap);
        }
    }

    @Override
    public void onAsrHeartBeatCallback() {
        Logger.log(TAG, "asr heartbeat_callback i " + " ====");
        // Each local ASR heartbeat is recorded under the fixed name LocalAsr.
        putHeartBeatTask("LocalAsr");
        if (mDebugView != null) {
            mDebugView.countTask("LocalAsr");
        }
    }

    /**
     * Created only on the first heartbeat task, not in the constructor; destroy releases it and
     * sets it to null.
     */
    private HeartBeatManager mHeartBeatManager;

    /**
     * Creates and starts the manager on first use; repeated calls with the same name within one
     * interval leave a single pending entry.
     */
    private void putHeartBeatTask(String taskName) {
        if (mHeartBeatManager == null) {
            mHeartBeatManager = new HeartBeatManager(mMiraContext);
            mHeartBeatManager.start();
        }
        String send_time =
                TLiveAdapter.getInstance().getTimestampSynchronizer() != null
                        ? String.valueOf(
                        TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime())
                        : String.valueOf(System.currentTimeMillis());
        mHeartBeatManager.addTask(taskName, send_time);
    }


    /**
     * These methods come from the native library mira; calling them when it failed to load throws
     * UnsatisfiedLinkError.
     */
    public static native void nInitLiveKit();

    /**
     * The converted pixels are written into the caller's output buffer instead of being returned.
     */
    public static native void yuv2rgbaV4(byte[] y, ByteBuffer output, int w, int h, boolean flip, int rotate);

    public static native byte[] yuv2rgba(final byte[] yuv, final int width, final int height);
}
