/*
 * Placeholder that wraps a component and holds back view creation and componentDidMount until
 * inflate is called. Until then getUIView returns null and componentDidMount does nothing.
 * onCreate, mount, props, unmount and received events are forwarded straight to the wrapped
 * component. inflate runs at most once: it sets the flag, builds the view, then mounts.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;

import java.util.Map;

/**
 * Use to lazy init a Component
 * <p>
 *     对IComponent进行延迟初始化的占位者
 * </p>
 */
public class ComponentStub<C extends AbsComponent> extends EventProcessor implements IComponentized {
    private boolean isInflated = false;
    private C mComponent;
    private RuntimeContext mRuntimeContext;

    public ComponentStub(C component){
        mComponent = component;
    }

    public static <C extends AbsComponent> ComponentStub<C> create(@NonNull C component){
        if(null == component){
            // create rejects null, but the public constructor accepts it without a check.
            throw new NullPointerException("component is null!!!");
        }
        return new ComponentStub<>(component);
    }
    /**
     * 执行初始化
     * <p>
     *     Component的初始化可能会稍微耗时, 故需要stub作为占位者, 等待到真正需要组件的时候再进行初始化.
     * </p>
     */
    public void inflate(){
        if(!isInflated){
            // The flag is set before the two calls because both only act once it is true.
            isInflated = true;
            getUIView();
            componentDidMount();
        }
    }

    @Override
    public @NonNull String getName() {
        return mComponent.getName();
    }

    @Override
    public int getVersion() {
        return mComponent.getVersion();
    }

    @Override
    public @Nullable
    View getUIView() {
        if(isInflated){
            return mComponent.getUIView();
        }
        return null;
    }

    @Override
    public @Nullable
    Map<String, Object> getSnapshot() {
        return mComponent.getSnapshot();
    }

    @Override
    public RuntimeContext getRuntimeContext() {
        return mRuntimeContext;
    }

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        // Kept here so getRuntimeContext answers from the stub; it is null until onCreate runs.
        this.mRuntimeContext = runtimeContext;
        mComponent.onCreate(runtimeContext);
    }

    @Override
    public void componentWillMount(Object component) {
        mComponent.componentWillMount(component);
    }

    @Override
    public void componentDidMount() {
        if(isInflated){
            mComponent.componentDidMount();
        }
    }

    @Override
    public void componentWillUnmount() {
        // Unmount is forwarded even when the component was never inflated, so it may run without a
        // prior componentDidMount.
        mComponent.componentWillUnmount();
    }

    @Override
    public void componentWillReceiveProps(Object component) {
        mComponent.componentWillReceiveProps(component);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // Events are forwarded whether or not the stub has been inflated.
        mComponent.onReceive(event);
    }

}
