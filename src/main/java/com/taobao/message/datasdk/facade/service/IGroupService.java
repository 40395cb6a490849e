/*
 * Declares group calls as void methods that report to a DataCallback, with
 * GroupService.EventListener registration at the end, and extends IDataSDKLifecycle. Groups are
 * named by TargetAndBizType except in queryGroup.
 */
package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.List;
import java.util.Map;

/**
 * The group service of one account: reads, creates, changes and disbands groups, and tells
 * listeners about group events.
 */
public interface IGroupService extends IDataSDKLifecycle {

    /**
     * queryGroup names groups by BusinessDomainAndTarget, while listGroupWithGroupIds uses
     * TargetAndBizType plus a FetchStrategy; both answer with a list of Group.
     */
    void queryGroup(List<BusinessDomainAndTarget> targets, DataCallback<List<Group>> callback);

    void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> callback);

    void listGroupWithGroupIds(List<TargetAndBizType> targets, FetchStrategy strategy, DataCallback<List<Group>> callback);

    void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback);

    /**
     * updateGroup and disbandGroup take a loose String-to-Object map for the change or extras, and
     * answer with the updated Group or a Boolean.
     */
    void updateGroup(TargetAndBizType target, Map<String, Object> info, DataCallback<Group> callback);

    void disbandGroup(TargetAndBizType target, Map<String, Object> exts, DataCallback<Boolean> callback);

    void addEventListener(GroupService.EventListener eventListener);

    void removeEventListener(GroupService.EventListener eventListener);
}
