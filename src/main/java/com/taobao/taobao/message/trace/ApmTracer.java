/*
 * Tracks the open stage of each span and feeds stage boundaries to u.a.a(...) for the current
 * activity. Each onStage closes the span's previous stage and then opens the new one; onError and
 * onEnd close the last stage and drop it. Spans with no id are ignored.
 */
package com.taobao.taobao.message.trace;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.monitor.procedure.u;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.track.TracingListenerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ApmTracer extends TracingListenerAdapter {
    /**
     * Span id to the name of its open stage; at most one stage per span, replaced on each onStage.
     */
    private final Map<String, String> activeStages = new ConcurrentHashMap<>();
    @Override
    public void onStage(Map<String, Object> params, String name, String... tags) {
        super.onStage(params, name, tags);
        String spanId = SpanTracer.getSpanId(params);
        if (spanId == null) {
            return;
        }
        // end before stage
        String lastStage = activeStages.get(spanId);
        // Example: stages "load" then "render" on one span: at "render", "load" is closed here,
        // through a with the error message when the tags carry one, otherwise through d.
        if (lastStage != null) {
            String errorMsg = SpanTracer.getErrorMsg(tags);
            if (TextUtils.isEmpty(errorMsg)) {
                u.a.a(Env.getCurrentActivity()).d(lastStage, SpanTracer.buildTags(tags));
            } else {
                u.a.a(Env.getCurrentActivity()).a(lastStage, errorMsg, SpanTracer.buildTags(tags));
            }
        }
        // bind stage
        activeStages.put(spanId, name);
        u.a.a(Env.getCurrentActivity()).a(name);
    }

    @Override
    public void onError(Map<String, Object> params, String errorMsg, String... tags) {
        super.onError(params, errorMsg, tags);
        String spanId = SpanTracer.getSpanId(params);
        // remove makes a second onError or onEnd for the same span do nothing, since its stage is
        // already gone.
        String name = spanId == null ? null : activeStages.remove(spanId);
        if (name != null) {
            u.a.a(Env.getCurrentActivity()).a(name, errorMsg, SpanTracer.buildTags(tags));
        }
    }

    @Override
    public void onEnd(Map<String, Object> params, String... tags) {
        super.onEnd(params, tags);
        String spanId = SpanTracer.getSpanId(params);
        String name = spanId == null ? null : activeStages.remove(spanId);
        if (name != null) {
            u.a.a(Env.getCurrentActivity()).d(name, SpanTracer.buildTags(tags));
        }
    }
}
