/*
 * Dagger factory that builds a new BeautyDataManager from the injected Context on every get() or
 * provideInstance() call, so each instance rereads the stored beauty data; create only wraps the
 * provider.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeautyDataManagerFactory implements Factory<BeautyDataManager> {
  private final Provider<Context> contextProvider;

  public BeautyDataManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BeautyDataManager get() {
    return provideInstance();
  }

  public static BeautyDataManagerFactory create(Provider<Context> contextProvider) {
    return new BeautyDataManagerFactory(contextProvider);
  }

  public BeautyDataManager provideInstance() {
    return new BeautyDataManager(contextProvider.get());
  }
}
