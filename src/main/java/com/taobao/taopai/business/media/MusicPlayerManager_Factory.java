/*
 * Dagger factory that builds a MusicPlayerManager from the Project returned by the injected
 * provider. Each call to get() asks the provider again and constructs a new manager.
 */
package com.taobao.taopai.business.media;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicPlayerManager_Factory implements Factory<MusicPlayerManager> {
  private final Provider<Project> projectProvider;

  public MusicPlayerManager_Factory(Provider<Project> projectProvider) {
    this.projectProvider = projectProvider;
  }

  @Override
  public MusicPlayerManager get() {
    return new MusicPlayerManager(projectProvider.get());
  }

  public static MusicPlayerManager_Factory create(Provider<Project> projectProvider) {
    return new MusicPlayerManager_Factory(projectProvider);
  }
}
