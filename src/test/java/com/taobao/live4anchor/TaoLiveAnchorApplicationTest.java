package com.taobao.live4anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.ali.money.shield.mssdk.api.SecurityManagerWVBridge;
import com.alibaba.android.initscheduler.InitFlowRegistry;
import com.alibaba.android.initscheduler.InitStatus;
import com.alibaba.wireless.aliprivacy.PrivacyCore;
import com.alibaba.wireless.aliprivacy.internal.context.AppContextHolder;
import com.alibaba.wireless.aliprivacyext.adapter.UtTracker;
import com.taobao.live4anchor.browser.prefetch.TBAnchorHyBirdWVPlugin;
import com.taobao.live4anchor.push.message.reply.WVSocialPlugin;
import com.taobao.message.chat.input.transformer.ChatInputTransformer;
import com.taobao.message.chat.interactive.MediaViewerServiceImp;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.image.DefaultImageLoader;
import com.taobao.taopai.router.DefaultRouter;
import com.taobao.taopai.services.ServiceLocator;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.service.TBMsgService;
import com.taobao.tao.flexbox.layoutmanager.actionservice.core.ActionServiceJsBridge;

import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application records itself on create; init() runs its three init flows and their jobs. */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveAnchorApplicationTest {

    @Test
    public void initRunsTheThreeInitFlows() throws Exception {
        TaoLiveAnchorApplication app = (TaoLiveAnchorApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SystemUtils.sApplication);
        // the message SDK takes its global start once a process: start it afresh for this app
        Field injected = SdkInitManager.class.getDeclaredField("isInjectGlobalDependency");
        injected.setAccessible(true);
        injected.set(null, false);

        app.init();
        app.init();

        assertEquals(InitStatus.INITED, InitFlowRegistry.getStatus(TaoLiveAnchorApplication.ACTION_INIT_PHASE1));
        assertEquals(InitStatus.INITED, InitFlowRegistry.getStatus(TaoLiveAnchorApplication.ACTION_INIT_PHASE2));
        assertEquals(InitStatus.INITED, InitFlowRegistry.getStatus(TaoLiveAnchorApplication.ACTION_INIT_PHASE3));
        // The privacy job of phase 1 has set up the privacy core with the app (the first one to run
        // init in this sandbox) and its tracker.
        assertTrue(AppContextHolder.getContext() instanceof TaoLiveAnchorApplication);
        assertTrue(PrivacyCore.getTracker() instanceof UtTracker);
        // The app's web bridges and the message probe service are registered with their hosts.
        assertTrue(WVPluginManager.createPlugin("SecurityManagerWVBridge", app, null) instanceof SecurityManagerWVBridge);
        assertTrue(WVPluginManager.createPlugin("TBAnchorHyBirdWVPlugin", app, null) instanceof TBAnchorHyBirdWVPlugin);
        assertTrue(WVPluginManager.createPlugin("WVSocialPlugin", app, null) instanceof WVSocialPlugin);
        assertTrue(WVPluginManager.createPlugin("ActionService", app, null) instanceof ActionServiceJsBridge);
        StringBuilder game = new StringBuilder();
        assertTrue(WVPluginManager.call(app, null, "PelreRixGameWVPlugin", "checkGMPlaySupport", "{}",
            new WVCallBackContext(null, (success, json) -> game.append(success).append(json))));
        assertTrue(game.toString(), game.toString().startsWith("true{\"isSupport\":"));
        StringBuilder remote = new StringBuilder();
        assertTrue(WVPluginManager.call(app, null, "RemoteApiPlugin", "openRemote", "{}",
            new WVCallBackContext(null, (success, json) -> remote.append(success).append(json))));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(remote.toString(), remote.toString().startsWith("false{\"msg\":\"Invalid parameter\""));
        // The video theme template bridge answers each url's download status: a video already in DCIM is done (2).
        File cached = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            Md5Util.getTextMd5("https://v/a.mp4") + "-pelrerix.mp4");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        StringBuilder status = new StringBuilder();
        assertTrue(WVPluginManager.call(app, null, "WVVideoThemeTemplate", "queryDownloadStatus",
            "{\"videoUrls\":[\"https://v/a.mp4\",\"https://v/b.mp4\"]}",
            new WVCallBackContext(null, (success, json) -> status.append(success).append(json))));
        assertTrue(status.toString(), status.toString().startsWith("true"));
        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(status.substring(4)).getJSONObject("data");
        assertEquals(2, data.getIntValue("https://v/a.mp4"));
        assertEquals(0, data.getIntValue("https://v/b.mp4"));
        assertSame(TBMsgService.getInstance(), StableProbeContainer.getInstance().get(StableProbeService.class));
        // The message SDK's global start has given its kit the app and the online environment.
        assertSame(app, Env.getApplication());
        assertEquals(0, Env.getType());
        // The chat's components are registered (its input transformer stands in the class pool), and
        // so are the picture viewer and media picker services that the chat's picture taps and album ask for.
        assertTrue(ClassPool.instance().getInstance("transformer.message.chat.input", Object.class, "x", false)
            instanceof ChatInputTransformer);
        assertTrue(DelayInitContainer.getInstance().getWithoutInit(IMediaViewerService.class) instanceof MediaViewerServiceImp);
        assertSame(IMMediaPickService.getInstance(), DelayInitContainer.getInstance().getWithoutInit(MediaPicker.class));
        assertTrue(ServiceLocator.imageLoader instanceof DefaultImageLoader);
        assertTrue(ServiceLocator.routeBuilder instanceof DefaultRouter);
        assertSame(app, com.taobao.tixel.himalaya.business.AppContext2.getApplication());
        assertSame(app, com.taobao.taopai.utils.TPSystemUtil.sApplication);
        // PushInit has handed the push tools' share path (TLiveShareAdapter) its share adapter.
        assertTrue(com.taobao.tblive_common.adapter.PushLiveAdapters.sShareAdapter
            instanceof com.taobao.pelrerix_opensdk.defaultAdapter.TBPushShare);
    }
}
