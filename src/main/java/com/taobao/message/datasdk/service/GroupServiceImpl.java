/*
 * Routes group operations for one identifier to the per-channel GroupService of each supported
 * channel type, using BizTypeMapping to turn business types into channel types. Batch reads split
 * their targets by channel and make one call per channel. They join the answers through a
 * MergeCallBack sized to the number of channels, with each call wrapped in a MonitorCallback.
 * Single-group writes pick one channel from the biz type and call it directly. One internal
 * listener, registered with every channel's service in init and removed in unInit, passes group
 * events on to the listeners added through addEventListener.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupServiceImpl implements IGroupService {
    private static final String TAG = "GroupService";
    private static final String MONITOR_POINT = "GroupAPI";
    /**
     * Passed with the channel type to GroupMgr.getInstance, so each channel's service is looked up
     * per identifier; also handed to GroupInvalidConversation.
     */
    private String mIdentifier;
    /**
     * Channel types whose services receive the internal listener in init and are all queried by
     * listAllGroup.
     */
    private List<String> supportChannelTypeList;
    /**
     * A CopyOnWriteArrayList, so the forwarding loops below iterate a snapshot and are not
     * disturbed by add or remove calls made meanwhile, even from inside a listener.
     */
    private List<GroupService.EventListener> eventListenerList;
    /**
     * The one listener registered with each channel service; it forwards every event unchanged, in
     * list order, to every listener in eventListenerList, whatever channel raised it.
     */
    private GroupService.EventListener eventListener = new GroupService.EventListener() {
        @Override
        public void onDisbandGroup(Target target) {
            for (GroupService.EventListener eventListener : eventListenerList) {
                eventListener.onDisbandGroup(target);
            }
        }

        @Override
        public void onGroupAdd(List<Group> list) {
            for (GroupService.EventListener eventListener : eventListenerList) {
                eventListener.onGroupAdd(list);
            }
        }

        @Override
        public void onGroupUpdate(List<Group> list) {
            for (GroupService.EventListener eventListener : eventListenerList) {
                eventListener.onGroupUpdate(list);
            }
        }

        @Override
        public void onGroupDelete(List<Group> list) {
            for (GroupService.EventListener eventListener : eventListenerList) {
                eventListener.onGroupDelete(list);
            }
        }
    };

    public GroupServiceImpl(String identifier, List<String> supportChannelTypeList) {
        // Copied so later changes to the caller's list do not change which channels init,
        // listAllGroup and unInit touch.
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypeList);
        mIdentifier = identifier;
        eventListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void init() {
        for (String channelType : supportChannelTypeList) {
            GroupService groupService = getGroupService(channelType);
            // The same listener object is added to every channel, which lets unInit remove it by
            // identity.
            groupService.addEventListener(eventListener);
        }
    }

    @Override
    public void queryGroup(List<BusinessDomainAndTarget> list, final com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Group>> callback) {
        // An empty list or a missing callback ends the call; an error is reported only when there
        // is a callback to receive it.
        if (CollectionUtil.isEmpty(list) || callback == null) {
            if (callback != null) {
                callback.onError("-1", "param is error ", null);
            }
            return;
        }
        // Groups the requests by channel type; e.g. three targets, two in one channel and one in
        // another, give a map of size two, so the MergeCallBack waits on two channel calls.
        Map<String, List<BusinessDomainAndTarget>> map = BizTypeMapping.mapChannelType(list);
        MergeCallBack<Group> mergeCallBack = new MergeCallBack<>(callback, map.size());

        for (String channelType : map.keySet()) {
            List<BusinessDomainAndTarget> businessDomainAndTargetList = map.get(channelType);
            List<Target> targetList = new ArrayList<>();
            for (BusinessDomainAndTarget target : businessDomainAndTargetList) {
                targetList.add(target.getTarget());
            }
            GroupService groupService = getGroupService(channelType);
            // Reads only the local store (FORCE_LOCAL) whatever the caller wants;
            // listGroupWithGroupIds is the variant that takes a strategy.
            groupService.listGroupWithGroupIds(targetList, com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy.FORCE_LOCAL, new MonitorCallback(channelType, MONITOR_POINT, "queryGroup", mergeCallBack));
        }
    }

    @Override
    public void listAllGroup(FetchStrategy strategy, final DataCallback<List<Group>> callback) {
        // Expects one answer per supported channel, matching the one call per channel made below.
        MergeCallBack<Group> mergeCallBack = new MergeCallBack<>(callback, supportChannelTypeList.size());
        for (String channelType : supportChannelTypeList) {
            GroupService groupService = getGroupService(channelType);
            groupService.listAllGroup(strategy, new MonitorCallback(channelType, MONITOR_POINT, "listAllGroup", mergeCallBack));
        }

    }

    @Override
    public void listGroupWithGroupIds(List<TargetAndBizType> list, FetchStrategy strategy, final DataCallback<List<Group>> callback) {
        Map<String, List<TargetAndBizType>> map = BizTypeMapping.convertChannelTypeList(list);
        // If any entry maps to the unsupported marker, the whole request fails before any channel
        // is queried, so no partial result is returned.
        if (map.containsKey("not-support-type")) {
            if (callback != null) {
                callback.onError("-1", "not-support-type", null);
            }
            return;
        }
        // Sized to the number of distinct channels, matching the one call made per key below.
        MergeCallBack<Group> mergeCallBack = new MergeCallBack<>(callback, map.size());
        Set<String> keySet = map.keySet();
        for (String channelType : keySet) {
            List<TargetAndBizType> typeList = map.get(channelType);
            List<Target> targetList = new ArrayList<>();
            for (TargetAndBizType tmp : typeList) {
                targetList.add(tmp.getTarget());
            }
            GroupService groupService = getGroupService(channelType);
            groupService.listGroupWithGroupIds(targetList, strategy, new MonitorCallback(channelType, channelType, "listGroupWithGroupIds", mergeCallBack));
        }

    }

    @Override
    public void createGroup(GroupCreateInfo info, final com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Group> callback) {
        // The biz type is required because it alone selects the channel service that creates the
        // group.
        if (info == null || StringUtils2.isEmpty(info.getBizType())) {
            if (callback != null) {
                callback.onError("-1", " param is error", null);
            }
            return;
        }
        String channelType = BizTypeMapping.convertChannelType(info.getBizType());
        GroupService groupService = getGroupService(channelType);
        groupService.createGroup(info, new MonitorCallback(channelType, channelType, "createGroup", callback));

    }

    @Override
    public void updateGroup(TargetAndBizType targetAndBizType, Map<String, Object> map, final com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Group> callback) {
        // Same check as createGroup: without a biz type no channel can be chosen.
        if (targetAndBizType == null || StringUtils2.isEmpty(targetAndBizType.getBizType())) {
            if (callback != null) {
                callback.onError("-1", " param is error", null);
            }
            return;
        }

        String channelType = BizTypeMapping.convertChannelType(targetAndBizType.getBizType());
        GroupService groupService = getGroupService(channelType);
        groupService.updateGroup(targetAndBizType.getTarget(), map, new MonitorCallback(channelType, channelType, "updateGroup", callback));
    }



    @Override
    public void disbandGroup(final TargetAndBizType targetAndBizType, final Map<String, Object> extInfo, final com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Boolean> callback) {
        if (targetAndBizType == null || StringUtils2.isEmpty(targetAndBizType.getBizType())) {
            if (callback != null) {
                callback.onError("-1", " param is error", null);
            }
            return;
        }
        final String channelType = BizTypeMapping.convertChannelType(targetAndBizType.getBizType());
        // Looks the group up first (local copy, remote when the local one is invalid) so its
        // linked groups are still known after it is gone; the disband itself only starts in this
        // lookup's onComplete.
        listGroupWithGroupIds(Arrays.asList(targetAndBizType), com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
            Group targetGroup;

            @Override
            public void onData(List<Group> list) {
                if (list != null && list.size() > 0) {
                    // Keeps the first group of the answer, since only one target was asked for.
                    targetGroup = list.get(0);
                }
            }

            @Override
            public void onComplete() {
                // Runs even when the lookup found nothing: the disband is still sent, but
                // targetGroup stays null and no conversation is invalidated afterwards.
                GroupService groupService = getGroupService(channelType);
                com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Boolean> innerCallBack = new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onData(aBoolean);
                        }
                        // Invalidation comes after the caller's onData and only on a true result
                        // with a known group; it covers the group's own conversation, then those
                        // of its linked groups.
                        if (aBoolean && targetGroup != null) {
                            GroupInvalidConversation.invalidGroupConversation(Arrays.asList(targetAndBizType), mIdentifier);
                            invalidSubGroup(targetGroup);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, data);
                        }
                    }
                };


                groupService.disbandGroup(targetAndBizType.getTarget(), extInfo, new MonitorCallback(channelType, channelType, "disbandGroup", innerCallBack));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // A failed lookup is reported to the caller and no disband request is sent.
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });

    }


    /**
     * Fetches the groups listed as linked to the disbanded group and invalidates their
     * conversations once the fetch completes.
     */
    private void invalidSubGroup(Group targetGroup) {
        if (targetGroup == null || targetGroup.getLinkGroups() == null) {
            return;
        }
        final List<TargetAndBizType> bizTargets = new ArrayList<>();
        for (Target target : targetGroup.getLinkGroups()) {
            // Each linked target is given the parent's biz type, which therefore decides the
            // channel it is looked up in.
            bizTargets.add(new TargetAndBizType(target, targetGroup.getBizType()));
        }

        listGroupWithGroupIds(bizTargets, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {

            // Collects results across onData calls, because onComplete invalidates them all in one
            // call; it is reached as this.list because the parameter shadows it.
            List<TargetAndBizType> list = new ArrayList<>();
            @Override
            public void onData(List<Group> list) {
                if (list != null && list.size() > 0) {
                    for (Group group : list) {
                        this.list.add(new TargetAndBizType(Target.obtain("-1", group.getTargetId()), group.getBizType()));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Receives an empty list when nothing was found.
                GroupInvalidConversation.invalidGroupConversation(list, mIdentifier);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

        });
    }


    @Override
    public void addEventListener(GroupService.EventListener eventListener) {
        // A listener already present is not added again, so it gets each event once.
        if (!eventListenerList.contains(eventListener)) {
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(GroupService.EventListener eventListener) {
        eventListenerList.remove(eventListener);
    }


    @Override
    public void unInit() {
        for (String channelType : supportChannelTypeList) {
            GroupService groupService = getGroupService(channelType);
            // Removes the instance added in init; without this the channel services would keep
            // forwarding events to this object.
            groupService.removeEventListener(eventListener);
        }
    }

    /**
     * Looks the service up on each call rather than caching it, keyed by identifier and channel
     * type.
     */
    private GroupService getGroupService(String channelType) {
        return GroupMgr.getInstance(mIdentifier, channelType).getGroupService();
    }
}
