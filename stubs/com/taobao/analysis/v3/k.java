// Stand-in for the full-link tracing SDK's tracer, com.taobao.analysis.v3.k (obfuscated name, as
// FalcoTracingProvider names it): builds spans and writes a span context out as a map.
package com.taobao.analysis.v3;

import com.taobao.opentracing.a.c_2;

import java.util.Map;

public interface k {

    /** A span builder for a module and scene. */
    a_2 a(String module, String scene);

    /** The context as the key/value pairs that carry it to another process. */
    Map<String, String> a(c_2.Context context);

    interface a_2 {
        /** Sets the parent span. */
        a_2 a(h parent);

        /** Starts the span. */
        h r_();
    }
}
