/*
 * Contract of the sync engine: one init call with the host objects, a per-account lifecycle keyed
 * by identifier (userInit, unInit, reset), active and passive sync requests, seeding of a local
 * sync id, and registration of task factories and rebase handlers. The nested ISyncHost lets the
 * engine turn an identifier into a user id and an account type.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.Map;

public interface ISyncSDK {

    public interface ISyncHost {
        String getUserID(String identifier);
        int getAccountType(String identifier);
    }

    void init(ISyncHostApplication app,@NonNull Application application, @NonNull ISyncHost syncHost);
    void userInit(String identifier);
    void unInit(String identifier);
    void reset(String identifier);
    void passiveSync(String taskType, String bizType, Map<String, Object> tags);
    void sync(String bizType, Map<String, Object> tags);
    void setSyncExpired(String identifier, String bizType);
    void initLocalSyncId(String bizType, String userId, int accountType, String domain, long syncId, int serverEvent);
    void registerTaskFactory(String identifier, String taskType, BaseTaskFactory taskFactory);
    void registerRebaseHandler(String identifier, String taskType, @Deprecated String bizDataType, SyncRebaseHandler rebaseHandler);
}
