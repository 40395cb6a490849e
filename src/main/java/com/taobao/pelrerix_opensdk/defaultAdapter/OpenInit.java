/*
 * Installs default adapters into GardeLixAdapters, TLiveAdapter and PushLiveAdapters, sets APPKEY
 * from the ExtendsCompat checks, and registers PelreRixPlaceHoldWeexModule as the pelrerix Weex
 * module. All of this runs only while no log adapter is set, so a second openInit call does
 * nothing.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.adapter.PushLiveAdapters;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.TBAnchorLiveWeexModuleImpl;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixPlaceHoldWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;

public class OpenInit {

    /**
     * This field is public and mutable: openInit overwrites it when either ExtendsCompat check
     * passes, and otherwise the initial value stays.
     */
    public static String APPKEY = "YOUR_DEFAULT_APPKEY";

    public static void openInit() {
        // Only the log adapter is checked, so a host that set just that adapter skips every
        // default below, including the message adapters and APPKEY.
        if (GardeLixAdapters.getLogAdapter() == null) {
            GardeLixAdapters.setLogAdapter(new DefaultLiveLog());
            GardeLixAdapters.setUTDeviceAdapter(new DefaultUTDevice());
            GardeLixAdapters.setLoginAdapter(new DefaultLogin());
            GardeLixAdapters.setActionUtils(new DefaultActionUtils());
            GardeLixAdapters.setWeexModuleAdapter(new TBAnchorLiveWeexModuleImpl());
            TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());
            TLiveAdapter.getInstance().setLiveMsgService(new TBMsgServiceFactory());
            TLiveAdapter.getInstance().setPowerMsgAdapter(new DefaultPowerMsgAdapter());

            if (ExtendsCompat.isDianTao()) {
                APPKEY = "YOUR_DIANTAO_APPKEY";
            } else if (ExtendsCompat.isTaoBao()) {
                APPKEY = "YOUR_TAOBAO_APPKEY";
            }

            PushLiveAdapters.sShareAdapter = new TBPushShare();

            // The lambda reads SystemUtils.sApplication on each call, so it returns the value
            // current at call time rather than at init.
            GardeLixAdapters.setGlobalAdapter(() -> SystemUtils.sApplication);

            try {
                // An existing pelrerix module is left in place; a registration failure is only
                // printed.
                if (!WXModuleManager.hasModule("pelrerix")) {
                    WXSDKEngine.registerModule("pelrerix", PelreRixPlaceHoldWeexModule.class);
                }
            } catch (WXException e) {
                e.printStackTrace();
            }
        }
    }
}
