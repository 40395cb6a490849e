/*
 * Injects dependencies into GroupAtFeature. The identity bind fetches the RxGroupMemberService for
 * that identity from the "im_cc" data source into the feature's public field. The source bind
 * injects nothing and emits a single empty InjectResult.
 */
package com.taobao.message.groupchat.groupat;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupMemberService;

import io.reactivex.Observable;

/**
 * <p>The binder of a component.</p>
 * <br/>
 *
 */
public class GroupAtFeature$$Binder implements TargetBinder<GroupAtFeature> {

    @Override
    public void bind(GroupAtFeature target, String identity) {
        target.mRxGroupMemberService = RxService.get(RxGroupMemberService.class, identity, "im_cc");
        
    }

    @Override
    public Observable<InjectResult> bind(GroupAtFeature target, Object source) {
        return Observable.just(new InjectResult());
        
    }

}
