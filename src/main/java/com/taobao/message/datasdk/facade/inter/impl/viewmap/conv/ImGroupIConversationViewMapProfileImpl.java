/*
 * Fills view-map values on group conversations (entity type "G") through three chained
 * asynchronous lookups: group info, then group members, then remark names from local relations.
 * handle puts each conversation that passes the filter into a map keyed by group id plus bizType,
 * and each later callback finds its conversation through that map. The member lookup asks for two
 * targets per group: the current user and, when different, the last message sender.
 * groupMember2BizTypeMap lets a returned member be traced back to its group's bizType. The last
 * stage refreshes the view map for group conversations whose status is not 1, then posts the whole
 * input list; a failed group lookup posts without refreshing.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取info data 数据.主要是群
 *
 */
public class ImGroupIConversationViewMapProfileImpl extends AbstractIConversationViewMapImpl {

    /**
     * Fetched once in the constructor; when it is null, the member stage skips remark names and
     * ends the chain directly.
     */
    private IRelationService relationService;

    private static final String TAG = "viewMap:group";

    private String mIdentity;
    private String mIdentityType;

    /**
     * Id of the current user: a member with this id counts as self, which supplies groupRole, and
     * is only shown as the last sender when it was the only member queried.
     */
    private String mSelfUserId;

    public ImGroupIConversationViewMapProfileImpl(String identity, String identityType, String selfUserId) {
        mIdentity = identity;
        mIdentityType = identityType;
        mSelfUserId = selfUserId;
        relationService = GlobalContainer.getInstance().get(IRelationService.class, mIdentity, mIdentityType);
    }

    /**
     * Returns false without starting any lookup when the list is empty, when every conversation is
     * filtered out or when no group service is registered. Otherwise it starts the group query and
     * returns true before any data arrives, so dataCallback fires later.
     */
    @Override
    public boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> dataCallback) {
        if (conversations == null || conversations.size() == 0) {
            MessageLog.e(TAG, "--return false");
            return false;
        }
        // Keys are targetId and bizType joined with no separator, e.g. target "g1" with bizType
        // "11" gives "g111"; a later conversation with the same key replaces an earlier one.
        Map<String, Conversation> conversationMap = new HashMap<>();
        //查询群信息用的参数
        List<TargetAndBizType> targetAndBizTypes = new ArrayList<>();
        for (Conversation conversation : conversations) {

            // Conversations whose entity type is not "G" are left out of both the query and the
            // map.
            if (isConversationFilter(conversation)) {
                continue;
            }
            //获取群profile需要
            targetAndBizTypes.add(new TargetAndBizType(conversation.getConversationIdentifier().getTarget(),
                    conversation.getConversationIdentifier().getBizType()));
            //添加到mapconversation里头
            conversationMap.put(conversation.getConversationIdentifier().getTarget().getTargetId() + conversation.getConversationIdentifier().getBizType(), conversation);
        }

        //没有群会话或没有群服务时，return false

        IGroupService groupServiceFacade = GlobalContainer.getInstance().get(IGroupService.class, mIdentity, mIdentityType);

        // An empty map here means no input conversation was a group conversation.
        if (groupServiceFacade == null || conversationMap.size() == 0) {
            MessageLog.e(TAG, "  ImGroupIConversationViewMapProfileImpl  return false");
            return false;
        }

        doListGroupProfile(groupServiceFacade, targetAndBizTypes, conversationMap, conversations, dataCallback);
        return true;
    }

    /**
     * Both maps are created here, filled by doListGroupMemberProfile inside the group callback,
     * and read again in the member callback, so they stay in use across both asynchronous stages.
     */
    private void doListGroupProfile(IGroupService groupServiceFacade,
                                    List<TargetAndBizType> targetAndBizTypes,
                                    Map<String, Conversation> conversationMap,
                                    List<Conversation> conversations,
                                    DataCallback<List<Conversation>> dataCallback) {

        //存储群成员和群bizType的对应关系
        Map<String, String> groupMember2BizTypeMap = new HashMap<>();
        //listGroupMemberProfile需要
        Map<TargetAndBizType, List<Target>> groupMembers = new HashMap<>();

        groupServiceFacade.listGroupWithGroupIds(targetAndBizTypes, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Group>>() {

            // A set, so a group delivered in more than one onData batch is kept once, as far as
            // Group's equals allows.
            private Set<Group> mGroupList = new HashSet<Group>();

            @Override
            public void onData(List<Group> groupList) {
                // Null or empty batches are ignored; onComplete still runs with whatever has been
                // gathered.
                if (groupList == null || groupList.size() <= 0) {
                    return;
                }
                mGroupList.addAll(groupList);
            }

            @Override
            public void onComplete() {
                List<Group> groups = new ArrayList<>(mGroupList);
                doListGroupMemberProfile(groups, conversationMap, groupMember2BizTypeMap, groupMembers, dataCallback, conversations);
                // An empty groupMembers means no member query was started, either because no group
                // matched a conversation or because every group failed in the try block. In that
                // case this is the end of the chain, so the view map is refreshed and the list is
                // posted with true. Otherwise the list is posted now with false, and the member
                // stage posts again with true when it ends.
                boolean hasLoadMember = groupMembers.isEmpty();
                if (hasLoadMember) {
                    refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                }
                postData(dataCallback, conversations, hasLoadMember);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // A failed group lookup posts the unchanged list with true and does not call
                // refreshViewMap.
                MessageLog.e(TAG, "--doListGroupProfile onError " + errorMsg);
                postData(dataCallback, conversations, true);
            }
        });

    }

    /**
     * For each returned group, copies the group fields into the matching conversation and records
     * which member targets to query. Starts the member query only when at least one group produced
     * an entry.
     */
    public void doListGroupMemberProfile(List<Group> groups,
                                         Map<String, Conversation> conversationMap,
                                         Map<String, String> groupMember2BizTypeMap,
                                         Map<TargetAndBizType, List<Target>> groupMembers,
                                         DataCallback<List<Conversation>> dataCallback,
                                         List<Conversation> conversations) {

        for (Group group : groups) {
            Conversation conversation = conversationMap.get(group.getTargetId() + group.getBizType());
            if (conversation != null) {
                conversation.setViewMapValue("avatarURL", group.getAvatarURL());
                if (group.getMembers() != null) {
                    // The count is the size of the group's member list, or 0 when that list is
                    // null.
                    conversation.setViewMapValue("group_members_count", group.getMembers().size());
                } else {
                    conversation.setViewMapValue("group_members_count", 0);
                }
                mergeDisplayName(conversation, group.getDisplayName());
                conversation.setViewMapValue("groupExt", group.getExtInfo());
                if (group.getLinkGroups() != null && group.getLinkGroups().size() > 0) {
                    // Only the first linked group is used.
                    conversation.setViewMapValue("linkVGroupId", group.getLinkGroups().get(0).getTargetId());
                }
                try {
                    // This throws when the conversation has no content or summary. The catch then
                    // skips member setup for this group, while the fields set above stay in place.
                    Target lastMsgSenderTarget = conversation.getConversationContent().getLastMessageSummary().getSender();

                    Target groupTarget = Target.obtain(group.getTargetId());//群自己的target

                    // An invalid self target is not queried, but its key is still recorded below.
                    Target selfTarget = Target.obtain("3", mSelfUserId);//自己的target

                    List<Target> groupMemberTargets = new ArrayList<>();
                    if (selfTarget.isValid()) {
                        groupMemberTargets.add(selfTarget);
                    }

                    // Example: group "g1" with member "u2" of type "T" gives the key "g1_u2_T". It
                    // maps to the group's bizType so the member callback can rebuild the
                    // conversation key.
                    groupMember2BizTypeMap.put(getGroupMember2BizTypeKey(groupTarget.getTargetId(), selfTarget), group.getBizType());

                    // The sender is added only when its id differs from the user's, so a self-sent
                    // last message gives a one-entry list; the member callback relies on that
                    // size.
                    if (lastMsgSenderTarget != null
                            && !TextUtils.equals(lastMsgSenderTarget.getTargetId(), selfTarget.getTargetId())) {
                        if (lastMsgSenderTarget.isValid()) {
                            groupMemberTargets.add(lastMsgSenderTarget);
                        }
                        groupMember2BizTypeMap.put(getGroupMember2BizTypeKey(groupTarget.getTargetId(), lastMsgSenderTarget), group.getBizType());
                    }

                    groupMembers.put(new TargetAndBizType(groupTarget, conversation.getConversationIdentifier().getBizType()),
                            groupMemberTargets);

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, "doGroupListProfile  getConvContent().getMsgSummary().getSenderTarget() is null");
                }

            } else {
                MessageLog.e(TAG, "doGroupListProfile   get conversation is null");
            }
        }
        // When this is empty nothing further starts here; onComplete in doListGroupProfile handles
        // that case.
        if (groupMembers.size() > 0) {
            listGroupMemberProfile(conversationMap, groupMembers, dataCallback, groupMember2BizTypeMap, conversations);
        }

    }

    /**
     * Joins group id, member id and member type with underscores; entries in
     * groupMember2BizTypeMap must be written and read with this same format.
     */
    private String getGroupMember2BizTypeKey(String groupId, Target memberAccount) {
        return groupId + "_" + memberAccount.getTargetId() + "_" + memberAccount.getTargetType();
    }

    /**
     * Queries the recorded members of each group and writes sender name, sender avatar and the
     * user's groupRole into the conversations. It then reads remark names from local relations
     * through relationService and ends the chain.
     */
    private void listGroupMemberProfile(Map<String, Conversation> conversationMap,
                                        final Map<TargetAndBizType, List<Target>> groupMembers,
                                        final DataCallback<List<Conversation>> dataCallback,
                                        final Map<String, String> groupMember2BizTypeMap,
                                        final List<Conversation> conversations) {

        IGroupMemberService groupMemberServiceFacade = GlobalContainer.getInstance().get(IGroupMemberService.class, mIdentity, mIdentityType);

        groupMemberServiceFacade.listGroupMembersWithTargetsMap(groupMembers, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<Target, List<GroupMember>>>() {
            // Grows with each onData call; onComplete builds the relation query from every member
            // gathered here.
            private List<GroupMember> groupMemberList = new ArrayList<>();

            @Override
            public void onData(Map<Target, List<GroupMember>> groupMemberMap) {
                if (groupMemberMap == null || groupMemberMap.size() <= 0) {
                    return;
                }
                for (List<GroupMember> listGroupMember : groupMemberMap.values()) {
                    groupMemberList.addAll(listGroupMember);
                }
                // The loop walks every member gathered so far, including earlier batches, so
                // members from earlier batches are written again.
                for (GroupMember groupMember : groupMemberList) {
                    // A member whose key was never recorded gives a null bizType, so the lookup
                    // below misses (e.g. "g1null") and that member is ignored.
                    String bizType = groupMember2BizTypeMap.get(getGroupMember2BizTypeKey(groupMember.getGroup().getTargetId(), Target.obtain(groupMember.getAccountType(), groupMember.getTargetId())));
                    Conversation conversation = conversationMap.get(groupMember.getGroup().getTargetId() + bizType);
                    if (conversation != null) {
                        Target groupLastMessageSVGSenderTarget = null;
                        // The key is rebuilt from the group id and the conversation bizType, as the
                        // map is keyed by TargetAndBizType. A null result leaves only the load flag set.
                        List<Target> memberTargets = groupMembers.get(new TargetAndBizType(Target.obtain(groupMember.getGroup().getTargetId()),
                                conversation.getConversationIdentifier().getBizType()));
                        if (conversation.getConversationContent() != null && conversation.getConversationContent().getLastMessageSummary() != null) {
                            groupLastMessageSVGSenderTarget = conversation.getConversationContent().getLastMessageSummary().getSender();
                        }
                        if (memberTargets != null) {
                            // For any member other than the user, its nick and avatar become the
                            // last sender's; empty values leave the existing view-map values as
                            // they are.
                            if (!TextUtils.equals(groupMember.getTargetId(), mSelfUserId)) {
                                if (!TextUtils.isEmpty(groupMember.getNickName())) {
                                    conversation.setViewMapValue("lastMsgSenderName", groupMember.getNickName());
                                }
                                if (!TextUtils.isEmpty(groupMember.getAvatarURL())) {
                                    conversation.setViewMapValue("lastMsgSenderAvatarURL", groupMember.getAvatarURL());
                                }
                            } else if (TextUtils.equals(groupMember.getTargetId(), mSelfUserId) && memberTargets.size() == 1) {
                                //只查了自己这个成员时，发送者信息用自己的
                                if (groupLastMessageSVGSenderTarget != null) {
                                    if (!TextUtils.isEmpty(groupMember.getNickName())) {
                                        conversation.setViewMapValue("lastMsgSenderName", groupMember.getNickName());
                                    }
                                    if (!TextUtils.isEmpty(groupMember.getAvatarURL())) {
                                        conversation.setViewMapValue("lastMsgSenderAvatarURL", groupMember.getAvatarURL());
                                    }
                                }
                            }
                            // groupRole is stored only from the user's own membership.
                            if (TextUtils.equals(groupMember.getTargetId(), mSelfUserId)) {
                                conversation.setViewMapValue("groupRole", groupMember.getGroupRole());
                            }
                        }
                        // Set for every matched member, even when memberTargets was not found.
                        conversation.setViewMapValue("group_data_load_flag", true);
                    }
                }
            }

            @Override
            public void onComplete() {

                // Without a relation service the chain ends here, without remark names.
                if (relationService == null) {
                    refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                    postData(dataCallback, conversations, true);
                    MessageLog.e(TAG, "relationServiceFacade is null");
                    return;
                }

                List<RelationParam> relationParams = new ArrayList<>();

                // Members with equal RelationParam values are queried once.
                for (GroupMember groupMember : groupMemberList) {//构造relationParams
                    RelationParam relationParam = new RelationParam(Target.obtain(groupMember.getAccountType(), groupMember.getTargetId()), null, null);
                    if (!relationParams.contains(relationParam)) {
                        relationParams.add(relationParam);
                    }
                }

                // FORCE_LOCAL reads only locally stored relations; an empty extra map is passed.
                relationService.listRelationsByRelationParams(relationParams, new HashMap<String, Object>(), FetchStrategy.FORCE_LOCAL,
                        new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {

                            private List<Relation> mRelationList = new ArrayList<>();

                            @Override
                            public void onData(List<Relation> relationList) {
                                if (relationList != null) {
                                    mRelationList.addAll(relationList);
                                }
                            }

                            @Override
                            public void onComplete() {

                                if (mRelationList.size() > 0) {
                                    Map<String, String> remarkMap = new HashMap<>();
                                    // Keyed by target id alone; when a target has more than one
                                    // relation, the last one's remark wins.
                                    for (Relation relation : mRelationList) {
                                        remarkMap.put(relation.relationParam.getTarget().getTargetId(), relation.getTargetRemarkName());
                                    }

                                    // Walks the whole input list, not just group conversations.
                                    // Any conversation whose last sender has a non-empty remark
                                    // gets it as lastMsgSenderName, overriding the member nick set
                                    // earlier.
                                    for (Conversation conversation : conversations) {
                                        Target groupLastMessageSVGSenderTarget = null;
                                        if (conversation.getConversationContent() != null && conversation.getConversationContent().getLastMessageSummary() != null) {
                                            groupLastMessageSVGSenderTarget = conversation.getConversationContent().getLastMessageSummary().getSender();
                                        }

                                        if (groupLastMessageSVGSenderTarget != null) {
                                            String remark = remarkMap.get(groupLastMessageSVGSenderTarget.getTargetId());
                                            if (!TextUtils.isEmpty(remark)) {
                                                conversation.setViewMapValue("lastMsgSenderName", remark);
                                            }
                                        }
                                    }
                                }
                                refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                                postData(dataCallback, conversations, true);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object postData) {
                                // A failed relation lookup still ends the chain and keeps the
                                // member data already written.
                                refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                                postData(dataCallback, conversations, true);
                            }
                        });
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG, "--listGroupMemberProfile onError " + postData + " --> " + errorMsg);
                // A failed member query falls through to onComplete, so the relation step and the
                // final post still run with any members gathered.
                onComplete();
            }
        });

    }

    @Override
    boolean isConversationFilter(Conversation conversation) {
        // Returns true, meaning skip, for every entity type other than "G"; conversations already
        // loaded are not skipped here.
        return !TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType());
    }

    /**
     * Only group conversations with status other than 1 go to refreshViewMap; the callback still
     * receives the full list.
     */
    private List<Conversation> getFilterConversation(List<Conversation> conversations) {
        List<Conversation> results = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")
                    && conversation.getStatus() != 1) {
                results.add(conversation);
            }
        }
        return results;
    }
}
