package com.taobao.live4anchor;

import com.alibaba.android.initscheduler.InitFlowRegistry;
import com.alibaba.android.initscheduler.InitScheduler;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.android.riverlogger.remote.RemoteApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.ali.money.shield.mssdk.api.SecurityManagerWVBridge;
import com.taobao.umipublish.extension.windvane.LiveVideoWvPlugin;
import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.live4anchor.browser.prefetch.TBAnchorHyBirdWVPlugin;
import com.taobao.live4anchor.init.job.ABTestInitJob;
import com.taobao.live4anchor.init.job.AccsInitJob;
import com.taobao.live4anchor.init.job.AgooInitJob;
import com.taobao.live4anchor.init.job.DinamicXInitJob;
import com.taobao.live4anchor.init.job.InitDaiJob;
import com.taobao.live4anchor.init.job.InitPrivacyJob;
import com.taobao.live4anchor.init.job.InitTimeStampJob;
import com.taobao.live4anchor.init.job.InitWindMillJob;
import com.taobao.live4anchor.init.job.MtopInitJob;
import com.taobao.live4anchor.init.job.NavInitJob;
import com.taobao.live4anchor.init.job.OrangeInitJob;
import com.taobao.live4anchor.init.job.PhenixInitJob;
import com.taobao.live4anchor.performance.StartupTimer;
import com.taobao.live4anchor.push.message.docking.MessageSdkInit;
import com.taobao.live4anchor.push.message.reply.WVSocialPlugin;
import com.taobao.message.bizfriend.TaoFriendModuleEntry;
import com.taobao.message.chat.ChatModule;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.interactive.MediaViewerServiceImp;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.message_open_api_adapter.OpenAPIAdapterModule;
import com.taobao.message.message_open_api_adapter.OpenAPIModule;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.defaultAdapter.OpenInit;
import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.service.TBMsgService;
import com.taobao.tao.flexbox.layoutmanager.actionservice.core.ActionServiceJsBridge;
import com.taobao.taolive.room.ui.linkgame.PelreRixGameWVPlugin;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.router.DefaultRouter;
import com.taobao.taopai.services.ServiceLocator;
import com.taobao.tixel.himalaya.business.AppConfig;
import com.taobao.tixel.himalaya.business.AppContext2;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application. onCreate only records the application; the SDKs are set up by init(),
 * which the start screen calls once the user has agreed to the privacy policy.
 */
public class TaoLiveAnchorApplication extends PanguApplication {
    private static final String TAG = "TaoLiveAnchorApplication";

    /** Actions of the three init flows, run in this order by init(). */
    public static final String ACTION_INIT_PHASE1 = "init_phase1";
    public static final String ACTION_INIT_PHASE2 = "init_phase2";
    public static final String ACTION_INIT_PHASE3 = "init_phase3";

    private boolean mInited;

    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.sApplication = this;
        StartupTimer.getInstance().reset();
    }

    /**
     * Runs the init flows once; later calls return at once.
     */
    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        // Phase 1 holds what the others read (privacy, config, network, navigation, images),
        // phase 2 the long-lived channels, phase 3 the business SDKs.
        InitScheduler phase1 = new InitScheduler("Init Phase 1");
        phase1.addJob(0, "InitPrivacyJob", new InitPrivacyJob(), null, true, 0);
        phase1.addJob(0, "OrangeInitJob", new OrangeInitJob(), null, true, 0);
        phase1.addJob(1, "MtopInitJob", new MtopInitJob(), null, true, 0);
        phase1.addJob(1, "NavInitJob", new NavInitJob(), null, true, 0);
        phase1.addJob(1, "PhenixInitJob", new PhenixInitJob(), null, true, 0);

        InitScheduler phase2 = new InitScheduler("Init Phase 2");
        phase2.addJob(0, "AccsInitJob", new AccsInitJob(), null, true, 0);
        phase2.addJob(0, "InitTimeStampJob", new InitTimeStampJob(), null, false, 0);
        phase2.addJob(0, "ABTestInitJob", new ABTestInitJob(), null, false, 0);
        phase2.addJob(1, "AgooInitJob", new AgooInitJob(this), null, false, 0);

        InitScheduler phase3 = new InitScheduler("Init Phase 3");
        phase3.addJob(0, "DinamicXInitJob", new DinamicXInitJob(), null, true, 0);
        phase3.addJob(0, "InitWindMillJob", new InitWindMillJob(), null, false, 0);
        // out of the build until it compiles (needs the IM SDK (com.alibaba.mobileim) and messagekit adapters): phase3.addJob(0, "WXInit", new WXInit(), null, false, 0);
        // out of the build until it compiles (needs ShareEngine and TBShareBiz, and the share SDK types they are set as on ShareBizAdapter, which nothing in the tree names): phase3.addJob(0, "InitShareBizJob", new InitShareBizJob(), null, false, 0);
        phase3.addJob(0, "InitDaiJob", new InitDaiJob(), null, false, 0);

        Map<String, InitScheduler> flows = new HashMap<>();
        flows.put(ACTION_INIT_PHASE1, phase1);
        flows.put(ACTION_INIT_PHASE2, phase2);
        flows.put(ACTION_INIT_PHASE3, phase3);
        InitFlowRegistry.register(flows);

        InitFlowRegistry.execute(ACTION_INIT_PHASE1);
        // The live SDK's own defaults first; AdapterInit then sets the app's adapters over them.
        OpenInit.openInit();
        AdapterInit.init();
        PushInit.init();
        StartupTimer.getInstance().markInitPhase1();
        InitFlowRegistry.execute(ACTION_INIT_PHASE2);
        StartupTimer.getInstance().markInitPhase2();
        InitFlowRegistry.execute(ACTION_INIT_PHASE3);
        StartupTimer.getInstance().markInitPhase3();

        // The app's web bridges (device-risk checks, page prefetch, the reply page's "openMiniUgc")
        // and the message stability probe's service, registered with their hosts once the config
        // (phase 1) is up.
        WVPluginManager.registerPlugin("SecurityManagerWVBridge", SecurityManagerWVBridge.class, true);
        WVPluginManager.registerPlugin("TBAnchorHyBirdWVPlugin", TBAnchorHyBirdWVPlugin.class, true);
        WVPluginManager.registerPlugin("WVSocialPlugin", WVSocialPlugin.class, true);
        // The live room's link-game bridge (a game page asks it for its score and whether it can run).
        WVPluginManager.registerPlugin("PelreRixGameWVPlugin", PelreRixGameWVPlugin.class, true);
        // The river logger's remote debugging ("openRemote": connect to a debug server).
        WVPluginManager.registerPlugin("RemoteApiPlugin", RemoteApiPlugin.class, true);
        // The dynamic pages' action bridge, under the name its bridge service gives it.
        WVPluginManager.registerPlugin("ActionService", ActionServiceJsBridge.class, true);
        // The video theme template bridge, under the name its bridge service gives it.
        WVPluginManager.registerPlugin("WVVideoThemeTemplate", LiveVideoWvPlugin.class, true);
        StableProbeContainer.getInstance().register(StableProbeService.class, TBMsgService.getInstance());
        // The message SDK's global start (its kit's application and environment), then the message
        // open API's weex modules and calls, the chat's components and the friend module's chat
        // features, the picture viewer and the media picker services (the message UI's start, UIInitializer, registers them).
        MessageSdkInit.injectGlobalDependency(this);
        OpenAPIModule.injectDependencies();
        OpenAPIAdapterModule.injectDependencies();
        ChatModule.injectDependencies(new ChatInitConfigInfo.Builder().enableCategory(false).build());
        TaoFriendModuleEntry.injectDependencies();
        DelayInitContainer.getInstance().register(IMediaViewerService.class, new MediaViewerServiceImp());
        DelayInitContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
        // The video pages' image loader, handed to the taopai service slot from its own factory.
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        // The video pages' router (NavigationFacade, the workflow's plain navigation) opens a scene's address.
        ServiceLocator.routeBuilder = new DefaultRouter();
        // The speech editor's start (its application and material SDK), which its screen reads.
        AppContext2.init(new AppConfig(this));
        // The taopai pages' application (the montage workspace and recorders read it).
        com.taobao.taopai.utils.TPSystemUtil.sApplication = this;
    }
}
