/*
 * Supplies group-member records to merge into conversations, and reports later member changes. For
 * each group conversation, listData asks the group member service about the last-message sender,
 * and also about the current account when that account sent it. It then flattens the per-group
 * answer into one list for the caller. onInit must run before listData or onUnit: it resolves the
 * service and account for the context's identifier and registers a GroupMemberObserver that
 * reports changes under this class's ids. pair links a conversation to a member whose target id
 * equals the conversation's last-message sender id.
 */
package com.taobao.message.datasdk.openpoint.impl.conv;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.openpoint.IConversationDataMergeOpenPoint;
import com.taobao.message.datasdk.openpoint.InitConversationContext;
import com.taobao.message.datasdk.openpoint.impl.message.GroupMemberObserver;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationGroupMemberSunDataOpenPoint implements IConversationDataMergeOpenPoint<GroupMember> {
    private IAccount mAccount;
    private GroupMemberObserver memberObServer;
    private IGroupMemberService mGroupMemberService;
    /**
     * Keys both the service lookup and the account lookup in onInit to the same context.
     */
    private String identifier;
    @Override
    public void onInit(InitConversationContext initConversationContext, final IDataChangeDispatch dataChangeDispatch) {
        this.identifier = initConversationContext.identifier;
        mGroupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier);
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        // The observer calls back into this instance for its ids, so change reports use exactly
        // the ids that getUniqueDataId and getUniqueGroupDataId give for listed data.
        memberObServer = new GroupMemberObserver(dataChangeDispatch, new GroupMemberObserver.IUniqueDateProvider() {
            @Override
            public String getUniqueGroupDataId() {
                return ConversationGroupMemberSunDataOpenPoint.this.getUniqueGroupDataId();
            }

            @Override
            public String getUniqueDataId(GroupMember groupMember) {
                return ConversationGroupMemberSunDataOpenPoint.this.getUniqueDataId(groupMember);
            }
        });
        mGroupMemberService.addEventListener(memberObServer);
    }

    @Override
    public void onUnit() {
        // Undoes the registration made in onInit; without it the observer stays registered with
        // the service after teardown.
        mGroupMemberService.removeEventListener(memberObServer);
    }

    @Override
    public String getUniqueGroupDataId() {
        return "groupMember";
    }

    @Override
    public boolean isSupportChangeReport() {
        return true;
    }

    @Override
    public String getUniqueDataId(GroupMember data) {
        // Joins target id and account type with no separator, e.g. target id "123" with account
        // type "3" gives "1233".
        return data.getTargetId()+data.getAccountType();
    }

    @Override
    public void listData(List<Conversation> master, Map<String, Object> extMap,
                         final DataCallback<List<GroupMember>> callback) {
        // An empty conversation list completes at once, with no onData and no service call.
        if(master.size() == 0){
            callback.onComplete();
            return;
        }
        Map<TargetAndBizType,List<Target>> groupTargetMap = new HashMap<>();
        for (Conversation conversation : master) {
            // This compares string contents, so it matches any entity type equal to "G".
            if("G".equals(conversation.getConversationIdentifier().getEntityType())){
                Target target = null;
                List<Target> targets = new ArrayList<>();
                // The last message sender is only queued when the conversation has a last message
                // summary. Otherwise the group still gets a map entry, but with an empty target
                // list.
                if(null != conversation.getConversationContent() && null != conversation.getConversationContent().getLastMessageSummary()){
                    target = conversation.getConversationContent().getLastMessageSummary().getSender();
                    targets.add(target);
                }
                // The current account is added as an extra target only when the user id, as text,
                // equals the sender's id.
                if(null != target && StringUtils2.contentEquals(String.valueOf(mAccount.getUserId()),target.getTargetId())){
                    targets.add(Target.obtain(String.valueOf(mAccount.getTargetType()), String.valueOf(mAccount.getUserId())));
                }
                groupTargetMap.put(new TargetAndBizType(conversation.getConversationIdentifier().getTarget(),conversation.getConversationIdentifier().getBizType()), targets);
            }
        }
        // When no conversation is a group conversation, the callback completes without querying
        // the service.
        if(groupTargetMap.size() == 0){
            callback.onComplete();
            return;
        }
        // The service's onComplete and onError go straight to the caller; only onData is reshaped.
        mGroupMemberService.listGroupMembersWithTargetsMap(groupTargetMap,new DataCallback<Map<Target, List<GroupMember>>>() {
            @Override
            public void onData(Map<Target, List<GroupMember>> map) {
                List<GroupMember> result = new ArrayList<>();
                // Drops the per-group keys and puts every member of every group into one list, in
                // the map's key iteration order.
                for (Target target : map.keySet()) {
                    for (GroupMember groupMember : map.get(target)) {
                        result.add(groupMember);
                    }
                }
                callback.onData(result);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String code, String info, Object extraData) {
                callback.onError(code,info,extraData);
            }
        });
    }

    @Override
    public boolean pair(Conversation master, GroupMember groupMember) {
        // Returns false for a conversation with no content or no last-message summary. Account
        // type and group are not compared, so any listed member with the sender's id pairs.
        return master.getConversationContent() != null && master.getConversationContent().getLastMessageSummary() != null && StringUtils2.contentEquals(master.getConversationContent().getLastMessageSummary().getSender().getTargetId(),groupMember.getTargetId());
    }
}
