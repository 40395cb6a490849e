package com.taobao.taobao.message.track;

import java.util.Map;

/**
 * 在链路追踪的各阶段执行对应方法
 */
public interface SpanListener {

    /**
     * trace start之后执行对应方法
     */
    void onStart(Map<String, Object> context, String... tags);

    /**
     * onstage之前执行对应方法
     */
    void onStage(Map<String, Object> context, String stageName, String... tags);

    /**
     * error之前执行对应方法
     */
    void onError(Map<String, Object> context, String errMsg, String... tags);

    /**
     * end之前执行对应方法
     */
    void onEnd(Map<String, Object> context, String... tags);
}
