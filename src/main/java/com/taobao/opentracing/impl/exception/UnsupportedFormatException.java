package com.taobao.opentracing.impl.exception;

import com.taobao.opentracing.api.propagation.Format;

/**
 * Thrown when a tracer is asked to inject or extract in a format it has no codec for.
 */
public class UnsupportedFormatException extends RuntimeException {

    public UnsupportedFormatException(Format<?> format) {
        super("unsupported format: " + format);
    }
}
