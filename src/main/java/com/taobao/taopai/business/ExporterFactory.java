/*
 * Supplies the record page's MaterialSource by reading its four providers anew at each get(), so
 * whether the context, data service, cache or params are shared depends on how the caller built
 * those providers. The request params are derived from the same context that is passed as the
 * source's context.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.RequestParamUtil;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.ResourceCache;

import dagger.internal.Factory;

/**
 * Builds the record page's MaterialSource on every get(): the sticker categories of the params'
 * biz line and scene under their product template (-1 when none, which the group reads as 4001),
 * with the same material kind the other material requests send.
 */
public final class ExporterFactory implements Factory<MaterialSource> {
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<DataService> dataServiceProvider;
    private final javax.inject.Provider<ResourceCache> managerProvider;
    private final javax.inject.Provider<TaopaiParams> paramsProvider;

    public ExporterFactory(
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<DataService> dataServiceProvider,
            javax.inject.Provider<ResourceCache> managerProvider,
            javax.inject.Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.managerProvider = managerProvider;
        this.paramsProvider = paramsProvider;
    }

    @Override
    public MaterialSource get() {
        Context context = contextProvider.get();
        // Read at get() time, so the biz line, scene and template id are those the params hold
        // then, not when the factory was made.
        TaopaiParams params = paramsProvider.get();
        return new MaterialSource(context, dataServiceProvider.get(), managerProvider.get(),
                params.bizLine, params.bizScene, RequestParamUtil.fromContext(context), params.getProductTemplateId());
    }

    /**
     * The record component wraps the result in DoubleCheck, so there get() runs once per
     * component.
     */
    public static ExporterFactory create(
            javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<DataService> dataServiceProvider,
            javax.inject.Provider<ResourceCache> managerProvider,
            javax.inject.Provider<TaopaiParams> paramsProvider) {
        return new ExporterFactory(contextProvider, dataServiceProvider, managerProvider, paramsProvider);
    }
}
