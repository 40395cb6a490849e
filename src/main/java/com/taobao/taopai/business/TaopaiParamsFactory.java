/*
 * Hands out the record fragment's TaopaiParams on each get, reading the field from whatever
 * fragment the provider returns at that moment. It keeps no state beyond that provider.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the record fragment's params; it is uncached here, and the component wraps it in
 * DoubleCheck.
 */
public final class TaopaiParamsFactory implements Factory<TaopaiParams> {
  private final javax.inject.Provider<SocialRecordVideoFragment> fragmentProvider;

  public TaopaiParamsFactory(javax.inject.Provider<SocialRecordVideoFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public TaopaiParams get() {
    // Throws a NullPointerException with this message while the fragment's mTaopaiParams is still
    // null, so the fragment must set it before anything asks for the params.
    return Preconditions.checkNotNull(
        fragmentProvider.get().mTaopaiParams,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TaopaiParamsFactory create(
      javax.inject.Provider<SocialRecordVideoFragment> fragmentProvider) {
    return new TaopaiParamsFactory(fragmentProvider);
  }
}
