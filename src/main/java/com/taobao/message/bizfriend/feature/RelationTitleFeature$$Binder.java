/*
 * Injection binder for RelationTitleFeature: the identity overload fills its profile service field
 * for the given identity and the "im_cc" data source, while the notification overload injects
 * nothing and emits one empty result.
 */
package com.taobao.message.bizfriend.feature;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;

import io.reactivex.Observable;

public class RelationTitleFeature$$Binder implements TargetBinder<RelationTitleFeature> {

  @Override
  public Observable<InjectResult> bind(RelationTitleFeature target, Object notified) {
    return Observable.just(new InjectResult());
  }

  @Override
  public void bind(RelationTitleFeature target, String identity) {
    target.mRxProfileService = RxService.get(RxProfileService.class, identity, "im_cc");
  }
}
