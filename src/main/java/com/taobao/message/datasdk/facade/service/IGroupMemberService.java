/*
 * Declares group member calls as void, callback-style methods: each data call delivers its outcome
 * to a DataCallback, and GroupMemberService.EventListener instances are added and removed through
 * the last two methods. A group is named by a TargetAndBizType, which compares equal on both
 * target and business type, while members are plain Target values. The interface extends
 * IDataSDKLifecycle.
 */
package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/**
 * The group member service of one account: reads members, invites, joins, removes, updates and
 * blocks them, and tells listeners about member events.
 */
public interface IGroupMemberService extends IDataSDKLifecycle {

    void listGroupAllMembersWithGroupId(TargetAndBizType groupId, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback);

    void listGroupMembersWithMemberIds(TargetAndBizType groupId, List<Target> memberIds, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback);

    /**
     * Batched read across several groups. The keys are TargetAndBizType, so two keys with the same
     * target and business type fall into one map entry; the result map is keyed by Target instead.
     */
    void listGroupMembersWithTargetsMap(Map<TargetAndBizType, List<Target>> members, DataCallback<Map<Target, List<GroupMember>>> dataCallback);

    void listGroupMemberWithGroupRole(TargetAndBizType target, String groupRole, DataCallback<List<GroupMember>> dataCallback);

    void inviteGroupMembers(TargetAndBizType target, List<Target> invitees, Map<String, String> inviteMsg, DataCallback<Map<Target, Boolean>> resultCallback);

    void joinGroup(TargetAndBizType target, Target inviter, Map<String, String> joinMsg, DataCallback<Boolean> callback);

    void deleteGroupMembers(TargetAndBizType groupId, List<Target> members, DataCallback<Boolean> callback);

    void exitFromGroup(TargetAndBizType groupId, DataCallback<Boolean> callback);

    void updateGroupMember(TargetAndBizType groupId, Target member, Map<String, Object> updateMap, DataCallback<GroupMember> dataCallback);

    /**
     * One isBlack flag applies to the whole targets list; the outcome comes back as a
     * Target-to-Boolean map.
     */
    void blackGroupMember(TargetAndBizType target, List<Target> targets, boolean isBlack, DataCallback<Map<Target, Boolean>> dataCallback);

    void addEventListener(GroupMemberService.EventListener eventListener);

    void removeEventListener(GroupMemberService.EventListener eventListener);
}
