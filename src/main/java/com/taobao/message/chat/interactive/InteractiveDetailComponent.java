/*
 * Component for the interactive image detail screen that lazily builds and caches one model, one
 * view and one presenter, wiring them together from its props. Mounting asks for them in view,
 * model, presenter order. The view getter itself creates the model first, so the getters can be
 * called in any order and always return the same instances. Back presses go to the view, and each
 * child receives the component's own props unchanged.
 */
package com.taobao.message.chat.interactive;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.interactive.model.ImageDetailModel;
import com.taobao.message.chat.interactive.presenter.InteractiveDetailPresenter;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.view.ImageDetailView;

public class InteractiveDetailComponent extends BaseComponentGroup<InteractiveDetailContract.Props, BaseState, AbImageDetailView, AbImageDetailPresenter, IImageDetailModel> implements ImageDetailContract.Interface {
    public static final String NAME = "component.message.chat.imageDetail";
    private AbImageDetailView abImageDetailView;
    private AbImageDetailPresenter abImageDetailPresenter;
    private IImageDetailModel imageDetailModel;

    @Override
    public void componentWillMount(InteractiveDetailContract.Props props) {
        super.componentWillMount(props);
        getViewImpl();
        getModelImpl();
        getPresenterImpl();
    }

    @Nullable
    @Override
    protected AbImageDetailView getViewImpl() {
        if (abImageDetailView == null) {
            // The view is given the model, so asking for the view first also creates the model.
            abImageDetailView = new ImageDetailView(getProps(), getModelImpl());
        }
        return abImageDetailView;
    }

    @Nullable
    @Override
    protected AbImageDetailPresenter getPresenterImpl() {
        if (abImageDetailPresenter == null) {
            // The presenter alone receives the component itself, along with the model, the view
            // and the props.
            abImageDetailPresenter = new InteractiveDetailPresenter(this, getModelImpl(), getViewImpl(), getProps());
        }
        return abImageDetailPresenter;
    }

    @Nullable
    @Override
    protected IImageDetailModel getModelImpl() {
        if (imageDetailModel == null) {
            imageDetailModel = new ImageDetailModel(getProps());
        }
        return imageDetailModel;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    protected Object getChildProps(String childId, InteractiveDetailContract.Props data) {
        return data;
    }

    @Override
    public void onBackPressed() {
        getViewImpl().onBackPressed();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
