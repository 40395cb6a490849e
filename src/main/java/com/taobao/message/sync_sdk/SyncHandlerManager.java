/*
 * Static registry holding push-data handlers keyed by bizType, plus a single sync callback and a
 * single sync config. Each register or set call replaces the previous value for that slot.
 */
package com.taobao.message.sync_sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SyncHandlerManager {
    /**
     * ConcurrentHashMap rejects null keys and values, so a null bizType or handler throws
     * NullPointerException here and in lookups.
     */
    private static Map<String, SyncPushDataHandler> syncPushDataHandlerMap = new ConcurrentHashMap<>();
    private static SyncCallback syncCallback;
    private static ISyncConfig syncConfig;

    public static void registerSyncPushDataHandler(String bizType, SyncPushDataHandler syncPushDataHandler) {
        syncPushDataHandlerMap.put(bizType, syncPushDataHandler);
    }

    /**
     * Returns null when no handler is registered for bizType.
     */
    public static SyncPushDataHandler getSyncPushDataHandler(String bizType) {
        return syncPushDataHandlerMap.get(bizType);
    }

    public static void setSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.syncCallback = syncCallback;
    }

    public static SyncCallback getSyncCallback() {
        return syncCallback;
    }

    public static void setSyncConfig(ISyncConfig syncConfig){
        SyncHandlerManager.syncConfig = syncConfig;
    }

    public static ISyncConfig getSyncConfig(){
        return SyncHandlerManager.syncConfig;
    }
}
