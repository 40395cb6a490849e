package com.taobao.message.launcher.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.util.Env;
import com.taobao.taobao.message.track.FalcoTracingProvider;
import com.taobao.taobao.message.track.SpanTracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The SDK's monitor launch: the biz type gets the full-link tracing provider; with no tracer
 * running a span starts without a trace context, so later stages are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorInitializerTest {

    @Test
    public void registersTracingProviderAndStartsNoTraceWithoutTracer() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());

        MonitorInitializer.init("imba", "2001");

        assertTrue(SpanTracer.getProvider("imba") instanceof FalcoTracingProvider);
        Map<String, Object> ctx = SpanTracer.startSpan("imba", "initSDK", null);
        assertTrue(ctx.isEmpty());
        assertFalse(SpanTracer.hasTraceContext(ctx));
        assertFalse(SpanTracer.onComplete(ctx));
    }
}
