/*
 * Manages the messaging SDK's lifecycle for each account identifier: a one-time global setup, then
 * initialization and teardown per account. injectGlobalDependency must run first, because it
 * registers the listener dispatcher and environment that later steps look up through
 * GlobalContainer. initSDK registers the account, marks the identifier as running, sets up channel
 * initializers, connection and sync dependencies, channels and data services, then starts
 * receiving and records success. A string state per identifier in InitSateManager, together with
 * identifierChannelMap, is shared with unInit, so a teardown requested during an init is deferred
 * until that init finishes. Services are registered in GlobalContainer by identifier, and also by
 * channel type when a cached A/B switch is on.
 */
package com.taobao.message.launcher.init;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.dingtalk.accs.AccsLogger;
import com.alibaba.dingtalk.accs.connection.ConnectionConfig;
import com.taobao.accs.ACCSManager;
import com.taobao.message.UserConfigManger;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.IDataOpenPointProvider;
import com.taobao.message.datasdk.openpoint.impl.DataOpenPointProviderImpl;
import com.taobao.message.datasdk.openpoint.old.IInitProgressOpenPoint;
import com.taobao.message.datasdk.service.ConversationServiceImpl;
import com.taobao.message.datasdk.service.GroupMemberServiceImpl;
import com.taobao.message.datasdk.service.GroupServiceImpl;
import com.taobao.message.datasdk.service.IModelServiceBuilder;
import com.taobao.message.datasdk.service.MessageServiceImpl;
import com.taobao.message.datasdk.service.ModelServiceBuilderImpl;
import com.taobao.message.datasdk.service.ProfileServiceImpl;
import com.taobao.message.datasdk.service.RelationServiceImpl;
import com.taobao.message.init.accs.AccsReceiverCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.regular.Registry;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.dependency.DingPaasDenpendencyImpl;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.init.sync.SyncHostApplicationImp;
import com.taobao.message.launcher.login.ILoginListener;
import com.taobao.message.launcher.monitor.MonitorInitializer;
import com.taobao.message.launcher.monitor.PaasAccsDataMonitor;
import com.taobao.message.launcher.provider.DefaultDependencyProviderImpl;
import com.taobao.message.launcher.provider.SearchConfig;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.taobao.message.push.LinkMonitor;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接入IM SDK
 *
 */
public final class SdkInitManager implements IMessageSdkInit {

    /**
     * Lazily created single instance, handed out only by getInstance.
     */
    private static SdkInitManager instance;
    /**
     * Channel list per identifier, stored by initChannel and read and then removed by unInit;
     * being a ConcurrentHashMap, it can be read and changed from different threads without locking
     * the instance.
     */
    private Map<String, List<String>> identifierChannelMap = new ConcurrentHashMap<>();
    public static final String AMP_SYNC_SERVICE_ID = "";
    /**
     * Set only after every step of injectGlobalDependency has completed, so if a step throws, the
     * flag stays false and the next call repeats all steps.
     */
    private static boolean isInjectGlobalDependency = false;

    /**
     * Preference key for the cached A/B switch; initOrangeInitValue writes it and getServiceStatus
     * reads it.
     */
    private static final String ENABLE_AB_STATUS_SWITCH_KEY = "messageServiceStatusKey";
    private static final String TAG = "SdkInitManager";

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    private SdkInitManager() {

    }


    /**
     * 注入全局依赖，如Application 等
     * 注入后就可以不用再注入
     */
    @Override
    public void injectGlobalDependency(Application application, GlobalConfigInfo configInfo) {
        // Missing arguments throw at once instead of being logged, because every registration
        // below depends on them.
        if (application == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  application is  null ");
        }

        if (configInfo == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  configInfo is  null ");
        }
        // A repeated call returns before reading configInfo, so the configuration from the first
        // successful call stays in effect.
        if (isInjectGlobalDependency) {
            MessageLog.e(TAG, " injected GlobalDependency return ");
            return;
        }

        Registry.init(application);
        NetworkManager.getInstance().init(application);
        DependencyManager.injectDependency(new DefaultDependencyProviderImpl(new EnvParamsProviderImpl(application, configInfo)));

        ACCSManager.registerSerivce(Env.getApplication(), AMP_SYNC_SERVICE_ID, AccsReceiverCallback.class.getName());

        // One dispatcher object is registered under three interfaces, so login, init and event
        // callbacks all reach the same instance; registerListener and unRegister find it under
        // IInitListener.
        GlobalListenerDispatchImpl globalDispatcher = new GlobalListenerDispatchImpl();
        GlobalContainer.getInstance().register(ILoginListener.class, globalDispatcher);
        GlobalContainer.getInstance().register(IInitListener.class, globalDispatcher);
        GlobalContainer.getInstance().register(IEventListener.class, globalDispatcher);

        // Registers the config listener and seeds the A/B preference before the flag is set, so
        // this happens once along with the rest of the setup.
        initServiceSwitch();
        isInjectGlobalDependency = true;


    }

    /**
     * 初始化IM SDK Core
     */
    @Override
    public String initSDK(UserParam userParam) {

        // A null userParam throws; outside the main process the method returns an empty string
        // without touching any state, so callers should treat an empty result as not initialized.
        if (userParam == null) {
            throw new RuntimeException(" hi brother initSDK userParam is  error ");
        }

        if (!Env.isMainProgress()) {
            MessageLog.e(TAG, " initSDK is not mainProgress ");
            return "";
        }

        long start = System.currentTimeMillis();
        // initAccount stores the AccountProvider in AccountContainer, where the sync host
        // callbacks and monitorLaunch later look it up by identifier.
        AccountProvider accountProvider = initAccount(userParam);
        String identifier = TaoIdentifierProvider.getIdentifier("" + accountProvider.getUserId());
        MessageLog.e(TAG, "start initSDK V2 " + identifier + " userId " + userParam.getUserId() + " -->" + Env.getUtDeviceId());
        // State "2" means an earlier run for this identifier completed, so nothing is rebuilt: the
        // duplicate event fires and the same identifier comes back.
        if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "2")) {
            MessageLog.e(TAG, "init SDk  return because success " + identifier);
            postDuplicateInitEvent(identifier);
            return identifier;
        }

        // State "4" marks this run as in progress; a concurrent unInit that sees it changes it to
        // "3" instead of tearing down, and checkAndSetSuccessInitState handles that at the end.
        InitSateManager.getInstance().setInitState(identifier, "4");

        initUserConfig(identifier);

        // Every later step uses this same list, and initChannel saves it so that unInit can walk
        // the same channels.
        List<String> channelList = getInitChannelList(identifier);
        // Initializers must be registered before initChannel and startReceiveMessage fetch them
        // through getInitService.
        injectInitServiceImpl(identifier, channelList);

        MonitorInitializer.init(identifier, String.valueOf(accountProvider.getUserId()));

        initNewSDkDependency(identifier, channelList);

        ExtServiceInit.init(identifier);

        // Channels are initialized before the data services are built and registered by
        // initService.
        initChannel(identifier, channelList);
        initService(identifier, channelList);
        SearchConfig searchConfig = new SearchConfig(identifier, channelList);
        searchConfig.init();

        // Open points are notified only after initService has registered the services, so
        // onSDKServiceInjectAfter implementations can look them up.
        AllServiceInit.init(identifier, channelList);

        callBackInitProgressOpenPoint(identifier);

        // Receiving starts only after everything is registered; the success or deferred-teardown
        // decision comes last.
        startReceiveMessage(identifier, channelList);
        checkAndSetSuccessInitState(identifier);

        // The elapsed time is computed separately for the log line and for the format log, so the
        // two figures can differ slightly.
        MessageLog.e(TAG, "initSDK use time is " + (System.currentTimeMillis() - start) + " " + identifier);
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0).module(1)
                .point(5).ext("cost", String.valueOf((System.currentTimeMillis() - start)), "identifier", identifier).build());
        SpanTracer.onComplete(userParam.getContext(), new String[0]);

        return identifier;
    }

    @Override
    public void unInit(String identifier) {
        // Any exception in the teardown is logged and swallowed, and the closing "unInit success"
        // line is logged either way.
        try {
            MessageLog.e(TAG, "--start unInit " + identifier);
            // An init still in progress is not torn down here; it is marked "3", and the initSDK
            // thread calls unInit again once its run ends.
            if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "4")) {
                InitSateManager.getInstance().setInitState(identifier, "3");
                MessageLog.e(TAG, "unInit interrupt is : init is running " + identifier);
                return;
            }

            // Any state other than "2" ends the call, including "-1", which is written below, so a
            // second unInit after a completed one does nothing.
            if (!TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "2")) {
                MessageLog.e(TAG, "unInit  is end  : init is not success " + identifier);
                return;
            }

            // Open points hear about the teardown while the caches and the "2" state are still in
            // place.
            callBackUnInitOpenPoint(identifier);

            ConversationCacheManager.getInstance(identifier).clearAll();
            // The state leaves "2" before the channels are torn down, so isInit already returns
            // false during the channel unInit calls.
            InitSateManager.getInstance().setInitState(identifier, "-1");

            // The entry is missing when initChannel returned early on an empty channel list, so
            // the teardown stops after clearing the cache and state.
            List<String> channelList = identifierChannelMap.get(identifier);
            if (channelList == null) {
                String has = identifier + " : " + identifierChannelMap.size() + " " + AccountContainer.getInstance();
                MessageLog.e(TAG, "unInit error is :" + has);
                return;
            }
            for (String channelType : channelList) {
                MessageChannelInitializer channelInitializer = getInitService(identifier, channelType);
                if (channelInitializer == null) {
                    MessageLog.e(TAG, "unInit error is : MessageChannelInitializer impl is null");
                }

                // Each channel's unInit has its own try block, so an exception in one channel
                // still lets the remaining channels be torn down.
                try {
                    channelInitializer.unInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
                }

            }
            // Clears the service flag that initChannel set to true, then drops the channel entry
            // so a later initSDK stores a fresh list.
            ServiceInitState.getInstance().setState(identifier, false);

            identifierChannelMap.remove(identifier);

            IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
            if (initListener != null) {
                initListener.onUnitSuccess(identifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
        }
        MessageLog.e(TAG, "unInit success :" + identifier);
    }


    @Override
    public void registerListener(EventListener eventListener) {
        // Relies on injectGlobalDependency having registered the dispatcher under IInitListener.
        GlobalContainer.getInstance().get(IInitListener.class).addEventListener(eventListener);
    }

    @Override
    public void unRegister(EventListener eventListener) {
        GlobalContainer.getInstance().get(IInitListener.class).removeEventListener(eventListener);
    }


    private void startReceiveMessage(String identifier, List<String> channelList) {
        if (TextUtils.equals(identifier, "default_identity_no_login")) {// 无用户SDK 不需要开启推送
            return;
        }
        // Each initializer here was registered by injectInitServiceImpl for this identifier and
        // channel type.
        for (String channelType : channelList) {
            MessageChannelInitializer channelInitializer = getInitService(identifier, channelType);
            channelInitializer.startReceiveMessage();
        }
    }

    private void setInitSuccessState(String identifier) {
        String status;

        // A logged-in account gets its login-success callback before the init state is stored.
        IAccount accountProvider = AccountContainer.getInstance().getAccount(identifier);
        if (accountProvider != null && accountProvider.isLogin(identifier, "")) {
            ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
            if (loginListener != null) {
                loginListener.onLoginSuccess("00006", identifier);
            }
        }

        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            status = "";
        } else if (!TextUtils.isEmpty(identifier)) {
            status = "";
        } else {
            status = "";
        }
        // The listener receives the same status value that is stored for the identifier.
        InitSateManager.getInstance().setInitState(identifier, status);

        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.setInitStatus(identifier, status);
            if (status == "2") {
                initListener.onInitSuccess(identifier);
            }
        }
    }

    private void checkAndSetSuccessInitState(String identifier) {
        // State "3" means unInit was called while this run held "4"; the deferred teardown now
        // runs on the initSDK thread, and no success is announced.
        if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "3")) {
            MessageLog.e(TAG, "start is interrupt unit ");
            // the init has run to its end: mark it so, or unInit stops at its "not success" check
            InitSateManager.getInstance().setInitState(identifier, "2");
            unInit(identifier);
            return;
        }
        // Normal path: no teardown was requested during the run.
        setInitSuccessState(identifier);
    }

    /**
     * Synchronized so that concurrent initSDK calls don't interleave account registration. Both
     * ids are parsed from strings, so a non-numeric user id or target type throws
     * NumberFormatException out of initSDK before any init state is written.
     */
    private synchronized AccountProvider initAccount(UserParam userParam) {

        String domain = DingPaasDenpendencyImpl.prefixFromTargetType(userParam.getTargetType());
        MessageLog.e(TAG, "-- domain : " + domain);

        AccountProvider accountProvider;
        // An empty user id gives the account a numeric id of -1, for example for a session with no
        // logged-in user.
        if (!TextUtils.isEmpty(userParam.getUserId())) {
            accountProvider = new AccountProvider(userParam.getUserNick(), Long.parseLong(userParam.getUserId()), Integer.parseInt(userParam.getTargetType()), domain);
        } else {
            accountProvider = new AccountProvider(userParam.getUserNick(), -1L, Integer.parseInt(userParam.getTargetType()), domain);
        }
        accountProvider.setAvatorUrl(userParam.getAvator());
        // The same provider is stored under the raw user id and under its derived identifier, so
        // it can be found by either key.
        AccountContainer.getInstance().putAccount(userParam.getUserId(), accountProvider);

        String identifier = (TaoIdentifierProvider.getIdentifier(userParam.getUserId()));
        AccountContainer.getInstance().putAccount(identifier, accountProvider);

        MessageLog.e(TAG, "initAccount put  : " + identifier + " : " + accountProvider.getLongNick());
        return accountProvider;
    }

    /**
     * Registers one initializer for each channel type found in the list, keyed by identifier and
     * channel type; for example, a list holding "imba" gets an ImbaNewChannelInitialize under
     * (identifier, "imba").
     */
    private static void injectInitServiceImpl(String identifier, List<String> channelList) {


        if (channelList.contains("")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "",
                    new BCNewChannelInitialize(identifier, ""));
        }
        if (channelList.contains("")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "",
                    new CCNewChannelInitialize(identifier, ""));
        }

        if (channelList.contains("imba")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "imba",
                    new ImbaNewChannelInitialize(identifier, "imba"));
        }
    }


    private List<String> getInitChannelList(String identifier) {
        return ChannelHelper.getInstance().getInitChannelList(identifier);
    }


    private void initChannel(String identifier, List<String> channelList) {

        // A null or empty list returns before the cache, the map entry and the service flag are
        // set, which is why unInit can find no channel entry.
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        // The per-identifier conversation cache is registered here; unInit later clears the same
        // instance through ConversationCacheManager.
        GlobalContainer.getInstance().register(IConversationCache.class, identifier, "",
                ConversationCacheManager.getInstance(identifier));

        // The list is stored before the loop, so unInit still sees every channel even if a later
        // channel has no initializer.
        identifierChannelMap.put(identifier, channelList);
        for (String channelType : channelList) {
            MessageChannelInitializer channelInitializer = getInitService(identifier, channelType);
            // A missing initializer throws in debug builds. Otherwise the method logs and returns,
            // which skips the remaining channels, the service flag and the launch count.
            if (channelInitializer == null) {
                if (Env.isDebug()) {
                    throw new RuntimeException(" MessageChannelInitializer impl is null" + identifier + " " + channelType);
                } else {
                    MessageLog.e(TAG, " MessageChannelInitializer impl is null " + identifier + " " + channelType);
                    return;
                }
            }
            MessageLog.e(TAG, "channelInitializer initService with " + identifier + " " + channelType);
            channelInitializer.initService();
        }
        ServiceInitState.getInstance().setState(identifier, true);
        monitorLaunch(identifier);
    }


    private void initNewSDkDependency(final String identifier, List<String> channelList) {

        if (channelList.contains("")) {
            long start = System.currentTimeMillis();
            // The logger adapter sends each log level to the MessageLog method of the same level,
            // always with the literal tag "ACCS_MODULE"; the logger and the module type are set
            // before the manager's init call.
            ConnectionConfig.setLogger(new AccsLogger() {
                private final String ACCS_MODULE = "";

                @Override
                public void d(String tag, String msg) {
                    MessageLog.d("ACCS_MODULE", tag, msg);
                }

                @Override
                public void i(String tag, String msg) {
                    MessageLog.i("ACCS_MODULE", tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    MessageLog.w("ACCS_MODULE", tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    MessageLog.e("ACCS_MODULE", tag, msg);
                }
            });
            ConnectionConfig.setModuleType(2);

            com.alibaba.dingtalk.accs.AccsManager.getInstance().init(Env.getApplication(), "accs-impaas");


            // PaasAccsDataMonitor is registered as a listener right after the manager is
            // initialized.
            com.alibaba.dingtalk.accs.AccsManager.getInstance().registerListener(PaasAccsDataMonitor.getInstance());
            MessageLog.e(TAG, "DtAccsManager init time is " + (System.currentTimeMillis() - start));


        }
        // The host callbacks look up the account by identifier each time they are called, so they
        // depend on initAccount having stored it under that identifier.
        MessageSyncFacade.getInstance().init(new SyncHostApplicationImp(), Env.getApplication(), new ISyncSDK.ISyncHost() {
            @Override
            public int getAccountType(String identify) {
                return AccountContainer.getInstance().getAccount(identify).getTargetType();
            }

            @Override
            public String getUserID(String identify) {
                return String.valueOf(AccountContainer.getInstance().getAccount(identify).getUserId());
            }
        });
        // Runs after the sync facade has been initialized just above.
        NewMessageSyncInit.checkSyncSDKReset(identifier);
        MessageSDKBizMgr.getInstance().initMessageSDK(new DingPaasDenpendencyImpl());
    }

    /**
     * Returns the initializer registered by injectInitServiceImpl for this identifier and channel
     * type, or null if none was registered.
     */
    private MessageChannelInitializer getInitService(String identifier, String channelType) {
        return SdkInitContainer.getInstance().get(MessageChannelInitializer.class, identifier, channelType);
    }

    /**
     * An empty identifier is never initialized; the no-login identity counts as initialized in
     * state "1", and every other identifier only in state "2".
     */
    public boolean isInit(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        } else if (TextUtils.equals(identifier, "default_identity_no_login")) {
            return TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "1");
        } else {
            return TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "2");
        }
    }

    /**
     * 重复调用初始化后抛出回调
     */
    public void postDuplicateInitEvent(String indentifier) {
        // The listener comes from GlobalContainer and is null-checked before use.
        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.duplicateInitSuccess(indentifier);
        }
    }

    private void callBackInitProgressOpenPoint(String identifier) {
        List<IInitProgressOpenPoint> initProgressOpenPointList = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        // Each open point is called inside its own catch of Throwable, so one failing
        // implementation neither stops the others nor aborts initSDK.
        if (initProgressOpenPointList.size() > 0) {
            for (IInitProgressOpenPoint initProgressOpenPoint : initProgressOpenPointList) {
                try {
                    initProgressOpenPoint.onSDKServiceInjectAfter(identifier);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MessageLog.e(TAG, "callBackInitProgressOpenPoint error " + throwable);
                }

            }
        }
    }

    private void callBackUnInitOpenPoint(String identifier) {
        List<IInitProgressOpenPoint> initProgressOpenPointList = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        // Same isolation as at init: each onUnInit failure is logged and the loop goes on.
        if (initProgressOpenPointList.size() > 0) {
            for (IInitProgressOpenPoint initProgressOpenPoint : initProgressOpenPointList) {
                try {
                    initProgressOpenPoint.onUnInit(identifier);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MessageLog.e(TAG, "callBackUnInitOpenPoint error " + throwable);
                }

            }
        }
    }

    private void monitorLaunch(String identifier) {
        IAccount accountProvider = AccountContainer.getInstance().getAccount(identifier);
        MonitorProvider monitorAdapter = com.taobao.message.kit.ConfigManager.getInstance().getMonitorAdapter();

        // The target type is part of the key, so the same identifier is counted separately for
        // each account type.
        String accountType = "" + accountProvider.getTargetType();

        String key = "LaunchMonitorTimeV2#" + identifier + "#" + accountType;

        // Counts at most one launch per key per day: a stored time earlier than today's midnight,
        // or the default 0, triggers a count, and the current time is then stored. A stored time
        // of yesterday 23:00 counts once today, and a second launch today sees a time after
        // midnight and skips.
        if (SharedPreferencesUtil.getLongSharedPreference(key, 0
        ) < TimeUtil.getCurDay0ClockInMillis()) {
            monitorAdapter.commitCount("MessagePlatformNew", "Launcher", accountType, 1.0);
            SharedPreferencesUtil.addLongSharedPreference(key, ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        }
    }

    private void initUserConfig(final String identifier) {
        // Each provider method forwards to the LinkMonitor of the captured identifier, looking it
        // up again on every call.
        UserConfigManger.getInstance(identifier).setLinkMonitorProvider(new ILinkMonitorProvider() {
            @Override
            public void monitorError(MonitorErrorInfo monitorErrorInfo, String point) {
                LinkMonitor.getInstance(identifier).monitorError(monitorErrorInfo, point);
            }

            @Override
            public String addStartNode(String actionType, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitor.getInstance(identifier).addStartNode(actionType, map, countInfo);
            }

            @Override
            public void addMonitorError(String actionId, MonitorErrorInfo monitorErrorInfo) {
                LinkMonitor.getInstance(identifier).addMonitorError(actionId, monitorErrorInfo);
            }

            @Override
            public void addCompleteNode(String actionId) {
                LinkMonitor.getInstance(identifier).addCompleteNode(actionId);
            }

            @Override
            public String addStartNodeIfNotExist(String actionType, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitor.getInstance(identifier).addStartNodeIfNotExist(actionType, map, countInfo);
            }

            @Override
            public void addNodeExtInfo(String actionId, Map<String, Object> map) {
                LinkMonitor.getInstance(identifier).addNodeExtInfo(actionId, map);
            }
        });
    }


    /**
     * Six services are built and initialized with the same identifier and channel list, then
     * registered under the identifier alone.
     */
    private void initService(String identifier, List<String> channelList) {
        MessageServiceImpl messageService = new MessageServiceImpl(identifier, channelList);
        messageService.init();

        ConversationServiceImpl conversationService = new ConversationServiceImpl(identifier, channelList);
        conversationService.init();

        ProfileServiceImpl profileService = new ProfileServiceImpl(identifier, channelList);
        profileService.init();

        GroupMemberServiceImpl groupMemberService = new GroupMemberServiceImpl(identifier, channelList);
        groupMemberService.init();

        GroupServiceImpl groupService = new GroupServiceImpl(identifier, channelList);
        groupService.init();

        RelationServiceImpl relationService = new RelationServiceImpl(identifier, channelList);
        relationService.init();


        GlobalContainer.getInstance().register(IConversationService.class, identifier, conversationService);
        GlobalContainer.getInstance().register(IMessageService.class, identifier, messageService);
        GlobalContainer.getInstance().register(IProfileService.class, identifier, profileService);
        GlobalContainer.getInstance().register(IGroupService.class, identifier, groupService);
        GlobalContainer.getInstance().register(IGroupMemberService.class, identifier, groupMemberService);
        GlobalContainer.getInstance().register(IRelationService.class, identifier, relationService);

        // When the cached switch is on, the same six instances are also registered under each
        // channel type, so a lookup by channel returns the shared service.
        if (getServiceABStatus()) {
            for (String channelType : channelList) {
                GlobalContainer.getInstance().register(IConversationService.class, identifier, channelType, conversationService);
                GlobalContainer.getInstance().register(IMessageService.class, identifier, channelType, messageService);
                GlobalContainer.getInstance().register(IProfileService.class, identifier, channelType, profileService);
                GlobalContainer.getInstance().register(IGroupService.class, identifier, channelType, groupService);
                GlobalContainer.getInstance().register(IGroupMemberService.class, identifier, channelType, groupMemberService);
                GlobalContainer.getInstance().register(IRelationService.class, identifier, channelType, relationService);
            }
        }

        // The open point provider and the model builder are registered once per identifier,
        // whatever the switch says.
        IDataOpenPointProvider dataOpenPointProvider = new DataOpenPointProviderImpl();
        GlobalContainer.getInstance().register(IDataOpenPointProvider.class, identifier, dataOpenPointProvider);

        IModelServiceBuilder modelServiceBuilder = new ModelServiceBuilderImpl(identifier);
        GlobalContainer.getInstance().register(IModelServiceBuilder.class, identifier, modelServiceBuilder);
    }

    private boolean getServiceABStatus() {
        boolean status = getServiceStatus();
        MessageLog.e("SdkInitManager", " getServiceABStatus " + status);
        // Debug builds show the chosen status in a toast posted to the UI thread; the status is
        // copied into a final local for the Runnable.
        if (Env.isDebug()) {
            final boolean fStatus = status;
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fStatus) {
                        Toast.makeText(Env.getApplication(), "", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Env.getApplication(), "", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return status;
    }

    private boolean getServiceStatus() {
        // Reads the value cached by initOrangeInitValue, defaulting to false, so a read that comes
        // before the first asynchronous write returns false.
        boolean isABTest = SharedPreferencesUtil.getBooleanSharedPreference(ENABLE_AB_STATUS_SWITCH_KEY, false);
        MessageLog.e(TAG, " getServiceStatus orange  " + isABTest);
        MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorAdapter != null) {
            // A usage count is recorded under the status string whenever a monitor adapter is
            // available.
            monitorAdapter.commitCount("messageSDK", "messageService", String.valueOf(isABTest), 1.0);
        }
        return isABTest;
    }

    private void initServiceSwitch() {
        MessageLog.e(TAG, " initServiceSwitch ");
        // Updates for other keys are ignored; an update to "mpm_data_switch" re-reads the switch.
        ConfigurableInfoManager.getInstance().registerConfigUpdateListener("mpm_data_switch", new ConfigurableInfoProvider.ConfigurableInfoUpdateListener() {
            @Override
            public void onConfigUpdate(String oranfeKey, Map<String, String> valueMap) {
                if (Env.isDebug()) {
                    MessageLog.e(TAG, "onConfigUpdateListener(" + oranfeKey + "," + valueMap);
                }
                if (!TextUtils.equals("mpm_data_switch", oranfeKey)) {
                    return;
                } else {
                    initOrangeInitValue();
                }
            }
        });
        // Seeds the preference once at setup, without waiting for a config update.
        initOrangeInitValue();
    }

    private void initOrangeInitValue() {
        // Runs off the calling thread and only writes the preference, so a change reaches service
        // registration at the next initService call and leaves services that are already
        // registered as they are.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                boolean isOpen = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "messageServiceABValue", Long.valueOf(0L));
                MessageLog.e(TAG, " -- initOrangeInitValue  " + isOpen);
                SharedPreferencesUtil.addBooleanSharedPreference(ENABLE_AB_STATUS_SWITCH_KEY, isOpen);
            }
        });
    }


}
