package com.taobao.taobao.message.opentracing;

import java.util.Map;

/**
 * A sink of OpenTracing's traces: told when a traced flow starts, passes a stage, completes or
 * fails, with the flow's business data and its tags.
 */
public interface ITracingPlugin {
    void onStart(Map<String, Object> extra, String... args);

    void onNext(Map<String, Object> extra, String stageName, String... args);

    void onComplete(Map<String, Object> extra, String... args);

    void onError(Map<String, Object> extra, String errorMsg, String... args);
}
