/*
 * Builds a MusicPlayerManager from a Project obtained through the injected Provider. Both get and
 * newInstance call the Provider afresh on each call, and create is a static shortcut to the
 * constructor.
 */
package com.taobao.taopai.business.media;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MusicPlayerManagerFactory implements Factory {
  private final Provider<Project> projectProvider;

  public MusicPlayerManagerFactory(Provider<Project> projectProvider) {
    this.projectProvider = projectProvider;
  }

  @Override
  public Object get() {
    return newInstance();
  }

  public MusicPlayerManager newInstance() {
    return new MusicPlayerManager(
        projectProvider.get()
    );
  }

  public static MusicPlayerManagerFactory create(
      Provider<Project> projectProvider) {
    return new MusicPlayerManagerFactory(projectProvider);
  }
}
