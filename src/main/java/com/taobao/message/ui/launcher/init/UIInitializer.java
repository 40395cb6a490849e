/*
 * Starts and wires up the messaging UI layer. The static entry point stores the UI config and
 * makes sure a single InitUIService is registered in GlobalContainer. That same object is set as
 * the DelayInitContainer callback, so lazily requested services are built through doInitMethod. It
 * also starts a one-time background job that initialises template sync and, on each foreground
 * event, rechecks template and layout sync. initialize then sets up chat, preloading, activity
 * subscription and card extensions for an account type, and nearly every module step is wrapped so
 * that one failing module does not stop the others.
 */
package com.taobao.message.ui.launcher.init;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taobao.c.a.d;
import com.taobao.c.a.e;
import com.taobao.message.aop.custom.FileTransferCustomManager;
import com.taobao.message.bizfriend.TaoFriendModuleEntry;
import com.taobao.message.chat.CardDiagnosisModule;
import com.taobao.message.chat.ChatModule;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.messageflow.view.extend.BasicCardPkgModule;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.interactive.InteractiveModule;
import com.taobao.message.chat.interactive.MediaViewerServiceImp;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.chatv2.ChatV2Module;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.extend.CardExtendModule;
import com.taobao.message.filetransfer.FileTransferModule;
import com.taobao.message.filetransfer.adapter.FileTransferCustomServiceImpl;
import com.taobao.message.groupchat.GroupChatModule;
import com.taobao.message.groupchat.interactive.impl.LikeCommentDanmakuServiceImpl;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.jsi.manage.JSIManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.message_open_api_adapter.OpenAPIAdapterModule;
import com.taobao.message.message_open_api_adapter.OpenAPIModule;
import com.taobao.message.official.OfficialModule;
import com.taobao.message.ui.biz.map.MapModule;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.biz.redpackage.RedpackageModule;
import com.taobao.message.ui.biz.videochat.VideoChatModule;
import com.taobao.message.ui.biz.videoservice.component.VideoServiceModuel;
import com.taobao.message.ui.launcher.provider.JSICustom;
import com.taobao.message.uibiz.BizBCModule;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.x.catalyst.CatalystModule;
import com.taobao.message.x.catalyst.activitysubscribe.ActivitySubscribeModule;
import com.taobao.message.x.decoration.DecorationModule;
import com.taobao.message.x.search.SearchModule;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import java.util.HashSet;

public class UIInitializer implements InitUIService, DelayInitContainer.InitMethodCallback {
    private static final String TAG = "UIInitializer";
    /**
     * Set by injectDependencies before any UI component init runs. initChatComponent reads it for
     * the BizBC config; if it is still null, the resulting exception is caught and logged, and
     * BizBC is skipped.
     */
    private static UIConfig sUiConfig;

    /**
     * Keys of one-time steps already done on this instance. So far these are "UIComponent" and
     * "Wangx"; a later call to the matching method returns early.
     */
    private HashSet<String> intedSet = new HashSet<>(16);

    public static void injectDependencies(UIConfig uiConfig) {
        // Must be assigned before globalUIComponentInit, because that call reaches
        // initChatComponent, which dereferences sUiConfig.
        sUiConfig = uiConfig;
        globalUIComponentInit();
    }

    /**
     * 初始化全局UI组件，并在应用回到前台时检查模板和布局同步。
     */
    private static void globalUIComponentInit() {
        // Reuses any InitUIService already in the global container. Only when none exists is a new
        // UIInitializer created, registered, and installed as the delayed-init callback.
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);

        if (initUIService == null) {
            initUIService = new UIInitializer();
            GlobalContainer.getInstance().register(InitUIService.class, initUIService);
            DelayInitContainer.getInstance().setInitMethodCallback((DelayInitContainer.InitMethodCallback) initUIService);

        }
        // Runs on every call, including when the service already existed. The "UIComponent" guard
        // inside makes repeat calls on the same instance return early.
        initUIService.initUIComponent();

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            @SuppressLint("CheckResult")
            public void execute() {
                // Fetched with get rather than getWithoutInit, unlike the checks in the init
                // methods below. The reference is captured by the foreground callback, which
                // reuses it instead of looking it up again.
                ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
                if (templateSyncService != null) {
                    templateSyncService.init();
                }

                d.a(new e() {
                    @Override
                    public void onEvent(int state) {
                        // 2: 应用进入前台
                        if (state == 2) {
                            MessageLog.e("BaseRunnable", "App enter foreground!");
                            // The foreground work is pushed to another async task rather than run
                            // inside the event callback itself.
                            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                                @Override
                                public void execute() {
                                    if (templateSyncService != null) {
                                        templateSyncService.checkSync();
                                    }

                                    // The layout sync service is looked up fresh on each
                                    // foreground event. Template sync, by contrast, reuses the
                                    // instance captured when the job started.
                                    ILayoutSyncService localLayoutSyncService = DelayInitContainer.getInstance().get(ILayoutSyncService.class);
                                    if (localLayoutSyncService != null) {
                                        localLayoutSyncService.checkSync();
                                    }

                                    // Cleared after both sync checks, on every foreground event.
                                    OrangeConfigCacheUtil.clearCache();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化消息UI的依赖组件。
     */
    public static void initialize(String accountType) {
        MessageLog.e(TAG, "UIInitializer.initialize");
        // In the BC channel, video chat is set up through the registered service with the fixed
        // scene "im_bc". UIInitializer.initVideoChat forwards only accountType to VideoChatModule,
        // so the scene value goes no further there.
        if (ChannelHelper.getInstance().isInitBc()) {
            InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
            if (initUIService != null) {
                initUIService.initVideoChat(accountType, "im_bc");//在bc环境下统一使用im_bc scene
            } else {
                MessageLog.e("initVideoChat fail because globalUIComponents init not success!! GlobalContainer.getInstance().get(InitUIService.class) is null !!!");
            }
        }
        // The chat module is set up before preloading its message resources in
        // initPreloadProcessor. This call is outside any try, so an exception here aborts the rest
        // of initialize.
        ChatModule.initModule(accountType);
        initPreloadProcessor(accountType);  //此处不要放公共的，添加到各个业务模块初始化中
        // Failures in activity subscription and card extension setup are swallowed without
        // logging, so initialize still returns normally.
        try {
            initActivitySubscribe(accountType);
        } catch (Throwable throwable) {

        }
        try {
            CardExtendModule.initModule(accountType);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Each preload step has its own try. A failure prints its stack trace and the next module
     * still runs. GroupChatModule is the only one called without the account type.
     */
    private static void initPreloadProcessor(String accountType) {
        try {
            ChatModule.preloadMessageRes(accountType);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        try {
            OfficialModule.preloadMessageRes(accountType);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        try {
            BasicCardPkgModule.initPreLoadProcessor(accountType);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        try {
            GroupChatModule.initPreLoadProcessor();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        try {
            ActivitySubscribeModule.initPreLoadProcessor(accountType);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void initMediaViewer() {
        // Uses getWithoutInit so an existing registration is kept. A new MediaViewerServiceImp is
        // registered only when none is present.
        if (DelayInitContainer.getInstance().getWithoutInit(IMediaViewerService.class) != null) {
            return;
        }
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new MediaViewerServiceImp());
    }

    @Override
    public void initUnitCenter() {
        ChatModule.initUnitCenter();
    }

    @Override
    public void initTemplateSync() {
        ChatModule.initTemplateSync();
    }

    @Override
    public void initLayoutSync() {
        ChatModule.initLayoutSync();
    }

    @Override
    public void initWangx() {
        // Guarded by the "Wangx" key, so the default action rules are set up at most once per
        // instance.
        if (intedSet.contains("Wangx")) {
            return;
        }
        BasicCardPkgModule.initDefaultActionRule();
        intedSet.add("Wangx");
    }

    @Override
    public void initExpression(String accountType, String scene) {
        ChatModule.initExpression(accountType, scene);
    }


    @Override
    public void initMediaPicker() {
        // Registers the IMMediaPickService singleton in DelayInitContainer only if nothing is
        // there yet. initChatComponent separately registers the same singleton in GlobalContainer.
        if (DelayInitContainer.getInstance().getWithoutInit(MediaPicker.class) != null) {
            return;
        }
        DelayInitContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
    }

    @Override
    public void initDynamicCard(String accountType, String scene) {
        BasicCardPkgModule.initDynamicCard(accountType, scene);
    }

    @Override
    public void initShareGoods() {
    }


    @Override
    public void initVideoChatDetail() {
        try {
            // Errors are logged by their toString only, and the method returns normally.
            VideoChatModule.initVideoChatDetail();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
    }

    @Override
    public void initVideoChat(String accountType, String scene) {
        try {
            VideoChatModule.initVideoChat(accountType);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
    }

    @Override
    public void initFileTransfer() {
        // A custom file transfer service that is already registered wins. The default
        // FileTransferCustomServiceImpl is added only when none exists.
        if (FileTransferCustomManager.getInstance().hasFileTransferCustomService()) {
            return;
        }
        FileTransferCustomManager.getInstance().registerFileTransferCustomService(new FileTransferCustomServiceImpl());
    }

    @Override
    public void initShortVideo(String accountType, String scene) {
        ChatModule.initShortVideo(accountType, scene);
    }

    @Override
    public void initLikeCommentDanmakuService(String accountType, String scene) {
        try {
            // Instances are keyed by class, account type and scene. For example, accountType "A"
            // with scenes "s1" and "s2" gets two separate LikeCommentDanmakuServiceImpl objects,
            // while a repeat request for ("A", "s1") returns early. Any exception is dropped
            // silently.
            if (DelayInitContainer.getInstance().getWithoutInit(ILikeCommentDanmakuService.class, accountType, scene) != null) {
                return;
            }
            DelayInitContainer.getInstance().register(ILikeCommentDanmakuService.class, accountType, scene,
                    new LikeCommentDanmakuServiceImpl(accountType, scene));
        } catch (Throwable t) {
        }
    }

    /**
     * Handles delayed-init requests for services keyed by class alone. Classes are compared by
     * identity; a class outside the five listed does nothing. Each check has its own try, so a
     * failing initialiser only prints its stack trace.
     */
    @Override
    public <T> void doInitMethod(Class<T> tClass) {
        try {
            if (tClass == IMediaViewerService.class) {
                initMediaViewer();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (tClass == IUnitCenterService.class) {
                initUnitCenter();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (tClass == ITemplateSyncService.class) {
                initTemplateSync();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (tClass == ILayoutSyncService.class) {
                initLayoutSync();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (tClass == MediaPicker.class) {
                initMediaPicker();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Handles services keyed by account and type. IWXActionService maps to dynamic card setup.
     * Unlike the single-argument overload, nothing here catches errors. Exceptions from
     * expression, dynamic card or short video init reach the caller, while the danmaku branch
     * catches its own.
     */
    @Override
    public <T> void doInitMethod(Class<T> tClass, String accountId, String type) {
        if (tClass == IExpressionService.class) {
            initExpression(accountId, type);
        } else if (tClass == IWXActionService.class) {
            initDynamicCard(accountId, type);
        } else if (tClass == IVideoService.class) {
            initShortVideo(accountId, type);
        } else if (tClass == ILikeCommentDanmakuService.class) {
            initLikeCommentDanmakuService(accountId, type);
        }
    }

    @Override
    public void initUIComponent() {
        MessageLog.e(TAG, "initUIComponent");
        // The guard key is added only at the end of the method. A step that failed in an earlier
        // run is therefore not retried once the method has completed.
        if (intedSet.contains("UIComponent")) {
            MessageLog.e(TAG, "initUIComponent inited return ");
            return;
        }
        try {
            MDCMonitor.register();
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        // Both open API modules share one try block. If OpenAPIModule throws, OpenAPIAdapterModule
        // is skipped for this run.
        try {
            OpenAPIModule.injectDependencies();

            OpenAPIAdapterModule.injectDependencies();

        } catch (Throwable throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
        }

        try {
            // Assigns a static field on JSIManager, so the custom JSI service is shared
            // process-wide and not tied to this instance.
            JSIManager.customService = new JSICustom();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        // These two calls share a try block. An exception that escapes initChatComponent, which
        // can only come from its first, unguarded ChatModule call, skips the remaining chat
        // modules and DecorationModule.
        try {
            initChatComponent();
            initDefaultChat();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            TaoFriendModuleEntry.injectDependencies();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        intedSet.add("UIComponent");
    }

    private void initChatComponent() {
        // The only step in this method without its own try block. The chat module is configured
        // with categories disabled.
        ChatModule.injectDependencies(new ChatInitConfigInfo.Builder()
                .enableCategory(false)
                .build());
        try {
            ChatV2Module.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
        try {
            // Registers the media picker singleton in GlobalContainer. This is separate from the
            // DelayInitContainer registration done by initMediaPicker.
            GlobalContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            BasicCardPkgModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            GroupChatModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            // Needs sUiConfig to have been set by injectDependencies; a null config ends up in the
            // catch below.
            BizBCModule.injectDependencies(sUiConfig.getBizBCGlobalConfig());
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            OfficialModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            SearchModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            RedpackageModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            MapModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            FileTransferModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            VideoServiceModuel.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            CatalystModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            InteractiveModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }

        try {
            CardDiagnosisModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
    }

    /**
     * Kept apart from initChatComponent but called right after it, from inside the same try block
     * in initUIComponent.
     */
    private void initDefaultChat() {
        try {
            DecorationModule.injectDependencies();
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.toString());
        }
    }

    private static void initActivitySubscribe(String accountType) {
        // Has no try of its own. initialize catches and discards anything thrown here.
        ActivitySubscribeModule.init(accountType);
    }

}
