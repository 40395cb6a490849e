/*
 * Holds fixed trace and span ids plus a mutable baggage map guarded by the context's own lock. The
 * constructor copies the given baggage, and every read that returns a collection hands out a copy,
 * so callers never hold the live map.
 */
package com.taobao.opentracing.impl;

import android.text.TextUtils;

import com.taobao.opentracing.api.SpanContext;

import java.util.HashMap;
import java.util.Map;

public class OTSpanContext implements SpanContext {
    private final Map<String, String> baggage;
    private final String traceId;
    private final String spanId;

    public OTSpanContext(String traceId, String spanId, Map<String, String> baggage) {
        this.baggage = baggage != null ? new HashMap<String, String>(baggage) : new HashMap<String, String>();
        this.traceId = traceId;
        this.spanId = spanId;
    }

    @Override
    public String toTraceId() {
        return traceId;
    }

    @Override
    public String toSpanId() {
        return spanId;
    }

    /**
     * The entries come from a snapshot map, so iterating them is unaffected by later baggage
     * changes.
     */
    @Override
    public Iterable<Map.Entry<String, String>> baggageItems() {
        synchronized (this) {
            return new HashMap<>(baggage).entrySet();
        }
    }

    /**
     * Null or empty keys are ignored; a null or empty value removes the key instead of storing it.
     */
    void setBaggageItem(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        synchronized (this) {
            if (TextUtils.isEmpty(value)) {
                baggage.remove(key);
            } else {
                baggage.put(key, value);
            }
        }
    }

    String getBaggageItem(String key) {
        synchronized (this) {
            return baggage.get(key);
        }
    }

    public int baggageCount() {
        synchronized (this) {
            return baggage.size();
        }
    }

    Map<String, String> baggage() {
        synchronized (this) {
            return new HashMap<>(baggage);
        }
    }

    @Override
    public String toString() {
        return "traceId:" + traceId + ", spanId:" + spanId;
    }
}
