// Stand-in for the full-link tracing SDK's span, com.taobao.opentracing.a.c_2 (obfuscated name, as
// FalcoTracingProvider names it): tags and context of one span. Called members only.
package com.taobao.opentracing.a;

public interface c_2 {

    /** Sets a string tag. */
    c_2 a(String key, String value);

    /** The span's context. */
    Context d();

    /** A span's context: a() its trace id, b() its span id. */
    interface Context {
        String a();

        String b();
    }
}
