/*
 * Provides the live fragment's TaopaiParams: get() takes the fragment from its provider, reads the
 * params through LiveFragmentParamsReader and fails on null. It does no caching itself;
 * DaggerLiveRecordComponent wraps it in DoubleCheck.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveParamsProvider implements Factory<TaopaiParams> {
  private final javax.inject.Provider<SocialRecordVideoFragmentForLive> fragmentProvider;

  public LiveParamsProvider(javax.inject.Provider<SocialRecordVideoFragmentForLive> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public TaopaiParams get() {
    return proxyProvideParams(fragmentProvider.get());
  }

  public static LiveParamsProvider create(
      javax.inject.Provider<SocialRecordVideoFragmentForLive> fragmentProvider) {
    return new LiveParamsProvider(fragmentProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the fragment's params field is still
   * null when first read.
   */
  public static TaopaiParams proxyProvideParams(SocialRecordVideoFragmentForLive instance) {
    return Preconditions.checkNotNull(
        LiveFragmentParamsReader.getTaopaiParams(instance),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
