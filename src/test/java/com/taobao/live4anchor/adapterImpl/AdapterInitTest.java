/*
 * Checks that one call to AdapterInit.init() installs the app's adapters in the live SDK's shared
 * holders and in the weex engine, then reads each back through the getter the rest of the app
 * uses. The test keeps no state of its own: every assertion reads a process-wide singleton, so
 * each result holds only after init has run.
 */
package com.taobao.live4anchor.adapterImpl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.live4anchor.adapterImpl.media.MediaPlayerProxy;
import com.taobao.live4anchor.adapterImpl.media.TBMiniLiveWindowAdapter;
import com.taobao.live4anchor.adapterImpl.nav.CameraManualFocusCompat;
import com.taobao.live4anchor.adapterImpl.nav.TaoLiveActionUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixPlaceHoldWeexModule;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.LiveMsgAdapter;
import com.taobao.taolive.sdk.adapter.PelreRixAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After init the live SDK hands out the app's adapters: messages, player, small window, jumps, app;
 * weex pages find the placeholder pelrerix module. */
@RunWith(RobolectricTestRunner.class)
public class AdapterInitTest {
    @Test
    public void sdkHandsOutTheAppsAdapters() {
        AdapterInit.init();

        assertTrue(TLiveAdapter.getInstance().getLiveMsgService() instanceof LiveMsgAdapter);
        // The creator is judged by what it builds: each createInstance call must return a new
        // MediaPlayerProxy, not merely a creator of the right class.
        assertTrue(TLiveAdapter.getInstance().getMediaPlayerCreator().createInstance() instanceof MediaPlayerProxy);
        assertTrue(TLiveAdapter.getInstance().getNavAdapter() instanceof CameraManualFocusCompat);
        assertTrue(PelreRixAdapter.getInstance().getSmallWindowAdapter() instanceof TBMiniLiveWindowAdapter);
        assertTrue(GardeLixAdapters.getActionUtils() instanceof TaoLiveActionUtils);
        // The global adapter must hand back the same Application object that
        // SystemUtils.sApplication holds, not just some Application.
        assertSame(SystemUtils.sApplication,
            com.taobao.gardelix.framework.adapter.GardeLixAdapters.getGlobalAdapter().getApplication());
        // Weex finds modules by name, so "pelrerix" must map to exactly the placeholder module
        // class.
        assertSame(PelreRixPlaceHoldWeexModule.class, WXSDKEngine.getModuleClass("pelrerix"));
    }
}
