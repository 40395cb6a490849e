/*
 * Injects OfficialMenuFeature's mMenuComponent. The Observable form looks up the component
 * registered as component.message.official.menu in the host RuntimeContext and keeps only values
 * that are OfficialMenuComponent instances. It assigns each one to the target and emits one
 * InjectResult per assignment.
 */
package com.taobao.message.official.component.menu;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OfficialMenuFeature$$Binder implements TargetBinder<OfficialMenuFeature> {
    @Override
    public Observable<InjectResult> bind(OfficialMenuFeature target, Object host) {
        // host must be a RuntimeContext, or the cast throws ClassCastException. Nothing is
        // assigned until the returned Observable is subscribed.
        return ((RuntimeContext)host).getComponent("component.message.official.menu").ofType(OfficialMenuComponent.class).map(new Function<OfficialMenuComponent, InjectResult>() {
            @Override
            public InjectResult apply(OfficialMenuComponent component) throws Exception {
                target.mMenuComponent = component;
                return new InjectResult();
            }
        });
    }

    /**
     * This String-based overload leaves the target untouched.
     */
    @Override
    public void bind(OfficialMenuFeature target, String componentType) {

    }
}
