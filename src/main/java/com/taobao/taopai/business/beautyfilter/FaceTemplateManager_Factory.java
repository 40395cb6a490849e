/*
 * A Dagger factory that builds a FaceTemplateManager from a provided Context. Each get() makes a
 * new manager, so each one reads the stored beauty data again and logs its own statistics hit.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceTemplateManager_Factory implements Factory<FaceTemplateManager> {

    private final Provider<Context> contextProvider;

    public FaceTemplateManager_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FaceTemplateManager get() {
        return new FaceTemplateManager(contextProvider.get());
    }

    public static FaceTemplateManager_Factory create(Provider<Context> contextProvider) {
        return new FaceTemplateManager_Factory(contextProvider);
    }

}
