/*
 * Adapts the host app to a native cross-platform sync engine reached through SyncSDKBizMgr, in
 * both directions. init builds a DefaultHostApplication that answers the engine's questions: data
 * folder, user id, logging, monitoring, config, and the ACCS and MTOP channels. userInit, unInit,
 * reset and sync then drive the engine per account identifier. Task factories and rebase handlers
 * are kept in one SyncSessionListenerWrapper per identifier and port, which the engine calls back.
 * The wrapper turns delivered sync messages into BizModels and tasks, and answers rebase requests
 * from the handler's init events. init must run before passiveSync, because ACCS pushes reach the
 * engine only through the host object it creates.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.provider.IMtopCustomerProvider;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.init.CrossPFDbVersion;
import com.taobao.message.kit.provider.init.InitLifeCallback;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;
import com.taobao.messagesdkwrapper.syncsdk.SyncSDKBizMgr;
import com.taobao.messagesdkwrapper.syncsdk.host.IAccsChannel;
import com.taobao.messagesdkwrapper.syncsdk.host.ICommonConfig;
import com.taobao.messagesdkwrapper.syncsdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.syncsdk.host.ILogProxy;
import com.taobao.messagesdkwrapper.syncsdk.host.IMtopChannel;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncOpenPoint;
import com.taobao.messagesdkwrapper.syncsdk.host.IUTProxy;
import com.taobao.messagesdkwrapper.syncsdk.model.DataCallbackRebaseInfo;
import com.taobao.messagesdkwrapper.syncsdk.model.DataCallbackReceiveMsg;
import com.taobao.messagesdkwrapper.syncsdk.model.RebaseData;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeStringCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncMessage;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncMessageBody;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncNtfStatistics;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSession;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSessionCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncTypeID;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncTypeIDInfo;
import com.taobao.messagesdkwrapper.syncsdk.model.UserID;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Implements ISyncSDK on top of the native engine, so that callers never touch SyncSDKBizMgr
 * directly.
 */
public class CrossPlatformSyncSDK implements ISyncSDK {

    private static final String TAG = "CrossPlatformSyncSDK";

    /**
     * Holds one listener wrapper per session, keyed "identifier_port" (for example "u1_im" for
     * identifier "u1" and port "im"). Registering a task factory and a rebase handler for the same
     * pair fills the same wrapper. It is a concurrent map so registration and unInit may happen on
     * different threads.
     */
    private Map<String, SyncSessionListenerWrapper> syncSessionListenerMap = new ConcurrentHashMap<>();

    /**
     * Stays null until init runs. passiveSync reads it to find the ACCS channel; volatile makes an
     * assignment made by init on one thread visible to pushes handled on another.
     */
    private volatile DefaultHostApplication defaultHostApplication = null;

    /**
     * Each call builds a new host object and replaces the previous one. The engine reports the
     * init result asynchronously through the callback.
     */
    @Override
    public void init(ISyncHostApplication hostApplication, @NonNull Application context, @NonNull ISyncHost host) {
        defaultHostApplication = new DefaultHostApplication(context, host, hostApplication);

        SyncSDKBizMgr.getInstance().initSyncSDK(defaultHostApplication, new ResultCodeCallback() {
            @Override
            public void run(ResultCode resultCode) {
                // The result is logged at error level whether it succeeded or not, so it appears
                // in release logs.
                MessageLog.e(TAG, "init callback, resultCode = " + resultCodeToString(resultCode));
                // Failures and successes go to the same "sync_sdk_init" monitor point, with the
                // sub code as the argument. That keeps engine init and per-user init comparable.
                if (!resultCode.isOK()) {
                    MsgMonitor.commitFail("DataSDK", "sync_sdk_init", String.valueOf(resultCode.errSubCode),
                            String.valueOf(resultCode.errorCode), resultCode.errMsg);
                } else {
                    MsgMonitor.commitSuccess("DataSDK", "sync_sdk_init", String.valueOf(resultCode.errSubCode));
                }
            }
        });
    }

    @Override
    public void initLocalSyncId(String identifier, String tableName, int type, String typeName, long localSyncId,
                                int serviceType) {
    }

    /**
     * Starts the engine's business side for one account; this is the per-user step after the
     * process-wide init. The outcome is reported to the same monitor point as init.
     */
    @Override
    public void userInit(String identifier) {
        SyncSDKBizMgr.getInstance().initSyncBiz(identifier, new ResultCodeCallback() {
            @Override
            public void run(ResultCode resultCode) {
                MessageLog.e(TAG, "initSyncBiz callback, resultCode = " + resultCodeToString(resultCode));
                if (!resultCode.isOK()) {
                    MsgMonitor.commitFail("DataSDK", "sync_sdk_init", String.valueOf(resultCode.errSubCode),
                            String.valueOf(resultCode.errorCode), resultCode.errMsg);
                } else {
                    MsgMonitor.commitSuccess("DataSDK", "sync_sdk_init", String.valueOf(resultCode.errSubCode));
                }
            }
        });
    }

    /**
     * Asks the engine to tear down the account, and then drops the local listener wrappers for
     * that account without waiting for the engine's callback.
     */
    @Override
    public void unInit(String identifier) {
        SyncSDKBizMgr.getInstance().unInitSyncBiz(identifier, new ResultCodeCallback() {
            @Override
            public void run(ResultCode resultCode) {
                MessageLog.e(TAG, "unInitSyncBiz callback, resultCode = " + resultCodeToString(resultCode));
            }
        });
        // Keys are gathered into a separate set first, then removed. This keeps the scan and the
        // removals as two clear passes over the concurrent map.
        Set<String> keys = syncSessionListenerMap.keySet();
        Set<String> tempKeys = new HashSet<>();
        for (String key : keys) {
            // Keys have the form identifier_port, so a prefix match on the identifier covers every
            // port registered for it.
            if (key.startsWith(identifier)) {
                tempKeys.add(key);
            }
        }

        if (!CollectionUtil.isEmpty(tempKeys)) {
            for (String key : tempKeys) {
                syncSessionListenerMap.remove(key);
            }
        }

    }

    /**
     * Stores the factory in the session's wrapper. The first registration for a pair also creates
     * the wrapper and attaches it to the engine session; a later one replaces the factory.
     */
    @Override
    public void registerTaskFactory(String identifier, String port, BaseTaskFactory baseTaskFactory) {
        MessageLog.e(TAG, "registerTaskFactory(" + identifier + "," + port);
        getSyncSessionListenerWrapper(identifier, port).setDataAction(baseTaskFactory);
    }

    /**
     * Works like registerTaskFactory but fills the rebase slot of the same wrapper; extra is only
     * logged.
     */
    @Override
    public void registerRebaseHandler(String identifier, String port, String extra,
                                      SyncRebaseHandler syncRebaseHandler) {
        MessageLog.e(TAG, "registerRebaseHandler(" + identifier + "," + port + "," + extra);
        getSyncSessionListenerWrapper(identifier, port).setRebaseAction(syncRebaseHandler);
    }

    /**
     * Looks the session up asynchronously and marks it expired once the engine hands it over. The
     * end log line shows when that actually happened.
     */
    @Override
    public void setSyncExpired(String identifier, String port) {
        MessageLog.e(TAG, " start setSyncExpired " + identifier + " " + port + " ");
        SyncSDKBizMgr.getInstance().getSyncSession(identifier, port, new SyncSessionCallback() {
            @Override
            public void run(SyncSession syncSession) {
                MessageLog.e(TAG, " end setSyncExpired " + identifier + " " + port + " ");
                syncSession.setExpired();
            }
        });
    }

    /**
     * Entry point for sync data pushed over ACCS. Before init there is no host object, so the push
     * is dropped and reported to the monitor provider with code "-2", if one is configured.
     */
    @Override
    public void passiveSync(String data, String syncCommand, Map<String, Object> params) {
        if (defaultHostApplication != null) {
            defaultHostApplication.accsChannel.onAccsDataNtf(data, syncCommand);
        } else {
            MessageLog.e(TAG, " passiveSync error ");
            MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("sync", "passiveSync",
                    "-2", " host is null ").build();
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (null != monitorProvider) {
                monitorProvider.monitorError(monitorErrorParam);
            }
        }

    }

    /**
     * Asks the engine to sync the identifier now, through manualSync.
     */
    @Override
    public void sync(String identifier, Map<String, Object> map) {
        SyncSDKBizMgr.getInstance().manualSync(identifier);
    }

    /**
     * The engine resets the account's sync state asynchronously; only the result is logged.
     */
    @Override
    public void reset(String identifier) {
        SyncSDKBizMgr.getInstance().reset(identifier, new ResultCodeCallback() {
            @Override
            public void run(ResultCode resultCode) {
                MessageLog.e(TAG, "CrossPlatformSyncSDK.reset(" + resultCode);
            }
        });
    }

    /**
     * Returns the wrapper for the pair, creating it on first use. The new wrapper goes into the
     * map right away, so later registrations find it. It is attached to the engine session
     * whenever the getSyncSession callback runs.
     */
    private SyncSessionListenerWrapper getSyncSessionListenerWrapper(String identifier, String port) {

        SyncSessionListenerWrapper listenerWrapper = syncSessionListenerMap.get(generateMapKey(identifier, port));
        if (listenerWrapper == null) {
            listenerWrapper = new SyncSessionListenerWrapper();
            final SyncSessionListenerWrapper finalListenerWrapper = listenerWrapper;
            SyncSDKBizMgr.getInstance().getSyncSession(identifier, port, new SyncSessionCallback() {
                @Override
                public void run(SyncSession syncSession) {
                    syncSession.setListener(finalListenerWrapper);
                }
            });
            syncSessionListenerMap.put(generateMapKey(identifier, port), finalListenerWrapper);
        }
        return listenerWrapper;
    }

    /**
     * Joins the two parts with an underscore; unInit relies on this format for its prefix match.
     */
    private String generateMapKey(String identifier, String port) {
        return identifier + "_" + port;
    }

    /**
     * Session listener that sits between the engine and the host's handlers. onData passes
     * delivered messages to the task factory; onRebase passes rebase requests to the rebase
     * handler. Either slot may still be empty when the engine calls, and the engine is then sent
     * an error.
     */
    private static class SyncSessionListenerWrapper implements SyncSession.Listener {

        /**
         * Used for every logic error reported back to the engine.
         */
        private static final int SUB_CODE_LOGIC_ERROR = 1;
        /**
         * Sent in place of the logic-error value when the rebase handler reports that it is still
         * initialising.
         */
        private static final int SUB_CODE_INITING = 2;

        private BaseTaskFactory dataAction;
        private SyncRebaseHandler rebaseAction;

        public void setDataAction(BaseTaskFactory dataAction) {
            this.dataAction = dataAction;
        }

        public void setRebaseAction(SyncRebaseHandler rebaseAction) {
            this.rebaseAction = rebaseAction;
        }

        /**
         * Reports exactly one outcome to call, if call is non-null. onSuccess is sent only when
         * every task completes. onError is sent at the first failed check: no factory, empty
         * input, no parsable message, no tasks, or a task that did not complete.
         */
        @Override
        public void onData(boolean moreDataFollow, Map<SyncTypeID, List<SyncMessage>> map,
                           Map<String, Object> customParams, DataCallbackReceiveMsg call) {
            MessageLog.i(TAG, "onData(" + moreDataFollow + ", " + map);

            if (dataAction == null) {
                MessageLog.e(TAG, "dataAction is null");
                if (call != null) {
                    ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                    resultCode.errMsg = "dataAction is null";
                    call.onError(resultCode);
                }
                return;
            } else {
                // An empty or null batch counts as an error rather than a success, so the engine
                // does not treat it as handled.
                if (CollectionUtil.isEmpty(map)) {
                    MessageLog.e(TAG, "map is empty");
                    if (call != null) {
                        ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                        resultCode.errMsg = "Map<SyncTypeID, List<SyncMessage>> is empty";
                        call.onError(resultCode);
                    }
                    return;
                }
                // Flattens all type ids into one list. Two type ids with two messages each give
                // four BizModels, each tagged with its type name, in map order.
                List<BizModel> bizModels = new ArrayList<>();
                for (Map.Entry<SyncTypeID, List<SyncMessage>> entry : map.entrySet()) {
                    SyncTypeID syncTypeID = entry.getKey();
                    List<SyncMessage> syncMessages = entry.getValue();
                    if (!CollectionUtil.isEmpty(syncMessages)) {
                        for (SyncMessage syncMessage : syncMessages) {
                            BizModel bizModel = null;
                            // Each message is parsed on its own, so one bad message does not drop
                            // the rest of the batch in release builds.
                            try {

                                SyncMessageBody syncMessageBody = syncMessage.syncBody;
                                long monitorTag = -1;
                                String bizChainID = null;
                                // monitorTag and bizChainID come from the body's ext map, with
                                // defaults -1 and null when the body or ext is missing.
                                if (syncMessageBody != null && syncMessage.syncBody.ext != null) {
                                    monitorTag = ValueUtil.getLong(syncMessage.syncBody.ext, "monitorTag", -1);
                                    bizChainID = ValueUtil.getString(syncMessage.syncBody.ext, "bizChainID", null);
                                }

                                // syncID is text and is parsed as a long; a non-numeric value
                                // throws, and the catch handles it. Without a body the sync id is
                                // -1 and uniqID is null.
                                bizModel = new BizModel(
                                        syncMessage.syncBody != null ? Long.parseLong(syncMessage.syncBody.syncID)
                                                : -1,
                                        syncTypeID.name,
                                        syncMessage.bizData,
                                        syncMessage.syncBody != null ? syncMessage.syncBody.uniqID : null,
                                        monitorTag,
                                        bizChainID);
                                bizModels.add(bizModel);
                            } catch (Exception e) {
                                // Debug builds rethrow so a parse problem shows up at once.
                                // Release builds log it and skip that message.
                                if (Env.isDebug()) {
                                    throw e;
                                }
                                MessageLog.e(TAG, "syncMessage = " + syncMessage + " parse error!!!!");
                            }
                        }
                    }
                }

                // This case happens when every message failed to parse or all message lists were
                // empty.
                if (CollectionUtil.isEmpty(bizModels)) {
                    MessageLog.e(TAG, "bizModels is empty");
                    if (call != null) {
                        ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                        resultCode.errMsg = "bizModels is empty";
                        call.onError(resultCode);
                    }
                    return;
                }

                // The factory decides how BizModels map to tasks; it receives the whole batch at
                // once.
                List<BaseTask> tasks = this.dataAction.createTasks(bizModels);
                if (CollectionUtil.isEmpty(tasks)) {
                    MessageLog.e(TAG, "tasks is empty");
                    if (call != null) {
                        ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                        resultCode.errMsg = "tasks is empty";
                        call.onError(resultCode);
                    }
                    return;
                } else {
                    // Tasks run one after another on the calling thread, each with a fresh
                    // TaskContext. The first task that is not complete after onStart ends the
                    // loop. Later tasks never run, and tasks that already ran are not undone.
                    for (BaseTask task : tasks) {
                        TaskContext taskContext = new TaskContext();
                        task.execute(taskContext, customParams);
                        taskContext.onStart();
                        if (taskContext.isComplete()) {
                            MessageLog.i(TAG, "task[" + task + "]" + " complete");
                        } else {
                            MessageLog.e(TAG, "task[" + task + "]" + " execute failed!!!!");
                            if (call != null) {
                                // Incomplete tasks are reported with a different first code (5)
                                // from the other logic errors, so the engine can tell them apart.
                                ResultCode resultCode = new ResultCode(5, SUB_CODE_LOGIC_ERROR);
                                resultCode.errMsg = "task[" + task + "]" + " execute failed!!!!";
                                call.onError(resultCode);
                            }
                            return;
                        }
                    }
                }
            }

            MessageLog.i(TAG, "onData onComplete");
            if (call != null) {
                call.onSuccess();
            }
        }

        /**
         * Asks the rebase handler to re-initialise. The handler's life-cycle events are then
         * translated into the engine's rebase callbacks, and rebaseInfo is used only when
         * non-null.
         */
        @Override
        public void onRebase(final DataCallbackRebaseInfo rebaseInfo) {
            MessageLog.e(TAG, "onRebase");
            if (rebaseAction == null) {
                if (rebaseInfo != null) {
                    ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                    resultCode.errMsg = "rebaseAction is null";
                    rebaseInfo.onError(resultCode);
                }
                return;
            }
            // The callback may fire several times. It may report a sync id first
            // (FIRST_PAGE_INIT_SUCCESS) and completion later (INIT_SUCCESS); INITING and
            // INIT_FAILED become errors. Other event names are ignored.
            rebaseAction.rebase(new InitLifeCallback() {
                @Override
                public void callback(String eventName, Map<String, Object> params) {
                    if (TextUtils.equals(eventName, "INIT_SUCCESS")) {
                        if (rebaseInfo != null) {
                            rebaseInfo.onSuccess();
                        }
                    } else if (TextUtils.equals(eventName, "FIRST_PAGE_INIT_SUCCESS")) {
                        if (rebaseInfo != null && params != null && params
                                .containsKey("localSyncIdData")) {
                            // The handler's local sync id for one namespace and data type becomes
                            // a one-entry rebase map, marked persistent, so the engine restarts
                            // sync from that id.
                            InitSyncLocalSyncIdData localSyncIdData = (InitSyncLocalSyncIdData) params
                                    .get("localSyncIdData");
                            SyncTypeID syncTypeID = new SyncTypeID(localSyncIdData.namespace,
                                    localSyncIdData.syncDataType);
                            Map<SyncTypeID, SyncTypeIDInfo> rebaseSyncIds = new HashMap<>();
                            SyncTypeIDInfo syncTypeIDInfo = new SyncTypeIDInfo();
                            syncTypeIDInfo.setSyncId(String.valueOf(localSyncIdData.syncId));
                            syncTypeIDInfo.setPersistent(true);
                            rebaseSyncIds.put(syncTypeID, syncTypeIDInfo);
                            RebaseData rebaseData = new RebaseData();
                            rebaseData.setMapRebaseSyncID(rebaseSyncIds);
                            rebaseInfo.onData(rebaseData);
                        }

                    } else if (TextUtils.equals(eventName, "INITING")) {
                        if (rebaseInfo != null) {
                            ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_INITING);
                            rebaseInfo.onError(resultCode);
                        }
                    } else if (TextUtils.equals(eventName, "INIT_FAILED")) {
                        if (rebaseInfo != null) {
                            ResultCode resultCode = new ResultCode(SUB_CODE_LOGIC_ERROR, SUB_CODE_LOGIC_ERROR);
                            rebaseInfo.onError(resultCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null-safe text form of a result code, used in logs.
     */
    public static String resultCodeToString(ResultCode resultCode) {
        if (resultCode == null) {
            return "resultCode is null";
        }
        return "{code:" + resultCode.errorCode + ", subCode:" + resultCode.errSubCode + ", errMsg:" + resultCode.errMsg
                + "}";
    }

    /**
     * ACCS channel given to the engine. Service registration is not done here, so both register
     * calls report false. Pushes arrive through passiveSync and go to onAccsDataNtf.
     */
    private static class DefaultAccsChannel implements IAccsChannel {

        @Override
        public boolean registerService(String serviceId, String serviceName) {
            return false;
        }

        @Override
        public boolean unRegisterService(String serviceId, String serviceName) {
            return false;
        }

        /**
         * Forwards the raw push to the engine under the fixed service name "amp-sync", together
         * with the sync command. Nothing is forwarded if the engine singleton is unavailable.
         */
        public void onAccsDataNtf(String data, String syncCommand) {
            SyncSDKBizMgr instance = SyncSDKBizMgr.getInstance();
            if (instance == null) {
                return;
            }
            instance.onAccsDataNtf(data, "amp-sync", syncCommand);
        }
    }

    /**
     * Host side the engine calls back into. Account data comes from ISyncHost, device and trace
     * data from ISyncHostApplication, and the rest from the kit's ConfigManager, MessageLog and
     * MsgMonitor.
     */
    public static class DefaultHostApplication implements IHostApplication {

        private ISyncSDK.ISyncHost syncHost;
        private Application app;
        private ISyncHostApplication syncHostApplication;
        public DefaultAccsChannel accsChannel;
        private ISyncConfig syncConfig;
        /**
         * Static, so a folder name set by the constructor is shared by every instance and kept for
         * the rest of the process.
         */
        private static String SYNC_DIR_NAME = "SyncSDK_Data";

        /**
         * Returns the absolute path of the app-private folder named SYNC_DIR_NAME, creating it
         * when it does not exist. A failure while creating it is rethrown only in debug builds;
         * otherwise the path is returned anyway.
         */
        @Override
        public String getSyncDataDir() {
            File syncDir = app.getDir(SYNC_DIR_NAME, Context.MODE_PRIVATE);
            try {
                if (!syncDir.exists()) {
                    syncDir.mkdirs();
                }
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw e;
                }
            }
            return syncDir.getAbsolutePath();
        }

        /**
         * Reads the sync data version for the named database from the environment provider, or 0
         * when none is configured.
         */
        @Override
        public int getSyncSDKDataDirVer(String dbName) {
            CrossPFDbVersion crossPFDbVersion = ConfigManager.getInstance().getEnvParamsProvider().getCrossPFDbVersion(dbName);
            if (crossPFDbVersion != null) {
                return crossPFDbVersion.syncVersion;
            }
            return 0;
        }

        /**
         * The sync API name comes from the sync config captured at construction; without a config
         * it is null.
         */
        @Override
        public String getCustomizedMtopSyncAPI() {
            if (syncConfig == null) {
                return null;
            }
            return syncConfig.getCustomizedMtopSyncAPI();
        }

        /**
         * Captures the sync config at this moment, so a config registered later is not seen by
         * this instance. A non-empty folder name from the environment replaces the default
         * SYNC_DIR_NAME.
         */
        public DefaultHostApplication(Application app, ISyncHost syncHost,
                                      ISyncHostApplication syncHostApplication) {
            this.syncHost = syncHost;
            this.app = app;
            this.syncHostApplication = syncHostApplication;
            this.accsChannel = new DefaultAccsChannel();
            this.syncConfig = SyncHandlerManager.getSyncConfig();
            String appSyncDirName = ConfigManager.getInstance().getEnvParamsProvider().getSyncDataFolderName();
            if (!TextUtils.isEmpty(appSyncDirName)) {
                SYNC_DIR_NAME = appSyncDirName;
            }
            MessageLog.e(TAG, "appSetSyncDirName is --> " + appSyncDirName);
        }

        @Override
        public int getDeviceType() {
            return 0;
        }

        /**
         * Supplies the kit's TimeStamp value as the server timestamp.
         */
        @Override
        public long getServerTimestamp() {
            return TimeStamp.getCurrentTimeStamp();
        }

        /**
         * Returns a new adapter on each call that forwards the engine's monitoring to MsgMonitor.
         * The int error code becomes a string, and for counts MsgMonitor receives arg before
         * count.
         */
        @Override
        public IUTProxy getUTProxy() {
            return new IUTProxy() {
                @Override
                public void commitSuccess(String module, String monitorPoint) {
                    MsgMonitor.commitSuccess(module, monitorPoint);
                }

                @Override
                public void commitFail(String module, String monitorPoint, int errorCode, String errorMsg) {
                    MsgMonitor.commitFail(module, monitorPoint, String.valueOf(errorCode), errorMsg);
                }

                @Override
                public void commitCount(String module, String monitorPoint, int count, String arg) {
                    MsgMonitor.commitCount(module, monitorPoint, arg, count);
                }
            };
        }

        /**
         * Maps the engine's levels onto MessageLog: 3 to error, 2 to warning, 1 to info. Any other
         * level is dropped.
         */
        @Override
        public ILogProxy getLogProxy() {
            return new ILogProxy() {
                @Override
                public void log(int level, String msg) {
                    switch (level) {
                        case 3:
                            MessageLog.e(TAG, msg);
                            break;
                        case 2:
                            MessageLog.w(TAG, msg);
                            break;
                        case 1:
                            MessageLog.i(TAG, msg);
                            break;
                    }
                }

                @Override
                public int getLogLevel() {
                    MessageLog.i(TAG, "LogProxy.getLogLevel");
                    // Debug builds ask for level 1 and above, so everything is logged; release
                    // builds ask for level 3, errors only.
                    return Env.isDebug() ? 1 : 3;
                }
            };
        }

        /**
         * Returns a new set of hooks on each call through which the engine reports push statistics
         * and sync progress. Progress goes to the SyncCallback registered in SyncHandlerManager at
         * the time of each event.
         */
        @Override
        public ISyncOpenPoint getSyncOpenPoint() {

            return new ISyncOpenPoint() {
                private static final String COMMAND_SYNC_MODEL_KEY = "command_sync_model_key";

                @Override
                public void onNtfStatistics(String identifier, SyncNtfStatistics syncNtfStatistics) {
                    MessageLog.e(TAG, "onNtfStatistics(" + identifier + "," + syncNtfStatistics);
                    if (syncNtfStatistics != null && syncNtfStatistics.syncTypeID != null
                            && !TextUtils.isEmpty(syncNtfStatistics.bizData)) {
                        SyncPushDataHandler pushDataHandler = SyncHandlerManager
                                .getSyncPushDataHandler(syncNtfStatistics.syncTypeID.name);
                        if (pushDataHandler == null) {
                            MessageLog.e(TAG, "handle is null");
                            return;
                        }
                        pushDataHandler.handle(syncNtfStatistics.bizData);
                    }
                }

                @Override
                public void onSyncBegin(String identifier, List<SyncTypeID> syncTypeIDs) {
                    SyncCallback syncCallback = SyncHandlerManager.getSyncCallback();
                    if (syncCallback == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return;
                    }
                    if (CollectionUtil.isEmpty(syncTypeIDs)) {
                        return;
                    }
                    UserID userID = getUserID(identifier);
                    int namespace = syncTypeIDs.get(0).namespace;
                    Set<String> dataMinimalSet = new HashSet<>();
                    for (SyncTypeID syncTypeIDItem : syncTypeIDs) {
                        dataMinimalSet.add(syncTypeIDItem.name);
                    }
                    syncCallback.onSyncBegin(namespace, userID.accountType, userID.userNumberID, dataMinimalSet);
                }

                @Override
                public void onSyncPage(String identifier, Map<SyncTypeID, Long> syncIdMap) {
                    SyncCallback syncCallback = SyncHandlerManager.getSyncCallback();
                    if (syncCallback == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return;
                    }
                    if (CollectionUtil.isEmpty(syncIdMap)) {
                        return;
                    }
                    UserID userID = getUserID(identifier);
                    syncCallback.onSyncPageFinish(syncIdMap.keySet().iterator().next().namespace, userID.accountType,
                            userID.userNumberID, generateSyncDatas(syncIdMap));
                }

                @Override
                public void onSyncFinish(String identifier, Map<SyncTypeID, Long> syncIdMap) {
                    SyncCallback syncCallback = SyncHandlerManager.getSyncCallback();
                    if (syncCallback == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return;
                    }
                    if (CollectionUtil.isEmpty(syncIdMap)) {
                        return;
                    }
                    UserID userID = getUserID(identifier);
                    syncCallback.onSyncFinish(syncIdMap.keySet().iterator().next().namespace, userID.accountType,
                            userID.userNumberID, generateSyncDatas(syncIdMap));
                }

                // Turns each type-id entry into a SyncData holding the type name and its sync id,
                // converted to an int as SyncData takes it.
                private Set<SyncCallback.SyncData> generateSyncDatas(Map<SyncTypeID, Long> syncIdMap) {
                    if (syncIdMap == null) {
                        return null;
                    }
                    Set<SyncCallback.SyncData> syncDatas = new HashSet<>();
                    for (Map.Entry<SyncTypeID, Long> entry : syncIdMap.entrySet()) {
                        syncDatas.add(new SyncCallback.SyncData(entry.getKey().name, entry.getValue().intValue()));
                    }
                    return syncDatas;
                }
            };
        }

        /**
         * Config lookups read ConfigurableInfoManager by group and name, defaulting to an empty
         * string.
         */
        @Override
        public ICommonConfig getCommonConfig() {
            return new ICommonConfig() {
                @Override
                public String getConfig(String group, String name) {
                    return ConfigurableInfoManager.getInstance().getConfig(group, name, "");
                }
            };
        }

        /**
         * The appkey is ignored; every request gets the single channel created in the constructor,
         * the same one passiveSync feeds.
         */
        @Override
        public IAccsChannel getAccsChannel(String appkey) {
            return accsChannel;
        }

        /**
         * Returns a new channel on each call, bound to one account identifier; its requests carry
         * that account's user id. The customer provider is read once, when the channel is created.
         */
        @Override
        public IMtopChannel getMtopChannel(final String identifier) {
            return new IMtopChannel() {
                private IMtopCustomerProvider mIMtopCustomerProvider = ConfigManager.getInstance()
                        .getIMtopCustomerProvider();

                @Override
                public void startRequest(String api, String v, Map<String, String> requestParams, boolean tick,
                                         final ResultCodeStringCallback callback) {
                    MtopRequest mtopRequest = new MtopRequest();
                    mtopRequest.setApiName(api);
                    // With tick set, the access key and secret are written into the caller's own
                    // map before it is serialised, so the caller sees them afterwards.
                    if (requestParams != null && tick) {
                        requestParams.put("accessKey", Env.getMtopAccessKey("im_cc"));
                        requestParams.put("accessSecret", Env.getMtopAccessToken("im_cc"));
                    }
                    // The whole parameter map becomes the request's JSON data, not pretty-printed.
                    mtopRequest.setData(JSONObject.toJSONString(requestParams, false));
                    mtopRequest.setVersion(v);
                    mtopRequest.setNeedEcode(true);
                    mtopRequest.setNeedSession(true);
                    // The request data may carry the access secret, so only the api and version are logged
                    MessageLog.e(TAG, "startRequest = " + api + ", version = " + v);
                    // The account's user id is parsed as a long for the request, so a non-numeric
                    // or missing account throws here, before any request is sent.
                    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID(),
                            Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
                    remoteBusiness.reqMethod(MethodEnum.POST);
                    // Lets the host adjust the request, for the given identifier and api, before
                    // it is sent.
                    if (mIMtopCustomerProvider != null) {
                        mIMtopCustomerProvider.onCustomerRequest(identifier, api, remoteBusiness);
                    }
                    final long beginMtopTime = System.currentTimeMillis();
                    remoteBusiness.registeListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                            try {
                                long endMtopTime = System.currentTimeMillis();
                                MessageLog.e(TAG,
                                        api + " = " + (endMtopTime - beginMtopTime) + ", resp = " + mtopResponse);
                                UserID userID = getUserID(identifier);
                                String dataJson = mtopResponse.getDataJsonObject().toString();
                                JSONObject jsonObject = JSON.parseObject(dataJson);
                                String accId = jsonObject.getString("accountId");
                                // Only hand the data on when it belongs to the current account
                                if (TextUtils.equals(accId, userID.userNumberID)) {
                                    if (callback != null) {
                                        callback.run(new ResultCode(), dataJson);
                                    }
                                } else {
                                    MessageLog.e(TAG, "accountId = " + accId + ", userId = " + userID.userNumberID + " not match");
                                    if (callback != null) {
                                        callback.run(new ResultCode(1, 1), "");
                                    }
                                }

                            } catch (Exception e) {
                                MessageLog.e(TAG, Log.getStackTraceString(e));
                                if (callback != null) {
                                    callback.run(new ResultCode(1, 1), "");
                                }
                            }
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            MessageLog.e(TAG, "onError(" + i + "," + mtopResponse);
                            int responseCode = mtopResponse.getResponseCode();
                            if (callback != null) {
                                callback.run(new ResultCode(5, responseCode), "");
                            }
                        }

                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                            MessageLog.e(TAG, "onSystemError(" + i + "," + mtopResponse);
                            int responseCode = mtopResponse.getResponseCode();
                            ResultCode resultCode = new ResultCode(6, responseCode);
                            resultCode.errMsg = mtopResponse.getRetCode();
                            if (callback != null) {
                                callback.run(resultCode, "");
                            }
                        }
                    }).startRequest();
                }
            };
        }

        /**
         * Built freshly from the host on each call, so a change of account type or user id is
         * picked up on the next call.
         */
        @Override
        public UserID getUserID(String identifier) {
            return new UserID(this.syncHost.getAccountType(identifier), this.syncHost.getUserID(identifier));
        }

        /**
         * Device id, app key, trace id and full-link hooks are all passed straight through from
         * the host application object given to init.
         */
        @Override
        public String getDeviceId() {
            return syncHostApplication.getDeviceId();
        }

        @Override
        public String getAppKey() {
            return syncHostApplication.getAppkey();
        }

        @Override
        public String getFullLinkTraceID(String identifier) {
            return syncHostApplication.getFullLinkTraceId(identifier);
        }

        @Override
        public ISyncFullLink getSyncFullLink(String identifier) {
            return syncHostApplication.getSyncFullLink(identifier);
        }

        /**
         * Name and version are fixed values for the engine, not read from the package.
         */
        @Override
        public String getAppName() {
            return "Taobao";
        }

        @Override
        public String getAppVersion() {
            return "1";
        }
    }
}
