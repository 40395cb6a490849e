/*
 * Fans each span event out to four listeners keyed by trace type: DP2 to FinishRateTracer, APM to
 * ApmTracer, SLS to SlsReporter, TLOG to SpanLogger. A listener runs only when the event's params
 * hold its TraceConfig key, so a map from TraceConfig.toMap picks the outputs. Listeners keep
 * per-span state, so all events of one span must reach the same dispatcher.
 */
package com.taobao.taobao.message.trace;

import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.taobao.message.track.SpanListener;
import com.taobao.taobao.message.track.TracingListenerAdapter;

import java.util.HashMap;
import java.util.Map;

public class TraceDispatcher extends TracingListenerAdapter {
    /**
     * Filled once in the constructor; HashMap gives no fixed order in which listeners run.
     */
    private final Map<String, SpanListener> handlers = new HashMap<>();

    public TraceDispatcher() {
        handlers.put("DP2", new FinishRateTracer());
        handlers.put("APM", new ApmTracer());
        handlers.put("SLS", new SlsReporter());
        handlers.put("TLOG", new SpanLogger());
    }

    @Override
    public void onStart(Map<String, Object> params, String... tags) {
        super.onStart(params, tags);
        for (Map.Entry<String, SpanListener> entry : this.handlers.entrySet()) {
            // Example: params with mpm_trace_SLS and mpm_trace_TLOG reach only SlsReporter and
            // SpanLogger.
            if (TraceConfig.hasTraceKey(entry.getKey(), params)) {
                try {
                    entry.getValue().onStart(params, tags);
                } catch (Throwable throwable) {
                    MessageLog.e("TracingFeaturesPlugin", Log.getStackTraceString(throwable));
                    if (Env.isDebug()) {
                        throw throwable;
                    }
                }
            }
        }
    }

    @Override
    public void onStage(Map<String, Object> params, String name, String... tags) {
        super.onStage(params, name, tags);
        for (Map.Entry<String, SpanListener> entry : this.handlers.entrySet()) {
            if (TraceConfig.hasTraceKey(entry.getKey(), params)) {
                entry.getValue().onStage(params, name, tags);
            }
        }
    }

    @Override
    public void onError(Map<String, Object> params, String s, String... tags) {
        super.onError(params, s, tags);
        for (Map.Entry<String, SpanListener> entry : this.handlers.entrySet()) {
            if (TraceConfig.hasTraceKey(entry.getKey(), params)) {
                entry.getValue().onError(params, s, tags);
            }
        }
    }

    @Override
    public void onEnd(Map<String, Object> params, String... tags) {
        super.onEnd(params, tags);
        for (Map.Entry<String, SpanListener> entry : this.handlers.entrySet()) {
            if (TraceConfig.hasTraceKey(entry.getKey(), params)) {
                entry.getValue().onEnd(params, tags);
            }
        }
    }
}
