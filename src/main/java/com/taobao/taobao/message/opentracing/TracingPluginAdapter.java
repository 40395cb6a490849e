/*
 * Gives empty bodies for the four ITracingPlugin callbacks, so a subclass overrides only the
 * start, next, complete or error events it needs.
 */
package com.taobao.taobao.message.opentracing;

import java.util.Map;

public abstract class TracingPluginAdapter implements ITracingPlugin {
    @Override
    public void onStart(Map<String, Object> extra, String... args) {

    }

    @Override
    public void onNext(Map<String, Object> extra, String stageName, String... args) {

    }

    @Override
    public void onComplete(Map<String, Object> extra, String... args) {

    }

    @Override
    public void onError(Map<String, Object> extra, String errorMsg, String... args) {

    }
}
