/*
 * Installs the app's implementations of the live SDK's pluggable capabilities at startup,
 * including login, network, config, messaging, player, image loading, tracking, sharing, time
 * sync, A/B tests, navigation and dialogs. init() builds the single instance on its first call,
 * and every registration happens inside the private constructor, so later calls change nothing.
 * Most adapters go to the TLiveAdapter singleton. The rest go to com.taobao.mira.core.adapter.a_2,
 * com.gardelix.adapter.a_2, PelreRixAdapter and com.taobao.gardelix.framework.a.a_2. The last of
 * these gets a lambda that reads SystemUtils.sApplication only when it is invoked.
 */
package com.taobao.live4anchor.adapterImpl;

import android.app.Application;

import com.taobao.live4anchor.adapterImpl.abtest.AbTestAdapter;
import com.taobao.live4anchor.adapterImpl.app.ApplicationAdapter;
import com.taobao.live4anchor.adapterImpl.config.LiveConfigAdapter;
import com.taobao.live4anchor.adapterImpl.config.MiraSchemeAdapter;
import com.taobao.live4anchor.adapterImpl.data.LiveKitAdapter;
import com.taobao.live4anchor.adapterImpl.dialog.DialogStyleProvider;
import com.taobao.live4anchor.adapterImpl.floatwidget.FloatMiniLiveViewFactoryImpl;
import com.taobao.live4anchor.adapterImpl.floatwidget.MediaPlayerAdapter;
import com.taobao.live4anchor.adapterImpl.image.MiraImageAdapter;
import com.taobao.live4anchor.adapterImpl.image.PhenixImageLoader;
import com.taobao.live4anchor.adapterImpl.login.LoginAdapter;
import com.taobao.live4anchor.adapterImpl.message.MsgServiceFactoryImpl;
import com.taobao.live4anchor.adapterImpl.message.TLiveMsgServiceImpl;
import com.taobao.live4anchor.adapterImpl.mira.MiraNetworkAdapter;
import com.taobao.live4anchor.adapterImpl.nav.NavAdapter;
import com.taobao.live4anchor.adapterImpl.nav.NavProvider;
import com.taobao.live4anchor.adapterImpl.network.AccsAdapter;
import com.taobao.live4anchor.adapterImpl.network.NetworkAdapter;
import com.taobao.live4anchor.adapterImpl.share.ShareAdapter;
import com.taobao.live4anchor.adapterImpl.text.TextProvider;
import com.taobao.live4anchor.adapterImpl.time.TimeSyncAdapter;
import com.taobao.live4anchor.adapterImpl.uikit.UikitAdapter;
import com.taobao.live4anchor.adapterImpl.ut.AppMonitorAdapter;
import com.taobao.live4anchor.adapterImpl.ut.UtAdapter;
import com.taobao.live4anchor.adapterImpl.ut.UtDeviceAdapter;
import com.taobao.taolive.sdk.adapter.PelreRixAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.utils.SystemUtils;

/**
 * 端能力初始化，初始化端能力adapter等
 */
public class AdapterInitializer {

    /**
     * Reads the shared field on every call instead of caching it, so the lambda registered at the
     * end always sees the value current at the time it runs.
     */
    private static Application getApplication() {
        return SystemUtils.sApplication;
    }

    /**
     * Only marks whether registration has run; the instance itself keeps no state.
     */
    private static AdapterInitializer instance;

    /**
     * The first call runs the constructor and therefore all registrations. Later calls return
     * without building new adapters, so the first set stays installed.
     */
    public static void init() {
        if(instance == null) {
            instance = new AdapterInitializer();
        }
    }

    private AdapterInitializer() {
        // 端能力初始化
        TLiveAdapter.getInstance().setApplicationAdapter(new ApplicationAdapter());        // 系统
        TLiveAdapter.getInstance().setLoginAdapter(new LoginAdapter());                    // 登录
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());                // 网络
        TLiveAdapter.getInstance().setLiveConfig(new LiveConfigAdapter());                 // 配置中心
        TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());                     // Accs
        TLiveAdapter.getInstance().setLiveMsgService(new MsgServiceFactoryImpl());         // 消息通道
        TLiveAdapter.getInstance().setMediaPlayerCreator(new MediaPlayerAdapter.Creator()); // 播放器
        // Gives the SDK the fixed flag map from FunctionSwitch, in which all five features are
        // false.
        TLiveAdapter.getInstance().setGardeLixFunctionSwitch(new FunctionSwitch());
        TLiveAdapter.getInstance().setUTAdapter(new UtAdapter());                          // UT埋点
        TLiveAdapter.getInstance().setImageLoader(new PhenixImageLoader());                // 图片
        TLiveAdapter.getInstance().setAppMonitor(new AppMonitorAdapter());                 // AppMonitor
        TLiveAdapter.getInstance().setShareAdapter(new ShareAdapter());                    // 分享
        TLiveAdapter.getInstance().setTimestampSynchronizer(new TimeSyncAdapter());        // 时间校准模块
        TLiveAdapter.getInstance().setUTDeviceAdapter(new UtDeviceAdapter());              // UT设备模块
        TLiveAdapter.getInstance().setPowerMsgAdapter(new TLiveMsgServiceImpl());          // powerMsg消息通道
        TLiveAdapter.getInstance().setAbTestAdapter(new AbTestAdapter());                  // abTest AB 测试
        // These four go to a separate registry that TLiveAdapter does not read. Image loading
        // there uses MiraImageAdapter, not the PhenixImageLoader set above.
        com.taobao.mira.core.adapter.a_2.a().a(new MiraNetworkAdapter());                  // 网络
        com.taobao.mira.core.adapter.a_2.a().a(new MiraSchemeAdapter());                   // 配置
        com.taobao.mira.core.adapter.a_2.a().a(new LiveKitAdapter());
        com.taobao.mira.core.adapter.a_2.a().a(new MiraImageAdapter());                    // 图片
        // adapter register
        com.gardelix.adapter.a_2.a(new UikitAdapter());        // 公共组件
        // The dialog style, navigation and text providers join the UI kit adapter from the
        // previous line in the same registry.
        com.gardelix.adapter.a_2.a(new DialogStyleProvider()); // 弹窗主题
        com.gardelix.adapter.a_2.a(new NavProvider());         // 跳转
        com.gardelix.adapter.a_2.a(new TextProvider());

        // The small-window factory goes to PelreRixAdapter, unlike the other setters, which target
        // TLiveAdapter.
        PelreRixAdapter.getInstance().setSmallWindowFactory(new FloatMiniLiveViewFactoryImpl());
        // Navigation is configured twice: NavAdapter here for TLiveAdapter, and NavProvider above
        // for the other registry, so a change to one path leaves the other untouched.
        TLiveAdapter.getInstance().setNavAdapter(new NavAdapter());
        // The lambda defers the lookup, so a null SystemUtils.sApplication at this point does not
        // matter as long as it is set before the supplier is first called.
        com.taobao.gardelix.framework.a.a_2.a((com.taobao.gardelix.framework.a.a.a_2) () -> getApplication());
    }
}
