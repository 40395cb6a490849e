/*
 * Supplies the dependency of EnterShopTitleFeature: the identity-based bind looks up the group
 * member service for that identity from the "im_cc" data source and stores it in the target's
 * public field, while the observable bind emits one empty result and leaves the target alone.
 */
package com.taobao.message.groupchat.compat;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupMemberService;

import io.reactivex.Observable;

public class EnterShopTitleFeature$$Binder implements TargetBinder<EnterShopTitleFeature> {
    @Override
    public Observable<InjectResult> bind(EnterShopTitleFeature target, Object arg) {
        return Observable.just(new InjectResult());
    }

    @Override
    public void bind(EnterShopTitleFeature target, String identity) {
        target.mRxGroupMemberService = RxService.get(RxGroupMemberService.class, identity, "im_cc");
    }
}
