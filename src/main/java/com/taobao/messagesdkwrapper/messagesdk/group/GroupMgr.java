/*
 * Registry of group managers per identifier and type, each owning a native object created in its
 * constructor. getInstance returns one shared GroupMgr for each identifier#type key. initGroupMgr
 * and unInitGroupMgr forward to native code. The service getters lazily build a GroupService or
 * GroupMemberService and keep it only if the native bind call returns true. resetService drops
 * both cached services so that later getters build and bind new ones, and finalize destroys the
 * native object.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class GroupMgr {
    /**
     * Static and shared by all callers. This class only ever puts entries, never removes them, so
     * every manager created stays reachable.
     */
    private static Map<String, GroupMgr> mInstanceMap = new ConcurrentHashMap<>();
    private String identifier;
    private String type;
    private long mNativeObject = 0L;
    private GroupService mGroupService = null;
    private GroupMemberService mGroupMemberService = null;

    private GroupMgr(String identifier, String type) {
        // ChannelTypeConvert turns the type string into the int the native factory takes. The
        // returned handle is stored before identifier and type are set.
        this.mNativeObject = this.createGroupMgrObject(identifier, ChannelTypeConvert.convert(type));
        this.identifier = identifier;
        this.type = type;
    }

    public static GroupMgr getInstance(String identifier, String type) {
        // For example, identifier "a" and type "b" give the key "a#b". A null part becomes the
        // text null through string concatenation.
        String key = identifier + "#" + type;
        GroupMgr groupMgr = mInstanceMap.get(key);
        // The fast path reads the concurrent map without locking. The second lookup under the
        // class lock stops two threads from each creating a manager for the same key.
        if (null == groupMgr) {
            synchronized (GroupMgr.class) {
                groupMgr = mInstanceMap.get(key);
                if (null == groupMgr) {
                    groupMgr = new GroupMgr(identifier, type);
                    mInstanceMap.put(key, groupMgr);
                }
            }
        }
        return groupMgr;
    }

    public void initGroupMgr() {
        this.initGroupMgr(mNativeObject);
    }

    public void unInitGroupMgr() {
        this.unInitGroupMgr(mNativeObject);
    }

    /**
     * If bindGroupBiz returns false, the new service is dropped and null is returned. The next
     * call tries again with a fresh instance.
     */
    public GroupService getGroupService() {
        if (null == mGroupService) {
            synchronized (this) {
                if (null == mGroupService) {
                    final GroupService groupService = new GroupService(this.identifier, this.type);
                    if (this.bindGroupBiz(this.mNativeObject, groupService)) {
                        mGroupService = groupService;
                    }
                }
            }
        }
        return mGroupService;
    }

    /**
     * Same lazy bind as getGroupService but through bindGroupMemberBiz. Both getters lock on this
     * manager.
     */
    public GroupMemberService getGroupMemberService() {
        if (null == mGroupMemberService) {
            synchronized (this) {
                if (null == mGroupMemberService) {
                    final GroupMemberService groupMemberService = new GroupMemberService(this.identifier, this.type);
                    if (this.bindGroupMemberBiz(this.mNativeObject, groupMemberService)) {
                        mGroupMemberService = groupMemberService;
                    }
                }
            }
        }
        return mGroupMemberService;
    }

    /**
     * Clears both cached services under the same lock the getters use. The next getter call then
     * constructs and binds a new instance.
     */
    private void resetService() {
        synchronized (this) {
            this.mGroupService = null;
            this.mGroupMemberService = null;
        }
    }

    /**
     * Destroys the native object once the manager is collected. Managers stay referenced from
     * mInstanceMap, which keeps them from being collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0L != this.mNativeObject) {
            this.destroy(this.mNativeObject);
            this.mNativeObject = 0L;
        }
    }


    private native boolean bindGroupBiz(long nativeObjectPtrRef, GroupService groupService);

    private native boolean bindGroupMemberBiz(long nativeObjectPtrRef, GroupMemberService groupMemberService);

    private native void initGroupMgr(long nativeObjectPtrRef);

    private native void unInitGroupMgr(long nativeObjectPtrRef);

    private native long createGroupMgrObject(String identifier, int type);

    private native void destroy(long nativeObjectPtrRef);

}
