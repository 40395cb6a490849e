/*
 * Injects the tab-header component into OfficialMultiChatLayer. The Observable overload looks up
 * the component registered under the tab-header key in the runtime context and keeps it only if it
 * is an OfficialTabHeaderComponent. It then stores it in the layer's mHeadComponent field and
 * emits an InjectResult. The overload that takes a string key does nothing.
 */
package com.taobao.message.official;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.official.component.OfficialTabHeaderComponent;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class OfficialMultiChatLayer$$Binder implements TargetBinder<OfficialMultiChatLayer> {

    @Override
    public Observable<InjectResult> bind(final OfficialMultiChatLayer layer, Object obj) {
        // obj is cast to RuntimeContext, so any other argument fails here. A component of a
        // different class is filtered out by ofType, and then no result is emitted and
        // mHeadComponent stays unset.
        return ((RuntimeContext)obj).getComponent("component.key.base.tabHeader")
                .ofType(OfficialTabHeaderComponent.class)
                .map(new Function<OfficialTabHeaderComponent, InjectResult>() {
                    @Override
                    public InjectResult apply(OfficialTabHeaderComponent component) throws Exception {
                        layer.mHeadComponent = component;
                        return new InjectResult();
                    }
                });
    }
    @Override
    public void bind(OfficialMultiChatLayer layer, String key) {
    }
}
