/*
 * Wires the image detail screen into the container as a component, lazily building one model, one
 * view and one presenter and caching each in a field. The view is built from the props and the
 * model. The presenter is built from the model, the view, and the identity and data source in the
 * props, so asking for the presenter first still yields the same model and view it shares.
 * componentWillMount forces all three into existence, and back presses are forwarded to the view.
 */
package com.taobao.message.uibiz.mediaviewer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.chat.interactive.InteractiveDetailContract;
import com.taobao.message.chat.interactive.model.ImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.presenter.ImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.view.ImageDetailView;

public class ImageDetailComponent extends BaseComponent<ImageDetailContract.Props, BaseState, AbImageDetailView, AbImageDetailPresenter,
        IImageDetailModel> implements ImageDetailContract.Interface {

    public static final String NAME = "component.message.chat.imageDetail";

    /**
     * Built only by getModelImpl, and the same instance is handed to both the view and the
     * presenter.
     */
    private IImageDetailModel imageDetailModel;

    private AbImageDetailView abImageDetailView;
    private AbImageDetailPresenter abImageDetailPresenter;

    @Nullable
    @Override
    protected AbImageDetailView getViewImpl() {
        if (abImageDetailView == null) {
            abImageDetailView = new ImageDetailView(getProps(), getModelImpl());
        }
        return abImageDetailView;
    }

    @Nullable
    @Override
    protected AbImageDetailPresenter getPresenterImpl() {
        if (abImageDetailPresenter == null) {
            // Reads props fields directly, so props must already be available when this first
            // runs.
            abImageDetailPresenter = new ImageDetailPresenter(getModelImpl(), getViewImpl(), getProps().identity, getProps().dataSource);
        }
        return abImageDetailPresenter;
    }

    @Nullable
    @Override
    protected IImageDetailModel getModelImpl() {
        if (imageDetailModel == null) {
            // The cast requires the props to really be an InteractiveDetailContract.Props, which
            // ImageDetailFragment.initData creates. A plain ImageDetailContract.Props would throw
            // ClassCastException here.
            imageDetailModel = new ImageDetailModel((InteractiveDetailContract.Props) getProps());
        }
        return imageDetailModel;
    }

    @Override
    public void componentWillMount(ImageDetailContract.Props props) {
        super.componentWillMount(props);
        // The view call already builds the model, so the model call returns the cached one; the
        // presenter then reuses both.
        this.getViewImpl();
        this.getModelImpl();
        this.getPresenterImpl();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    public int getVersion() {
        // Always reports version 0.
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onBackPressed() {
        // Goes through getViewImpl, so a view is built on demand if none exists yet.
        getViewImpl().onBackPressed();
    }
}
