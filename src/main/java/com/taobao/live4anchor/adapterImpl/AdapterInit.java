/*
 * Wires this app's implementations into the live-streaming SDK's adapter registries. The private
 * constructor does all the work: it gives new adapter objects to the TLiveAdapter, TMiraAdapter,
 * GardeLixAdapters and PelreRixAdapter singletons and to NetworkService, then registers two Weex
 * modules. init() is the only way in, and it builds the single instance on its first call only, so
 * the registrations happen at most once per loaded class. SDK code that reads one of these
 * registries before init() runs finds none of these objects set by this class.
 */
package com.taobao.live4anchor.adapterImpl;

import com.gardelix.adapter.GardeLixAdapters;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.live4anchor.adapterImpl.abtest.UTABTestAdapter;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.live4anchor.adapterImpl.error.TaoliveErrRedirectUrl;
import com.taobao.live4anchor.adapterImpl.global.TaoLiveResourceGetter;
import com.taobao.live4anchor.adapterImpl.image.ImageAdapter;
import com.taobao.live4anchor.adapterImpl.image.TLiveImageLoader;
import com.taobao.live4anchor.adapterImpl.livekit.TBPyLiveKitAdapter;
import com.taobao.live4anchor.adapterImpl.login.TaoLiveLogin;
import com.taobao.live4anchor.adapterImpl.media.MediaPlayerProxy;
import com.taobao.live4anchor.adapterImpl.media.TBMiniLiveWindowFactory;
import com.taobao.live4anchor.adapterImpl.message.PowerMsgAdapter;
import com.taobao.live4anchor.adapterImpl.message.TBMsgServiceFactory;
import com.taobao.live4anchor.adapterImpl.nav.TaoLiveActionUtils;
import com.taobao.live4anchor.adapterImpl.nav.CameraManualFocusCompat;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.pelrerix_opensdk.defaultAdapter.AccsAdapter;
import com.taobao.pelrerix_opensdk.defaultAdapter.LogAdapter;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.live4anchor.adapterImpl.orange.TBOrange;
import com.taobao.pelrerix_opensdk.defaultAdapter.MiniConfigFactory;
import com.taobao.live4anchor.adapterImpl.share.TLiveShareAdapter;
import com.taobao.live4anchor.adapterImpl.uikit.TaoliveUrlImageViewMaker;
import com.taobao.live4anchor.adapterImpl.uploader.TaoLiveUploaderManager;
import com.taobao.live4anchor.adapterImpl.ut.TLiveAppMonitor;
import com.taobao.live4anchor.adapterImpl.ut.UTAdapter;
import com.taobao.live4anchor.adapterImpl.ut.UTDeviceAdapter;
import com.taobao.live4anchor.adapterImpl.util.TBTimestampSynchronizer;
import com.taobao.mira.core.adapter.TMiraAdapter;
import com.taobao.taolive.sdk.adapter.PelreRixAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixPlaceHoldWeexModule;
import com.taobao.taopai.business.weex.TaopaiWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;

public class AdapterInit {
    /**
     * Holds the only instance; its sole use is to show that the constructor has already run.
     */
    private static AdapterInit sInstance;
    /**
     * The registrations run in the order written, one setter call each, and each call gets its own
     * new adapter object.
     */
    private AdapterInit(){
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLoginAdapter(new TaoLiveLogin());
        // A second, separate TaoLiveLogin goes to UserAccountAdapter, so it shares no instance
        // fields with the one given to TLiveAdapter above.
        UserAccountAdapter.setAdapter(new TaoLiveLogin());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        TLiveAdapter.getInstance().setLiveConfig(new MiniConfigFactory());
        TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());
        TLiveAdapter.getInstance().setLiveMsgService(new TBMsgServiceFactory());
        TLiveAdapter.getInstance().setMediaPlayerCreator(new MediaPlayerProxy.MediaPlayerCreator());
        TLiveAdapter.getInstance().setGardeLixFunctionSwitch(new PelreRixFunctionSwitch());
        TLiveAdapter.getInstance().setUTAdapter(new UTAdapter());
        TLiveAdapter.getInstance().setImageLoader(new TLiveImageLoader());
        TLiveAdapter.getInstance().setAppMonitor(new TLiveAppMonitor());
        TLiveAdapter.getInstance().setShareAdapter(new TLiveShareAdapter());
        TLiveAdapter.getInstance().setTimestampSynchronizer(new TBTimestampSynchronizer());
        TLiveAdapter.getInstance().setUTDeviceAdapter(new UTDeviceAdapter());
        TLiveAdapter.getInstance().setPowerMsgAdapter(new PowerMsgAdapter());
        TLiveAdapter.getInstance().setAbTestAdapter(new UTABTestAdapter());
        TMiraAdapter.getInstance().setUploaderManager(new TaoLiveUploaderManager());
        TMiraAdapter.getInstance().setConfigAdapter(new TBOrange());
        TMiraAdapter.getInstance().setPyLiveKit(new TBPyLiveKitAdapter());
        TMiraAdapter.getInstance().setImageAdapter(new ImageAdapter());
        GardeLixAdapters.setUrlImageViewMaker(new TaoliveUrlImageViewMaker());
        GardeLixAdapters.setResourceGetter(new TaoLiveResourceGetter());
        GardeLixAdapters.setActionUtils(new TaoLiveActionUtils());
        GardeLixAdapters.setErrRedirUrl(new TaoliveErrRedirectUrl());
        PelreRixAdapter.getInstance().setSmallWindowFactory(new TBMiniLiveWindowFactory());
        TLiveAdapter.getInstance().setNavAdapter(new CameraManualFocusCompat());
        // The lambda reads SystemUtils.sApplication each time it is called, not once here, so it
        // returns whatever application is stored at call time, including null if nothing is stored
        // yet.
        com.taobao.gardelix.framework.adapter.GardeLixAdapters.setGlobalAdapter(()->SystemUtils.sApplication);
        // The media platform's log sink, which AdapterBootstrap (out) set: the SDK's built LogAdapter.
        NetworkService.setConfigProvider(new LogAdapter());
        // As the SDK's OpenInit does: the placeholder pelrerix weex module, unless one is registered.
        // The taopai pages' weex module goes under its class name.
        try {
            // Registering only when no module named "pelrerix" exists keeps a module already
            // registered elsewhere from being replaced by the placeholder.
            if (!WXModuleManager.hasModule("pelrerix")) {
                WXSDKEngine.registerModule("pelrerix", PelreRixPlaceHoldWeexModule.class);
            }
            // This registration runs whether or not a module under that name already exists.
            WXSDKEngine.registerModule("TaopaiWeexModule", TaopaiWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the first call builds the instance; later calls see sInstance set and return without
     * touching any registry.
     */
    public static void init(){
        if (sInstance == null){
            sInstance = new AdapterInit();
        }

    }
}
