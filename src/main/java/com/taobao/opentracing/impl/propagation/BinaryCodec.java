package com.taobao.opentracing.impl.propagation;

import com.taobao.opentracing.impl.OTSpanContext;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the trace id, the span id and the baggage items into a byte buffer as length-prefixed
 * UTF-8 strings (an item count before the items) and reads them back in that order.
 */
public class BinaryCodec implements Codec<ByteBuffer> {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public void inject(OTSpanContext spanContext, ByteBuffer carrier) {
        putString(carrier, spanContext.toTraceId());
        putString(carrier, spanContext.toSpanId());
        List<Map.Entry<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, String> item : spanContext.baggageItems()) {
            items.add(item);
        }
        carrier.putInt(items.size());
        for (Map.Entry<String, String> item : items) {
            putString(carrier, item.getKey());
            putString(carrier, item.getValue());
        }
    }

    @Override
    public OTSpanContext extract(ByteBuffer carrier) {
        try {
            String traceId = getString(carrier);
            String spanId = getString(carrier);
            int count = carrier.getInt();
            Map<String, String> baggage = new HashMap<>();
            for (int i = 0; i < count; i++) {
                baggage.put(getString(carrier), getString(carrier));
            }
            return traceId == null ? null : new OTSpanContext(traceId, spanId, baggage);
        } catch (BufferUnderflowException e) {
            return null;
        }
    }

    /** A null string is written as length -1. */
    private static void putString(ByteBuffer buffer, String value) {
        if (value == null) {
            buffer.putInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(UTF8);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    private static String getString(ByteBuffer buffer) {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, UTF8);
    }
}
