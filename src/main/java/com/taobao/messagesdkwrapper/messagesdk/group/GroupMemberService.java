/*
 * Java front end for group-member operations carried out by a native object referenced through a
 * long handle. Each public operation converts any FetchStrategy with FetchStrategyConvert, then
 * passes the handle, its arguments and a DataCallback to a matching private native method. Every
 * one of them returns void, so results come back only through the callback. Private dispatch
 * methods fan member add, update and delete events out to EventListener instances kept in a
 * copy-on-write list. The constructor records only identifier and type, the handle stays zero
 * until setNativeObject installs one, and finalize destroys it.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMemberRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class GroupMemberService implements IdentifierSupport {
    /**
     * Stored as given and only handed back by the IdentifierSupport getters in this class.
     */
    private String identifier;
    private String type;
    /**
     * Zero means no native object is attached, and every public operation passes this value on as
     * it is, zero included.
     */
    private long mNativeObject = 0L;
    /**
     * Because the list is copy-on-write, dispatch iterates a snapshot. Listeners added or removed
     * during a dispatch take effect from the next event, and no ConcurrentModificationException
     * arises.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Creates no native object, so the handle remains zero until setNativeObject is called.
     * GroupMgr builds instances this way and then binds them to its own native object.
     */
    public GroupMemberService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Destroys a previously held handle before storing the new one, so the replaced native object
     * is released.
     */
    private void setNativeObject(long nativeObject) {
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 获取群内全部成员
     */
    public void listGroupAllMembersWithGroupId(Target target, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> callback) {
        // FetchStrategyConvert maps the FetchStrategy to the int the native signature expects. The
        // two other fetch methods that take a strategy use the same conversion.
        this.listGroupAllMembersWithGroupId(this.mNativeObject, target, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 根据成员列表批量获取群成员信息
     */
    public void listGroupMembersWithMemberIds(Target target, List<Target> targetList, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> callback) {
        // Fetches chosen members of one group, with the group Target first and the member Targets
        // second.
        this.listGroupMembersWithMemberIds(this.mNativeObject, target, targetList, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    /**
     * 多个群根据群成员列表批量获取群成员信息
     */
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> targetsMap,
                                               FetchStrategy fetchStrategy, DataCallback<Map<Target, List<GroupMember>>> dataCallback) {
        // Batches several groups in one call: each group Target maps to the member Targets wanted,
        // and the callback gets a map from Target to GroupMember lists.
        this.listGroupMembersWithTargetsMap(this.mNativeObject, targetsMap, FetchStrategyConvert.convert(fetchStrategy), dataCallback);
    }

    /**
     * 邀请群成员
     */
    public void inviteGroupMembers(List<Target> targetList, Target groupTarget, Map<String, String> data,
                                   DataCallback<Map<Target, Boolean>> callback) {
        // Argument order differs from deleteGroupMembers, with the members first and the group
        // second. The callback gets a Target-to-Boolean map instead of a single flag.
        this.inviteGroupMembers(this.mNativeObject, targetList, groupTarget, data, callback);
    }

    /**
     * 加入群
     */
    public void joinGroup(Target groupTarget, Target myselfInGroupTarget, Map<String, String> data, DataCallback<Boolean> callback) {
        // Takes the group Target plus a second Target named myselfInGroupTarget, with string-only
        // extras in data.
        this.joinGroup(this.mNativeObject, groupTarget, myselfInGroupTarget, data, callback);
    }


    /**
     * 成员退群
     */
    public void exitFromGroup(Target target, DataCallback<Boolean> callback) {
        this.exitFromGroup(this.mNativeObject, target, callback);
    }

    /**
     * 删除群成员
     */
    public void deleteGroupMembers(Target groupTarget, List<Target> targetList, DataCallback<Boolean> callback) {
        // Reports one Boolean for the whole batch, unlike inviteGroupMembers and blackGroupMember,
        // which report per-Target results.
        this.deleteGroupMembers(this.mNativeObject, groupTarget, targetList, callback);
    }

    /**
     * 更新群成员信息
     */
    public void updateGroupMember(Target groupTarget, Target groupMemberTarget, Map<String, Object> data,
                                  DataCallback<GroupMember> dataCallback) {
        // Unlike join and invite, data here is Map<String, Object>, and the callback returns a
        // GroupMember rather than a flag.
        this.updateGroupMember(this.mNativeObject, groupTarget, groupMemberTarget, data, dataCallback);
    }

    /**
     * 黑名单群成员
     */
    public void blackGroupMember(Target groupTarget, List<Target> memberIds, boolean blackFlag,
                                 DataCallback<Map<Target, Boolean>> dataCallback) {
        // blackFlag is passed through unchanged, and results come back keyed by member Target.
        this.blackGroupMember(this.mNativeObject, groupTarget, memberIds, blackFlag, dataCallback);
    }

    /**
     * 按群角色获取群成员列表
     */
    public void listGroupMemberWithGroupRole(Target groupTarget, String role, DataCallback<List<GroupMember>> dataCallback) {
        // role goes to native code as a plain String, with no checking on the Java side.
        this.listGroupMemberWithGroupRole(this.mNativeObject, groupTarget, role, dataCallback);
    }

    /**
     * 按条件查询群成员
     */
    public void searchGroupMember(SearchGroupMemberRule rule, Map<String, Object> options,
                                  DataCallback<List<SearchResultItem<SearchGroupMember>>> dataCallback) {
        // Results arrive wrapped as SearchResultItem of SearchGroupMember, not as plain
        // GroupMember.
        this.searchGroupMember(this.mNativeObject, rule, options, dataCallback);
    }

    /**
     * Calls onGroupMemberUpdate on every registered listener in registration order, each receiving
     * the same list instance. An exception thrown by one listener ends the loop, so later
     * listeners are not notified.
     */
    private void onGroupMemberUpdate(List<GroupMember> groupMemberList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberUpdate(groupMemberList);
        }
    }

    /**
     * Same fan-out as the update dispatch, for added members.
     */
    private void onGroupMemberAdd(List<GroupMember> groupMemberList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberAdd(groupMemberList);
        }
    }

    /**
     * Same fan-out for removed members. With no listeners registered, the event is discarded.
     */
    private void onGroupMemberDelete(List<GroupMember> groupMemberList) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberDelete(groupMemberList);
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice per event.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Removes only the first equal occurrence, so a listener added twice must be removed twice.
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
     * Releases the native object when the service is collected and zeroes the handle afterwards.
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
     * Implemented by callers. Each method is fed by the private dispatch method of the same name,
     * which passes the member list unchanged.
     */
    @Keep
    public interface EventListener {
        void onGroupMemberAdd(List<GroupMember> groupMemberList);

        void onGroupMemberUpdate(List<GroupMember> groupMemberList);

        void onGroupMemberDelete(List<GroupMember> groupMemberList);
    }


    /**
     * Every native method takes the handle as its first argument, and the int strategy parameters
     * receive FetchStrategyConvert output.
     */
    private native void destroy(long nativeObjectPtrRef);

    private native void listGroupAllMembersWithGroupId(long nativeObjectPtrRef, Target target, int fetchStrategy, DataCallback<List<GroupMember>> callback);

    private native void listGroupMembersWithMemberIds(long nativeObjectPtrRef, Target target, List<Target> targetList, int fetchStrategy, DataCallback<List<GroupMember>> callback);

    private native void listGroupMembersWithTargetsMap(long nativeObjectPtrRef, Map<Target, List<Target>> targetListMap, int fetchStrategy, DataCallback<Map<Target, List<GroupMember>>> dataCallback);

    private native void inviteGroupMembers(long nativeObjectPtrRef, List<Target> targetList, Target target, Map<String, String> data, DataCallback<Map<Target, Boolean>> callback);

    private native void joinGroup(long nativeObjectPtrRef, Target groupTarget, Target myselfInGroupTarget, Map<String, String> data, DataCallback<Boolean> callback);

    private native void deleteGroupMembers(long nativeObjectPtrRef, Target groupTarget, List<Target> targetList, DataCallback<Boolean> callback);

    private native void exitFromGroup(long nativeObjectPtrRef, Target target, DataCallback<Boolean> callback);

    private native void updateGroupMember(long nativeObjectPtrRef, Target groupTarget, Target myselfInGroupTarget, Map<String, Object> data, DataCallback<GroupMember> dataCallback);

    private native void blackGroupMember(long nativeObjectPtrRef, Target groupTarget, List<Target> memberIds, boolean blackFlag, DataCallback<Map<Target, Boolean>> dataCallback);

    private native void listGroupMemberWithGroupRole(long nativeObjectPtrRef, Target groupTarget, String role, DataCallback<List<GroupMember>> dataCallback);

    private native void searchGroupMember(long nativeObjectPtrRef, SearchGroupMemberRule rule, Map<String, Object> options, DataCallback<List<SearchResultItem<SearchGroupMember>>> dataCallback);
}
