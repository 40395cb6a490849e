/*
 * Tag helper binding a fixed key to Long values; set() forwards to the span's Number setTag.
 */
package com.taobao.opentracing.api.tag;

import com.taobao.opentracing.api.Span;

public class LongTag extends AbstractTag<Long> {

    public LongTag(String key) {
        super(key);
    }

    public void set(Span span, Long value) {
        span.setTag(key, value);
    }
}
