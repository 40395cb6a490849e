/*
 * Tests TraceDebugBridgeExtension against a TraceDebugEngine registered in RVProxy. engine()
 * installs a proxy that logs each method name into calls. It answers isActive and getReporter with
 * the given values and returns null for everything else. The tests read calls to see which engine
 * methods the bridge reached. The last test checks TraceDebugWSChannel directly.
 */
package com.alibaba.ariver.tracedebug.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tracedebug.core.TraceDataCachePool;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TraceDebugBridgeExtensionTest {
    /**
     * Holds engine calls in call order; JUnit makes a new test instance per test method, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * A later call replaces the earlier registration, while calls keeps what the previous proxy
     * logged.
     */
    private void engine(final boolean active, final TraceDataReporter reporter) {
        RVProxy.set(TraceDebugEngine.class, (TraceDebugEngine) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TraceDebugEngine.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("isActive")) return active;
                    if (method.getName().equals("getReporter")) return reporter;
                    return null;
                }));
    }

    @After
    public void tearDown() {
        RVProxy.set(TraceDebugEngine.class, null);
    }

    @Test
    public void postedTraceReachesTheActiveEnginesReporter() throws Exception {
        final CountDownLatch sent = new CountDownLatch(1);
        final List<String> data = new ArrayList<>();
        // The reporter captures the string and counts down the latch; the test waits on the latch
        // instead of checking right after the call, so it does not depend on which thread delivers
        // the data.
        engine(true, new TraceDataReporter("page", new TraceDataCachePool()) {
            @Override
            public void sendTraceData(String traceData) {
                data.add(traceData);
                sent.countDown();
            }
        });
        // The JSON text must reach sendTraceData unchanged, as the assertion on data.get(0)
        // checks.
        new TraceDebugBridgeExtension().postMethodTrace("{\"m\":1}");
        // Fails if the trace is not delivered within 5 seconds.
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertEquals("{\"m\":1}", data.get(0));
    }

    @Test
    public void initialTraceDebugNeedsAnActiveEngineAndAFlag() {
        // Inactive engine with both booleans true.
        engine(false, null);
        new TraceDebugBridgeExtension().initialTraceDebug(null, true, true, 5L);
        engine(true, null);
        // Active engine, but with both booleans false.
        new TraceDebugBridgeExtension().initialTraceDebug(null, false, false, 5L);
        // Neither of the two earlier cases reached the engine's initialTraceDebug.
        assertFalse(calls.contains("initialTraceDebug"));
        // An active engine with the second boolean true is enough, even though the first is still
        // false.
        new TraceDebugBridgeExtension().initialTraceDebug(null, false, true, 5L);
        assertTrue(calls.contains("initialTraceDebug"));
    }

    @Test
    public void channelRefusesToSendBeforeItConnects() {
        // A channel built with id "1" and a null second argument refuses sendMessage, returning
        // false before any connect.
        assertFalse(new TraceDebugWSChannel("1", null).sendMessage("x"));
    }
}
