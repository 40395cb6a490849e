/*
 * Implements the group member service over per-channel GroupMemberService instances obtained from
 * GroupMgr. Each call maps the bizType of its TargetAndBizType to a channel type and gets that
 * channel's service for this identifier. It then forwards the call with the callback wrapped in a
 * MonitorCallback named after the method. One relay listener, attached by init to every supported
 * channel and detached by unInit, passes member add, update and delete events on to the listeners
 * registered here. Registered listeners therefore receive events only between init and unInit.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群成员Service
 */
public class GroupMemberServiceImpl implements IGroupMemberService {
    /**
     * Monitor point name given to every MonitorCallback; the calling method's name is passed
     * alongside it.
     */
    private static final String MONITOR_POINT = "GroupMemberAPI";
    private static final String TAG = "GroupMemberService";
    private String mIdentifier;
    private List<GroupMemberService.EventListener> eventListenerList;
    private List<String> supportChannelTypeList;
    /**
     * The single listener this class attaches to each channel. It forwards each event to every
     * registered listener, iterating a snapshot of the CopyOnWriteArrayList.
     */
    private GroupMemberService.EventListener eventListener = new GroupMemberService.EventListener() {
        @Override
        public void onGroupMemberUpdate(List<GroupMember> groupMembers) {
            for (GroupMemberService.EventListener listener : eventListenerList) {
                listener.onGroupMemberUpdate(groupMembers);
            }
        }

        @Override
        public void onGroupMemberAdd(List<GroupMember> groupMembers) {
            for (GroupMemberService.EventListener listener : eventListenerList) {
                listener.onGroupMemberAdd(groupMembers);
            }
        }

        @Override
        public void onGroupMemberDelete(List<GroupMember> groupMembers) {
            for (GroupMemberService.EventListener listener : eventListenerList) {
                listener.onGroupMemberDelete(groupMembers);
            }
        }
    };

    public GroupMemberServiceImpl(String identifier, List<String> supportChannelTypeList) {
        // Copied, so later changes to the caller's list do not alter which channels init and
        // unInit visit.
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypeList);
        mIdentifier = identifier;
        eventListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void init() {
        for (String channelType : supportChannelTypeList) {
            // The same relay object is added to every channel, so events from all supported
            // channels reach the same listeners.
            getGroupMemberService(channelType).addEventListener(eventListener);
        }
    }

    @Override
    public void listGroupAllMembersWithGroupId(TargetAndBizType targetAndBizType,
                                               FetchStrategy fetchStrategy,
                                               DataCallback<List<GroupMember>> callback) {
        String channelType = getChannelType(targetAndBizType);
        // Only the group target is forwarded; the bizType serves just to choose the channel.
        getGroupMemberService(channelType).listGroupAllMembersWithGroupId(targetAndBizType.getTarget(),
                fetchStrategy, new MonitorCallback<List<GroupMember>>(channelType,MONITOR_POINT,"listGroupAllMembersWithGroupId", callback));
    }

    @Override
    public void listGroupMembersWithMemberIds(TargetAndBizType targetAndBizType,
                                              List<Target> listTarget,
                                              FetchStrategy fetchStrategy,
                                              DataCallback<List<GroupMember>> callback) {
        String channelType = getChannelType(targetAndBizType);
        getGroupMemberService(channelType).listGroupMembersWithMemberIds(targetAndBizType.getTarget(),
                listTarget, fetchStrategy, new MonitorCallback<List<GroupMember>>(channelType,MONITOR_POINT,"listGroupMembersWithMemberIds", callback));

    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<TargetAndBizType, List<Target>> map,
                                               DataCallback<Map<Target, List<GroupMember>>> callback) {

        // Keys are grouped by channel so that each channel gets one request, and MergeCallBack is
        // given the number of channels, one for each request issued below. For keys A and B on one
        // channel and C on another, two requests go out and MergeCallBack is told 2.
        Map<String, List<TargetAndBizType>> channelTypeMap = BizTypeMapping.convertChannelTypeList(new ArrayList<TargetAndBizType>(map.keySet()));
        MergeCallBack mergeCallBack = new MergeCallBack(callback, channelTypeMap.size());
        for (String channelType : channelTypeMap.keySet()) {
            Map<Target, List<Target>> targetsMap = new HashMap<>();
            List<TargetAndBizType> list = channelTypeMap.get(channelType);
            for (TargetAndBizType targetAndBizType : list) {
                Target target = targetAndBizType.getTarget();
                // Keys become plain Targets here. Two keys on one channel with the same Target but
                // different bizTypes collapse, and the later put wins.
                targetsMap.put(target, map.get(targetAndBizType));
            }
            // The fetch strategy is fixed at REMOTE_WHILE_INVALID_LOCAL here, while the
            // single-group calls take it from the caller.
            getGroupMemberService(channelType).listGroupMembersWithTargetsMap(targetsMap, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                    new MonitorCallback<Map<Target, List<GroupMember>>>(channelType,MONITOR_POINT,"listGroupMembersWithTargetsMap", mergeCallBack));
        }
    }


    @Override
    public void listGroupMemberWithGroupRole(TargetAndBizType targetAndBizType, String role,
                                             DataCallback<List<GroupMember>> callback) {

        String channelType = getChannelType(targetAndBizType);
        getGroupMemberService(channelType).listGroupMemberWithGroupRole(targetAndBizType.getTarget(),
                role, new MonitorCallback<List<GroupMember>>(channelType,MONITOR_POINT,"listGroupMemberWithGroupRole", callback));
    }

    @Override
    public void inviteGroupMembers(TargetAndBizType targetAndBizType, List<Target> list,
                                   Map<String, String> stringStringMap,
                                   DataCallback<Map<Target, Boolean>> callback) {
        String channelType = getChannelType(targetAndBizType);
        // The underlying call takes the member list before the group target, the reverse of this
        // method's order.
        getGroupMemberService(channelType).inviteGroupMembers(list, targetAndBizType.getTarget(),
                stringStringMap, new MonitorCallback<Map<Target, Boolean>>(channelType,MONITOR_POINT,"inviteGroupMembers", callback));
    }

    @Override
    public void joinGroup(TargetAndBizType targetAndBizType, Target contact, Map<String, String> stringStringMap,
                          DataCallback<Boolean> callback) {
        String channelType = getChannelType(targetAndBizType);
        getGroupMemberService(channelType).joinGroup(targetAndBizType.getTarget(), contact,
                stringStringMap, new MonitorCallback<Boolean>(channelType,MONITOR_POINT,"joinGroup", callback));
    }


    @Override
    public void deleteGroupMembers(TargetAndBizType targetAndBizType, List<Target> list,
                                   DataCallback<Boolean> callback) {
        String channelType = getChannelType(targetAndBizType);
        getGroupMemberService(channelType).deleteGroupMembers(targetAndBizType.getTarget(), list,
                new MonitorCallback<Boolean>(channelType,MONITOR_POINT,"deleteGroupMembers", callback));
    }

    @Override
    public void exitFromGroup(TargetAndBizType targetAndBizType, DataCallback<Boolean> callback) {
        String channelType = getChannelType(targetAndBizType);
        getGroupMemberService(channelType).exitFromGroup(targetAndBizType.getTarget(),
                new MonitorCallback<Boolean>(channelType,MONITOR_POINT,"exitFromGroup", callback));
    }

    @Override
    public void updateGroupMember(TargetAndBizType targetAndBizType, Target target,
                                  Map<String, Object> map,
                                  DataCallback<GroupMember> callback) {
        String channelType = getChannelType(targetAndBizType);
        // target and map are passed through untouched after the group target.
        getGroupMemberService(channelType).updateGroupMember(targetAndBizType.getTarget(), target,
                map, new MonitorCallback<GroupMember>(channelType,MONITOR_POINT,"updateGroupMember", callback));
    }


    @Override
    public void blackGroupMember(TargetAndBizType targetAndBizType, List<Target> list,
                                 boolean b,
                                 DataCallback<Map<Target, Boolean>> callback) {
        String channelType = getChannelType(targetAndBizType);
        // The flag b is passed through unchanged to the channel service.
        getGroupMemberService(channelType).blackGroupMember(targetAndBizType.getTarget(), list, b,
                new MonitorCallback<Map<Target, Boolean>>(channelType,MONITOR_POINT,"blackGroupMember", callback));
    }


    @Override
    public void addEventListener(GroupMemberService.EventListener listener) {
        // Duplicates, by equals, are skipped so a listener gets each event once.
        if (!eventListenerList.contains(listener)) {
            eventListenerList.add(listener);
        }
    }

    @Override
    public void removeEventListener(GroupMemberService.EventListener listener) {
        eventListenerList.remove(listener);
    }


    @Override
    public void unInit() {
        // Removes the relay from each channel init added it to, so registered listeners stop
        // receiving events. They stay in the list.
        for (String channelType : supportChannelTypeList) {
            getGroupMemberService(channelType).removeEventListener(eventListener);
        }

    }

    private String getChannelType(TargetAndBizType targetAndBizType) {
        // The channel type comes only from the bizType, through BizTypeMapping.
        return BizTypeMapping.convertChannelType(targetAndBizType.getBizType());
    }

    private GroupMemberService getGroupMemberService(String channelType) {
        // Looked up on each call rather than cached, keyed by identifier and channel type.
        return GroupMgr.getInstance(mIdentifier, channelType).getGroupMemberService();
    }
}
