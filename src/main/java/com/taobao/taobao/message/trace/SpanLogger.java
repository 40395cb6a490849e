/*
 * Writes one log line per span event through MessageLog.e under the tag "MPM_SpanLog". Each line
 * is a map of span id, biz scene, identifier and an event type of onStart, onNext, onComplete or
 * onError, plus stage name, error message and tags when present.
 */
package com.taobao.taobao.message.trace;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.track.TracingListenerAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Span log
 */
class SpanLogger extends TracingListenerAdapter {
    @Override
    public void onStart(Map<String, Object> params, String... tags) {
        super.onStart(params, tags);
        logSpan("onStart", params, null, null, tags);
    }

    @Override
    public void onStage(Map<String, Object> params, String name, String... tags) {
        super.onStage(params, name, tags);
        // Stage events are logged with type "onNext" and carry the stage name.
        logSpan("onNext", params, name, null, tags);
    }

    @Override
    public void onEnd(Map<String, Object> params, String... tags) {
        super.onEnd(params, tags);
        logSpan("onComplete", params, null, null, tags);
    }

    @Override
    public void onError(Map<String, Object> params, String name, String... tags) {
        super.onError(params, name, tags);
        // Here name is the error message, so it fills the errorMsg slot and no stage name is set.
        logSpan("onError", params, null, name, tags);
    }

    public void logSpan(String event, Map<String, Object> params, String name, String errorMsg, String... tags) {
        // Plain HashMap, so key order in the logged text is not fixed.
        Map span = new HashMap();
        span.put("spanId", SpanTracer.getSpanId(params));
        span.put("scene", SpanTracer.getBizScene(params));
        span.put("type", event);
        span.put("identifier", SpanTracer.getIdentifier(params));
        if (!TextUtils.isEmpty(name)) {
            span.put("stageName", name);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            span.put("errorMsg", errorMsg);
        }
        // Example: tags "a", "b" become the string "[a, b]"; null or empty tags add no entry.
        if (tags != null && tags.length > 0) {
            span.put("tags", Arrays.toString(tags));
        }
        MessageLog.e("MPM_SpanLog", span.toString());
    }
}
