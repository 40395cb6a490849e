/*
 * Links a GPU view to its script model and keeps the two in step during playback. The update
 * method walks the tree of child view models depth first, children before parent. After that,
 * onUpdate rebuilds the transform and animators whenever the model flags a change. The root view
 * gets the layout size. The transform view, which is the root view unless the six-argument
 * constructor is used, gets pivot, translation, scale, rotation, alpha and the bound animators.
 */
package com.taobao.ugcvision.liteeffect.vm;

import android.graphics.PointF;
import android.util.Size;
import android.view.Gravity;

import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.core.animator.UgcAnimatorHandler;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.script.TransformParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseViewModel<V extends GPUView, M extends VisualBaseModel> {
    public V mRootView;
    public GPUView mTransformView;

    public M mModel;

    public Size mSize;

    public int gravity = Gravity.LEFT | Gravity.TOP;

    protected DataManager mDataManager;
    protected ILoader mLoader;

    protected final List<BaseViewModel> mChildren = new ArrayList<>();

    public static final String TAG = "BaseViewModel";

    public BaseViewModel(V rootView, M model) {
        // Takes the initial size from the model's width and height; the loader and data manager
        // stay null.
        this(rootView, new Size(model.width, model.height), model, null, null);
    }

    public BaseViewModel(V rootView, M model, DataManager dataManager) {
        this(rootView, new Size(model.width, model.height), model, null, dataManager);
    }

    public BaseViewModel(V rootView, Size size, M model, ILoader loader, DataManager dataManager) {
        this(rootView, rootView, size, model, loader, dataManager);
    }

    public BaseViewModel(V rootView, GPUView transformView, Size size, M model, ILoader loader, DataManager dataManager) {
        mRootView = rootView;
        mTransformView = transformView;
        mModel = model;
        mSize = size;

        setLoader(loader);
        setDataManager(dataManager);
    }


    /**
     * Ignores a view model that is already present by equals, so a child is never updated twice
     * per frame through this list.
     */
    public void addChild(BaseViewModel baseViewModel) {
        if (!mChildren.contains(baseViewModel)) {
            mChildren.add(baseViewModel);
        }
    }

    public void setLoader(ILoader loader) {
        mLoader = loader;
    }

    public void setDataManager(DataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * Checks the children first and stops at the first invalid one, logging its class name; a true
     * result also needs the root view, transform view and size to be set.
     */
    public boolean isValid() {
        boolean childIsValid = true;
        for (BaseViewModel child : mChildren) {
            if (!child.isValid()) {
                childIsValid = false;
                TLogUtil.commitError(TAG, "childInvalid", child.getClass().getSimpleName());
                break;
            }
        }
        return childIsValid && mRootView != null && mTransformView != null
                && mSize != null;
    }

    public M getModel() {
        return mModel;
    }

    /**
     * Children run first, so their sizes and media are current before a parent such as
     * CornerViewModel attaches their views.
     */
    public void update(long currentTime) {
        for (BaseViewModel child : mChildren) {
            child.update(currentTime);
        }
        this.onUpdate(currentTime);
    }

    protected void onUpdate(long currentTime) {
        final M model = getModel();
        if (model != null && model.hasTransformChanged) {
            // The flag is cleared before the rebuild, so the work below runs once per change
            // rather than on every frame.
            model.hasTransformChanged = false;
            // Old animators are dropped before TransformParser recomputes the transform and makes
            // new ones, so stale animators are not bound again.
            model.clearAnimators();

            TransformParser.updateTransform(model, mLoader);
            TransformParser.makeUpAnimatorForModel(model);
            preSetTransform();
            bindAnimator();

            // Pushes the current time to the shared animator handler right after the new animators
            // are bound.
            UgcAnimatorHandler.getInstance().updateFrameTime(currentTime);
            // The size is read again from the model after the rebuild and applied to the root
            // view's layout.
            mSize = new Size(model.width, model.height);
            mRootView.setLayoutParameter(new GPUFrameLayout.LayoutParameter(mSize.getWidth(),
                    mSize.getHeight()));
        }
    }

    public void bindAnimator() {
        final GPUView view = mTransformView;
        final M model = getModel();

        // Existing animators on the view are removed first, so calling this again replaces them
        // instead of stacking them.
        UgcAnimatorBinder.clearAnimatorsOfView(view);
        for (Map.Entry<String, List<BaseAnimatorModel>> animatorModelList : model.animators.entrySet()) {
            for (BaseAnimatorModel baseAnimatorModel : animatorModelList.getValue()) {
                UgcAnimatorBinder.bindAnimator(view, baseAnimatorModel, model);
            }
        }
    }

    public void preSetTransform() {
        final GPUView view = mTransformView;
        final M model = getModel();

        PointF anchorPoint = model.anchorPoint;
        if (anchorPoint != null) {
            view.setPivotX(anchorPoint.x);
            view.setPivotY(model.anchorPoint.y);
        }
        view.setTranslateX(model.marginLeft + model.contentMarginLeft);
        view.setTranslateY(model.marginTop + model.contentMarginTop);
        // Base and content values combine: offsets and rotations add, while scales and alpha
        // multiply, so scaleX 2 with contentScaleX 0.5 gives 1.
        view.setScaleX(model.scaleX * model.contentScaleX);
        view.setScaleY(model.scaleY * model.contentScaleY);
        view.setRotation(model.rotate + model.contentRotate);
        view.setAlpha(model.alpha * model.contentAlpha);
    }
}
