/*
 * Registers a TraceDebugProxy that supports tracing only for app id "2021000001" and leaves
 * TraceDebugEngine unset, and RVProxy.get then returns a TraceDebugEngineImpl. Installing it for
 * any other app leaves it inactive and without a reporter. Installing it for the supported app
 * with isNetDebug true makes it active and gives it a reporter, but it is not connected.
 * uninstall(null) makes it inactive again. tearDown clears both proxy entries.
 */
package com.alibaba.ariver.tracedebug.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class TraceDebugEngineImplTest {

    private static App app(final String appId) {
        // The App stub answers only getAppId; every other method returns null.
        return (App) Proxy.newProxyInstance(App.class.getClassLoader(), new Class<?>[]{App.class},
                (proxy, method, args) -> "getAppId".equals(method.getName()) ? appId : null);
    }

    @After
    public void tearDown() {
        RVProxy.set(TraceDebugProxy.class, null);
        RVProxy.set(TraceDebugEngine.class, null);
    }

    @Test
    public void theDefaultEngineInstallsOnlyForAppsThatSupportTracing() {
        RVProxy.set(TraceDebugProxy.class, new TraceDebugProxy() {
            public boolean supportTraceDebug(String appId) { return "2021000001".equals(appId); }
            public boolean disableDefaultNativePerfCollector(String appId) { return false; }
        });
        TraceDebugEngine engine = RVProxy.get(TraceDebugEngine.class);
        assertTrue(engine instanceof TraceDebugEngineImpl);

        // The proxy says "other" does not support tracing, so install leaves the engine unchanged.
        engine.install(app("other"), new Bundle());
        assertFalse(engine.isActive());
        assertNull(engine.getReporter());

        Bundle net = new Bundle();
        // isNetDebug goes in the start bundle passed to install.
        net.putBoolean("isNetDebug", true);
        engine.install(app("2021000001"), net);
        assertTrue(engine.isActive());
        assertNotNull(engine.getReporter());
        // Installing does not connect the engine by itself: isConnected is still false even though
        // it is active.
        assertFalse(engine.isConnected());
        // uninstall is called with null and still makes the engine inactive.
        engine.uninstall(null);
        assertFalse(engine.isActive());
    }
}
