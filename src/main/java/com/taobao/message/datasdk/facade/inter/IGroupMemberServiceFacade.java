package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;

import java.util.List;
import java.util.Map;

/**
 * Description: 会话成员服务
 */
@Deprecated
public interface IGroupMemberServiceFacade extends IdentifierSupport {
    /**
     * 注册监听
     * 映射接口：GroupMemberService-addEventListener
     * @param listener
     */
    void addEventListener(GroupMemberService.EventListener listener);
    /**
     * 删除监听
     * 映射接口：GroupMemberService-removeEventListener
     * @param listener
     */
    void removeEventListener(GroupMemberService.EventListener listener);

    /**
     * 列举群成员列表
     * 映射接口：GroupMemberService-listGroupAllMembersWithGroupId
     * @param groupId
     * @param strategy
     * @param extras
     * @param callback
     */
    void listGroupAllMembersWithGroupId(Target groupId,
                                        FetchStrategy strategy,
                                        Condition extras,
                                        DataCallback<List<GroupMember>> callback);
    /**
     * 列举群成员列表
     * 映射接口：GroupMemberService-listGroupMembersWithMemberIds
     * @param groupId
     * @param memberIds
     * @param strategy
     * @param callback
     */
    void listGroupMembersWithMemberIds(Target groupId,
                                       List<Target> memberIds,
                                       FetchStrategy strategy,
                                       DataCallback<List<GroupMember>> callback);
    /**
     * 列举群成员列表
     * 映射接口：GroupMemberService-listGroupMembersWithTargetsMap
     * @param groupMemMap
     * @param callback
     */
    void listGroupMembersWithTargetsMap(Map<Target,List<Target>> groupMemMap,
                                        DataCallback<Map<Target,List<GroupMember>>> callback);

    /**
     * 更新成员信息
     * 映射接口：GroupMemberService-updateGroupMember
     * @param groupId
     * @param groupMember
     * @param extras
     * @param callback
     */
    void updateGroupMember(Target groupId,
                           Target groupMember,
                           Map<String, Object> extras,
                           DataCallback<GroupMember> callback);

    /**
     * 黑名单成员
     * 映射接口：GroupMemberService-blackGroupMember
     * @param groupId
     * @param memberIds
     * @param isBlack
     * @param callback
     */
    void blackGroupMember(Target groupId,
                          List<Target> memberIds,
                          boolean isBlack,
                          DataCallback<Map<Target, Boolean>> callback);

    /**
     * 加入群聊
     * 映射接口：GroupMemberService-joinGroup
     * @param groupId
     * @param memberId
     * @param extras
     * @param callback
     */
    void joinGroup(Target groupId,
                   Target memberId,
                   Map<String, String> extras,
                   DataCallback<Boolean> callback);

    /**
     * 退出群聊
     * 映射接口：GroupMemberService-exitFromGroup
     * @param groupId
     * @param callback
     */
    void exitFromGroup(Target groupId,
                       DataCallback<Boolean> callback);

    /**
     * 邀请成员加入群聊
     * 映射接口：GroupMemberService-inviteGroupMembers
     * @param inviteeIds
     * @param groupId
     * @param extras
     * @param callback
     */
    void inviteGroupMembers(List<Target> inviteeIds,
                            Target groupId,
                            Map<String, String> extras,
                            DataCallback<Map<Target, Boolean>> callback);

    /**
     * 删除群成员
     * 映射接口：GroupMemberService-deleteGroupMembers
     * @param groupId
     * @param memberIds
     * @param callback
     */
    void deleteGroupMembers(Target groupId,
                           List<Target> memberIds,
                           DataCallback<Boolean> callback);
    /**
     * 通过角色列举群成员
     * 映射接口：GroupMemberService-listGroupMemberWithGroupRole
     * @param groupId
     * @param role
     * @param callback
     */
    void listGroupMemberWithGroupRole(Target groupId,
                                      String role,
                                      DataCallback<List<GroupMember>> callback);

}
