/*
 * Tag helper binding a fixed key to String values; set() forwards to the span's String setTag.
 */
package com.taobao.opentracing.api.tag;

import com.taobao.opentracing.api.Span;

public class StringTag extends AbstractTag<String> {

    public StringTag(String key) {
        super(key);
    }

    public void set(Span span, String value) {
        span.setTag(key, value);
    }
}
