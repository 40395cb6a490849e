/*
 * Dagger factory for TPClipManager: each get() call builds a new manager around the Project taken
 * from the provider at that moment.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TPClipManager_Factory implements Factory<TPClipManager> {
    private final Provider<Project> projectProvider;

    public TPClipManager_Factory(Provider<Project> projectProvider) {
        this.projectProvider = projectProvider;
    }

    @Override
    public TPClipManager get() {
        return new TPClipManager(projectProvider.get());
    }

    public static TPClipManager_Factory create(Provider<Project> projectProvider) {
        return new TPClipManager_Factory(projectProvider);
    }
}
