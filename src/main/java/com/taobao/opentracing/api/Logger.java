/*
 * Callback contract for sending a span's log message to some output.
 */
package com.taobao.opentracing.api;

/**
 * Logger Interface
 */
public interface Logger {
    void releaseLog(Span span, String msg);
}
