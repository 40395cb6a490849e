/*
 * Injects the group service into a GroupBackgroundFeature: the identity-based bind sets its field,
 * while the async bind only reports success.
 */
package com.taobao.message.x.decoration.background;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupService;

import io.reactivex.Observable;

/**
 * InjectBinder for GroupBackgroundFeature
 */
public class GroupBackgroundFeature$$Binder implements TargetBinder<GroupBackgroundFeature> {

    @Override
    public Observable<InjectResult> bind(GroupBackgroundFeature target, Object extra) {
        // Emits one empty result at once; nothing is assigned to the target here.
        return Observable.just(new InjectResult());
    }

    @Override
    public void bind(GroupBackgroundFeature target, String identity) {
        // Uses data source "im_cc", the same value as the annotation on the target's field.
        target.mRxGroupService = RxService.get(RxGroupService.class, identity, "im_cc");
    }

}
