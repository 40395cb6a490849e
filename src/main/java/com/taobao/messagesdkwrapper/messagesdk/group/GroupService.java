/*
 * Java front end for group operations done by a native object reached through a long handle:
 * listing, fetching by id, creating, updating, disbanding and searching. Public methods return
 * void and hand the handle, arguments and a DataCallback to a private native counterpart,
 * converting FetchStrategy to int where present. Private dispatchers fan group add, update, delete
 * and disband events out to EventListener instances in a copy-on-write list. The handle is zero
 * after construction until setNativeObject installs it, and finalize destroys it.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class GroupService implements IdentifierSupport {
    private String identifier;
    private String type;
    private long mNativeObject = 0L;
    /**
     * Each dispatch loops over a snapshot taken when iteration starts, so registering or removing
     * listeners mid-dispatch does not disturb it.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Records only identifier and type. GroupMgr.getGroupService constructs instances this way
     * before binding them natively.
     */
    public GroupService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Releases an earlier handle before replacing it, so only the newest native object is kept.
     */
    private void setNativeObject(long nativeObject) {
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 获取全部群列表
     */
    public void listAllGroup(FetchStrategy fetchStrategy, DataCallback<List<Group>> callback) {
        // The strategy is converted to the int expected by the native method, as in
        // listGroupWithGroupIds.
        this.listAllGroup(this.mNativeObject, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 按群ID批量获取群信息
     */
    public void listGroupWithGroupIds(List<Target> targetList, FetchStrategy fetchStrategy,
                                      DataCallback<List<Group>> callback) {
        // Each Target in the list names one group to fetch, and the callback gets a List of Group.
        this.listGroupWithGroupIds(this.mNativeObject, targetList, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 创建群
     */
    public void createGroup(GroupCreateInfo groupCreateInfo,
                            DataCallback<Group> callback) {
        // The whole creation request travels in one GroupCreateInfo, and the callback returns a
        // Group.
        this.createGroup(this.mNativeObject, groupCreateInfo, callback);
    }

    /**
     * 更新群
     */
    public void updateGroup(Target groupTarget, Map<String, Object> data, DataCallback<Group> callback) {
        // data is passed through untouched as Map<String, Object>, and the callback gets a Group
        // back.
        this.updateGroup(this.mNativeObject, groupTarget, data, callback);
    }

    /**
     * 解散群
     */
    public void disbandGroup(Target groupId, Map<String, Object> options,
                             DataCallback<Boolean> callback) {
        // The parameter named groupId is a Target, and the native side receives it as groupTarget.
        // options are passed through as given.
        this.disbandGroup(this.mNativeObject, groupId, options, callback);
    }

    /**
     * 按条件查询群
     */
    public void searchGroup(SearchGroupRule rule, Map<String, Object> options,
                            DataCallback<List<SearchResultItem<SearchGroup>>> callback) {
        // Results come wrapped as SearchResultItem of SearchGroup rather than as plain Group.
        this.searchGroup(this.mNativeObject, rule, options, callback);
    }

    /**
     * Unlike the other dispatchers, this one carries a single group Target, not a list of Group.
     */
    private void onDisbandGroup(Target groupTarget) {
        for (EventListener listener : eventListeners) {
            listener.onDisbandGroup(groupTarget);
        }
    }

    /**
     * Calls onGroupAdd on every listener in registration order. A listener that throws stops
     * delivery to the listeners after it.
     */
    private void onGroupAdd(List<Group> groupList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupAdd(groupList);
        }
    }

    /**
     * Same fan-out for updated groups.
     */
    private void onGroupUpdate(List<Group> groupList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupUpdate(groupList);
        }
    }

    /**
     * Same fan-out for deleted groups. With no listeners registered, the event is discarded.
     */
    private void onGroupDelete(List<Group> groupList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupDelete(groupList);
        }
    }

    /**
     * Duplicates are kept, so adding a listener twice doubles its notifications.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Removes one equal occurrence per call.
     */
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * Zeroes the handle after destroy, so this field never hands the released handle to destroy a
     * second time.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0L != this.mNativeObject) {
            this.destroy(mNativeObject);
            this.mNativeObject = 0L;
        }
    }

    /**
     * Four callbacks, each fed by the private dispatcher of the same name.
     */
    @Keep
    public interface EventListener {
        void onGroupAdd(List<Group> groupList);

        void onGroupUpdate(List<Group> groupList);

        void onGroupDelete(List<Group> groupList);

        void onDisbandGroup(Target groupTarget);
    }


    /**
     * All natives take the handle first, and their fetchStrategy ints come from
     * FetchStrategyConvert.
     */
    private native void destroy(long nativeObjectPtrRef);

    private native void listAllGroup(long nativeObjectPtrRef, int fetchStrategy,
                                     DataCallback<List<Group>> callback);

    private native void listGroupWithGroupIds(long nativeObjectPtrRef, List<Target> targetList, int fetchStrategy,
                                              DataCallback<List<Group>> callback);

    private native void createGroup(long nativeObjectPtrRef, GroupCreateInfo groupCreateInfo,
                                    DataCallback<Group> callback);

    private native void updateGroup(long nativeObjectPtrRef, Target groupTarget,
                                    Map<String, Object> data, DataCallback<Group> callback);

    private native void disbandGroup(long nativeObjectPtrRef, Target groupTarget,
                                     Map<String, Object> options, DataCallback<Boolean> callback);

    private native void searchGroup(long nativeObjectPtrRef, SearchGroupRule rule,
                                    Map<String, Object> options, DataCallback<List<SearchResultItem<SearchGroup>>> callback);

}
