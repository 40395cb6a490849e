/*
 * Turns a stream of component descriptions into the runtime contexts of the loaded components:
 * each ComponentInfo is resolved through the open context, and when a Bundle was given at
 * construction it replaces the params of every resulting context.
 */
package com.taobao.message.container.common.component;

import android.os.Bundle;

import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Load component
 */
public class LoadComponentTransformer implements ObservableTransformer<ComponentInfo, RuntimeContext> {

    private static final String TAG = "LoadComponentTransformer";

    private OpenContext mOpenContext;
    private Bundle mParam;

    public LoadComponentTransformer(OpenContext openContext) {
        mOpenContext = openContext;
    }

    public LoadComponentTransformer(OpenContext openContext, Bundle param) {
        mOpenContext = openContext;
        mParam = param;
    }


    @Override
    public ObservableSource<RuntimeContext> apply(Observable<ComponentInfo> upstream) {
        // flatMap merges the inner lookups as they finish, so contexts can come out in a different
        // order from the infos that went in.
        return upstream.flatMap(info -> mOpenContext.getComponent(info)
                .map(component -> {
                    RuntimeContext runtimeContext = component.getRuntimeContext();
                    if (null != mParam) {
                        runtimeContext.setParam(mParam);
                    }
                    return runtimeContext;
                }));
    }

}
