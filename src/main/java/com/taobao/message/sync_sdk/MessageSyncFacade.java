/*
 * Process-wide entry point that forwards sync lifecycle calls, sync requests and handler
 * registration to a lazily built CrossPlatformSyncSDK. Each forwarding method first calls
 * checkSyncSDKInit, so the engine exists whichever method runs first; init is still where the
 * engine receives its host objects, so it belongs before per-account calls. Push-data handlers,
 * the sync callback and the sync config skip the engine and go to the static SyncHandlerManager
 * registry.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.HashMap;
import java.util.Map;

public class MessageSyncFacade {
    private static final String TAG = "MessageSyncFacade";
    private static MessageSyncFacade instance = null;
    /**
     * Keyed by bizType alone, so a second registration for the same bizType replaces the earlier
     * handler.
     */
    private Map<String, SyncRebaseHandler> reInitHandlerMap = new HashMap<>();

    private MessageSyncFacade() {
    }

    private ISyncSDK syncSDK;

    public static MessageSyncFacade getInstance() {
        // The second null check inside the lock keeps two racing first callers from building two
        // facades.
        if (instance == null) {
            synchronized (MessageSyncFacade.class) {
                if (instance == null) {
                    instance = new MessageSyncFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the engine once under the class lock; every public method that uses syncSDK calls
     * this first.
     */
    private void checkSyncSDKInit() {
        if (syncSDK == null) {
            synchronized (MessageSyncFacade.class) {
                if (syncSDK == null) {
                    syncSDK = new CrossPlatformSyncSDK();
                }
            }
        }
    }

    public void syncSDKReset(String identifier) {
        MessageLog.i(TAG, "syncSDKReset(" + identifier);
        checkSyncSDKInit();
        syncSDK.reset(identifier);
    }

    public void init(ISyncHostApplication app, Application application, ISyncSDK.ISyncHost syncHost) {
        MessageLog.e(TAG, "begin  sync init ");
        checkSyncSDKInit();
        syncSDK.init(app, application,syncHost);
        MessageLog.e(TAG, "end sync init ");
    }

    public void unInit(String identifier) {
        MessageLog.i(TAG, "begin unInit(" + identifier);
        checkSyncSDKInit();
        syncSDK.unInit(identifier);
    }

    public void passiveSync(String taskType, String bizType) {
        MessageLog.w(TAG, "passiveSync(" + bizType + "," + taskType);
        // Supplies a fresh empty tag map rather than null.
        passiveSync(taskType, bizType, new HashMap<String, Object>());
    }

    /**
     * 被动同步
     *
     * @param taskType 任务类型
     */
    public void passiveSync(String taskType, String bizType, Map<String, Object> tags) {
        MessageLog.w(TAG, "passiveSync(" + bizType + "," + taskType);
        checkSyncSDKInit();
        syncSDK.passiveSync(taskType, bizType, tags);
    }

    /**
     * 主动同步接口，可以额外地定义一些业务特有数据
     */
    public void sync(String taskType, Map<String, Object> tags) {
        MessageLog.w(TAG, "sync( ," + taskType);
        checkSyncSDKInit();
        syncSDK.sync(taskType, tags);
    }

    /**
     * 主动同步接口
     */
    public void sync(String taskType) {
        // Supplies a fresh empty tag map rather than null.
        sync(taskType, new HashMap<String, Object>());
    }

    public void registerTaskFactory(String identifier, String taskType, BaseTaskFactory taskFactory) {
        MessageLog.i(TAG, "beginRegisterTaskFactory");
        checkSyncSDKInit();
        syncSDK.registerTaskFactory(identifier, taskType, taskFactory);
    }

    public void registerSyncRebaseHandler(String identifier, String taskType, String bizType, SyncRebaseHandler handler) {
        MessageLog.i(TAG, "begin registerSyncRebaseHandler");
        checkSyncSDKInit();
        // Stored locally under bizType only, while the engine also receives identifier and
        // taskType.
        reInitHandlerMap.put(bizType, handler);
        syncSDK.registerRebaseHandler(identifier, taskType, bizType, handler);
    }

    /**
     * 注册推送数据处理器
     */
    public void registerSyncPushDataHandler(String bizType, SyncPushDataHandler handler) {
        SyncHandlerManager.registerSyncPushDataHandler(bizType, handler);
    }

    public void registerSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.setSyncCallback(syncCallback);
    }

    public void registerSyncConfig(ISyncConfig syncConfig) {
        SyncHandlerManager.setSyncConfig(syncConfig);
    }

    /**
     * Clears the single stored callback whatever argument is passed.
     */
    public void unRegisterSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.setSyncCallback(null);
    }

}
