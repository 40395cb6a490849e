/*
 * Fills the group service field of a GroupTitleFeature. The identity overload looks up an
 * RxGroupService for that identity under the "im_cc" data source, while the source overload
 * injects nothing and emits one empty InjectResult.
 */
package com.taobao.message.groupchat.facade;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupService;

import io.reactivex.Observable;

public class GroupTitleFeature$$Binder implements TargetBinder<GroupTitleFeature> {

    @Override
    public void bind(GroupTitleFeature target, String identity) {
        target.mRxGroupService = RxService.get(RxGroupService.class, identity, "im_cc");
    }

    @Override
    public Observable<InjectResult> bind(GroupTitleFeature target, Object source) {
        return Observable.just(new InjectResult());
    }
}
