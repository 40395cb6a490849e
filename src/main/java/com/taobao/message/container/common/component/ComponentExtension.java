/*
 * Base extension that keeps a reference to the component it is mounted on and gives no-op defaults
 * for every other hook. Events are never consumed, it is not default, and it binds to no component
 * class. Its zero delay makes ComponentExtensionSet mount it at once.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

public abstract class ComponentExtension <C extends AbsComponent> implements IComponentExtension<C> {
    public C mComponent;
    @Override
    @CallSuper
    public void componentWillMount(@NonNull C component) {
        // Subclasses that override this must call super, or mComponent stays null.
        mComponent = component;
    }

    @Override
    public void componentDidMount() {

    }

    @Override
    public void componentWillReceiveProps() {

    }

    @Override
    public void componentWillUnmount() {

    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {

    }

    @Override
    public void onCreate(OpenContext context) {

    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public long delayInitTime() {
        return 0;
    }

    @Override
    public Class<?> getBindingComponentClass() {
        return null;
    }
}
