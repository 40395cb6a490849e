/*
 * Round-trips an OTSpanContext with trace id t1, span id s1 and one baggage value mixing ASCII and
 * Chinese text through OTTracer.inject and extract for HTTP headers, text map and binary carriers.
 * A Format that is not built in must make inject throw UnsupportedFormatException.
 */
package com.taobao.opentracing.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.propagation.Format;
import com.taobao.opentracing.api.propagation.TextMapAdapter;
import com.taobao.opentracing.impl.exception.UnsupportedFormatException;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** A span context injected by the tracer comes back out of the same carrier, in each built-in format. */
public class OTTracerPropagationTest {
    private final OTTracer tracer = new OTTracer();

    /**
     * A fresh context is built for each inject, so no test shares one object.
     */
    private static OTSpanContext context() {
        Map<String, String> baggage = new HashMap<>();
        baggage.put("scene", "IM 消息");
        return new OTSpanContext("t1", "s1", baggage);
    }

    @Test
    public void textMapAndHeadersRoundTrip() {
        Map<String, String> headers = new HashMap<>();
        tracer.inject(context(), Format.Builtin.HTTP_HEADERS, new TextMapAdapter(headers));
        // For HTTP_HEADERS the raw baggage text must not appear among the header values; the
        // assertion message lists the values if it does.
        assertTrue(headers.values().toString(), !headers.containsValue("IM 消息"));

        // Extracting from the same map gives back both ids and the original baggage text, so the
        // header encoding is reversed.
        SpanContext back = tracer.extract(Format.Builtin.HTTP_HEADERS, new TextMapAdapter(headers));
        assertEquals("t1", back.toTraceId());
        assertEquals("s1", back.toSpanId());
        assertEquals("IM 消息", ((OTSpanContext) back).getBaggageItem("scene"));

        Map<String, String> plain = new HashMap<>();
        tracer.inject(context(), Format.Builtin.TEXT_MAP, new TextMapAdapter(plain));
        // TEXT_MAP writes the value unchanged.
        assertTrue(plain.containsValue("IM 消息"));
        // Extracting from an empty map gives null rather than an empty context.
        assertNull(tracer.extract(Format.Builtin.TEXT_MAP, new TextMapAdapter(new HashMap<String, String>())));
    }

    @Test
    public void binaryRoundTrip() {
        // The 256-byte buffer must hold both ids and the baggage; inject writes from position 0.
        ByteBuffer buffer = ByteBuffer.allocate(256);
        tracer.inject(context(), Format.Builtin.BINARY, buffer);
        // flip sets the limit to what inject wrote and the position back to 0, so extract reads
        // from the start.
        buffer.flip();
        OTSpanContext back = (OTSpanContext) tracer.extract(Format.Builtin.BINARY, buffer);
        assertEquals("t1", back.toTraceId());
        assertEquals("IM 消息", back.getBaggageItem("scene"));
    }

    @Test(expected = UnsupportedFormatException.class)
    public void unknownFormatIsRefused() {
        // An anonymous Format subclass matches none of the built-in formats.
        tracer.inject(context(), new Format<String>() { }, "carrier");
    }
}
