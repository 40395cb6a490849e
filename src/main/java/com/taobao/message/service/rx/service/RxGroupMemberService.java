package com.taobao.message.service.rx.service;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import io.reactivex.Observable;

import java.util.List;

/** The group member service of one account and channel, as observables (RxService.get hands it out). */
public interface RxGroupMemberService {
    Observable<List<GroupMember>> listGroupMemberWithGroupRole(TargetAndBizType targets, String sourceDomain);
}
