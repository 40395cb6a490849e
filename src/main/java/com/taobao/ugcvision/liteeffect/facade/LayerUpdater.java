/*
 * Lets outside code change one layer's view. It holds the layer's model, data manager, loader,
 * timeline director and execution handler, and it pushes click and touch listeners, clickability,
 * padding and touch extension to the view model's root view. Each public setter stores its value
 * and applies it at once when a view model with a root view exists. onViewModelCreated replays the
 * stored values, so setters may be called before the view exists. Content changes are posted to
 * the execution handler, which updates the model by its type, refreshes the view model at the
 * director's current time and notifies the update listener.
 */
package com.taobao.ugcvision.liteeffect.facade;

import android.graphics.Rect;
import android.os.Handler;

import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.vm.BaseViewModel;
import com.taobao.ugcvision.liteeffect.worker.LiteEffectWorker;

import java.util.Collections;

/**
 * 1.外界逻辑通过LayerUpdater改变LayerView
 * 2.可以访问ViewModel，改变LayerView的所有内容
 */
public class LayerUpdater implements LiteEffectWorker.OnViewModeCreateListener {

    /**
     * Called on the execution handler after new content has been written into the model and its
     * view model has been refreshed.
     */
    public interface OnUpdateListener {
        void onUpdate(BaseModel model);
    }

    private final BaseModel mModel;
    private final DataManager mDataManager;
    private GLContext mGLContext;
    private TimelineDirector mDirector;
    private Handler mExecutionHandler;
    private BaseViewModel mViewModel;
    private ILoader mLoader;
    private OnUpdateListener mOnUpdateListener;

    private GPUView.OnClickListener mOnClickListener;
    private GPUView.OnTouchListener mOnTouchListener;
    private Rect mTouchExtension;
    /**
     * Boxed so that null means setClickable was never called; onViewModelCreated applies it only
     * when it has been set.
     */
    private Boolean mClickable;
    /**
     * Replayed onto the root view in onViewModelCreated when non-null.
     */
    private Rect mPadding;

    public LayerUpdater(GLContext glContext, TimelineDirector director, Handler executionHandler, BaseModel model,
        DataManager dataManager, ILoader loader, OnUpdateListener onUpdateListener) {
        this.mGLContext = glContext;
        this.mDirector = director;
        this.mExecutionHandler = executionHandler;
        this.mModel = model;
        this.mDataManager = dataManager;
        this.mLoader = loader;
        this.mOnUpdateListener = onUpdateListener;
    }

    public BaseModel getModel() {
        return mModel;
    }

    /**
     * Only stores the view model; unlike onViewModelCreated, it does not reapply the stored
     * listeners or flags.
     */
    public void setViewModel(BaseViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Kept in a field so it can be applied again when the view model is created later.
     */
    public void setOnClickListener(GPUView.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        setOnClickListenerInner(onClickListener);
    }

    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
        setClickableInner(clickable);
    }

    /**
     * Before a view model with a root view exists this does nothing, and the stored field carries
     * the value until onViewModelCreated.
     */
    private void setClickableInner(boolean clickable) {
        if (mViewModel != null && mViewModel.mRootView != null) {
            mViewModel.mRootView.setClickable(clickable);
        }
    }

    private void setPaddingInner(int left, int top, int right, int bottom) {
        if (mViewModel != null && mViewModel.mRootView != null) {
            mViewModel.mRootView.setPaddings(left, top, right, bottom);
        }
    }

    private void setOnClickListenerInner(GPUView.OnClickListener onClickListener) {
        if (mViewModel != null && mViewModel.mRootView != null) {
            mViewModel.mRootView.setOnClickListener(onClickListener);
        }
    }

    public void setOnTouchListener(GPUView.OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
        setOnTouchListenerInner(onTouchListener);
    }

    private void setOnTouchListenerInner(GPUView.OnTouchListener onTouchListener) {
        if (mViewModel != null && mViewModel.mRootView != null) {
            mViewModel.mRootView.setOnTouchListener(onTouchListener);
        }
    }

    public void setTouchExtension(Rect touchExtension) {
        this.mTouchExtension = touchExtension;
        setTouchExtensionInner(touchExtension);
    }

    public Rect getTouchExtension() {
        return mTouchExtension;
    }

    private void setTouchExtensionInner(Rect touchExtension) {
        if (mViewModel != null && mViewModel.mRootView != null) {
            mViewModel.mRootView.setTouchExtension(touchExtension);
        }
    }

    /**
     * Runs later on the execution handler. mViewModel is read when the runnable runs, so a view
     * model created after this call but before the runnable runs is still used.
     */
    public void setContent(final LiteEffectController.BindData content) {
        mExecutionHandler.post(new Runnable() {
            @Override
            public void run() {
                setContentInner(content, mModel, mViewModel);
            }
        });
    }

    /**
     * Models that are neither MediaModel nor TextModel are ignored, and the listener is not called
     * for them.
     */
    private void setContentInner(LiteEffectController.BindData content, BaseModel model, BaseViewModel viewModel) {
        boolean updated = false;
        if (model instanceof MediaModel) {
            updated = updateMediaView(content, (MediaModel)model, viewModel);
        } else if (model instanceof TextModel) {
            // Text models use only the data string; the bind type is ignored.
            updated = updateTextView(content.mData, model, viewModel);
        }

        if (updated && mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate(model);
        }
    }

    /**
     * Writes the source and video flag into the model even when the view model is null. For
     * example, mType VIDEO gives isVideo true. The view is refreshed only when loading succeeds.
     */
    private boolean updateMediaView(LiteEffectController.BindData content, MediaModel mediaModel, BaseViewModel media) {
        if (mediaModel == null) {
            return false;
        }
        mediaModel.src = content.mData;
        mediaModel.isVideo = (content.mType == LiteEffectController.BindDataType.VIDEO);
        // Loads the material of this single model through the material loader with the resource
        // loader; a false result skips the refresh and the listener call.
        if (media != null && mLoader.getMaterialLoader().load(mLoader.getResLoader(),
            Collections.singletonList(mediaModel))) {
            media.update(mDirector.getCurrentTime());
            return true;
        }
        return false;
    }

    private boolean updateTextView(String text, BaseModel model, BaseViewModel textView) {
        if (textView != null && model instanceof TextModel) {
            TextModel textModel = (TextModel)model;
            // 触发实际更新
            textModel.setContent(text, mDataManager.getConfig().clipWhenTextOverflow, mDataManager.getConfig().textOverflowEllipsis);

            // 标记transform已变更,触发重新计算transform
            textModel.hasTransformChanged = true;

            // 更新
            textView.update(mDirector.getCurrentTime());
            return true;
        }
        return false;
    }

    @Override
    public void onViewModelCreated(BaseViewModel viewModel) {
        // Replays every non-null stored setting onto the new view model's root view.
        mViewModel = viewModel;

        if (mOnClickListener != null) {
            setOnClickListenerInner(mOnClickListener);
        }

        if (mOnTouchListener != null) {
            setOnTouchListenerInner(mOnTouchListener);
        }

        if (mClickable != null) {
            setClickableInner(mClickable);
        }

        if (mPadding != null) {
            setPaddingInner(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom);
        }

        if (mTouchExtension != null) {
            setTouchExtensionInner(mTouchExtension);
        }
    }
}
