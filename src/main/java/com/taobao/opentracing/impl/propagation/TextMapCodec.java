package com.taobao.opentracing.impl.propagation;

import com.taobao.opentracing.api.propagation.TextMapAdapter;
import com.taobao.opentracing.impl.OTSpanContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts the trace id, the span id and each baggage item (under a prefix) into a string map. With
 * urlEncoding (the HTTP-header form) the values are URL-encoded on the way in and decoded on the
 * way out.
 */
public class TextMapCodec implements Codec<TextMapAdapter> {
    static final String TRACE_ID = "traceid";
    static final String SPAN_ID = "spanid";
    static final String BAGGAGE_PREFIX = "baggage-";

    private final boolean urlEncoding;

    public TextMapCodec(boolean urlEncoding) {
        this.urlEncoding = urlEncoding;
    }

    @Override
    public void inject(OTSpanContext spanContext, TextMapAdapter carrier) {
        carrier.put(TRACE_ID, encode(spanContext.toTraceId()));
        carrier.put(SPAN_ID, encode(spanContext.toSpanId()));
        for (Map.Entry<String, String> item : spanContext.baggageItems()) {
            carrier.put(BAGGAGE_PREFIX + item.getKey(), encode(item.getValue()));
        }
    }

    @Override
    public OTSpanContext extract(TextMapAdapter carrier) {
        String traceId = null;
        String spanId = null;
        Map<String, String> baggage = new HashMap<>();
        for (Map.Entry<String, String> entry : carrier) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            if (TRACE_ID.equalsIgnoreCase(key)) {
                traceId = decode(entry.getValue());
            } else if (SPAN_ID.equalsIgnoreCase(key)) {
                spanId = decode(entry.getValue());
            } else if (key.toLowerCase().startsWith(BAGGAGE_PREFIX)) {
                baggage.put(key.substring(BAGGAGE_PREFIX.length()), decode(entry.getValue()));
            }
        }
        if (traceId == null) {
            return null;
        }
        return new OTSpanContext(traceId, spanId, baggage);
    }

    private String encode(String value) {
        if (!urlEncoding || value == null) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String decode(String value) {
        if (!urlEncoding || value == null) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
