/*
 * Turns group member service events into data changes for an IDataChangeDispatch. Each handler
 * ignores a null or empty list and builds one change per member, with an id from the
 * IUniqueDateProvider. It dispatches the batch under the provider's group id, with a reason that
 * names the event and carries the list. Change types are 0 for add, 1 for update and 2 for delete,
 * and only updates also set diff data.
 */
package com.taobao.message.datasdk.openpoint.impl.message;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberObserver implements GroupMemberService.EventListener{
    private IDataChangeDispatch dataChangeDispatch;
    private IUniqueDateProvider uniqueDateProvider;
    /**
     * Both arguments are kept and used on every non-empty event. A null one fails at the first
     * such event.
     */
    public GroupMemberObserver(IDataChangeDispatch dataChangeDispatch,IUniqueDateProvider uniqueDateProvider){
        this.dataChangeDispatch = dataChangeDispatch;
        this.uniqueDateProvider = uniqueDateProvider;
    }
    @Override
    public void onGroupMemberUpdate(List<GroupMember> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<DataChange> changeList = new ArrayList<>(list.size());
        for (GroupMember some: list) {
            // An update carries the member as both data and diff data.
            changeList.add(new DataChange.Build(1)
                    .id(uniqueDateProvider.getUniqueDataId(some))
                    .data(some).diffData(some).build());
        }
        dataChangeDispatch.dispatchDataChange(uniqueDateProvider.getUniqueGroupDataId(), new Reason("groupMemberUpdate",list), changeList);
    }

    @Override
    public void onGroupMemberAdd(List<GroupMember> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<DataChange> changeList = new ArrayList<>(list.size());
        for (GroupMember some: list) {
            // An add carries only the member as data.
            changeList.add(new DataChange.Build(0)
                    .id(uniqueDateProvider.getUniqueDataId(some))
                    .data(some).build());
        }
        dataChangeDispatch.dispatchDataChange(uniqueDateProvider.getUniqueGroupDataId(), new Reason("groupMemberAdd",list), changeList);
    }

    @Override
    public void onGroupMemberDelete(List<GroupMember> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<DataChange> changeList = new ArrayList<>(list.size());
        for (GroupMember some: list) {
            // A delete carries only the member as data, identified by the provider's id.
            changeList.add(new DataChange.Build(2)
                    .id(uniqueDateProvider.getUniqueDataId(some))
                    .data(some).build());
        }
        dataChangeDispatch.dispatchDataChange(uniqueDateProvider.getUniqueGroupDataId(), new Reason("groupMemberDelete",list), changeList);
    }

    /**
     * Lets the owner decide the ids, so reported changes match the ids of the data it lists.
     */
    public interface IUniqueDateProvider{
        public String getUniqueDataId(GroupMember data);
        public String getUniqueGroupDataId();
    }
}
