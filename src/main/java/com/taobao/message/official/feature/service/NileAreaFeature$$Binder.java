/*
 * Injects the component registered under COMPONENT_NILE_OFFICIAL_BANNER into
 * NileAreaFeature.mNileComponent. bind looks that component up in the runtime context and keeps
 * only IComponentized emissions. Each one is assigned to the field, and one InjectResult is
 * emitted per assignment.
 */
package com.taobao.message.official.feature.service;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;

public class NileAreaFeature$$Binder implements TargetBinder<NileAreaFeature> {

  @Override
  public Observable<InjectResult> bind(NileAreaFeature target, Object runtimeContext) {

    return ((RuntimeContext)runtimeContext).getComponent(NileAreaFeature.COMPONENT_NILE_OFFICIAL_BANNER)
  .ofType(IComponentized.class)
  .map(component -> {

  target.mNileComponent =  component;
  return new InjectResult();
  });


  }

  /**
   * The property-name variant performs no binding.
   */
  @Override
  public void bind(NileAreaFeature target, String propertyName) {

  }

}
