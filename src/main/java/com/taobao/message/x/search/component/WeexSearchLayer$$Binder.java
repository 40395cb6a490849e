/*
 * Resolves the Weex child component and the search bar child from the runtime context and hands
 * both to a WeexSearchLayer, emitting one InjectResult once both are ready.
 */
package com.taobao.message.x.search.component;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.ui.component.weex.WeexComponent;

import io.reactivex.Observable;

public class WeexSearchLayer$$Binder implements TargetBinder<WeexSearchLayer> {
    @Override
    public void bind(WeexSearchLayer component, String methodName) {

    }
    @Override
    public Observable<InjectResult> bind(final WeexSearchLayer component, Object container){
        final RuntimeContext runtimeContext = (RuntimeContext)container;
        // zip waits until both lookups have emitted; ofType drops anything that is not the
        // expected class, so a component of the wrong type never completes the pair and no
        // InjectResult is emitted.
        return Observable.zip(runtimeContext.getComponent("component.key.base.weex").ofType(WeexComponent.class),
                runtimeContext.getComponent("component.message.search.bar").ofType(ComponentSearchBar.class),
                (weexComponent, componentSearchBar) -> {
                    // Each field is set before assembleComponent is called for that child, so the
                    // layer already holds the reference when the child is assembled.
                    component.mWeexComponent = weexComponent;
                    component.assembleComponent(weexComponent);
                    component.mSearchBarComponent = componentSearchBar;
                    component.assembleComponent(componentSearchBar);
                    return new InjectResult();
                });
    }
}
