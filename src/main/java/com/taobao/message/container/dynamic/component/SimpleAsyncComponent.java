/*
 * A component base whose view, presenter and model are created from identifiers through
 * BaseAsyncFactory's static loader, using the runtime context's Context and the service hub
 * strategy. Each call emits a new instance; only the class may come from the shared ClassPool.
 */
package com.taobao.message.container.dynamic.component;

import com.taobao.message.container.common.component.BaseAsyncComponent;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.Constants;

import io.reactivex.Observable;

/**
 * @Description: 异步version的组件
 */

public abstract class SimpleAsyncComponent extends BaseAsyncComponent {

    @Override
    protected Observable getViewImplAsync(String viewIdentifier) {
        // The Observable is raw, so subscribers receive an untyped instance.
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), viewIdentifier, Constants.AsyncStrategy.SERVICEHUB);
    }

    @Override
    protected Observable getPresenterImplAsync(String presenterIdentifier) {
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), presenterIdentifier, Constants.AsyncStrategy.SERVICEHUB);
    }

    @Override
    protected Observable getModelImplAsync(String modelIdentifier) {
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), modelIdentifier, Constants.AsyncStrategy.SERVICEHUB);
    }
}
