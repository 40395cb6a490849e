/*
 * Supplies group-member records for the senders of messages in group conversations, and reports
 * member changes. listData maps messages to conversations through DataConvertUtils and keeps
 * messages from "G" conversations. It groups their senders by conversation target and biz type and
 * sends one member query per group. Each query's data goes to the caller as it arrives, and a
 * shared counter calls onComplete once every query has completed or failed. onInit resolves the
 * conversation and group member services for the context's identifier and registers the inner
 * listener, which onUnit removes.
 */
package com.taobao.message.datasdk.openpoint.impl.message;

import android.text.TextUtils;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.openpoint.InitMessageContext;
import com.taobao.message.datasdk.openpoint.impl.BaseMessageSubDataOpenPoint;
import com.taobao.message.datasdk.utils.DataConvertUtils;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageGroupMemberSubDataOpenPoint extends BaseMessageSubDataOpenPoint<GroupMember> {

    private IGroupMemberService groupMemberService;
    private IConversationService mConversationService;
    /**
     * Kept from onInit for the inner listener's change reports.
     */
    private IDataChangeDispatch dataChangeDispatch;
    @Override
    public void onInit(InitMessageContext initMessageContext, IDataChangeDispatch dataChangeDispatch) {
        init(initMessageContext.identifier);
        mConversationService = GlobalContainer.getInstance().get(IConversationService.class, initMessageContext.identifier);

        groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, initMessageContext.identifier);
        this.dataChangeDispatch = dataChangeDispatch;
        groupMemberService.addEventListener(eventListener);
    }

    @Override
    public void onUnit() {
        groupMemberService.removeEventListener(eventListener);
    }
    @Override
    public String getUniqueDataId(GroupMember data) {
        // Joins target id and account type with no separator, e.g. "77" and "1" give "771"; the
        // inner listener uses the same ids.
        return data.getTargetId()+data.getAccountType();
    }

    @Override
    public void listData(List<Message> master, Map<String, Object> extMap, final DataCallback<List<GroupMember>> callback) {
        // An empty message list completes at once, without mapping or querying.
        if(master.isEmpty()){
            callback.onComplete();
            return;
        }
        DataConvertUtils.mapMessageListByConversation(mConversationService, master, extMap, new DataCallback<Map<Conversation, List<Message>>>() {
            // Set in onData and read in onComplete, so the mapping must deliver onData before
            // onComplete; otherwise keySet is called on null.
            private Map<Conversation, List<Message>> conversationListMap;
            @Override
            public void onData(Map<Conversation, List<Message>> data) {
                conversationListMap = data;
            }

            @Override
            public void onComplete() {
                List<Message> groupMsgList = new ArrayList<>();
                Map<String, Conversation> conversationMap = new HashMap<>();
                for (Conversation conversation : conversationListMap.keySet()) {
                    // Indexes conversations by code so each message can find its conversation's
                    // target and biz type below.
                    conversationMap.put(conversation.getConversationCode(), conversation);
                    List<Message> msgList = conversationListMap.get(conversation);
                    // TextUtils.equals treats null safely, so a conversation without an entity
                    // type is simply left out.
                    if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")) {
                        groupMsgList.addAll(msgList);
                    }
                }
                // No group messages means no queries, so the callback completes without data.
                if (groupMsgList.isEmpty()) {
                    callback.onComplete();
                    return;
                }
                Map<TargetAndBizType, List<Target>> listMap = new HashMap<>();
                for (Message message : groupMsgList) {
                    Target target = conversationMap.get(message.getConversationCode()).getConversationIdentifier().getTarget();
                    TargetAndBizType targetAndBizType = new TargetAndBizType(target, conversationMap.get(message.getConversationCode())
                            .getConversationIdentifier().getBizType());
                    // Senders are gathered per group with duplicates kept. Three messages from one
                    // sender in one group add that sender three times to the same list.
                    List<Target> targetList = listMap.get(targetAndBizType);
                    if (targetList == null) {
                        targetList = new ArrayList<>();
                        listMap.put(targetAndBizType, targetList);
                    }
                    targetList.add(message.getSender());
                }
                // One counter is shared by all queries, and listSize is the number of distinct
                // groups. With 3 groups, onComplete fires when the third query finishes, whether
                // it ended in completion or error.
                AtomicInteger countDownLatch = new AtomicInteger(0);
                int listSize = listMap.size();
                for (TargetAndBizType targetAndBizType : listMap.keySet()) {
                    listGroupMembers(targetAndBizType, listMap.get(targetAndBizType), callback, countDownLatch, listSize);
                }

            }

            @Override
            public void onError(String code, String info, Object extraData) {
                callback.onError(code, info, extraData);
            }
        });
    }

    @Override
    public boolean pair(Message master, GroupMember groupMember) {
        // Matches on sender id and type only; the group is not compared, so a member record pairs
        // with any message from that sender.
        return StringUtils2.contentEquals(master.getSender().getTargetId(),groupMember.getTargetId()) && StringUtils2.contentEquals(master.getSender().getTargetType(),groupMember.getAccountType());
    }

    protected void listGroupMembers(TargetAndBizType targetAndBizType,List<Target> targetList, final DataCallback<List<GroupMember>> callback, final AtomicInteger countDownLatch, final int listSize){
        // Each query gets its own copy of the sender list, so later changes to the map's lists do
        // not reach the service call.
        groupMemberService.listGroupMembersWithMemberIds(targetAndBizType, new ArrayList<>(targetList), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> data) {
                if(null != callback)
                    callback.onData(data);
            }

            @Override
            public void onComplete() {
                process();
            }

            @Override
            public void onError(String code, String info, Object extraData) {
                // An error counts toward completion just like onComplete, so one failed group
                // cannot hold back the others. Its error is not passed on to the caller.
                process();
            }

            private void process(){
                // The atomic increment gives each finishing query a distinct count, so only the
                // last one to finish sees listSize and completes the caller.
                if(countDownLatch.incrementAndGet() == listSize){
                    callback.onComplete();
                }

            }
        });
    }
    @Override
    public String getUniqueGroupDataId() {
        // Same group id as the conversation-side member open point, so both report members under
        // "groupMember".
        return "groupMember";
    }

    @Override
    public boolean isSupportChangeReport() {
        return true;
    }

    // listener for group member changes, reported through dataChangeDispatch
    private GroupMemberService.EventListener eventListener = new GroupMemberService.EventListener() {

        // Mirrors GroupMemberObserver but takes ids from this class. Updates use type 1 and set
        // the member as diff data.
        @Override
        public void onGroupMemberUpdate(List<GroupMember> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            List<DataChange> changeList = new ArrayList<>(list.size());
            for (GroupMember some: list) {
                changeList.add(new DataChange.Build(1)
                        .id(getUniqueDataId(some)).data(some).diffData(some).build());
            }
            dataChangeDispatch.dispatchDataChange(getUniqueGroupDataId(), new Reason("groupMemberUpdate",list), changeList);
        }

        @Override
        public void onGroupMemberAdd(List<GroupMember> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            List<DataChange> changeList = new ArrayList<>(list.size());
            for (GroupMember some: list) {
                // Adds use type 0 and carry no diff data.
                changeList.add(new DataChange.Build(0)
                        .id(getUniqueDataId(some)).data(some).build());
            }
            dataChangeDispatch.dispatchDataChange(getUniqueGroupDataId(), new Reason("groupMemberAdd",list), changeList);
        }

        @Override
        public void onGroupMemberDelete(List<GroupMember> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            List<DataChange> changeList = new ArrayList<>(list.size());
            for (GroupMember some: list) {
                // Deletes use type 2 and carry no diff data.
                changeList.add(new DataChange.Build(2)
                        .id(getUniqueDataId(some)).data(some).build());
            }
            dataChangeDispatch.dispatchDataChange(getUniqueGroupDataId(), new Reason("groupMemberDelete",list), changeList);
        }

    };
}
