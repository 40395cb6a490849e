/*
 * Builds effect videos from a template package: a single background execution thread loads the
 * resource and script, binds caller data into the script's models, then either runs a wall-clock
 * preview loop onto a TextureView or renders frames one by one into a video encoder. Callers
 * configure first (setResource, registerBindData, setConfig) and then call prepare, preview or
 * export; preview and export wait for STATE_RES_PREPARED through PendingTask listeners when the
 * resource is not ready. The flags mResPrepared, mPreviewing, mExporting, mPaused and
 * mCanResumePreview are read across the main and execution threads. All rendering goes through the
 * shared GL context and one block renderer. State changes reach listeners on the main thread, and
 * onStop tears everything down behind the work already queued.
 */
package com.taobao.ugcvision.liteeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.gpuviewx.GPUViewCleaner;
import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLSurfaceContext;
import com.taobao.gpuviewx.base.operate.IObserver;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.support.viewagent.MultiViewAgent;
import com.taobao.gpuviewx.view.GLBlockRootViewRenderer;
import com.taobao.gpuviewx.view.GLHoldSurfaceRootView;
import com.taobao.gpuviewx.view.GLRootViewRenderer;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.core.script.ScriptReaderFactory;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.ext.LiteEffectLoader;
import com.taobao.ugcvision.liteeffect.facade.ILayerObjectProxy;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.ugcvision.liteeffect.facade.LayerObjectProxy;
import com.taobao.ugcvision.liteeffect.facade.LayerUpdater;
import com.taobao.ugcvision.liteeffect.facade.TemplateMeta;
import com.taobao.ugcvision.liteeffect.media.audio.AudioWorker;
import com.taobao.ugcvision.liteeffect.media.encoder.AudioEncoderCore;
import com.taobao.ugcvision.liteeffect.media.encoder.MovieEncoder;
import com.taobao.ugcvision.liteeffect.media.encoder.VideoEncoderCore;
import com.taobao.ugcvision.liteeffect.script.LayerScriptReader;
import com.taobao.ugcvision.liteeffect.script.ThemeScriptReader;
import com.taobao.ugcvision.liteeffect.worker.LiteEffectWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 轻特效视频制作控制器<br/>
 * 使用须知：
 * <ul>
 * <li>接口的调用推介在主线程内完成</li>
 * <li>需要先setResource, 然后registerBindData才能保证Data正确注入到LayerObject中</li>
 * </ul>
 */
public class LiteEffectController implements LayerUpdater.OnUpdateListener {

    /**
     * Layer模板
     */
    public static final String TYPE_AE_SCRIPT = "aescript";

    /**
     * Theme模板
     */
    public static final String TYPE_THEME_SCRIPT = "themescript";

    /**
     * 预览每帧的执行间隔
     */
    private long mExecutionPeriod;
    /**
     * Called from LoadTask on the execution thread; returning false from onScriptAvailable or
     * onScriptDataBind aborts the preparation.
     */
    private IPrepareListener mPrepareListener;
    /**
     * 外部设置的期望宽度
     */
    private float mDesireWidth;
    private Context mContext;
    /**
     * Effect rendering worker, added to the director after the audio worker, so the director's
     * worker list holds audio first.
     */
    private LiteEffectWorker mWorker;
    private Handler mMainHandler;
    /**
     * Created lazily by execution(); load, seek, preview-frame, stop and export tasks all run on
     * it one at a time, so they never overlap each other.
     */
    private HandlerThread mExecutionThread;
    private Handler mExecutionHandler;
    private GLHoldSurfaceRootView mRootView;
    /**
     * Created only when needPreview is true, so getView returns null for export-only controllers.
     */
    private FrameLayout mContainerView;
    private TextureView mTextureView;
    private MultiViewAgent mMultiViewAgent;
    /**
     * Cached by obtainRenderer; its draw() renders one frame for preview, export and onUpdate
     * alike.
     */
    private GLBlockRootViewRenderer mGLBlockRootViewRenderer;
    /**
     * Frames per second for the preview loop; a value <= 0 is replaced by the director's frame
     * rate when preview starts.
     */
    private float mFrameRate;
    private LiteEffectLoader mLoader;
    /**
     * Read and changed only inside runOnMainThread, so iteration and adds happen on the main
     * thread without locking.
     */
    private final List<IStateChangeListener> mStateChangeListenerList;
    private DataManager mDataManager;
    private TimelineDirector mDirector;
    private LayerObjectProxy mLayerObjectProxy;
    /**
     * Set by LoadTask.run from the result of execute and cleared by resetPrepareState; preview and
     * export check it to decide whether to run now or wait.
     */
    private final AtomicBoolean mResPrepared;
    private AudioWorker mAudioWorker;
    /**
     * Last preview time in milliseconds, kept within 0..total; doResumePreview rebases the clock
     * on it.
     */
    private long mCurrentTimestamp;
    private GLSurfaceContext mGLContext;
    /**
     * Passed to the resource loader when LoadTask runs, so a change only takes effect on the next
     * prepare; reset(…, true) sets it to null.
     */
    private String mCurrentResFile;
    /**
     * Minimum milliseconds between progress dispatches; with the default 0 a dispatch happens
     * whenever at least one millisecond has passed since the last one.
     */
    private long mPreviewProgressCallbackInterval;
    private long mExportProgressCallbackInterval;
    private long mLastPreviewCallbackTimestamp;
    private long mLastExportCallbackTimestamp;
    /**
     * Wall-clock origin of the preview; each preview frame uses now minus this value, so seek and
     * resume move it back by the target time.
     */
    private long mStartTimestamp;
    /**
     * Reads mStartTimestamp at each run, so a seek or resume that moved the origin takes effect on
     * the next frame.
     */
    private Runnable mPreviewTask;
    private boolean mAutoRecycleBitmap = false;
    /**
     * Last posted seek, kept so a newer seek can remove an older one that is still queued.
     */
    private Runnable mSeekTask;
    /**
     * Read by ExportTask.run when it executes, not when it is posted, so a later export call
     * before that point replaces the settings.
     */
    private ExportBuilder mExportBuilder;
    /**
     * Surface绑定观察者
     */
    private IObserver<Size<Integer>> mSurfaceBindObserver;
    /**
     * 是否是预览模式
     */
    private final boolean mNeedPreview;
    /**
     * 预览中标记, 区别于pause
     */
    private volatile boolean mPreviewing;
    /**
     * 导出中标记
     */
    private volatile boolean mExporting;
    /**
     * controller的pause
     */
    private volatile boolean mPaused;
    /**
     * 标记是否可以继续预览
     */
    private volatile boolean mCanResumePreview;
    /**
     * Current export; stopExport cancels it and asyncExport replaces it.
     */
    private ExportTask mExportTask;
    private LoadTask mLoadTask;
    /**
     * A single reused instance; the listener list holds it at most once, and its valid flag
     * decides whether a state fires it again.
     */
    private PendingTask mPreviewPendingTask;
    private PendingTask mExportPendingTask;

    /**
     * Uses no provider, so the director gets the aescript type and the worker gets no custom
     * container.
     */
    public LiteEffectController(Context context, boolean needPreview) {
        this(context, needPreview, null);
    }

    /**
     * Field setup comes before initBasic because initBasic dispatches a state and builds objects
     * that call back into this controller.
     */
    public LiteEffectController(Context context, boolean needPreview, LEProvider leProvider) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mFrameRate = 30.0f;
        mStateChangeListenerList = new ArrayList<>();
        mResPrepared = new AtomicBoolean(false);
        // 默认不主动回收bitmap
        mAutoRecycleBitmap = false;
        mDesireWidth = -1.0f;
        mPreviewProgressCallbackInterval = 0L;
        mExportProgressCallbackInterval = 0L;
        mLastPreviewCallbackTimestamp = 0L;
        mLastExportCallbackTimestamp = 0L;
        // Elapsed preview time, for example a start of 8000 and a clock of 10500 render 2500 ms.
        mPreviewTask = () -> previewFrame(System.currentTimeMillis() - mStartTimestamp);
        // When the pending preview fires it reuses whatever rate the deferred preview call stored.
        mPreviewPendingTask = new PendingTask(() -> preview(mFrameRate));
        mExportPendingTask = new PendingTask(this::asyncExport);
        mSeekTask = null;
        mContext = context;
        mNeedPreview = needPreview;
        // 每次创建控制器对象前, 清理一波无效GLObject
        GPUViewCleaner.clean();
        // Always builds the GL, loading and director objects; the visual container is added only
        // for preview mode.
        initBasic(leProvider);
        if (needPreview) {
            // 与预览相关
            initVisual();
        }
    }

    /**
     * Build order matters: the DataManager comes first because the loader, audio worker, effect
     * worker and layer proxy take it; the loader must exist before the director, and the director
     * before the workers it holds.
     */
    private void initBasic(LEProvider leProvider) {
        // 最先初始化数据管理器
        mDataManager = new DataManager();
        // 多视图代理类
        // 用于绑定多个要渲染的设备
        mMultiViewAgent = new MultiViewAgent(new MultiViewAgent.MultiSurface());
        // 创建GL渲染上下文
        mGLContext = GLSurfaceContext.createAndWaitUntilRenderThreadReady();
        // 创建root view, 并绑定GL渲染上下文
        mRootView = new GLHoldSurfaceRootView(mMultiViewAgent, obtainRenderer(), mGLContext);
        // 注册模板的数据解析器
        ScriptReaderFactory.registerScriptReader(TYPE_AE_SCRIPT, LayerScriptReader.class);
        // Both readers are registered on every construction; the director picks one by the
        // provider's script type, or aescript without a provider.
        ScriptReaderFactory.registerScriptReader(TYPE_THEME_SCRIPT, ThemeScriptReader.class);
        // 创建资源加载器
        mLoader = new LiteEffectLoader(mContext, mDataManager, mGLContext, mDataManager.getConfig());
        // 依赖资源加载器创建导演类
        mDirector = new TimelineDirector(mContext, mLoader, leProvider == null ? TYPE_AE_SCRIPT : leProvider.getScriptType());
        // 音频工作者
        mAudioWorker = new AudioWorker(mContext, mDirector, mDataManager);
        // 添加音频工作者到导演的工作者列表
        mDirector.addWorker(mAudioWorker);
        // 特效核心渲染工作者, 指导特效绘制
        mWorker = new LiteEffectWorker(mContext, mDirector, mDataManager, mLoader);
        // 添加特效绘制工作者到导演的工作者列表
        mDirector.addWorker(mWorker);
        // 初始化渲染根节点
        mWorker.initGpuView(mRootView, leProvider == null ? null : leProvider.getContainer(mRootView));
        // 图层对象代理, 便于通过API操作模板中的图层
        mLayerObjectProxy = new LayerObjectProxy(mGLContext, mDirector, execution(), mWorker, mDataManager, mLoader, this);
        // When the constructor runs on the main thread the list is still empty here, so no
        // listener ever receives STATE_VIEW_CREATED from this call.
        dispatchState(State.STATE_VIEW_CREATED);
    }

    /**
     * Returns early when a container exists, so a second call keeps the old container and
     * TextureView.
     */
    private void initVisual() {
        // 实际展示容器
        if (mContainerView != null) {
            return;
        }
        mContainerView = new FrameLayout(mContext);
        // The container stays fully transparent until doPreview has drawn its first frames and
        // sets alpha to 1.
        mContainerView.setAlpha(0.0f);
        createTextureView();
    }

    /**
     * Each call swaps in a new full-size TextureView; preview calls it before every surface bind
     * so the agent always gets a fresh view.
     */
    private void createTextureView() {
        // 移除原有TextureView
        if (mTextureView != null) {
            mContainerView.removeView(mTextureView);
        }
        // 添加新TextureView
        mTextureView = new TextureView(mContext);
        mContainerView.addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void reset() {
        // Clears data, audio and the resource path.
        reset(true, true, true);
    }

    /**
     * 重置所有数据
     */
    public void reset(boolean clearData, boolean clearAudio, boolean clearResource) {
        // 停止准备
        stopPrepare();
        // 停止预览
        stopPreview();
        // 停止导出
        stopExport();
        // 清除原有数据
        if (clearData) {
            mDataManager.clear();
        }
        // 清除原有AudioWorker数据
        if (clearAudio) {
            mAudioWorker.reset(true);
        }
        // 重置资源路径
        if (clearResource) {
            // Also points the audio worker's destination directory at null.
            setResource(null);
        }
        // 重置准备标记
        resetPrepareState();
    }

    /**
     * With the flag false the next preview or export prepares again before running.
     */
    private void resetPrepareState() {
        // 还原状态
        mResPrepared.set(false);
    }

    /**
     * The config is read during LoadTask for text clipping and ellipsis, so it must be set before
     * prepare to take effect.
     */
    public void setConfig(Config config) {
        if (mDataManager != null) {
            mDataManager.setConfig(config);
        }
    }

    /**
     * Always hands back the same renderer once created, so preview, export and onUpdate share it.
     */
    private GLRootViewRenderer obtainRenderer() {
        if (mGLBlockRootViewRenderer == null) {
            mGLBlockRootViewRenderer = new GLBlockRootViewRenderer(mGLContext);
        }
        return mGLBlockRootViewRenderer;
    }

    /**
     * 添加预览状态监听<br/>
     * <b>注意传播状态生命周期</b>
     *
     * @param stateChangeListener 状态监听器
     */
    public void addStateChangeListener(IStateChangeListener stateChangeListener) {
        // Null and duplicate listeners are ignored; called off the main thread the add is posted,
        // so a state dispatched before it runs is missed.
        runOnMainThread(() -> {
            if (stateChangeListener != null && !mStateChangeListenerList.contains(stateChangeListener)) {
                mStateChangeListenerList.add(stateChangeListener);
            }
        });
    }

    /**
     * 设置文本加载器，一般直接使用即可
     *
     * @param textLoader 文本加载器
     */
    public void setTextLoader(ITextLoader textLoader) {
        // LoadTask later calls this loader's prepare with the script, so set it before preparing.
        mLoader.setTextLoader(textLoader);
    }


    /**
     * 设置特效资源包资源路径
     *
     * @param resFile 资源文件路径
     */
    public void setResource(String resFile) {
        // Only stores the path; nothing is loaded until a LoadTask runs.
        mCurrentResFile = resFile;
        mAudioWorker.setDestDir(resFile);
    }

    /**
     * {@link #registerBindData(String, Object)}
     *
     * @param externalData
     */
    @Deprecated
    public void registerExternalData(Map<String, Object> externalData) {
        registerBindData(externalData);
    }

    /**
     * 添加外部数据
     *
     * @param bindDataName 绑定数据名
     * @param externalData 外部数据
     */
    public void registerBindData(String bindDataName, Object externalData) {
        // Empty names and null data are ignored; the current preview flag is passed along with the
        // data.
        if (TextUtils.isEmpty(bindDataName) || externalData == null) {
            return;
        }
        mDataManager.registerBindData(bindDataName, externalData, isPreviewing());
    }

    /**
     * 添加外部数据
     *
     * @param externalData 外部数据
     */
    public void registerBindData(Map<String, Object> externalData) {
        if (externalData == null) {
            return;
        }
        mDataManager.registerBindData(externalData, isPreviewing());
    }

    /**
     * 设置期望的主题宽度<br/>
     *
     * @param desireWidth 宽度
     */
    public void setDesireWidth(float desireWidth) {
        // Passed to the director's prepare in LoadTask; the default -1 is passed unchanged.
        mDesireWidth = desireWidth;
    }

    /**
     * 设置准备监听器
     *
     * @param prepareListener 监听器
     */
    public void setPrepareListener(IPrepareListener prepareListener) {
        mPrepareListener = prepareListener;
    }

    /**
     * 三语句准备, 推荐优先使用该方法
     *
     * @param listener    预览回调
     * @param desireWidth 期望宽度
     * @param externalData 更新绑定数据
     */
    public void prepare(IPrepareListener listener, float desireWidth, Map<String, Object> externalData) {
        // stopPreview is posted before asyncPrepare posts the LoadTask, so the preview stops on
        // the execution thread before loading begins.
        UTUtil.commit("ResPrepare");
        setPrepareListener(listener);
        setDesireWidth(desireWidth);
        registerExternalData(externalData);
        stopPreview();
        // 执行准备
        asyncPrepare();
    }

    public void prepare() {
        // Reuses the stored listener and width and registers no new data.
        prepare(mPrepareListener, mDesireWidth, null);
    }

    /**
     * 跳转到指定时间
     *
     * @param timeMills 毫秒
     */
    public void seekTo(long timeMills) {
        seekTo(timeMills, null);
    }

    /**
     * 跳转到指定时间
     *
     * @param timeMills      毫秒
     * @param onSeekListener 跳转完毕的监听器
     */
    public void seekTo(long timeMills, OnSeekListener onSeekListener) {
        // Ignored until the resource is prepared.
        if (!isPrepared()) {
            return;
        }
        if (mSeekTask != null) {
            execution().removeCallbacks(mSeekTask);
        }
        mSeekTask = () -> {
            // Moves the clock origin so the next frame lands after the target, for example seeking
            // to 2000 at a clock of 10000 gives an origin of 8000.
            mStartTimestamp = System.currentTimeMillis() - timeMills;
            mDirector.onSeekTo(timeMills);
            // The pending frame is dropped, because previewFrame schedules the next one itself.
            execution().removeCallbacks(mPreviewTask);
            previewFrame(timeMills);
            if (onSeekListener != null) {
                // The listener is called on the main thread after the frame at the target time is
                // drawn.
                mMainHandler.post(() -> onSeekListener.onSeekFinish(timeMills));
            }
        };
        execution().post(mSeekTask);
    }

    /**
     * 获取总的时长
     */
    public long getTotalDuration() {
        // Milliseconds, taken from the director; preview progress and export frame counts are
        // derived from it.
        return mDirector.getTotalTime();
    }

    private void asyncPrepare() {
        // Clearing the flag first makes preview and export calls made during loading wait for the
        // new result.
        resetPrepareState();
        stopPrepare();
        // Each LoadTask has its own cancel flag, so a cancelled older task stops at its next check
        // while this new one runs after it.
        mLoadTask = new LoadTask();
        execution().post(mLoadTask);
    }

    /**
     * 停止预览准备阶段
     */
    public void stopPrepare() {
        if (mLoadTask != null) {
            // Cancelling stops a running task at its next check; removeCallbacks drops it if it
            // has not started yet.
            mLoadTask.cancel();
            execution().removeCallbacks(mLoadTask);
        }
    }

    private void dispatchState(State state) {
        dispatchState(state, null);
    }

    /**
     * Listeners always run on the main thread; extra is null for plain state changes and holds
     * progress or the output path otherwise.
     */
    private void dispatchState(State state, Map<String, Object> extra) {
        runOnMainThread(() -> {
            for (IStateChangeListener observer : mStateChangeListenerList) {
                observer.onStateChanged(state, extra);
            }
        });
    }

    /**
     * Synchronized so concurrent first calls create only one thread; its priority comes from
     * OrangeUtil.
     */
    private synchronized Handler execution() {
        if (mExecutionThread == null) {
            mExecutionThread = new HandlerThread("LiteEffectExecution", OrangeUtil.getExecutionThreadPriority());
            mExecutionThread.start();
            mExecutionHandler = new Handler(mExecutionThread.getLooper());
        }

        return mExecutionHandler;
    }

    /**
     * 修改bgm或源音频的音量
     *
     * @param srcVolume 源音频的音量
     * @param bgmVolume 背景音乐音量
     */
    public void setBgmSrcVolume(float bgmVolume, float srcVolume) {
        // Note the argument order: background music volume first, then source volume.
        mAudioWorker.setBgmSrcVolume(bgmVolume, srcVolume);
    }

    /**
     * 将mediaObject中的源音频替换
     *
     * @param videoObjects
     */
    public void replaceSrcAudio(List<LayerObject> videoObjects) {
        mAudioWorker.replaceSrcAudio(videoObjects);
    }

    /**
     * 异步转换audio
     */
    public void convertAudioAsync() {
        if (mAudioWorker != null) {
            mAudioWorker.convertAudioAsync();
        }
    }

    /**
     * {@link #preview(float)}
     */
    public void preview() {
        // -1 asks for the template's frame rate.
        preview(-1.0f);
    }

    /**
     * 开始预览, frameRate <= 0 时使用模板帧率
     */
    public void preview(final float frameRate) {
        final long startTime = System.currentTimeMillis();
        UTUtil.commit("Preview");
        // Throws on the calling thread, before anything is posted.
        if (!mNeedPreview) {
            throw new IllegalStateException("Can not preview when needPreview param false in constructor");
        }
        runOnMainThread(() -> {
                    // Stored before any branch so a deferred run, which calls preview(mFrameRate),
                    // keeps the rate requested here.
                    mFrameRate = frameRate;
                    // While the controller is paused the preview waits for
                    // STATE_CONTROLLER_RESUME, and that resume calls this method again.
                    if (mPaused) {
                        mPreviewPendingTask.setCaredState(State.STATE_CONTROLLER_RESUME);
                        mPreviewPendingTask.setValid(true);
                        addStateChangeListener(mPreviewPendingTask);
                        return;
                    }
                    if (mResPrepared.get()) {
                        // 帧率
                        if (mFrameRate <= 0) {
                            mFrameRate = mDirector.getFrameRate();
                        }
                        // With a mode other than 0 the preview starts only after the surface bind
                        // observer fires; with mode 0 it starts at once.
                        if (mMultiViewAgent.getMode() != 0) {
                            // 1. Surface绑定完成后执行预览
                            setSurfaceBindObserver(() -> {
                                dispatchState(State.STATE_SURFACE_BIND);
                                exePreview();
                                UTUtil.commit("PreviewSuccess", UTUtil.getDurationStr(System.currentTimeMillis() - startTime));
                            });
                            // 2. 多视图代理类设置Surface, 完成绑定
                            createTextureView();
                            mMultiViewAgent.setSurface(mTextureView, 0, 0);
                            // Switches every video media to play mode for preview; export later
                            // switches them back to false.
                            triggerVideoDecodePlayMode(true);
                        } else {
                            // 直接execute
                            exePreview();
                            UTUtil.commit("PreviewSuccess", UTUtil.getDurationStr(System.currentTimeMillis() - startTime));
                        }
                    } else {
                        // 资源准备完成后再预览
                        mPreviewPendingTask.setCaredState(State.STATE_RES_PREPARED);
                        mPreviewPendingTask.setValid(true);
                        addStateChangeListener(mPreviewPendingTask);
                        // 预准备
                        prepare();
                    }
                }
        );
    }

    /**
     * Runs inline when already on the execution thread, for example from the bind observer's
     * posted task, otherwise posts it.
     */
    private void exePreview() {
        if (Looper.myLooper() == execution().getLooper()) {
            doPreview();
        } else {
            execution().post(this::doPreview);
        }
    }

    /**
     * Resets the director, readies it in preview mode, draws one frame, hides the elements meant
     * for later, draws again, then reveals the container; the frame period is 1000 divided by the
     * rate and truncated, so 30 fps gives 33 ms; mPreviewing is set before the first frame is
     * posted so previewFrame keeps scheduling.
     */
    private void doPreview() {
        // onReset
        mDirector.onReset();
        // onReady, 预览模式
        mDirector.onReady(203);
        // 初始化root view's renderer
        mRootView.setRenderer(obtainRenderer());
        // 首先Draw一帧
        mGLBlockRootViewRenderer.draw();

        // 默认隐藏所有需要在预览后展示的元素
        mWorker.hideElements();
        // Draw第二帧
        mGLBlockRootViewRenderer.draw();

        // 呈现预览状态
        runOnMainThread(() -> mContainerView.setAlpha(1.0f));
        // 预览时间间隔
        mExecutionPeriod = (long) (1000.0f / mFrameRate);
        // 预览开始时间戳
        mStartTimestamp = System.currentTimeMillis();
        // set flag
        mPreviewing = true;
        // Draw!
        execution().post(mPreviewTask);
        // convert audio async
        convertAudioAsync();
        // dispatch start state
        dispatchState(State.STATE_START_PREVIEW);
    }

    /**
     * 停止当前预览
     */
    public void stopPreview() {
        // Posted, so it runs after any task already queued on the execution thread.
        execution().post(this::doStopPreview);
    }

    private void doStopPreview() {
        // Acts only while previewing; a paused preview has the flag false, so its resume flag
        // stays set here.
        if (mPreviewing) {
            execution().removeCallbacks(mPreviewTask);
            dispatchState(State.STATE_STOP_PREVIEW);
            // 组件回到准备状态
            mDirector.onReset();
            // 重置外部状态
            mCanResumePreview = false;
            mPreviewing = false;
        }
    }

    /**
     * 暂停当前预览
     */
    public void pausePreview() {
        execution().post(this::doPausePreview);
    }

    private void doPausePreview() {
        // Removing the queued frame stops the loop, and mCanResumePreview lets doResumePreview
        // restart it later.
        if (mPreviewing) {
            execution().removeCallbacks(mPreviewTask);
            mDirector.onPause();
            dispatchState(State.STATE_PAUSE_PREVIEW);
            mCanResumePreview = true;
            mPreviewing = false;
        }
    }

    /**
     * 继续预览
     */
    public void resumePreview() {
        execution().post(this::doResumePreview);
    }

    private void doResumePreview() {
        // Runs only after a pause; a stopped preview cannot be resumed this way.
        if (!mPreviewing && mCanResumePreview) {
            // 重设起始时间
            mStartTimestamp = System.currentTimeMillis() - mCurrentTimestamp;
            execution().post(mPreviewTask);
            mDirector.onResume();
            dispatchState(State.STATE_START_PREVIEW);
            mPreviewing = true;
            mCanResumePreview = false;
        }
    }

    /**
     * 是否正在预览
     *
     * @return
     */
    public boolean isPreviewing() {
        return mPreviewing;
    }

    /**
     * 预览该时间点的帧
     * consume by execution thread
     */
    private void previewFrame(long currentTimestamp) {
        // A negative time, no director or an empty timeline stops the loop without drawing.
        if (currentTimestamp < 0 || mDirector == null || mDirector.getTotalTime() <= 0) {
            mPreviewing = false;
            return;
        }
        // 预览中则安排下一帧
        if (isPreviewing()) {
            // Scheduled before drawing, so drawing time does not stretch the period between
            // frames.
            execution().postDelayed(mPreviewTask, mExecutionPeriod);
        }
        // 若超过范围, 则置为总时间
        if (currentTimestamp > mDirector.getTotalTime()) {
            // 预览中则从头循环
            if (isPreviewing()) {
                onTimeChanged(mDirector.getTotalTime());
                mDirector.onSeekTo(0L);
                dispatchProgressChanged(State.STATE_PREVIEW_PROGRESS_CHANGED, 0.0);
                // 重新计时
                mStartTimestamp = System.currentTimeMillis();
                mCurrentTimestamp = 0;
            } else {
                // Not previewing, as with a seek on a paused preview, the time is clamped to the
                // total and no loop happens.
                mCurrentTimestamp = mDirector.getTotalTime();
            }
        } else {
            mCurrentTimestamp = currentTimestamp;
        }
        onTimeChanged(mCurrentTimestamp);
        // notify
        mGLBlockRootViewRenderer.draw();

        if (mDirector != null && mDirector.getTotalTime() > 0) {
            if (System.currentTimeMillis() - mLastPreviewCallbackTimestamp > mPreviewProgressCallbackInterval) {
                // Progress is the fraction of the total, for example 2500 of 5000 ms gives 0.5.
                dispatchProgressChanged(State.STATE_PREVIEW_PROGRESS_CHANGED, mCurrentTimestamp / (double) mDirector.getTotalTime());
                mLastPreviewCallbackTimestamp = System.currentTimeMillis();
            }
        }
    }

    private void onTimeChanged(long time) {
        mDirector.onTimeChanged(time);
    }

    /**
     * 导出视频文件
     *
     * @param builder 导出设置方法体
     */
    public void export(ExportBuilder builder) {
        // mExporting becomes true only once ExportTask.run reaches it on the execution thread.
        if (builder == null || mExporting) {
            return;
        }
        mExportBuilder = builder;
        // Unprepared exports wait for STATE_RES_PREPARED and then run asyncExport with the builder
        // stored here.
        if (mResPrepared.get()) {
            asyncExport();
        } else {
            // 资源准备完成后再导出
            mExportPendingTask.setCaredState(State.STATE_RES_PREPARED);
            mExportPendingTask.setValid(true);
            addStateChangeListener(mExportPendingTask);
            // 预准备
            prepare();
        }
    }

    private void asyncExport() {
        // Preview stop and the new export are posted in that order, so the preview stops before
        // export rendering starts.
        stopPreview();
        stopExport();
        mExportTask = new ExportTask();
        execution().post(mExportTask);
    }

    /**
     * 停止导出视频
     */
    public void stopExport() {
        // The cancel runs directly, so a running frame loop sees it at its next check. It
        // cancels only while mExporting is true.
        if (mExportTask != null && mExporting) {
            // Stops the encoder too when it is recording, so the frame loop sees the flag and
            // leaves.
            mExportTask.cancel();
            execution().removeCallbacks(mExportTask);
        }
    }

    /**
     * 设置Surface绑定观察者, 替换之前设置的观察者<br/>
     *
     * @param task Surface绑定之后, 要执行的操作
     */
    private void setSurfaceBindObserver(final Runnable task) {
        // Only the latest task runs on a bind, because the previous observer is removed first.
        if (mSurfaceBindObserver != null) {
            mGLContext.surfaceBindObserverHolder.removeObserver(mSurfaceBindObserver);
        }
        mSurfaceBindObserver = target -> {
            if (task != null) {
                // The bind notice may come from another thread; posting moves the task onto the
                // execution thread.
                execution().post(task);
            }
        };
        mGLContext.surfaceBindObserverHolder.addObserver(mSurfaceBindObserver);
    }

    private void dispatchProgressChanged(State state, double progress) {
        // For example a 5000 ms timeline at progress 0.5 puts current_progress 0.5 and
        // current_time 2500.
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("current_progress", progress);
        extra.put("current_time", (long) (getTotalDuration() * progress));
        dispatchState(state, extra);
    }

    /**
     * 获得Controller的实际展示View
     */
    public View getView() {
        // Null when the controller was built without preview.
        return mContainerView;
    }

    /**
     * 获取特效原始宽度
     *
     * @return
     */
    public int getViewWidth() {
        // Returns 0 until a script is prepared; the export uses an even-rounded version of this
        // size.
        if (mDirector.getStandardScript() == null) {
            return 0;
        }
        return mDirector.getStandardScript().getWidth();
    }

    /**
     * 获取特效原始高度
     *
     * @return
     */
    public int getViewHeight() {
        if (mDirector.getStandardScript() == null) {
            return 0;
        }
        return mDirector.getStandardScript().getHeight();
    }

    /**
     * True only after the last non-cancelled LoadTask returned success and no reset has cleared it
     * since.
     */
    public boolean isPrepared() {
        return mResPrepared.get();
    }

    /**
     * Only sets the flag and notifies; a running preview keeps going, but later preview calls wait
     * for onResume.
     */
    public void onPause() {
        mPaused = true;
        dispatchState(State.STATE_CONTROLLER_PAUSE);
    }

    public void onResume() {
        mPaused = false;
        // Dispatching resume fires a preview that was deferred while paused.
        dispatchState(State.STATE_CONTROLLER_RESUME);
    }

    /**
     * reset stops everything, then GL and director objects are released on the execution thread.
     */
    public void onStop() {
        reset();
        // Teardown is queued behind the posted stops, so it runs once the execution thread no
        // longer uses these objects.
        execution().post(() -> {
            // 销毁GPU Object
            if (mGLBlockRootViewRenderer != null) {
                // Destroyed before the GL context so the renderer is released while its context
                // still exists.
                mGLBlockRootViewRenderer.destroy();
            }
            // reset参数
            mStartTimestamp = 0L;
            // 释放导演资源
            mDirector.release();
            // 释放所有GL Object
            mGLContext.destroy();
            // 再清理一次
            GPUViewCleaner.clean();
        });
        // 退出执行线程
        if (mExecutionThread != null) {
            // quitSafely still runs messages that are already due, such as the teardown posted
            // above, but drops delayed ones like a pending preview frame.
            mExecutionThread.quitSafely();
        }
        // 移除Surface绑定观察者
        if (mSurfaceBindObserver != null) {
            mGLContext.surfaceBindObserverHolder.removeObserver(mSurfaceBindObserver);
        }

        // 清除所有Observer
        runOnMainThread(mStateChangeListenerList::clear);
    }

    /**
     * 获取mLayerObjectProxy
     */
    public synchronized ILayerObjectProxy getLayerObjectProxy() {
        // Refreshes the proxy's script on every call so it follows the latest prepare.
        updateLayerObjectProxy();
        return mLayerObjectProxy;
    }

    public TemplateMeta getTemplateMeta() {
        if (mDirector == null || mDirector.getStandardScript() == null) {
            return null;
        }
        // The template meta is only read from the script's "metaData" extra; anything else there
        // yields null.
        Object object = mDirector.getStandardScript().getExtra("metaData");
        if (object instanceof TemplateMeta) {
            return (TemplateMeta) object;
        }
        return null;
    }

    /**
     * 更新代理类中, 挂载的script
     */
    private synchronized void updateLayerObjectProxy() {
        if (mLayerObjectProxy != null) {
            if (mDirector != null) {
                mLayerObjectProxy.setStandardScript(mDirector.getStandardScript());
            }
        }
    }

    /**
     * 同步执行to main
     */
    private void runOnMainThread(Runnable r) {
        // Runs synchronously when already on the main thread, otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    @Override
    public void onUpdate(BaseModel model) {
        // Redraws once after a layer update so the change shows even when no preview loop is
        // running.
        if (isPrepared() && mGLBlockRootViewRenderer != null) {
            mGLBlockRootViewRenderer.draw();
        }
    }

    public static boolean isInBlackList() {
        return OrangeUtil.isInBlackList();
    }

    private void triggerVideoDecodePlayMode(boolean isPlay) {
        // Only VideoImageMedia entries change; bitmap medias are skipped.
        for (ImageMedia imageModel : mDataManager.getImageMedias()) {
            if (imageModel instanceof VideoImageMedia) {
                ((VideoImageMedia) imageModel).setIsPlayMode(isPlay);
            }
        }
    }

    /**
     * Handlers form a chain per model, and the first one that returns true ends it.
     */
    interface IModelHandler {

        /**
         * 处理Model
         *
         * @param baseModel
         * @return true: 不继续后置的Handler
         */
        boolean handle(BaseModel baseModel);
    }

    /**
     * 导出任务
     */
    private class ExportTask implements Runnable {

        /**
         * Created in exportVideo; cancel stops it while it is recording.
         */
        MovieEncoder mEncoder;
        long mStartTime;
        final AtomicBoolean mCanceled = new AtomicBoolean(false);

        /**
         * Readies the director in export mode, creates an export folder under the resource folder
         * and a file named by the current millisecond with .mp4, builds the encoder, and binds its
         * input surface; frame rendering begins only when the bind observer posts doExport.
         */
        @Override
        public void run() {
            mStartTime = System.currentTimeMillis();
            UTUtil.commit("Export");
            // A task cancelled before it starts clears mExporting and returns without dispatching
            // a state.
            if (isCanceled()) {
                mExporting = false;
                TLogUtil.commitError("LiteEffectController", "ExportTask", "isDestroyed = true");
                UTUtil.commit("ExportFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("Cancel"));
                return;
            }
            try {
                // on reset
                mDirector.onReset();
                // on ready, 导出模式
                mDirector.onReady(204);
                // 标记导出中
                mExporting = true;
                // 缓存文件位置
                File folder = new File(mLoader.getResLoader().getResFolder(), "export");
                // A missing folder that cannot be created ends the export with
                // STATE_EXPORTED_FAILED.
                if (!folder.exists() && !folder.mkdirs()) {
                    // 无法created folder
                    dispatchState(State.STATE_EXPORTED_FAILED, null);
                    mExporting = false;
                    TLogUtil.commitError("LiteEffectController", "ExportTask", "create folder failed");
                    UTUtil.commit("ExportFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("ResFileNotExist"));
                    return;
                }
                // 缓存文件
                File videoFile = new File(folder, System.currentTimeMillis() + ".mp4");

                // 帧率
                float frameRate = mExportBuilder.mFrameRate;
                // Falls back from the builder's rate to the director's, then to 30; for example
                // builder 0 and director 25 gives 25, both 0 gives 30.
                if (frameRate <= 0) {
                    frameRate = mDirector.getFrameRate();
                }
                // 如果目前的帧率还是0, 那么就按照30的默认帧率进行设置
                if (frameRate <= 0) {
                    frameRate = 30;
                }
                // 编码器
                if (mEncoder != null && mEncoder.isRecording()) {
                    // Only an encoder left over from an earlier run on this task can be recording
                    // here.
                    mEncoder.stopRecording(false);
                }
                // Width and height are rounded down to even values, and the frame rate is
                // truncated to an int.
                final VideoEncoderCore videoEncoderCore = new VideoEncoderCore(getVideoWidth(), getVideoHeight(), mExportBuilder.mBitRate,
                        (int) frameRate, mExportBuilder.mIFrameInterval, videoFile);

                // 设置音频编码器
                if (!mExportBuilder.mDisableAudio) {
                    // The audio encoder is fed from the audio worker.
                    videoEncoderCore.setAudioEncoder(new AudioEncoderCore(mAudioWorker));
                }
                final float finalFrameRate = frameRate;
                // 设置Surface绑定观察者
                setSurfaceBindObserver(new Runnable() {
                    @Override
                    public void run() {
                        // Video media leave play mode so the export renders frames at the set
                        // timestamps.
                        triggerVideoDecodePlayMode(false);
                        doExport(videoEncoderCore, videoFile, finalFrameRate);
                    }
                });
                // 通过MultiViewAgent绑定编码器的Surface
                mMultiViewAgent.setSurface(videoEncoderCore.getInputSurface(), getVideoWidth(), getVideoHeight());
            } catch (Exception e) {
                e.printStackTrace();
                TLogUtil.commitError("LiteEffectController", "ExportTask", e);
                UTUtil.commit("ExportFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr(e.getMessage()));
            }
        }

        /**
         * Runs on the execution thread after the bind; success counts only when the encoder
         * succeeded and the task was not cancelled, and mExporting is cleared only in the finish
         * callback.
         */
        private void doExport(VideoEncoderCore videoEncoderCore, File videoFile, float frameRate) {
            if (isCanceled()) {
                mExporting = false;
                UTUtil.commit("ExportFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("Cancel"));
                return;
            }
            dispatchState(State.STATE_SURFACE_BIND);
            dispatchState(State.STATE_START_EXPORT);
            exportVideo(videoEncoderCore, frameRate, success -> {
                // 真正完成的标志
                String outputVideoPath = videoFile.getAbsolutePath();
                boolean realSuccess = success && !isCanceled();
                if (realSuccess) {
                    // Progress 1.0 is sent only here, since the frame loop stops short of it.
                    dispatchProgressChanged(State.STATE_EXPORT_PROGRESS_CHANGED, 1.0);
                    Map<String, Object> extra = new ArrayMap<>();
                    extra.put("output_video_path", outputVideoPath);
                    dispatchState(State.STATE_EXPORTED, extra);
                    long duration = System.currentTimeMillis() - mStartTime;
                    TLogUtil.commitInfo("LiteEffectController", "doExport", "export success: " + duration);
                    UTUtil.commit("ExportSuccess", UTUtil.getDurationStr(duration));
                } else {
                    dispatchState(State.STATE_EXPORTED_FAILED, null);
                    // A failed or cancelled export deletes the partial file.
                    Utils.deleteFiles(outputVideoPath);
                }

                mExporting = false;
            });
        }

        /**
         * The frame count is total ms times fps over 1000, truncated, for example 5000 ms at 30
         * fps gives 150 frames; frame i uses i*1000/fps ms for the timeline and i*1e9/fps ns as
         * the presentation time, so frame 3 at 30 fps is at 100 ms and 100000000 ns.
         */
        private void exportVideo(final VideoEncoderCore videoEncoderCore, final float frameRate, final MovieEncoder.VideoEncodeListener encodeListener) {
            // The encoder reports completion through the listener given to its constructor, which
            // is posted onto the execution thread.
            Log.d("LiteEffectController", "start export video");
            // 编码进度监听器
            mEncoder = new MovieEncoder(videoEncoderCore, success -> execution().post(() -> encodeListener.onEncodeFinish(success)));

            // 初始化root view's renderer
            mRootView.setRenderer(obtainRenderer());
            // 生成的总帧数
            int totalFrames = (int) (mDirector.getTotalTime() * frameRate / 1000);
            // 显示一帧的时间间隔, 纳秒
            double frameRateOneFrame = 1E09F / frameRate;
            // 显示一帧的时间间隔, 回调毫秒级
            final double frameRateOneFrameMills = 1000 / frameRate;
            for (int i = 0; i < totalFrames; i++) {
                // Checked before each frame, so a cancel from another thread ends the loop at the
                // next frame.
                if (isCanceled()) {
                    mEncoder.stopRecording(false);
                    TLogUtil.commitError("LiteEffectController", "exportOriginVideo", "canceled = true");
                    // canceled
                    mExporting = false;
                    return;
                }
                onTimeChanged((long) (i * frameRateOneFrameMills));
                // The encoder is told before the frame is drawn.
                mEncoder.frameAvailableSoon();
                mGLContext.setPresentationTime((long) (i * frameRateOneFrame));
                mGLBlockRootViewRenderer.draw();
                if (System.currentTimeMillis() - mLastExportCallbackTimestamp > mExportProgressCallbackInterval) {
                    // Progress uses frames done over total frames, so it stays below 1.0 inside
                    // the loop.
                    dispatchProgressChanged(State.STATE_EXPORT_PROGRESS_CHANGED, i / (double) totalFrames);
                    mLastExportCallbackTimestamp = System.currentTimeMillis();
                }
            }

            // Passing true marks a normal end after the last frame.
            mEncoder.stopRecording(true);
        }

        private int getVideoWidth() {
            if (mDirector.getStandardScript() == null) {
                return 0;
            }
            return wrapToEven(mDirector.getStandardScript().getWidth());
        }

        private int getVideoHeight() {
            if (mDirector.getStandardScript() == null) {
                return 0;
            }
            return wrapToEven(mDirector.getStandardScript().getHeight());
        }

        /**
         * Drops the low bit of odd sizes, so 721 becomes 720 and 720 stays.
         */
        private int wrapToEven(int origin) {
            if ((origin & 1) == 1) {
                origin--;
            }
            return origin;
        }

        public boolean isCanceled() {
            return mCanceled.get();
        }

        /**
         * May be called from any thread; it sets the flag first, then stops a recording encoder
         * and logs how long the task lived.
         */
        public void cancel() {
            mCanceled.set(true);
            if (mEncoder != null && mEncoder.isRecording()) {
                mEncoder.stopRecording(false);
            }
            long duration = System.currentTimeMillis() - mStartTime;
            TLogUtil.commitInfo("LiteEffectController", "cancelExport", "export canceled: " + duration);
            UTUtil.commit("ExportCanceled", UTUtil.getDurationStr(duration));
        }
    }

    /**
     * 准备阶段执行的Loader
     */
    private class LoadTask implements Runnable {

        long mStartTime;
        final AtomicBoolean mCanceled = new AtomicBoolean(false);
        /**
         * Filled in the constructor in a fixed order: bind data name, external index, resource id,
         * then the default handler.
         */
        List<IModelHandler> mModelHandlers = new ArrayList<>();
        /**
         * Media models whose media is already loaded skip loading; BindData sets the source, marks
         * http-prefixed sources as network and takes isVideo from its type; a String sets the
         * source; a Bitmap becomes GL media and skips loading. Text and audio models with a bind
         * name return true even when no data is registered, which ends the chain for them.
         */
        IModelHandler bindDataNameHandler = baseModel -> {
            if (TextUtils.isEmpty(baseModel.bindDataName)) {
                return false;
            }
            String bindDataKey = baseModel.bindDataName;
            Object dataObject = mDataManager.getBindData(bindDataKey);
            // 左侧类型为MediaModel, 且为图片或者视频二者中的一种层
            if (dataObject != null && baseModel instanceof MediaModel) {
                if (mDataManager.getImageMedia((MediaModel) baseModel) != null) {
                    ((MediaModel) baseModel).ignoreResLoad = true;
                    return true;
                }
                if (dataObject instanceof BindData) {
                    // BindData对象
                    ((MediaModel) baseModel).src = ((BindData) dataObject).mData;
                    // The prefix check also matches https sources.
                    if (!TextUtils.isEmpty(((BindData) dataObject).mData) && ((BindData) dataObject).mData.startsWith("http")) {
                        ((MediaModel) baseModel).srcType = IMaterialLoader.SrcType.NETWORK;
                    }
                    ((MediaModel) baseModel).isVideo = ((BindData) dataObject).mType == BindDataType.VIDEO;
                } else if (dataObject instanceof String) {
                    ((MediaModel) baseModel).src = (String) dataObject;
                    ((MediaModel) baseModel).isVideo = baseModel instanceof VideoModel;
                } else if (dataObject instanceof Bitmap) {
                    // 图片
                    Bitmap bitmap = (Bitmap) dataObject;
                    final BitmapImageMedia imageMedia = createImageMedia(bitmap);
                    if (imageMedia != null) {
                        updateImageMediaMap((ImageModel) baseModel, imageMedia);
                    }
                    // 忽略加载流程
                    ((MediaModel) baseModel).ignoreResLoad = true;
                }
                // Media models with data end the chain even when the data is of none of the
                // handled types.
                return true;
            } else if (baseModel instanceof TextModel) {
                // Text falls back to the script's own content and is always set again with the
                // config's clipping and ellipsis.
                String textStr = ((TextModel) baseModel).content;
                if (dataObject instanceof String) {
                    textStr = (String) dataObject;
                } else if (dataObject instanceof BindData) {
                    textStr = ((BindData) dataObject).mData;
                }
                ((TextModel) baseModel).setContent(textStr, mDataManager.getConfig().clipWhenTextOverflow, mDataManager.getConfig().textOverflowEllipsis);
                return true;
            } else if (baseModel instanceof AudioModel) {
                String audioSrc = (((AudioModel) baseModel).src);
                if (dataObject instanceof String) {
                    audioSrc = (String) dataObject;
                } else if (dataObject instanceof BindData) {
                    audioSrc = ((BindData) dataObject).mData;
                }
                ((AudioModel) baseModel).src = audioSrc;
                return true;
            }

            return false;
        };
        /**
         * Applies only to image models with an index of 0 or more; a missing bitmap returns false
         * so later handlers can try.
         */
        IModelHandler externalIndexHandler = baseModel -> {
            if (baseModel.externalIndex < 0) {
                return false;
            } else if (baseModel instanceof ImageModel) {
                if (mDataManager.getImageMedia((ImageModel) baseModel) != null) {
                    ((ImageModel) baseModel).ignoreResLoad = true;
                    return true;
                }
                // 图片
                Bitmap bitmap = mDataManager.getBitmap(baseModel.externalIndex);
                if (bitmap == null) {
                    return false;
                }

                final BitmapImageMedia imageMedia = createImageMedia(bitmap);
                if (imageMedia != null) {
                    updateImageMediaMap((ImageModel) baseModel, imageMedia);
                }
                // 忽略加载流程
                ((ImageModel) baseModel).ignoreResLoad = true;
                return true;
            }
            return false;
        };
        /**
         * Fills only audio sources, from data registered by resource id; an empty value lets later
         * handlers run.
         */
        @Deprecated
        IModelHandler resourceIdHandler = baseModel -> {
            // 该属性为空时不处理
            if (TextUtils.isEmpty(baseModel.resourceId)) {
                return false;
            } else if (baseModel instanceof AudioModel) {
                // 音频
                String audioSrc = (String) mDataManager.getResourceIdData(baseModel.resourceId);
                if (!TextUtils.isEmpty(audioSrc)) {
                    ((AudioModel) baseModel).src = audioSrc;
                    return true;
                }
            }
            return false;
        };
        /**
         * Resolves a relative audio source against the resource folder and marks it full, so a
         * repeated prepare does not prefix it twice.
         */
        IModelHandler defaultHandler = baseModel -> {
            if (baseModel instanceof AudioModel && !TextUtils.isEmpty(((AudioModel) baseModel).src) && !baseModel.isFullPath) {
                ((AudioModel) baseModel).src = new File(mLoader.getResLoader().getResFolder(), ((AudioModel) baseModel).src).getAbsolutePath();
                baseModel.isFullPath = true;
                return true;
            }
            return false;
        };

        public LoadTask() {
            // 添加handler
            mModelHandlers.add(bindDataNameHandler);
            mModelHandlers.add(externalIndexHandler);
            mModelHandlers.add(resourceIdHandler);
            mModelHandlers.add(defaultHandler);
        }

        /**
         * Uses the controller's recycle setting, false by default.
         */
        BitmapImageMedia createImageMedia(Bitmap bitmap) {
            return createImageMedia(bitmap, mAutoRecycleBitmap);
        }

        BitmapImageMedia createImageMedia(Bitmap bitmap, boolean autoRecycle) {
            // Null or recycled bitmaps give null and are logged, so the caller skips storing them.
            if (bitmap == null || bitmap.isRecycled()) {
                TLogUtil.commitError("LiteEffectController", "createImageMedia", "bitmap is invalid.");
                return null;
            }
            // 新建bitmapImage
            BitmapImageMedia imageMedia = new BitmapImageMedia(bitmap);
            // attach到GL上下文
            imageMedia.attach(mGLContext, autoRecycle);
            return imageMedia;
        }

        void updateImageMediaMap(ImageModel imageModel, BitmapImageMedia imageMedia) {
            mDataManager.putImageMedia(imageModel, imageMedia);
        }

        /**
         * Cancel checks sit between each step; the order is resource load, director prepare, the
         * script listener's veto, data binding, the data listener's veto, materials, texts, then
         * the proxy update and ready callbacks.
         */
        private boolean execute() {
            if (isCancelled()) {
                return false;
            }
            // 资源的准备调用
            if (!mLoader.getResLoader().prepare(mContext, mCurrentResFile)) {
                // 资源准备失败
                UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("ResLoaderPrepareFail"));
                return false;
            }
            if (isCancelled()) {
                return false;
            }
            // 导演准备
            boolean directorResult = mDirector.prepare(mDesireWidth, mDataManager);
            if (isCancelled()) {
                return false;
            }
            // A director failure skips the listeners and returns the director's false result.
            if (!directorResult || mDirector.getStandardScript() == null) {
                // 导演准备失败
                TLogUtil.commitError("LiteEffectController", "prepareLoadTask", "mDirector prepare failed");
                UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("DirectorPrepareFail"));
            } else {
                // 回调一次prepare的script
                if (mPrepareListener != null && !mPrepareListener.onScriptAvailable(mDirector.getStandardScript())) {
                    TLogUtil.commitError("LiteEffectController", "prepareLoadTask", "onScriptAvailable return false");
                    UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("OnScriptAvailablePrepareFail"));
                    return false;
                }
                // 依次交给handler处理数据绑定
                List<BaseModel> all = new ArrayList<>();
                // Audio models are bound before content models.
                all.addAll(mDirector.getStandardScript().getAudios());
                all.addAll(mDirector.getStandardScript().getContents());
                for (BaseModel model : all) {
                    for (IModelHandler mh : mModelHandlers) {
                        if (isCancelled()) {
                            return false;
                        }
                        if (mh.handle(model)) {
                            break;
                        }
                    }
                    if (isCancelled()) {
                        return false;
                    }
                }
                // 数据绑定完成回调
                if (mPrepareListener != null && !mPrepareListener.onScriptDataBind(mDirector.getStandardScript())) {
                    TLogUtil.commitError("LiteEffectController", "prepareLoadTask", "onScriptDataBind return false");
                    UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("OnScriptDataBindPrepareFail"));
                    return false;
                }
                // 本地素材读取
                if (!mLoader.getMaterialLoader().prepare(mContext, mLoader.getResLoader(), mDirector.getStandardScript())) {
                    TLogUtil.commitError("LiteEffectController", "prepareMaterial", "failed");
                    UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("prepareMaterialFail"));
                    return false;
                }
                // 本地文字加载
                boolean ok = (mLoader.getTextLoader().prepare(mContext, mLoader.getResLoader(), mDirector.getStandardScript()));
                if (!ok) {
                    TLogUtil.commitError("LiteEffectController", "prepareText", "failed");
                    UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(System.currentTimeMillis() - mStartTime), UTUtil.getMsgStr("prepareTextFail"));
                    return false;
                }
                if (isCancelled()) {
                    return false;
                }
                // 正式准备完成
                updateLayerObjectProxy();
                // on prepare ready
                mDirector.onPrepareReady();
                if (mPrepareListener != null) {
                    mPrepareListener.onPrepareFinish();
                }
            }
            if (isCancelled()) {
                return false;
            }
            return directorResult;
        }

        public void cancel() {
            mCanceled.set(true);
        }

        public boolean isCancelled() {
            return mCanceled.get();
        }

        /**
         * A cancelled run leaves mResPrepared untouched and dispatches nothing, so waiting pending
         * tasks stay armed.
         */
        @Override
        public void run() {
            mStartTime = System.currentTimeMillis();
            boolean result = execute();
            long duration = System.currentTimeMillis() - mStartTime;
            if (isCancelled()) {
                UTUtil.commit("ResPrepareFail", UTUtil.getDurationStr(duration), UTUtil.getMsgStr("Cancel"));
                return;
            }
            mResPrepared.set(result);
            if (result) {
                // prepare success
                UTUtil.commit("ResPrepareSuccess", UTUtil.getDurationStr(duration));
            }
            // This dispatch fires any pending preview or export waiting for STATE_RES_PREPARED.
            dispatchState(result ? State.STATE_RES_PREPARED : State.STATE_RES_PREPARE_FAILED);
        }
    }

    /**
     * 将动作暂存, 在关心的状态到达时执行一次<br/>
     * 目前场景: 在资源未准备完成或controller暂停时, 调用预览或者导出方法, 状态到达后直接预览或者导出<br/>
     */
    private static class PendingTask implements IStateChangeListener {

        /**
         * Cleared before the task runs, so a state dispatched during the task cannot fire it
         * twice; it stays in the listener list and is re-armed by setValid.
         */
        boolean isValid;
        final Runnable task;
        State caredState;

        public PendingTask(Runnable r) {
            isValid = false;
            task = r;
        }

        public void setValid(boolean stat) {
            isValid = stat;
        }

        public void setCaredState(State state) {
            caredState = state;
        }

        @Override
        public void onStateChanged(State state, Map<String, Object> extra) {
            // Fires only for the one state it was set to wait for; other states leave it armed.
            if (isValid && caredState == state) {
                if (task != null) {
                    isValid = false;
                    task.run();
                }
            }
        }
    }

    /**
     * Called on the execution thread during LoadTask.
     */
    public interface IPrepareListener {

        /**
         * 准备成功回调
         */
        void onPrepareFinish();

        /**
         * Returning false stops preparation before any data is bound.
         */
        boolean onScriptAvailable(StandardScript standardScript);

        /**
         * Returning false stops preparation before materials and texts load.
         */
        boolean onScriptDataBind(StandardScript standardScript);

    }

    /**
     * Called on the main thread.
     */
    public interface OnSeekListener {

        /**
         * 跳转完毕的回调
         *
         * @param timeMills 跳转时间
         */
        void onSeekFinish(long timeMills);

    }

    /**
     * Dispatched to listeners on the main thread; progress states carry current_progress and
     * current_time in extra, and STATE_EXPORTED carries output_video_path.
     */
    public enum State {
        /**
         * 无状态
         */
        STATE_UNKNOWN,
        /**
         * 基础渲染环境View被创建
         */
        STATE_VIEW_CREATED,
        /**
         * 容器绑定通知
         */
        STATE_SURFACE_BIND,
        /**
         * 资源准备失败
         */
        STATE_RES_PREPARE_FAILED,
        /**
         * 资源准备完成
         */
        STATE_RES_PREPARED,
        /**
         * 准备就绪
         */
        STATE_READY,
        /**
         * 开始预览
         */
        STATE_START_PREVIEW,
        /**
         * 预览进度变化
         */
        STATE_PREVIEW_PROGRESS_CHANGED,
        /**
         * 暂停预览
         */
        STATE_PAUSE_PREVIEW,
        /**
         * 当前预览停止
         */
        STATE_STOP_PREVIEW,
        /**
         * 开始导出
         */
        STATE_START_EXPORT,
        /**
         * 导出进度变化
         */
        STATE_EXPORT_PROGRESS_CHANGED,
        /**
         * 导出完成
         */
        STATE_EXPORTED,
        /**
         * 导出失败
         */
        STATE_EXPORTED_FAILED,
        /**
         * controller暂停
         */
        STATE_CONTROLLER_PAUSE,
        /**
         * controller继续
         */
        STATE_CONTROLLER_RESUME
    }

    public enum BindDataType {
        UNKNOWN, IMAGE, TEXT, VIDEO, AUDIO
    }

    /**
     * Holds a type and a string; the string is a media source, text or audio source depending on
     * the model it binds to.
     */
    public static class BindData {
        /**
         * Only VIDEO changes behaviour here, setting a media model's isVideo.
         */
        public final BindDataType mType;
        public final String mData;

        public BindData(BindDataType type, String data) {
            mType = type;
            mData = data;
        }

        @Override
        public String toString() {
            return "BindData{" +
                           "mType=" + mType +
                           ", mData='" + mData + '\'' +
                           '}';
        }
    }

    /**
     * 配置项
     */
    public static class Config {
        /**
         * 如果文字为空，是否显示默认文字
         */
        public boolean useDefaultTextIfEmpty = false;
        /**
         * 音频为空时，是否使用默认音频
         */
        public boolean useDefaultMusicIfEmpty = false;
        /**
         * 图片层加载不到时，是否将该层忽略
         */
        public boolean allowEmptyMedia = false;
        /**
         * 视频 & 图片支持多素材替换
         */
        public boolean allowMultiMediaReplace = false;
        /**
         * 文字层文字溢出的时候是是否需要裁剪
         */
        public boolean clipWhenTextOverflow = true;
        /**
         * 是否需要混音
         */
        public boolean needMixAudio;
        /**
         * 是否需要重采样
         */
        public boolean needResample = true;
        /**
         * 文字溢出时, 结尾跟随的字符
         */
        public String textOverflowEllipsis;

        /**
         * 是否忽略素材准备
         */
        public boolean ignoreMaterialLoad;

        /**
         * @param textOverflowEllipsis 文字溢出时, 结尾跟随的字符
         * @return Config
         */
        public Config setTextOverflowEllipsis(String textOverflowEllipsis) {
            // Passed to TextModel.setContent with the clip flag when text is bound.
            this.textOverflowEllipsis = textOverflowEllipsis;
            return this;
        }

        /**
         * @param needMixAudio 是否需要混合音频
         * @return Config
         */
        public Config setNeedMixAudio(boolean needMixAudio) {
            this.needMixAudio = needMixAudio;
            return this;
        }

        /**
         * @param useDefaultTextIfEmpty 如果文字为空，是否显示默认文字
         * @return Config
         */
        public Config setUseDefaultTextIfEmpty(boolean useDefaultTextIfEmpty) {
            this.useDefaultTextIfEmpty = useDefaultTextIfEmpty;
            return this;
        }

        /**
         * @param allowEmptyMedia 图片层加载不到时，是否将该层忽略
         * @return Config
         */
        public Config setAllowEmptyMedia(boolean allowEmptyMedia) {
            this.allowEmptyMedia = allowEmptyMedia;
            return this;
        }

        /**
         * @param allowMultiMediaReplace 视频 & 图片支持多素材替换
         * @return Config
         */
        public Config setAllowMultiMediaReplace(boolean allowMultiMediaReplace) {
            this.allowMultiMediaReplace = allowMultiMediaReplace;
            return this;
        }

        /**
         * @param clipWhenTextOverflow 文字层文字溢出的时候是是否需要裁剪
         * @return Config
         */
        public Config setClipWhenTextOverflow(boolean clipWhenTextOverflow) {
            this.clipWhenTextOverflow = clipWhenTextOverflow;
            return this;
        }

        /**
         * @param ignoreMaterialLoad 是否忽略 素材准备的部分
         * @return Config
         */
        public Config setIgnoreMaterialLoad(boolean ignoreMaterialLoad) {
            this.ignoreMaterialLoad = ignoreMaterialLoad;
            return this;
        }

        /**
         * A null source is ignored; all nine fields are copied.
         */
        public void copyFromConfig(Config config) {
            if (config == null) {
                return;
            }
            this.useDefaultTextIfEmpty = config.useDefaultTextIfEmpty;
            this.useDefaultMusicIfEmpty = config.useDefaultMusicIfEmpty;
            this.allowEmptyMedia = config.allowEmptyMedia;
            this.allowMultiMediaReplace = config.allowMultiMediaReplace;
            this.clipWhenTextOverflow = config.clipWhenTextOverflow;
            this.needMixAudio = config.needMixAudio;
            this.needResample = config.needResample;
            this.textOverflowEllipsis = config.textOverflowEllipsis;
            this.ignoreMaterialLoad = config.ignoreMaterialLoad;
        }

        /**
         * Restores the same values the field initializers give, clipping and resampling on and
         * everything else off or null.
         */
        public void reset() {
            this.useDefaultTextIfEmpty = false;
            this.useDefaultMusicIfEmpty = false;
            this.allowEmptyMedia = false;
            this.allowMultiMediaReplace = false;
            this.clipWhenTextOverflow = true;
            this.needMixAudio = false;
            this.needResample = true;
            this.textOverflowEllipsis = null;
            this.ignoreMaterialLoad = false;
        }
    }

    public interface IStateChangeListener {
        void onStateChanged(State state, Map<String, Object> extra);
    }

    /**
     * Read by ExportTask when it runs, not when export is called.
     */
    public static class ExportBuilder {
        float mFrameRate;
        int mBitRate;
        int mIFrameInterval;
        boolean mDisableAudio;

        /**
         * A frame rate of 0 leaves the choice to the fallback chain; the bit rate is 5*1024*1024,
         * that is 5242880, and the I-frame interval is 5.
         */
        public ExportBuilder() {
            // 帧率
            mFrameRate = 0.0f;
            // 码率
            mBitRate = 5 * 1024 * 1024;
            // I帧间隔
            mIFrameInterval = 5;
            // 禁止音频合成
            mDisableAudio = false;
        }

        /**
         * 设置帧率
         *
         * @param frameRate 帧率 <=0时为默认帧率
         * @return ExportBuilder
         */
        public ExportBuilder setFrameRate(float frameRate) {
            mFrameRate = frameRate;
            return this;
        }

        /**
         * 设置码率
         *
         * @param bitRate
         * @return ExportBuilder
         */
        public ExportBuilder setBitRate(int bitRate) {
            mBitRate = bitRate;
            return this;
        }

        /**
         * 设置I帧间隔
         *
         * @param iFrameInterval
         * @return ExportBuilder
         */
        public ExportBuilder setIFrameInterval(int iFrameInterval) {
            mIFrameInterval = iFrameInterval;
            return this;
        }
    }

    public interface LEProvider {

        /**
         * Selects the script reader registered under this name; null from here is passed on
         * unchanged.
         */
        String getScriptType();

        /**
         * Called once during construction with the new root view; the worker renders into the
         * returned layout.
         */
        GPUFrameLayout getContainer(GLHoldSurfaceRootView rootView);
    }

}
