/*
 * A Dagger factory that supplies TaopaiParams by reading them from the fragment given by the
 * wrapped provider. get fetches the fragment on each call and delegates to the static getParams,
 * and create wraps a provider in a new factory. It does no caching itself; the component adds that
 * with DoubleCheck.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveFragmentModule_GetParamsFactory implements Factory<TaopaiParams> {
  private final Provider<SocialRecordVideoFragmentForLive> fragmentProvider;

  public LiveFragmentModule_GetParamsFactory(
      Provider<SocialRecordVideoFragmentForLive> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public TaopaiParams get() {
    return getParams(fragmentProvider.get());
  }

  public static LiveFragmentModule_GetParamsFactory create(
      Provider<SocialRecordVideoFragmentForLive> fragmentProvider) {
    return new LiveFragmentModule_GetParamsFactory(fragmentProvider);
  }

  /**
   * A null mTaopaiParams becomes a NullPointerException with this message instead of being
   * returned.
   */
  public static TaopaiParams getParams(SocialRecordVideoFragmentForLive fragment) {
    return Preconditions.checkNotNull(LiveFragmentModule.getParams(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
