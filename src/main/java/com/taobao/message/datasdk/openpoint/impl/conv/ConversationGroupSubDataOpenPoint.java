/*
 * Supplies group records for group conversations and reports group changes. listData collects the
 * target and biz type of each conversation whose entity type is "G". It hands them to the group
 * service with the REMOTE_WHILE_INVALID_LOCAL strategy, and the service answers the caller's
 * callback directly. onInit stores the dispatcher and registers this instance as a group service
 * listener, and onUnit removes it. Between those calls, update and delete events become data
 * changes under the group id "group". pair matches on target id, target type against account type,
 * and biz type.
 */
package com.taobao.message.datasdk.openpoint.impl.conv;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.openpoint.IConversationDataMergeOpenPoint;
import com.taobao.message.datasdk.openpoint.InitConversationContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationGroupSubDataOpenPoint implements IConversationDataMergeOpenPoint<Group> , GroupService.EventListener{

    private IGroupService mGroupService;

    private String mIdentifier;

    /**
     * Kept from onInit so dispatchEvent can report group events.
     */
    private IDataChangeDispatch mDataChangeDispatch;
    @Override
    public void onInit(InitConversationContext initConversationContext, IDataChangeDispatch dataChangeDispatch) {
        mIdentifier = initConversationContext.identifier;
        mDataChangeDispatch = dataChangeDispatch;
        mGroupService = GlobalContainer.getInstance().get(IGroupService.class,mIdentifier);
        mGroupService.addEventListener(this);

    }

    @Override
    public String getUniqueGroupDataId() {
        return "group";
    }

    @Override
    public boolean isSupportChangeReport() {
        return true;
    }

    @Override
    public String getUniqueDataId(Group data) {
        // Joins target id, account type and biz type with no separator. For example, "88", "2" and
        // "11" give "88211".
        return data.getTargetId()+data.getAccountType()+data.getBizType();
    }

    @Override
    public void listData(List<Conversation> master, Map<String, Object> extMap, final DataCallback<List<Group>> callback) {
        // An empty conversation list completes at once, with no service call.
        if(master.size() == 0){
            callback.onComplete();
            return;
        }
        List<TargetAndBizType> targetAndBizTypeList = new ArrayList<>();
        for (Conversation conversation : master) {
            // The check compares the entity type's content with the literal "G".
            if("G".equals(conversation.getConversationIdentifier().getEntityType())){
                targetAndBizTypeList.add(new TargetAndBizType(conversation.getConversationIdentifier().getTarget(),conversation.getConversationIdentifier().getBizType()));
            }
        }
        // No group conversations means nothing to fetch, so the callback completes without data.
        if(targetAndBizTypeList.size() == 0){
            callback.onComplete();
            return;
        }
        // The caller's callback is passed through unchanged, so its onData, onComplete and onError
        // all come from the group service.
        mGroupService.listGroupWithGroupIds(targetAndBizTypeList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,callback);
    }

    @Override
    public boolean pair(Conversation master, Group data) {
        return StringUtils2.contentEquals(master.getConversationIdentifier().getTarget().getTargetId(), data.getTargetId()) &&
                StringUtils2.contentEquals(master.getConversationIdentifier().getTarget().getTargetType(),data.getAccountType()) &&
                StringUtils2.contentEquals(master.getConversationIdentifier().getBizType(),data.getBizType());
    }

    @Override
    public void onUnit() {
        mGroupService.removeEventListener(this);
    }

    @Override
    public void onGroupAdd(List<Group> list) {
    }

    @Override
    public void onGroupUpdate(List<Group> list) {
        // Updates use change type 1 and deletes use 2, the same codes GroupMemberObserver uses for
        // members.
        dispatchEvent(list, 1,"groupUpdate");
    }

    @Override
    public void onGroupDelete(List<Group> list) {
        dispatchEvent(list,2,"groupDelete");
    }

    private void dispatchEvent(List<Group> list, int type, String reasonName){
        List<DataChange> dataChangeList = new ArrayList<>();
        for (Group group : list) {
            // Each group serves as both the data and the diff data, with its id from
            // getUniqueDataId so it lines up with listed groups.
            dataChangeList.add(new DataChange.Build(type).data(group).id(getUniqueDataId(group)).diffData(group).build());
        }
        // The reason carries the event name and the whole incoming list.
        Reason reason = new Reason(reasonName,list);
        mDataChangeDispatch.dispatchDataChange(getUniqueGroupDataId(), reason,dataChangeList);
    }

    @Override
    public void onDisbandGroup(Target target) {
    }
}
