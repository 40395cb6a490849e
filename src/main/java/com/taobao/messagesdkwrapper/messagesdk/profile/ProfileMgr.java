/*
 * Java handle to a native profile manager, one per identifier and channel type, cached in a static
 * map under the key identifier#type. The constructor converts the type string to its native int
 * and creates the native object, and every later call passes that pointer back; finalize destroys
 * it. initProfileMgr hands a host callback to native code. The getters obtain profile, relation
 * and relation-group services from the native object, and only the profile service is cached on
 * the Java side.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

@Keep
public class ProfileMgr {

    // key : identifier#type
    private static Map<String, ProfileMgr> mInstanceMap = new ConcurrentHashMap<>();

    private long mNativeObject = 0;

    private String identifier;
    private String type;

    private IProfileHost mProfileHost = null;
    private ProfileService mProfileService = null;
    private RelationBiz mRelationService = null;

    private ProfileMgr(String identifier, String type) {
        int nativeTypeInt = ChannelTypeConvert.convert(type);
        mNativeObject = createProfileMgrObject(identifier, nativeTypeInt);
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Uses double-checked creation: the lock-free map lookup serves existing managers, and the
     * recheck inside the class lock stops two threads from creating two native objects for the
     * same key. For example, identifier u1 with type t is stored under u1#t.
     */
    public static ProfileMgr getInstance(String identifier, String type) {
        String accountMapKey = identifier + "#" + type;
        ProfileMgr mgr = mInstanceMap.get(accountMapKey);
        if (mgr == null) {
            synchronized (ProfileMgr.class) {
                mgr = mInstanceMap.get(accountMapKey);
                if (mgr == null) {
                    mgr = new ProfileMgr(identifier, type);
                    mInstanceMap.put(accountMapKey, mgr);
                }
            }
        }
        return mgr;
    }

    /**
     * Keeps a Java reference to the host in addition to passing it to native code.
     */
    public void initProfileMgr(IProfileHost host) {
        mProfileHost = host;
        initProfileMgr(mNativeObject, host);
    }

    public void unInitProfileMgr(){
        mProfileHost = null;
        unInitProfileMgr(mNativeObject);
    }

    public ProfileService getProfileService() {
        // If bindProfileBiz returns false the field stays null, so this call returns null and the
        // next call tries again with a new service.
        if (null == mProfileService) {
            synchronized (ProfileMgr.this) {
                if (null == mProfileService) {
                    ProfileService service = new ProfileService(identifier, type);
                    if (bindProfileBiz(mNativeObject, service)) {
                        mProfileService = service;
                    }
                }
            }
        }
        return mProfileService;
    }

    public RelationBiz getRelationService() {
        // Not cached: each call asks the native side for the service again.
        return getRelationBiz(mNativeObject, identifier, ChannelTypeConvert.convert(type));
    }

    public RelationGroupBiz getRelationGroupService() {
        return getRelationGroupBiz(mNativeObject, identifier, ChannelTypeConvert.convert(type));
    }

    /**
     * Clears the cached profile service under the same lock that getProfileService uses, so the
     * next call builds and binds a fresh service.
     */
    void resetService() {
        synchronized (ProfileMgr.this) {
            mProfileService = null;
            mRelationService = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Zeroes the pointer after destroying it so that a second run cannot free it twice.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }


    private native long createProfileMgrObject(String identifier, int type);

    private native boolean bindProfileBiz(long mgrObject, ProfileService profileService);

    private native RelationBiz getRelationBiz(long mgrObject, String identifier, int type);

    private native RelationGroupBiz getRelationGroupBiz(long mgrObject, String identifier, int type);

    private native void initProfileMgr(long mgrObject, IProfileHost host);

    private native void unInitProfileMgr(long mgrObject);

    private native void destroy(long mgrObject);
}
