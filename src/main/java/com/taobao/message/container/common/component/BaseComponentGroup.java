/*
 * Group counterpart of the model-view-presenter component: it wires the same three parts during
 * componentWillMount, starts and ends the presenter with the mount lifecycle, and builds its view
 * lazily. Unlike the single component, the presenter subscribes the view directly, with no update
 * filter and no recorded state. Bubbling events go first to the inherited intercept and
 * handleEvent logic and then to the presenter, and the first one to return true stops the event.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class BaseComponentGroup<PROPS, STATE extends BaseState,
        V extends BaseReactView<STATE>,
        P extends BaseReactPresenter<STATE>,
        M> extends AbsComponentGroup<PROPS> {
    protected M mModelImpl;
    protected V mViewImpl;
    protected P mPresenterImpl;
    protected View mUIView;

    @Override
    @CallSuper
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
        // Getter results are assigned even when null, replacing any value set before this call.
        mViewImpl = getViewImpl();
        mPresenterImpl = getPresenterImpl();
        mModelImpl = getModelImpl();
        if(null != mPresenterImpl){
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if(null != mViewImpl) {
                mViewImpl.setEventNode(mPresenterImpl);
                mPresenterImpl.subscribe(mViewImpl);

                mViewImpl.subscribePropertyChangedEvent(mPresenterImpl.getPropertyChangedEvent());
                mViewImpl.subscribeListPropertyChangedEvent(mPresenterImpl.getListPropertyChangedEvent());
            }
        }
    }

    @Override
    @CallSuper
    public void componentDidMount() {
        super.componentDidMount();
        if(null != mPresenterImpl){
            mPresenterImpl.start();
        }

    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if(null != mPresenterImpl){
            mPresenterImpl.end();
        }
        if (null != mViewImpl) {
            mViewImpl.onDestroy();
        }
    }

    protected abstract @Nullable M getModelImpl();
    protected abstract @Nullable P getPresenterImpl();
    protected abstract @Nullable V getViewImpl();

    @Override
    public @Nullable
    View getUIView() {
        if(null == mUIView){
            // The inherited getUIView runs first and its result is discarded. Only after that is
            // the group's own view created, under the same props condition, and cached.
            super.getUIView();
            if(null != mViewImpl & null != mProps){
                mViewImpl.onCreate(getRuntimeContext(), null == getParent() ? null : (ViewGroup) getParent().getUIView());
                mUIView = mViewImpl.getView();
            }
        }
        return mUIView;
    }

    /**
     * 事件流. 事件会从当前Component向外层组件传递, 直到被对应的拦截器拦截.
     * <p>
     *     该方法是事件拦截器. 可以在这里拦截事件.
     * </p>
     * @see #handleEvent(BubbleEvent) 处理本层事件
     * @param event
     * @return true 拦截，事件不会向上一层传递. false 不拦截, 事件会由上一层进行处理
     */
    @Override
    @CallSuper
    public boolean intercept(BubbleEvent<?> event) {
        // The presenter is consulted only when the inherited intercept returns false. A group
        // without a presenter returns whatever the inherited check gives.
        if(super.intercept(event)){
            return true;
        }else if(null != mPresenterImpl && mPresenterImpl.intercept(event)){
            return true;
        }
        return false;
    }

    /**
     *
     * @param event
     * @return true表示Component不再向上一层传递事件. 否则事件向上一层传递.
     */
    @Override
    @CallSuper
    public boolean handleEvent(BubbleEvent<?> event) {
        // Same order as intercept: inherited handling first, then the presenter. A false result
        // means the event goes on to the next outer component.
        if(super.handleEvent(event)){
            return true;
        }else if(null != mPresenterImpl && mPresenterImpl.handleEvent(event)){
            return true;
        }
        return false;
    }
}
