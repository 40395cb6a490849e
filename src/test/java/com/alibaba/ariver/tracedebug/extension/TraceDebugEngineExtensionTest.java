/*
 * Checks that TraceDebugEngineExtension installs the TraceDebugEngine registered in RVProxy only
 * when the "isTraceDebug" start flag is true, whatever "isNetDebug" says, and uninstalls it on app
 * exit. The engine is a dynamic proxy that records each method name in call order, so the
 * assertions compare the exact call sequence.
 */
package com.alibaba.ariver.tracedebug.extension;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceDebugEngineExtensionTest {

    @After
    public void tearDown() {
        // Removes the recording engine so later tests do not see it through RVProxy.
        RVProxy.set(TraceDebugEngine.class, null);
    }

    @Test
    public void traceFlagWinsOverNetFlagAndExitUninstalls() {
        final List<String> calls = new ArrayList<>();
        RVProxy.set(TraceDebugEngine.class, (TraceDebugEngine) Proxy.newProxyInstance(
                TraceDebugEngine.class.getClassLoader(), new Class<?>[]{TraceDebugEngine.class},
                (proxy, method, args) -> {
                    // Every engine call is logged by name only; returning null is enough because
                    // the recorded calls need no result.
                    calls.add(method.getName());
                    return null;
                }));
        TraceDebugEngineExtension extension = new TraceDebugEngineExtension();
        Bundle params = new Bundle();
        params.putBoolean("isTraceDebug", false);
        params.putBoolean("isNetDebug", true);
        extension.loadApp("app1", params, null, null);
        extension.onAppExit(null);
        // An empty list shows that trace false with net true caused neither an install nor an
        // uninstall on exit.
        assertEquals("[]", calls.toString());

        params.putBoolean("isTraceDebug", true);
        extension.loadApp("app1", params, null, null);
        // A second load of the same app with the same flags adds no second install: the list holds
        // exactly one install followed by one uninstall.
        extension.loadApp("app1", params, null, null);
        extension.onAppExit(null);
        assertEquals("[install, uninstall]", calls.toString());
    }
}
