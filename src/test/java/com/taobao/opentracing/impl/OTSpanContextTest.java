/*
 * Checks OTSpanContext's baggage handling: the constructor's map is copied, an empty key is
 * ignored, an empty value removes an item, and toString shows only the trace and span ids.
 */
package com.taobao.opentracing.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTSpanContextTest {

    @Test
    public void baggageIsCopiedAndEmptyValueRemovesItem() {
        Map<String, String> given = new HashMap<>();
        given.put("user", "7");
        OTSpanContext ctx = new OTSpanContext("t1", "0.1", given);
        // Adding to the caller's map after construction leaves the count at 1, so the context
        // holds its own copy.
        given.put("late", "x");
        assertEquals(1, ctx.baggageCount());

        // An empty key adds nothing; the empty value on the next line then removes user, leaving 0
        // items.
        ctx.setBaggageItem("", "ignored");
        ctx.setBaggageItem("user", "");
        assertNull(ctx.getBaggageItem("user"));
        assertEquals(0, ctx.baggageCount());
        assertEquals("traceId:t1, spanId:0.1", ctx.toString());
    }
}
