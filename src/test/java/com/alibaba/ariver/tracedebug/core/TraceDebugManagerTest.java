/*
 * Robolectric tests of TraceDebugManager, built around an App that is a java.lang.reflect.Proxy
 * and fed by stubs registered in RVProxy. setUp saves the registered TraceDebugProxy and installs
 * one that says yes to trace debugging. tearDown puts that proxy back and clears the environment
 * service. RVProxy registrations are set through static calls and outlive a single test, so a stub
 * left behind would be seen by the next test. One test checks how the client type is derived and
 * that init without a channel id stays disabled. The other checks that a closed connection does
 * not stop the next session from starting.
 */
package com.alibaba.ariver.tracedebug.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class TraceDebugManagerTest {

    /**
     * Whatever TraceDebugProxy was registered before the test, possibly null, so tearDown can
     * restore it.
     */
    private TraceDebugProxy debugProxy;

    @Before
    public void setUp() {
        // Read before the replacement below, otherwise tearDown would restore the stub instead of
        // the real registration.
        debugProxy = RVProxy.get(TraceDebugProxy.class);
        // Answers true for every appId on both checks, so a disabled manager in a test comes from
        // the app's data and not from this proxy.
        RVProxy.set(TraceDebugProxy.class, new TraceDebugProxy() {
            public boolean supportTraceDebug(String appId) { return true; }
            public boolean disableDefaultNativePerfCollector(String appId) { return true; }
        });
    }

    @After
    public void tearDown() {
        // Clears the environment stub installed by the first test; the second test never sets one,
        // and clearing it there does nothing.
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(TraceDebugProxy.class, debugProxy);
    }

    @Test
    public void theClientTypeComesFromTheAppOriginAndNoChannelIdOpensNoSession() {
        // convertPlatform prefixes "client-", so the AppInfoModel origin "TB" must become
        // "client-TB" on its way into defaultClientType; getTopActivity hands back an empty
        // reference.
        RVProxy.set(RVEnvironmentService.class, new RVEnvironmentService() {
            public Application getApplicationContext() { return RuntimeEnvironment.getApplication(); }
            public Resources getResources() { return getApplicationContext().getResources(); }
            public WeakReference<Activity> getTopActivity() { return new WeakReference<>(null); }
            public String getAppLanguage() { return "zh"; }
            public String convertPlatform(String origin) { return "client-" + origin; }
        });
        AppInfoModel info = new AppInfoModel();
        info.setOrigin("TB");
        final AppModel model = new AppModel();
        model.setAppInfoModel(info);
        // Left empty: no "channelId" key, which is the case this test name says opens no session.
        final Bundle startParams = new Bundle();
        // Only four App methods get answers; getData returns the model only when asked for
        // AppModel.class, and every other call returns null.
        App app = (App) Proxy.newProxyInstance(App.class.getClassLoader(), new Class<?>[]{App.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppId": return "2021000001";
                        case "getStartUrl": return "https://m.example.com/index.html";
                        case "getStartParams": return startParams;
                        case "getData": return args[0] == AppModel.class ? model : null;
                        default: return null;
                    }
                });

        TraceDebugManager manager = new TraceDebugManager(app);
        // defaultClientType is read as a static field right after construction, so the constructor
        // has already derived it from the origin.
        assertEquals("client-TB", TraceDebugManager.defaultClientType);
        assertNotNull(manager.getReporter());

        // With no channel id in the start params, init leaves isEnable false even though the trace
        // proxy allows debugging.
        manager.init(app, "UA", false);
        assertFalse(manager.isEnable());
    }

    @Test
    public void aSessionStartsAgainAfterTheConnectionClosed() {
        // Saved here and restored in the finally block, because the stub below replaces the
        // process-wide registration.
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        // The lambda answers null to any query, so the manager finds no app info through this
        // manager.
        RVProxy.set(RVAppInfoManager.class, query -> null);
        try {
            final Bundle startParams = new Bundle();
            // Unlike the first test, the start params carry a channel id.
            startParams.putString("channelId", "c1");
            App app = (App) Proxy.newProxyInstance(App.class.getClassLoader(), new Class<?>[]{App.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getAppId": return "2021000001";
                            case "getStartUrl": return "https://m.example.com/index.html";
                            case "getStartParams": return startParams;
                            default: return null;
                        }
                    });
            TraceDebugManager manager = new TraceDebugManager(app);
            // Two passes over the same manager: the second fails if onConnectClosed left it unable
            // to enable again on the next init.
            for (int session = 0; session < 2; session++) {
                // The address is forced again before each init, so the second session does not
                // rely on state kept from the first.
                manager.forceSetWebSocketAddr("ws://127.0.0.1:1/");
                manager.init(app, "UA", false);
                assertTrue(manager.isEnable());
                // The same channel name "ide" is passed to connect and to close.
                manager.onChannelConnected("ide");
                manager.onConnectClosed("ide");
            }
        } finally {
            RVProxy.set(RVAppInfoManager.class, appInfoManager);
        }
    }
}
