/*
 * Binds a model, a view and a presenter into one component and drives them through the mount
 * lifecycle. componentWillMount sets this component as the presenter's dispatch parent and makes
 * the presenter the view's event node. It also routes presenter states through a Pipe whose
 * observable passes each state through shouldComponentUpdate, records it, and then hands it to the
 * view. componentDidMount starts the presenter, and componentWillUnmount ends it and destroys the
 * view. The Android View is built lazily in getUIView, and getSnapshot turns the last delivered
 * state into a map.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.Map;

/**
 * 可用的Component基类
 * @param <PROPS> 属性集合
 * @param <STATE> 状态集合
 * @param <V> 可用的View
 * @param <P> 可用的Presenter
 * @param <M> 可用的Model
 */
public abstract class BaseComponent<PROPS, STATE extends BaseState,
        V extends BaseReactView<STATE>,
        P extends BaseReactPresenter<STATE>,
        M> extends AbsComponent<PROPS> {
    protected M mModelImpl;
    protected V mViewImpl;
    protected P mPresenterImpl;
    private STATE mState;
    protected View mUIView;
    private Pipe<STATE> mStatePipe = new Pipe<>();

    @Override
    @CallSuper
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
        V viewImpl = getViewImpl();
        // A null from a getter keeps whatever the field already holds, so a subclass may assign
        // the field itself and return null from the getter.
        if (null != viewImpl) mViewImpl = viewImpl;
        P presenterImpl = getPresenterImpl();
        if (null != presenterImpl) mPresenterImpl = presenterImpl;
        M modelImpl = getModelImpl();
        if (null != modelImpl) mModelImpl = modelImpl;
        if(null != mPresenterImpl){
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if(null != mViewImpl) {
                mViewImpl.setEventNode(mPresenterImpl);
                // mState starts null, so the first state reaches shouldComponentUpdate with a null
                // preState. Only states that pass the filter are stored in mState and delivered to
                // the view.
                mStatePipe.getObservable()
                        .filter(state -> shouldComponentUpdate(mState, state))
                        .doOnNext(state -> mState = state)
                        .subscribe(mViewImpl);
                mPresenterImpl.subscribe(mStatePipe);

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

    @Override
    public Map<String, Object> getSnapshot() {
        if(null != mState){
            // Round-trips the state through fastjson text to get a plain key-value map of its
            // serialised properties.
            return JSON.parseObject(JSON.toJSONString(mState)).getInnerMap();
        }else{
            return super.getSnapshot();
        }
    }

    protected abstract @Nullable M getModelImpl();
    protected abstract @Nullable P getPresenterImpl();
    protected abstract @Nullable V getViewImpl();

    /**
     * 判断是否用新的state更新视图, 默认总是更新.
     * @param preState
     * @param nextState
     * @return
     */
    public boolean shouldComponentUpdate(STATE preState, STATE nextState){
        return true;
    }

    @Override
    public @Nullable
    View getUIView() {
        // The view is built once and then cached. Nothing is created until props are present, and
        // a component without a parent passes a null container.
        if(null == mUIView && null != mViewImpl & null != mProps){
            mViewImpl.onCreate(getRuntimeContext(), null == getParent() ? null : (ViewGroup) getParent().getUIView());
            mUIView = mViewImpl.getView();
        }
        return mUIView;
    }


}
