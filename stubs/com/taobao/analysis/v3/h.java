// Stand-in for the full-link tracing SDK's span, com.taobao.analysis.v3.h (obfuscated name, as
// FalcoTracingProvider names it): a span that has stages and ends with a result. Called members only.
package com.taobao.analysis.v3;

import com.taobao.opentracing.a.c_2;

public interface h extends c_2 {

    /** The error-code tag. */
    Tag ERROR_CODE = new Tag("errorCode");

    /** Sets a tag kept with the span's own fields. */
    void b(String key, String value);

    /** Ends the span with a result ("succeed", "failed"). */
    void b(String result);

    /** Starts a stage of the span. */
    j c(String stageName);

    /** A named string tag. */
    final class Tag {
        private final String key;

        public Tag(String key) {
            this.key = key;
        }

        public void a(h span, String value) {
            span.a(key, value);
        }
    }
}
