package com.taobao.analysis.v3;

import com.taobao.opentracing.api.SpanContext;

import java.util.Map;

/**
 * The full-link tracer under its readable name (k is the same tracer as the SDK names it, which is
 * why this extends k). FalcoGlobalTracer hands it out; Tracer implements it, OpenTracingManager
 * uses it. registerLogger comes from the opentracing Tracer. Holds the members the callers use
 * whose types are in the build; buildSpan/FalcoSpanBuilder wait for FalcoSpan and the span kinds.
 */
public interface FalcoTracer extends k, com.taobao.opentracing.api.Tracer {

    /** The span context as the key/value pairs that carry it to another process. */
    Map<String, String> injectContextToMap(SpanContext spanContext);

    /** The span context read back from such a map. */
    SpanContext extractMapToContext(Map<String, String> dataMap);
}
