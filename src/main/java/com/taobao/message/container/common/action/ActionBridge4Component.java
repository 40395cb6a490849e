/*
 * Ties a component's lifetime to action routing: onCreate registers this bridge's subscriber
 * methods with the component id as scope, passing the runtime context's parameters only when the
 * component has props, and onDestroy removes them again.
 */
package com.taobao.message.container.common.action;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponent;

public abstract class ActionBridge4Component<C extends AbsComponent> {
    protected C mComponent;

    @CallSuper
    public void onCreate(@NonNull C component) {
        this.mComponent = component;
        ActionManager.instance().bindObject(component.getId(), this, component.getProps() == null ? null : component.getRuntimeContext().getParam());
    }

    @CallSuper
    public void onDestroy() {
        ActionManager.instance().unBindObject(this);
        this.mComponent = null;
    }

}
