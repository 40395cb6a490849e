package com.taobao.opentracing.api;

import java.util.Map;

/**
 * The trace and span ids of a span, with the baggage items it carries to its children.
 */
public interface SpanContext {
    String toTraceId();

    String toSpanId();

    Iterable<Map.Entry<String, String>> baggageItems();
}
