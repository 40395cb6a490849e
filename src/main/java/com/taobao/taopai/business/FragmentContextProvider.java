/*
 * Turns a Fragment provider into a Context provider: each get() fetches the fragment, asks
 * FragmentContextModule for its context and rejects null. Nothing is cached, so the context is
 * looked up on every call.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentContextProvider implements Factory<Context> {
  private final FragmentContextModule module;
  private final javax.inject.Provider<Fragment> fragmentProvider;

  public FragmentContextProvider(
		  FragmentContextModule module, javax.inject.Provider<Fragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module, fragmentProvider.get());
  }

  public static FragmentContextProvider create(
		  FragmentContextModule module, javax.inject.Provider<Fragment> fragmentProvider) {
    return new FragmentContextProvider(module, fragmentProvider);
  }

  /**
   * When the fragment has no context, checkNotNull throws a NullPointerException with the message
   * below instead of returning null.
   */
  public static Context proxyProvideContext(FragmentContextModule instance, Fragment fragment) {
    return Preconditions.checkNotNull(
        instance.provideContext(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
