package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes a ClipTrack over the component's project (as TPClipManager_Factory does). */
public final class ClipTrackFactory implements Factory<ClipTrack> {
    private final Provider<Project> projectProvider;

    public ClipTrackFactory(Provider<Project> projectProvider) {
        this.projectProvider = projectProvider;
    }

    @Override
    public ClipTrack get() {
        return new ClipTrack(projectProvider.get());
    }

    public static ClipTrackFactory create(Provider<Project> projectProvider) {
        return new ClipTrackFactory(projectProvider);
    }
}
