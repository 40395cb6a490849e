/*
 * Exposes the group member service's callback query as an Observable: listGroupMemberWithGroupRole
 * forwards targets and sourceDomain to the service and adapts its callbacks to the stream through
 * a new DataEmitterV2 per emitter.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import io.reactivex.Observable;

import java.util.List;

public class RxGroupMemberServiceImpl implements RxGroupMemberService {

    private IGroupMemberService mService;

    public RxGroupMemberServiceImpl(IGroupMemberService service){
        this.mService = service;
    }
    @Override
    public Observable<List<GroupMember>> listGroupMemberWithGroupRole(TargetAndBizType targets, String sourceDomain) {
        // Each list delivered through onData becomes one onNext item, and a Throwable or
        // ResultCode error payload shapes the error the subscriber sees.
        return PureObservable.create(emitter ->{
            mService.listGroupMemberWithGroupRole(targets,sourceDomain,new DataEmitterV2<>(emitter));
        });
    }
}
