/*
 * Adapts IGroupMemberService to the group-member facade that GlobalContainer holds for the
 * identifier and channel type. Each method unwraps a TargetAndBizType group into its plain Target
 * and forwards the rest. Because the facade is looked up in the constructor, init and unInit are
 * empty. Only listGroupMembersWithTargetsMap checks its input; the other methods call getTarget on
 * their group argument directly, so it must be non-null.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberServiceOldImpl implements IGroupMemberService {

    private String identifier;
    private String channelType;

    /**
     * Obtained once at construction and used by every call; the lookup must succeed then, since
     * its result is dereferenced immediately.
     */
    private IGroupMemberServiceFacade groupMemberServiceFacade;

    public GroupMemberServiceOldImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        groupMemberServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier, channelType).getGroupMemberService();
    }

    @Override
    public void init() {

    }

    @Override
    public void unInit() {

    }

    @Override
    public void listGroupAllMembersWithGroupId(TargetAndBizType groupId, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback) {
        // The facade's third argument is always passed as null here.
        groupMemberServiceFacade.listGroupAllMembersWithGroupId(groupId.getTarget(),fetchStrategy,null,dataCallback);
    }

    @Override
    public void listGroupMembersWithMemberIds(TargetAndBizType groupId, List<Target> memberIds, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> dataCallback) {
        groupMemberServiceFacade.listGroupMembersWithMemberIds(groupId.getTarget(),memberIds,fetchStrategy,dataCallback);

    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<TargetAndBizType, List<Target>> members, DataCallback<Map<Target, List<GroupMember>>> dataCallback) {
        // A null or empty map is reported as error "-1" through the callback when present, and the
        // facade is not called.
        if (members == null || members.size() == 0) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "listGroupMembersWithTargetsMap error ", null);
            }
            return;
        }
        // Rekeys by plain Target, so two keys with the same Target but different biz types
        // collapse into one entry. Which member list survives then depends on HashMap iteration
        // order.
        Map<Target, List<Target>> members1 = new HashMap<>();
        for (TargetAndBizType targetAndBizType: members.keySet()) {
            members1.put(targetAndBizType.getTarget(),members.get(targetAndBizType));
        }
        groupMemberServiceFacade.listGroupMembersWithTargetsMap(members1,dataCallback);

    }

    @Override
    public void listGroupMemberWithGroupRole(TargetAndBizType target, String groupRole, DataCallback<List<GroupMember>> dataCallback) {
        groupMemberServiceFacade.listGroupMemberWithGroupRole(target.getTarget(),groupRole,dataCallback);
    }

    @Override
    public void inviteGroupMembers(TargetAndBizType targetAndBizType, List<Target> invitees, Map<String, String> inviteMsg, DataCallback<Map<Target, Boolean>> resultCallback) {
        // The facade takes the invitees before the group target, the reverse of this method's
        // order.
        groupMemberServiceFacade.inviteGroupMembers(invitees,targetAndBizType.getTarget(),inviteMsg,resultCallback);
    }

    @Override
    public void joinGroup(TargetAndBizType targetAndBizType, Target inviter, Map<String, String> joinMsg, DataCallback<Boolean> callback) {
        // Only the group is unwrapped; the inviter and joinMsg go through as given.
        groupMemberServiceFacade.joinGroup(targetAndBizType.getTarget(),inviter,joinMsg,callback);

    }

    @Override
    public void deleteGroupMembers(TargetAndBizType groupId, List<Target> members, DataCallback<Boolean> callback) {
        groupMemberServiceFacade.deleteGroupMembers(groupId.getTarget(),members,callback);

    }

    @Override
    public void exitFromGroup(TargetAndBizType groupId, DataCallback<Boolean> callback) {
        groupMemberServiceFacade.exitFromGroup(groupId.getTarget(),callback);

    }


    @Override
    public void updateGroupMember(TargetAndBizType groupId, Target member, Map<String, Object> updateMap, DataCallback<GroupMember> dataCallback) {
        // member is already a plain Target and is not unwrapped; updateMap is forwarded unchanged.
        groupMemberServiceFacade.updateGroupMember(groupId.getTarget(),member,updateMap,dataCallback);
    }


    @Override
    public void blackGroupMember(TargetAndBizType target, List<Target> targets, boolean isBlack, DataCallback<Map<Target, Boolean>> dataCallback) {
        // One isBlack flag applies to every target in the list.
        groupMemberServiceFacade.blackGroupMember(target.getTarget(),targets,isBlack,dataCallback);
    }

    @Override
    public void addEventListener(GroupMemberService.EventListener eventListener) {
        // The listener is registered on the facade itself, so removeEventListener needs the same
        // instance.
        groupMemberServiceFacade.addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(GroupMemberService.EventListener eventListener) {
        groupMemberServiceFacade.removeEventListener(eventListener);
    }
}
