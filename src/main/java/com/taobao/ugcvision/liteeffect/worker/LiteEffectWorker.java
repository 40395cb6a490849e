/*
 * Builds, shows, hides and drives the GPU views that render a timeline script's visual elements.
 * The constructor creates the root layer container, and initGpuView must run before script start
 * so the inner container, where every element view is inserted, exists. When a script starts with
 * direction 203, or lazily when an element appears, createView picks a view by element type and
 * config, then wraps it in effect, matte or corner groups. addViewToContainer inserts the
 * outermost view in layer order and records it by autoId, which drives later show and hide calls
 * and listener callbacks. onTimeChanged and onSeekTo pass per-element local times to the
 * controllable media kept in mControllableElements.
 */
package com.taobao.ugcvision.liteeffect.worker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Size;
import android.view.Gravity;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.support.layermode.GPULayerModeFrameLayout;
import com.taobao.gpuviewx.support.matte.GPUMatteViewGroup;
import com.taobao.gpuviewx.view.CornerEffectViewGroup;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUTextView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.GPUViewGroup;
import com.taobao.gpuviewx.view.trans.TransitionViewGroup;
import com.taobao.gpuviewx.view.video.Controllable;
import com.taobao.gpuviewx.view.video.VideoView;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.ShapeModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.worker.IWorker;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.script.LayerScriptReader;
import com.taobao.ugcvision.liteeffect.vm.BaseViewModel;
import com.taobao.ugcvision.liteeffect.vm.BlurBgImageViewModel;
import com.taobao.ugcvision.liteeffect.vm.BlurBgVideoViewModel;
import com.taobao.ugcvision.liteeffect.vm.CornerViewModel;
import com.taobao.ugcvision.liteeffect.vm.EffectViewModel;
import com.taobao.ugcvision.liteeffect.vm.ImageViewModel;
import com.taobao.ugcvision.liteeffect.vm.MatteViewModel;
import com.taobao.ugcvision.liteeffect.vm.MediaViewModel;
import com.taobao.ugcvision.liteeffect.vm.ShapeViewModel;
import com.taobao.ugcvision.liteeffect.vm.TextViewModel;
import com.taobao.ugcvision.liteeffect.vm.VideoViewModel;
import com.taobao.ugcvision.liteeffect.widget.EffectViewGroup;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgImageView;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgVideoView;
import com.taobao.ugcvision.liteeffect.widget.GPUMultiMediaView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The LiteEffectWorker manages view init,show,hide with
 * handling the actions of stdPlayer.
 *
 * 初始化在初始化场景中的元素对应的view, 负责显示，隐藏，初始化，销毁 元素对应的view. 相应稳定器的行为
 *
 */
public class LiteEffectWorker implements IWorker {
    /**
     * Used for the text view's display metrics and for building corner groups.
     */
    private Context mContext;
    /**
     * Handed to text and matte view models.
     */
    private ILoader mLoader;
    /**
     * Root set as the GLRootView content; it is also the inner container when no outer container
     * is given.
     */
    private GPULayerModeFrameLayout mContainer;
    private GPUFrameLayout mOuterContainer; //有时候，会出现 transition viewGroup 为外围容器
    /**
     * Receives the background view and all element views; set only by initGpuView, so that call
     * must precede onScriptStart, onScriptFinish and any view creation.
     */
    private GPUFrameLayout mInnerContainer;
    /**
     * Supplies the current script, its size and background colour, and the current time used when
     * a view is first built.
     */
    private TimelineDirector mDirector;
    /** 缓存当前显示的view */
    private final Map<String, BaseViewModel> mViewMap = new ConcurrentHashMap<>();
    /**
     * 记录所有可以响应时间线控制的可控制控件.<br>
     * 左边为模型，右边为View <br>
     */
    private final Map<BaseModel, Controllable> mControllableElements = new ConcurrentHashMap<>();
    /** 缓存当前显示的观察者监听 */
    private final Map<String, OnViewModeCreateListener> mViewModeCreateListenerMap = new ConcurrentHashMap<>();
    /**
     * Supplies the config flag for multi-media replacement, the transition list and the image
     * medias reset by onScriptReset.
     */
    private DataManager mDataManager;

    /**
     * Only the root container is created here; the inner container stays unset until initGpuView.
     */
    public LiteEffectWorker(Context context, TimelineDirector director, DataManager dataManager, ILoader loader) {
        this.mContext = context;
        this.mDirector = director;
        mLoader = loader;
        mContainer = new GPULayerModeFrameLayout();
        this.mDataManager = dataManager;
    }

    /**
     * set the layer container as root content, and nest the inner container into the optional outer one
     * @param glRootView the root view
     * @param contentView the outer container, may be null
     */
    public void initGpuView(GLRootView glRootView, GPUFrameLayout contentView) {
        this.mOuterContainer = contentView;
        glRootView.setContentView(mContainer);
        // Without an outer container, element views go straight into the root; otherwise a new
        // full-size inner frame is nested in the outer one, so the outer group wraps every element
        // view.
        if (mOuterContainer == null) {
            mInnerContainer = mContainer;
        } else {
            mInnerContainer = new GPUFrameLayout(false);
            GPUFrameLayout.LayoutParameter layoutParameter =
                new GPUFrameLayout.LayoutParameter(GPUFrameLayout.LayoutParameter.MATCH_PARENT, GPUFrameLayout.LayoutParameter.MATCH_PARENT);
            mOuterContainer.addView(mInnerContainer, layoutParameter);
            mContainer.addView(mOuterContainer, new GPUFrameLayout.LayoutParameter(GPUFrameLayout.LayoutParameter.MATCH_PARENT, GPUFrameLayout.LayoutParameter.MATCH_PARENT));
        }
    }

    @Override
    public void onTimeChanged(long time) {
        // Only elements whose [from, to] range contains the time, both ends inclusive, are driven,
        // with time made local: from=1000, to=3000, time=1500 gives onControlled(500); time=3500
        // is skipped.
        for (Map.Entry<BaseModel, Controllable> entry : mControllableElements.entrySet()) {
            Controllable controllable = entry.getValue();
            if (controllable == null) {
                continue;
            }
            if (entry.getKey().from <= time && entry.getKey().to >= time) {
                controllable.onControlled(time - entry.getKey().from);
            }
        }
        // The outer container gets the absolute timeline time, not a local one.
        if (mOuterContainer instanceof Controllable) {
            ((Controllable)mOuterContainer).onControlled(time);
        }
    }

    @Override
    public void onSeekTo(long time) {
        // Each controllable is reset to its time clamped to its own range: with from=1000,
        // to=3000, seeking to 500 resets to 0, to 4000 resets to 2000, and to 2000 resets to 1000.
        // The outer container is not reset here.
        for (Map.Entry<BaseModel, Controllable> entry : mControllableElements.entrySet()) {
            Controllable controllable = entry.getValue();
            if (controllable == null) {
                continue;
            }
            if (entry.getKey().from > time) {
                controllable.onReset(0);
            } else if (entry.getKey().to < time) {
                controllable.onReset(entry.getKey().to - entry.getKey().from);
            } else {
                controllable.onReset(time - entry.getKey().from);
            }
        }
    }

    @Override
    public void onClear() {
        // Only the bookkeeping is dropped; views stay in the container and registered listeners
        // are kept.
        mViewMap.clear();
        mControllableElements.clear();
    }

    @Override
    public void onAppear(ElementType elementType, Object visualBaseModel) {
        // Switches on the model's own elementType, not the parameter; audio is ignored and every
        // other type is cast to a visual model and shown, creating its view if none exists.
        switch (((BaseModel)visualBaseModel).elementType) {
            case AUDIO:
                break;
            default: showElement((VisualBaseModel)visualBaseModel);
        }
    }

    @Override
    public void onDisappear(ElementType elementType, Object visualBaseModel) {
        // Switches on the passed element type; video, video mask, image, text and shape fall
        // through to the same hide, and any other type is ignored.
        switch (elementType) {
            case VIDEO:
            case VIDEO_MASK:
                //只隐藏 video mask，visual base 的视频
            case IMAGE:
            case TEXT:
            case SHAPE:
                hideElement((VisualBaseModel)visualBaseModel);
            break;
            default:
        }
    }

    @Override
    public void onPrepareReady(StandardScript script) {
        // Transitions are handed over only when the outer container is a transition group.
        if (mOuterContainer instanceof TransitionViewGroup) {
            ((TransitionViewGroup)mOuterContainer).initTransitions(mDataManager.getTransitionList());
        }
    }

    @Override
    public void onScriptStart(int direction) {
        if (mDirector.getStandardScript() == null) {
            return;
        }
        // The background is added first, sized to the script; it carries no model tag, so the
        // layer scan in addViewToContainer skips it.
        GPUView bgView = new GPUView();
        bgView.setBackgroundColor(mDirector.getStandardScript().getBgColor());
        mInnerContainer.addView(bgView,
            new GPUFrameLayout.LayoutParameter(
                mDirector.getStandardScript().getWidth(),
                mDirector.getStandardScript().getHeight()));
        // Only for direction 203 are all views built up front; otherwise views appear one by one
        // through showElement.
        if (direction == 203) {
            List<VisualBaseModel> assetList = mDirector.getStandardScript().getContents();
            for (VisualBaseModel asset : assetList) {
                // Mattes, which carry their owner as originModel, are skipped here. A matte is
                // built inside its owner's wrapWithMatteGroup, so adding it again would create a
                // second view.
                if (asset.originModel != null) {
                    continue;
                }
                addView(asset);
            }
        }
    }

    @Override
    public void onScriptPause() {
        // just do nothing here
    }

    @Override
    public void onScriptResume() {
        // just do nothing here
    }

    @Override
    public void onScriptReset() {
        // Removes every view, the background included, and clears both maps but keeps listeners,
        // so registrations survive a reset.
        if (mInnerContainer != null) {
            mInnerContainer.removeAllViews();
        }
        mViewMap.clear();
        mControllableElements.clear();

        // Image medias that are controllable are rewound to local time 0.
        for (ImageMedia media : mDataManager.getImageMedias()) {
            if (media instanceof Controllable) {
                ((Controllable)media).onReset(0);
            }
        }
    }

    @Override
    public void onScriptFinish() {
        // Unlike a reset, listeners are dropped here, while mControllableElements is left as is.
        mInnerContainer.removeAllViews();
        mViewMap.clear();
        mViewModeCreateListenerMap.clear();
    }

    /**
     * 注册view观察者
     *
     * @param id id
     * @param listener listener
     */
    public void registerViewModelCreateListener(String id, OnViewModeCreateListener listener) {
        // One listener per id; registering the same id again replaces the earlier listener.
        mViewModeCreateListenerMap.put(id, listener);
    }

    private void notifyVmCreated(BaseViewModel vm) {
        if (vm == null || vm.getModel() == null) {
            return;
        }
        // Listeners are looked up by the model's autoId; this runs for each view inserted by
        // addViewToContainer and for each matte built in wrapWithMatteGroup.
        OnViewModeCreateListener observer = this.mViewModeCreateListenerMap.get(vm.getModel().autoId);
        if (observer != null) {
            observer.onViewModelCreated(vm);
        }
    }

    /**
     * 获取指定 model 对应的 {@link BaseViewModel}
     *
     * @param visualBaseModel model
     * @return {@link BaseViewModel}
     */
    public BaseViewModel findViewByModel(VisualBaseModel visualBaseModel) {
        // Also finds matte view models, which are stored under the matte's own autoId; returns
        // null before creation or after a clear.
        return mViewMap.get(visualBaseModel.autoId);
    }

    /**
     * 创建插入对应view. 只会执行一次 create 操作
     *  @param asset 元素
     *
     */
    private void addView(VisualBaseModel asset) {
        BaseViewModel vm = createView(asset);
        if (vm != null) {
            // The view model is brought to the director's current time before its size and gravity
            // are read for the layout params.
            vm.update(mDirector.getCurrentTime());
            GPUFrameLayout.LayoutParameter lp =
                new GPUFrameLayout.LayoutParameter(vm.mSize.getWidth(), vm.mSize.getHeight());
            lp.gravity = vm.gravity;
            // The blend mode is set on the outermost root, after any effect, matte or corner
            // wrapping.
            GPULayerModeFrameLayout.setLayerBlendMode(vm.mRootView, LayerScriptReader.toGPUViewLayerMode(asset.layerBlendMode));
            addViewToContainer(vm, lp, asset);
        }
    }

    private BaseViewModel createView(VisualBaseModel asset) {
        BaseViewModel vm = null;
        // A null result, from an unsupported type or an existing view for the same autoId, stops
        // the whole build, so nothing is added twice.
        switch (asset.elementType) {
            case VIDEO:
                vm = createVideoView((VideoModel)asset);
                break;
            case IMAGE:
                vm = createImageView((ImageModel) asset);
                break;
            case TEXT:
                vm = createTextView((TextModel)asset);
                break;
            case SHAPE:
                vm = createShapeView((ShapeModel)asset);
                break;
                default:
                    break;
        }
        if (vm == null) {
            return null;
        }
        //特效世界组件
        vm = wrapWithEffect(asset, vm); //此时被包装后， addView(vm.mRootView)会与mContainer 产生混乱，wrap with 需要看流程
        // The matte is built by a recursive createView, so it gets its own wrapping too.
        if (asset.matteModel != null) {
            vm = wrapWithMatteGroup(vm, asset, asset.matteModel);
        }
        // Animators and the initial transform are applied to the outermost view model only, once
        // wrapping is done.
        vm.bindAnimator();
        vm.preSetTransform();
        return vm;
    }

    /**
     * 创建视频插入view
     *
     * @param model 视频元素
     * @return view
     */
    @Nullable
    private BaseViewModel createVideoView(VideoModel model) {
        // Returning null when a view already exists makes addView a no-op for a repeated model.
        if (mViewMap.get(model.autoId) != null) {
            return null;
        }
        // With multi-media replacement on, a multi-media view is used; its third argument is 2.0f
        // for the blur-background scale type and 0.0f otherwise. Video views of every kind are
        // registered so the timeline can drive them.
        if (mDataManager.getConfig().allowMultiMediaReplace) {
            GPUMultiMediaView gpuMultiMediaView = new GPUMultiMediaView(model.width, model.height,
                model.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG ? 2.0f : 0.0f);
            mControllableElements.put(model, gpuMultiMediaView);
            return new MediaViewModel(gpuMultiMediaView, model, mDataManager);
        }
        if (model.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) {
            GPUBlurBgVideoView videoView = new GPUBlurBgVideoView(model.width, model.height, 2.0f);
            mControllableElements.put(model, videoView);
            return new BlurBgVideoViewModel(videoView, model, mDataManager);
        } else {
            VideoView videoView = new VideoView();
            mControllableElements.put(model, videoView);
            return new VideoViewModel(videoView, model, mDataManager);
        }
    }

    /**
     * 创建图片插入view
     *
     * @return view
     */
    @Nullable
    private BaseViewModel createImageView(ImageModel model) {
        if (mViewMap.get(model.autoId) != null) {
            return null;
        }
        // Same choice as for video, but image views are never registered as controllable.
        if (mDataManager.getConfig().allowMultiMediaReplace) {
            GPUMultiMediaView multiMediaView = new GPUMultiMediaView(model.width, model.height,
                model.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG ? 2.0f : 0.0f);
            return new MediaViewModel(multiMediaView, model, mDataManager);
        }
        if (model.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) {
            return new BlurBgImageViewModel(new GPUBlurBgImageView(model.width, model.height, 2.0f), model, mDataManager);
        } else {
            GPUImageMediaView gpuImageMediaView = new GPUImageMediaView();
            return new ImageViewModel(gpuImageMediaView, model, mDataManager);
        }
    }

    /**
     * 创建片段字幕view
     *
     * @return view
     */
    @Nullable
    private BaseViewModel createTextView(TextModel model) {
        if (mViewMap.get(model.autoId) != null) {
            return null;
        }
        GPUTextView gpuTextView = new GPUTextView(mContext.getResources().getDisplayMetrics());
        TextViewModel txtHolder = new TextViewModel(gpuTextView, new Size(model.width, model.height),
            model, mLoader, mDataManager);
        // Text views always use left gravity, whatever the model specifies.
        txtHolder.gravity = Gravity.LEFT;
        return txtHolder;
    }

    @Nullable
    private BaseViewModel createShapeView(ShapeModel shapeModel) {
        if (mViewMap.get(shapeModel.autoId) != null) {
            return null;
        }
        GPUView gpuView = new GPUView();
        BaseViewModel vm = new ShapeViewModel(gpuView, shapeModel);
        // Only a positive radius adds a corner group; zero or a negative value keeps the plain
        // shape view.
        if (shapeModel.cornerRadius > 0) {
            vm = wrapWithCornerViewGroup(vm, shapeModel.cornerRadius);
        }
        return vm;
    }

    private void addViewToContainer(BaseViewModel holder,
                                    GPUFrameLayout.LayoutParameter layoutParam, BaseModel model) {
        // Invalid holders are neither inserted, stored nor reported to listeners.
        if (!holder.isValid()) {
            return;
        }
        // Finds where to insert among tagged children: before the first one with a larger
        // layerIndex, or after one whose next child is absent, untagged or larger. With tagged
        // layers [1, 3] after the background, a new layer 2 goes between them; a new layer 3 goes
        // after the existing 3. If no tagged child exists, index stays -1.
        int index = -1;
        int asstIndex = model.layerIndex;
        int childCount = mInnerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            GPUView view = mInnerContainer.getChildAtIndex(i);
            if (view != null && view.getTag() instanceof BaseModel) {
                if (asstIndex < ((BaseModel) view.getTag()).layerIndex) {
                    index = i;
                    break;
                } else if (i >= childCount - 1 || mInnerContainer.getChildAtIndex(i + 1) == null || !(mInnerContainer.getChildAtIndex(i + 1).getTag() instanceof BaseModel)) {
                    index = i + 1;
                    break;
                } else {
                    GPUView nextView = mInnerContainer.getChildAtIndex(i + 1);
                    if (asstIndex < ((BaseModel) nextView.getTag()).layerIndex) {
                        index = i + 1;
                        break;
                    }
                }
            }
        }
        // The model tag is what later inserts compare against in the layer scan.
        holder.mRootView.setTag(model);
        mInnerContainer.addView(holder.mRootView, layoutParam, index);
        // Stored under the model's autoId, which the duplicate checks, show and hide all use.
        mViewMap.put(model.autoId, holder);
        notifyVmCreated(holder);
    }

    /**
     * 容器组： 为挂载元素对应的view，创建带有特效挂载点的vm，且在后面需要挂载效果进行处理
     *
     * @param model 元素
     * @param target 挂载我们挂载点的 view model
     * @return 一个新的 vm，  mRootview 是某个带有挂载点的viewGroup. 之后可以把资源(如车灯特效)直接挂载上去
     */
    private BaseViewModel wrapWithEffect(VisualBaseModel model, BaseViewModel target) {
        // Bit 1 marks a gaussianBlurLevel animator and bit 2 a radialBlurLevel one, so both give
        // flag 3.
        int flag = 0;
        if (model.animators.get("gaussianBlurLevel") != null) {
            flag = flag | 1;
        }
        if (model.animators.get("radialBlurLevel") != null) {
            flag = flag | 2;
        }
        //返回一个新的holder
        if (flag > 0) {
            EffectViewGroup effectViewGroup = new EffectViewGroup(true);
            // The returned group wraps the target, and its root replaces the target's root for
            // insertion.
            return new EffectViewModel(effectViewGroup, model, target, flag);
        }
        return target;
    }

    /**
     * 把 origin 和 matteTarget 合并成一个viewGroup<br>
     *
     * @param originTarget 源视频
     * @param originModel 对于源视频
     * @param matteTarget 遮罩
     * @return holder对象
     */
    private BaseViewModel wrapWithMatteGroup(BaseViewModel originTarget, VisualBaseModel originModel, VisualBaseModel matteTarget) {
        // Without a script the matte group cannot be sized, so the original view model is returned
        // unwrapped.
        if (originTarget == null || mDirector.getStandardScript() == null) {
            return originTarget;
        }
        // If the matte view model comes back null, for example because it already exists, the
        // original is returned without a matte.
        BaseViewModel matteHolder = createView(matteTarget);
        if (matteHolder != null) {
            GPUMatteViewGroup matteViewGroup = new GPUMatteViewGroup(true);
            // The matte never passes through addViewToContainer, so it is stored and reported
            // here.
            mViewMap.put(matteTarget.autoId, matteHolder);
            notifyVmCreated(matteHolder);
            // The matte group is sized to the script's width and height.
            return new MatteViewModel(matteViewGroup, originTarget.mRootView,
                    new Size(mDirector.getStandardScript().getWidth(),
                    mDirector.getStandardScript().getHeight()),
                originModel, mLoader, mDataManager, originTarget, matteHolder);
        }
        return originTarget;
    }

    private BaseViewModel wrapWithCornerViewGroup(BaseViewModel origin, int radius) {
        if (origin != null) {
            CornerEffectViewGroup cornerEffectViewGroup = new CornerEffectViewGroup(mContext);
            // The corner view model wraps the origin and reuses its model.
            return new CornerViewModel(cornerEffectViewGroup, origin.mModel, radius, origin);
        }
        return null;
    }

    //region hide or show layer


    /**
     * 显示与创建相对应
     *
     * @param asset asset
     */
    private void showElement(VisualBaseModel asset) {
        BaseViewModel viewModel = mViewMap.get(asset.autoId);
        if (viewModel != null) {
            // The matte has its own map entry, so it is reshown separately after its owner.
            reshowElement(asset, viewModel);
            if (asset.matteModel == null) {
                return;
            }
            viewModel = mViewMap.get(asset.matteModel.autoId);
            if (viewModel == null) {
                return;
            }
            reshowElement(asset.matteModel, viewModel);
        } else {
            //不存在view，creat
            addView(asset);
        }
    }

    /**
     * 重新显示已创建的view，并预设变换
     *
     * @param asset 元素
     * @param holder 元素对应的 view model
     */
    private void reshowElement(VisualBaseModel asset, BaseViewModel holder) {
        if (asset == null || holder == null || !holder.isValid()) {
            return;
        }
        // The transform is preset before the view becomes visible again.
        holder.preSetTransform();
        holder.mRootView.setVisibility(GPUView.VISIBLE);
    }

    /**
     * 隐藏与创建相对应
     *
     * @param asset asset
     */
    private void hideElement(VisualBaseModel asset) {
        // Only the asset's own entry is hidden; the matte's entry is left as it is.
        BaseViewModel viewModel = mViewMap.get(asset.autoId);
        if (viewModel != null && viewModel.isValid()) { // 只需要操作最上层
            viewModel.mRootView.setVisibility(GPUView.INVISIBLE);
        }
    }

    /**
     * 隐藏所有组件
     */
    public void hideElements() {
        // Hides every stored entry, matte view models included.
        for (Map.Entry<String, BaseViewModel> entry : mViewMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isValid()) {
                entry.getValue().mRootView.setVisibility(GPUView.INVISIBLE);
            }
        }
    }
    //endregion

    /**
     * 观察者
     */
    public interface OnViewModeCreateListener {

        /**
         * create callback
         *
         * @param vm vm对象
         */
        void onViewModelCreated(BaseViewModel vm);
    }
}
