/*
 * Adapts IGroupService to the group facade that GlobalContainer holds for the identifier and
 * channel type. Wrapped targets are unwrapped to plain Target values before forwarding. Because
 * the facade is looked up in the constructor, init and unInit do nothing. The two list methods
 * check their input and report error code "-1" through the callback instead of calling the facade.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupConversationOldImpl implements IGroupService {

    private String mIdentifier;
    private String mChannelType;

    /**
     * Fixed at construction; the lookup result is dereferenced immediately, so the facade must
     * already be registered when this object is built.
     */
    private IGroupServiceFacade mGroupService;

    public GroupConversationOldImpl(String identifier,String channelType){
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
        mGroupService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentifier, mChannelType).getGroupService();
    }


    @Override
    public void queryGroup(List<BusinessDomainAndTarget> targets , DataCallback<List<Group>> callback) {
        // An empty target list is reported only when a callback exists; with a null callback
        // nothing runs at all, even for a non-empty list.
        if (CollectionUtil.isEmpty(targets)||callback==null){
            if (null!=callback)
                callback.onError("-1","param is error ",null);
        }else {
            List<Target> targets1 = new ArrayList<>();
            for (BusinessDomainAndTarget domainAndTarget: targets) {
                targets1.add(domainAndTarget.getTarget());
            }
            // The strategy is fixed to REMOTE_WHILE_INVALID_LOCAL and only each target is
            // forwarded, e.g. three entries yield three Targets in the same order.
            mGroupService.listGroupWithGroupIds(targets1, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,callback);
        }
    }

    @Override
    public void listAllGroup( FetchStrategy strategy, DataCallback<List<Group>> callback){
        mGroupService.listAllGroup(strategy,callback);
    }

    @Override
    public void listGroupWithGroupIds(List<TargetAndBizType> targets, FetchStrategy fetchStrategy, DataCallback<List<Group>> callback) {
        // Unlike queryGroup, a null callback with a non-empty list still reaches the facade.
        if (targets == null || targets.size() == 0) {
            if (callback != null) {
                callback.onError("-1", "listGroupWithGroupIds params is null ", null);
            }
            return;
        }
        List<Target> targets1 = new ArrayList<>();
        for (TargetAndBizType biztargets: targets) {
            targets1.add(biztargets.getTarget());
        }
        mGroupService.listGroupWithGroupIds(targets1, fetchStrategy, callback);
    }

    /**
     * Nothing to set up, since the facade was obtained in the constructor.
     */
    @Override
    public void init() {

    }

    @Override
    public void unInit() {

    }

    @Override
    public void createGroup( GroupCreateInfo groupCreateInfo,DataCallback<Group> callback) {
        mGroupService.createGroup(groupCreateInfo,callback);
    }

    @Override
    public void updateGroup( TargetAndBizType target, Map<String, Object> info, DataCallback<Group> callback) {
        // target must be non-null; only its Target is forwarded and the biz type is dropped.
        mGroupService.updateGroup(target.getTarget(),info, callback);
    }

    @Override
    public void disbandGroup( TargetAndBizType target, Map<String, Object> exts,DataCallback<Boolean> callback){
        // Same unwrapping as updateGroup; exts goes through unchanged.
        mGroupService.disbandGroup(target.getTarget(), exts, callback);
    }

    @Override
    public void addEventListener(GroupService.EventListener eventListener) {
        mGroupService.addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(GroupService.EventListener eventListener) {
        mGroupService.removeEventListener(eventListener);
    }
}
