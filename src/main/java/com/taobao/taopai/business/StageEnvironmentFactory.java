/*
 * Supplies the StageEnvironment effect of a stage as a Dagger Factory. Each get pulls a
 * StageOutput2 from its provider and calls ProvidesModule.getStageEnvironment, which looks the
 * effect up by StageEnvironment.class. If the stage returns null for that lookup,
 * Preconditions.checkNotNull throws with the non-@Nullable message.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.stage.StageOutput2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StageEnvironmentFactory implements Factory<StageEnvironment> {
    private final Provider<StageOutput2> stageProvider;

    public StageEnvironmentFactory(Provider<StageOutput2> stageProvider) {
        this.stageProvider = stageProvider;
    }

    @Override
    public StageEnvironment get() {
        return provideStageEnvironment();
    }

    public StageEnvironment provideStageEnvironment() {
        // The stage is fetched on every call, so the environment follows whichever stage the
        // provider returns at that moment.
        return provideStageEnvironmentFrom(stageProvider.get());
    }

    public static StageEnvironmentFactory create(Provider<StageOutput2> stageProvider) {
        return new StageEnvironmentFactory(stageProvider);
    }

    public static StageEnvironment provideStageEnvironmentFrom(StageOutput2 stageOutput2) {
        return Preconditions.checkNotNull(ProvidesModule.getStageEnvironment(stageOutput2),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
