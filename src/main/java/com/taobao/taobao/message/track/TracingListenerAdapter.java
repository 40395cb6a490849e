/*
 * Implements all four SpanListener callbacks as empty bodies, so a subclass registered through
 * SpanTracer.registerListener overrides only the steps it needs.
 */
package com.taobao.taobao.message.track;

import java.util.Map;

public abstract class TracingListenerAdapter implements SpanListener {
    @Override
    public void onStart(Map<String, Object> context, String... tags) {
        //noop
    }

    @Override
    public void onStage(Map<String, Object> context, String stageName, String... tags) {
        //noop
    }

    @Override
    public void onError(Map<String, Object> context, String errMsg, String... tags) {
        //noop
    }

    @Override
    public void onEnd(Map<String, Object> context, String... tags) {
        //noop
    }
}
