package com.taobao.opentracing.impl.propagation;

import com.taobao.opentracing.impl.OTSpanContext;

/**
 * Writes a span context into a carrier of type C and reads it back.
 */
public interface Codec<C> {

    void inject(OTSpanContext spanContext, C carrier);

    /** Returns null when the carrier holds no trace id. */
    OTSpanContext extract(C carrier);
}
