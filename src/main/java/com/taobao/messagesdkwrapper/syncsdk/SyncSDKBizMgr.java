/*
 * Java front for a native sync manager: one lazily built instance holds a native handle, and each
 * public call forwards that handle with its arguments to a native method. Sessions fetched through
 * getSyncSession are cached per bizType#targetId, so later lookups skip the native call.
 * unInitSyncBiz drops the cached keys by prefix before the native teardown. The cache is read and
 * written under the class lock, the same lock getInstance uses, and finalize destroys the native
 * object once.
 */
package com.taobao.messagesdkwrapper.syncsdk;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.WrapperLoader;
import com.taobao.messagesdkwrapper.syncsdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.syncsdk.internal.CallbackThreadPools;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeLongCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSession;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSessionCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 同步sdk业务接口管理类
 */
public class SyncSDKBizMgr extends WrapperLoader {
    /**
     * volatile, so the double-checked lazy init in getInstance publishes a fully built instance.
     */
    private static volatile SyncSDKBizMgr mInstance;
    /**
     * Native handle from createSyncBizMgrObject; 0 means none, and finalize resets it to 0 after
     * destroy.
     */
    private long mNativeObject = 0;
    /**
     * Cache keyed by bizType + "#" + targetId and guarded by the class lock.
     */
    private Map<String, SyncSession> syncSessionMap = new HashMap<>();

    private SyncSDKBizMgr() {
        mNativeObject = createSyncBizMgrObject();
    }

    /**
     * 获取同步sdk业务接口管理类实例
     * @return
     */
    public static SyncSDKBizMgr getInstance() {
        if (mInstance == null) {
            synchronized (SyncSDKBizMgr.class) {
                if (mInstance == null) {
                    SyncSDKBizMgr instance = new SyncSDKBizMgr();
                    // The thread pool is initialised with the new instance before it is published,
                    // so no other thread can get the instance first.
                    CallbackThreadPools.getInstance().init(instance);
                    mInstance = instance;
                }
            }
        }

        return mInstance;
    }

    /**
     * 初始化同步sdk
     * @param application
     * @param resultCodeCallback
     */
    public void initSyncSDK(IHostApplication application, ResultCodeCallback resultCodeCallback) {
        initSyncSDK(mNativeObject, application, resultCodeCallback);
    }

    /**
     * 反初始化同步sdk
     * @param resultCodeCallback
     */
    public void unInitSyncSDK(ResultCodeCallback resultCodeCallback) {
        unInitSyncSDK(mNativeObject, resultCodeCallback);
    }

    /**
     * 初始化某个业务
     * @param bizType
     * @param callback
     */
    public void initSyncBiz(String bizType, ResultCodeCallback callback) {
        initSyncBiz(mNativeObject, bizType, callback);
    }

    /**
     * 反初始化某个业务
     * @param bizType
     * @param callback
     */
    public void unInitSyncBiz(final String bizType, ResultCodeCallback callback) {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its keySet would throw ConcurrentModificationException.
        synchronized (SyncSDKBizMgr.class) {
            Set<String> keySet = new HashSet<>();
            for (String key:syncSessionMap.keySet()) {
                // Matches by prefix, so bizType "im" removes "im#42" and any other key that starts
                // with "im".
                if (key.startsWith(bizType)) {
                    keySet.add(key);
                }
            }

            for (String key:keySet) {
                syncSessionMap.remove(key);
            }
        }

        // The native teardown runs after the cache is cleared, outside the lock.
        unInitSyncBiz(mNativeObject, bizType, callback);
    }

    /**
     * 获取sync会话
     * @param bizType
     * @param targetId
     * @param syncSessionCallback
     */
    public void getSyncSession(String bizType, String targetId, SyncSessionCallback syncSessionCallback){
        // Example: bizType "im" and targetId "42" give the key "im#42".
        final String sessionKey = bizType + "#" + targetId;
        // This fast-path read takes the class lock, because the native callback writes the map
        // under the class lock.
        final SyncSession existedSession;
        synchronized (SyncSDKBizMgr.class) {
            existedSession = syncSessionMap.get(sessionKey);
        }
        // A cached session is handed to the callback synchronously, on the calling thread.
        if (existedSession != null) {
            syncSessionCallback.run(existedSession);
        } else {

            getSyncSessionImpl(mNativeObject, bizType, targetId, new ResultCodeLongCallback() {
                @Override
                public void run(ResultCode resultCode, long nativeSyncSessObj) {
                    // A failed result or a zero native handle passes null to the callback.
                    if (!resultCode.isOK() || nativeSyncSessObj == 0) {
                        syncSessionCallback.run(null);
                        return ;
                    }
                    synchronized (SyncSDKBizMgr.class) {
                        // Checked again under the lock, because another request for the same key
                        // may have stored a session while this one was in flight.
                        SyncSession syncSession = syncSessionMap.get(sessionKey);
                        if (syncSession == null) {
                            syncSession = new SyncSession(bizType, targetId);
                            // The session is cached only if the native side accepts the attach;
                            // otherwise the callback gets null and nothing is stored.
                            if (attachSyncSession(nativeSyncSessObj, syncSession)) {
                                syncSessionMap.put(sessionKey, syncSession);
                                syncSessionCallback.run(syncSession);
                            } else {
                                syncSessionCallback.run(null);
                            }
                        } else {
                            // A session already exists for this key, so the new native handle is
                            // attached with null and the cached session is returned.
                            attachSyncSession(nativeSyncSessObj, null);
                            syncSessionCallback.run(syncSession);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发起数据同步请求（针对该业务的所有targetId）
     * @param biz 业务类型
     */
    public void manualSync(String biz) {
        // A null target list asks the native side to sync every targetId of the business.
        ManualSyncWithBizType(mNativeObject, biz, null);
    }

    /**
     * 发起数据同步请求 （针对该业务的部分targetId）
     * @param biz 业务类型
     * @param targetIdList 需要同步的目标id列表
     */
    public void manualSync(String biz, List<String> targetIdList) {
        ManualSyncWithBizType(mNativeObject, biz, targetIdList);
    }

    /**
     * 重置
     * @param biz
     * @param callback
     */
    public void reset(String biz, ResultCodeCallback callback) {
        Reset(mNativeObject, biz, callback);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The guard and the reset to 0 keep destroy from running twice on the same handle.
        if (mNativeObject != 0) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    // accs 通道数据回调
    public native void onAccsConnect(String serviceId);

    public native void onAccsDataNtf(String serviceId, String dataId, String data);

    public native void onAccsDisconnect(String serviceId);

    // thread pool
    public native void onRunTask(long taskId);

    private native long createSyncBizMgrObject();

    private native void destroy(long nativeThis);

    private native void initSyncSDK(long nativeThis, IHostApplication application, ResultCodeCallback callback);
    private native void unInitSyncSDK(long nativeThis, ResultCodeCallback callback);
    private native void initSyncBiz(long nativeThis, String biz, ResultCodeCallback callback);
    private native void unInitSyncBiz(long nativeThis, String biz, ResultCodeCallback callback);
    private native boolean attachSyncSession(long nativeSyncSessObj, SyncSession syncSession);
    private native void getSyncSessionImpl(long nativeThis, final String bizType, final String targetId, final ResultCodeLongCallback syncSessionCallback);
    private native boolean ManualSyncWithBizType(long nativeThis, String biz, List<String> targetIdList);
    private native void Reset(long nativeThis, String biz, ResultCodeCallback callback);
}
