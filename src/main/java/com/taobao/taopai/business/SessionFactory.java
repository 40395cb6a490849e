/*
 * Supplies the ContentTypes of a stage as a Dagger Factory. Each get pulls a StageOutput2 from its
 * provider and calls ProvidesModule.getSessionManager, which reads stageOutput2.getContentTypes. A
 * null result fails Preconditions.checkNotNull with the non-@Nullable message instead of reaching
 * the caller.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.stage.StageOutput2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory implements Factory<ContentTypes> {
    private final Provider<StageOutput2> stageProvider;

    public SessionFactory(Provider<StageOutput2> stageProvider) {
        this.stageProvider = stageProvider;
    }

    @Override
    public ContentTypes get() {
        return provideSession();
    }

    public ContentTypes provideSession() {
        return provideSessionFromStage(stageProvider.get());
    }

    public static SessionFactory create(Provider<StageOutput2> stageProvider) {
        return new SessionFactory(stageProvider);
    }

    /**
     * Static form that can be used directly when a stage is already at hand, with no provider
     * involved.
     */
    public static ContentTypes provideSessionFromStage(StageOutput2 stageOutput2) {
        return Preconditions.checkNotNull(ProvidesModule.getSessionManager(stageOutput2),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
