/*
 * Routes group-member queries and changes for one identifier/type pair to the GroupMemberService
 * taken from GroupMgr in the constructor. Most methods pass their arguments straight through and
 * wrap the caller's callback twice: first a MonitorCallback tagged with the type, the
 * "GroupMemberAPI" point and the method name, then a MessageWrapperThreadPoolCallback around that.
 * exitFromGroup works differently. It first loads the group through the group facade registered in
 * GlobalContainer for the same identifier and type, then sends the exit request, and on success
 * invalidates the group's conversation using the loaded biz type. Listener registration goes
 * straight to the member service.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupMemberServiceFacade implements IGroupMemberServiceFacade {

    /**
     * Resolved once in the constructor and used by every method, so the facade stays bound to the
     * identifier/type pair it was built with.
     */
    private GroupMemberService memberService;
    private String mIdentifier;
    private String mType;

    /**
     * Shared by every MonitorCallback in this class; each call pairs it with its own method name,
     * so results are recorded per API method.
     */
    private final static String MONITOR_POINT = "GroupMemberAPI";

    public GroupMemberServiceFacade(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
        // The member service is fetched eagerly, so GroupMgr must be usable for this identifier
        // and type when the facade is constructed.
        this.memberService = GroupMgr.getInstance(mIdentifier, mType).getGroupMemberService();
    }

    @Override
    public void listGroupAllMembersWithGroupId(Target group, FetchStrategy strategy, Condition condition, DataCallback<List<GroupMember>> callback) {
        // This two-layer wrapping is the pattern the other forwarding methods repeat. The
        // MonitorCallback is built around the caller's callback, and the service receives the
        // MessageWrapperThreadPoolCallback that wraps it.
        memberService.listGroupAllMembersWithGroupId(group, strategy, new MessageWrapperThreadPoolCallback<List<GroupMember>>(new MonitorCallback<List<GroupMember>>(mType, MONITOR_POINT, "listGroupAllMembersWithGroupId", callback)));
    }

    @Override
    public void listGroupMembersWithMemberIds(Target group, List<Target> memberIds, FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        memberService.listGroupMembersWithMemberIds(group, memberIds, strategy, new MessageWrapperThreadPoolCallback<List<GroupMember>>(new MonitorCallback<List<GroupMember>>(mType, MONITOR_POINT, "listGroupMembersWithMemberIds", callback)));
    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> targets, DataCallback<Map<Target, List<GroupMember>>> callback) {
        // The caller cannot pick a fetch strategy here because REMOTE_WHILE_INVALID_LOCAL is
        // fixed. Each map key is a group and its value lists the member targets wanted from it;
        // the result maps each group Target to a GroupMember list.
        memberService.listGroupMembersWithTargetsMap(targets, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new MessageWrapperThreadPoolCallback<Map<Target, List<GroupMember>>>(new MonitorCallback<Map<Target, List<GroupMember>>>(mType, MONITOR_POINT, "listGroupMembersWithTargetsMap", callback)));
    }

    @Override
    public void listGroupMemberWithGroupRole(Target id, String memberRole, DataCallback<List<GroupMember>> callback) {
        memberService.listGroupMemberWithGroupRole(id, memberRole, new MessageWrapperThreadPoolCallback<List<GroupMember>>(new MonitorCallback<List<GroupMember>>(mType, MONITOR_POINT, "listGroupMemberWithGroupRole", callback)));
    }

    @Override
    public void inviteGroupMembers(List<Target> members, Target group, Map<String, String> ext, DataCallback<Map<Target, Boolean>> callback) {
        // The result maps each invited member Target to its own Boolean, so a partly successful
        // invite is reported member by member rather than as a single flag.
        memberService.inviteGroupMembers(members, group, ext, new MessageWrapperThreadPoolCallback<Map<Target, Boolean>>(new MonitorCallback<Map<Target, Boolean>>(mType, MONITOR_POINT, "inviteGroupMembers", callback)));
    }

    @Override
    public void joinGroup(Target member, Target group, Map<String, String> ext, DataCallback<Boolean> callback) {
        // The anonymous DataCallback only relays onData, onComplete and onError to the caller's
        // callback, so joinGroup reports results the same way as the plain forwarding methods.
        memberService.joinGroup(member, group, ext, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(mType, MONITOR_POINT, "joinGroup", new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                callback.onData(data);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String code, String info, Object data) {
                callback.onError(code, info, data);
            }
        })));
    }

    @Override
    public void deleteGroupMembers(Target group, List<Target> members, DataCallback<Boolean> callback) {
        memberService.deleteGroupMembers(group, members, new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(mType, MONITOR_POINT, "deleteGroupMembers", callback)));
    }

    @Override
    public void exitFromGroup(final Target group, final DataCallback<Boolean> callback) {
        // The lookup result is used without a null check, so an IDataSDKServiceFacade must already
        // be registered under this identifier and type before exitFromGroup is called.
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mType);
        IGroupServiceFacade groupServiceFacade = dataSDKServiceFacade.getGroupService();
        // The group is loaded first so that its biz type is known when the conversation is
        // invalidated. The lookup goes through GroupServiceFacade.listGroupWithGroupIds, so an
        // uninitialised service fails here with code "-1" and the exit is never sent. Monitoring
        // for the whole operation is recorded under "exitFromGroup" on this lookup.
        groupServiceFacade.listGroupWithGroupIds(Arrays.asList(group), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new MessageWrapperThreadPoolCallback<List<Group>>(new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "exitFromGroup", new DataCallback<List<Group>>() {
            // Holds the first group delivered by onData. If the lookup returns nothing it stays
            // null; the exit still runs, but no conversation is invalidated.
            Group targetGroup = null;
            @Override
            public void onData(List<Group> data) {
                if (data != null && data.size() > 0) {
                    // Only element 0 is read because the request listed a single group.
                    targetGroup = data.get(0);
                }
            }

            @Override
            public void onComplete() {
                // The exit is sent only from onComplete, after the lookup has delivered its data.
                // If the lookup ends in onError instead, no exit request is made and the caller
                // receives the lookup's error.
                memberService.exitFromGroup(group, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        // Invalidation needs both a true result and a loaded group, because the
                        // biz type comes from targetGroup. It is started before the caller's
                        // onData runs.
                        if (data && targetGroup != null) {
                            GroupInvalidConversation.TargetAndBizType targetAndBizType = new GroupInvalidConversation.TargetAndBizType(group, targetGroup.getBizType());
                            GroupInvalidConversation.invalidGroupConversation(targetAndBizType, mIdentifier, mType);
                        }
                        callback.onData(data);

                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();

                    }

                    @Override
                    public void onError(String code, String info, Object data) {
                        callback.onError(code, info, data);

                    }
                });
            }

            @Override
            public void onError(String code, String info, Object data) {
                callback.onError(code, info, data);
            }
        })));

    }

    @Override
    public void updateGroupMember(Target group, Target target, Map<String, Object> data, DataCallback<GroupMember> callback) {
        memberService.updateGroupMember(group, target, data, new MessageWrapperThreadPoolCallback<GroupMember>(new MonitorCallback<GroupMember>(mType, MONITOR_POINT, "updateGroupMember", callback)));
    }

    @Override
    public void blackGroupMember(Target group, List<Target> targets, boolean isBlack, DataCallback<Map<Target, Boolean>> callback) {
        memberService.blackGroupMember(group, targets, isBlack, new MessageWrapperThreadPoolCallback<Map<Target, Boolean>>(new MonitorCallback<Map<Target, Boolean>>(mType, MONITOR_POINT, "blackGroupMember", callback)));
    }

    @Override
    public void addEventListener(GroupMemberService.EventListener listener) {
        memberService.addEventListener(listener);
    }

    @Override
    public void removeEventListener(GroupMemberService.EventListener listener) {
        memberService.removeEventListener(listener);
    }

    @Override
    public String getIdentifier() {
        return this.mIdentifier;
    }

    @Override
    public String getType() {
        return this.mType;
    }
}
