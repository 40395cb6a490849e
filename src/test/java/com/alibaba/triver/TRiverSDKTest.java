/*
 * Checks what TRiverSDK.init leaves in the RVProxy registry: a tools proxy whose switch is the one
 * TriverAnalyzerTools reads, a cache proxy, a config service that falls back to defaults, an
 * environment service that follows the application and the top activity, and one app-monitor
 * object registered under two interfaces. It also checks that init registers a TraceDebugPoint
 * extension whose base time is no earlier than the moment the test reads the clock.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.util.AppFilter;
import com.alibaba.triver.tools.TriverAnalyzerTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRiverSDKTest {
    @Test
    public void initHandsTheHostProxiesToTheRegistry() {
        Application app = RuntimeEnvironment.getApplication();
        TRiverSDK.init(app, false);
        ITriverToolsProxy tools = RVProxy.get(ITriverToolsProxy.class);
        // Setting the switch through the proxy must show in TriverAnalyzerTools, so the two share
        // one state; it is then turned off and read back through a fresh registry lookup.
        tools.setToolsOpen(true);
        assertTrue(TriverAnalyzerTools.isToolsOpen());
        tools.setToolsOpen(false);
        assertFalse(RVProxy.get(ITriverToolsProxy.class).isToolsOpen());
        // The app key "3000" is expected to report the cache as open.
        assertTrue(RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey("3000"));
        // the container's config reads go through the config SDK, which has no server here: defaults
        assertEquals("off", RVProxy.get(RVConfigService.class).getConfig("ta_rvtools_global_switch", "off"));
        // AppFilter is expected to return this fixed about-page URL once init has run.
        assertEquals("http://about.example/app/about-page/pages/about", AppFilter.getAboutUrl());
        // the host environment: the application, and the activity on top once one is resumed
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        assertSame(app, environment.getApplicationContext());
        // The activity is built after init, so the environment service must pick up activity
        // lifecycle events from then on for getTopActivity to return it.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(top, environment.getTopActivity().get());
        // the container's counters and reports go to the app monitor through one proxy
        assertTrue(RVProxy.get(ITriverAppMonitorProxy.class) instanceof TriverAppMonitorProxyImpl);
        // One instance answers both lookups, so counters sent through either interface reach the
        // same object.
        assertSame(RVProxy.get(ITriverAppMonitorProxy.class), RVProxy.get(TRVMonitor.class));
    }

    @Test
    public void initRegistersTheTraceDebugPointThatGivesTheSessionItsBaseTime() {
        // Init runs again here because each test sets up the registry itself rather than depending
        // on the test above.
        TRiverSDK.init(RuntimeEnvironment.getApplication(), false);
        // Read after init, so the assert passes only if the base time is taken when the point is
        // created or called, not during init.
        long before = System.currentTimeMillis();
        // what TraceDebugManager.init reads as the client's base time (0 with no point registered)
        assertTrue(ExtensionPoint.as(TraceDebugPoint.class).node(null).create().onCheckBaseTime() >= before);
    }
}
