/*
 * Adapter for tracing spans by name. Its methods complete, tag, mark steps, record errors and
 * start or end fan-out, and each returns whether it succeeded. The two generator methods return a
 * map that is passed along when work moves to another thread, or null on failure. The context
 * getters read trace context for a scene or the latest context.
 */
package com.taobao.message.kit.provider;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Adapter for open tracing
 */
public interface IOpenTracingProvider {
    /**
     * @param spanName span的名字
     * @param attachedMap 添加的dimension_map
     * @return 是否成功
     */
    boolean complete(String spanName, Map<String, String> attachedMap);

    /**
     * 跨线程创建，返回值需透传
     * @return 失败的话就是null
     */
    Map<String, Object> generatorIndependentSpan(String spanName,Map<String, String> attachedMap);

    boolean setTags(final String spanName, Map<String, String> keepTags);

    boolean flatMapStart(String spanName, String child, Map<String, String> tags);

    boolean flatMapEnd(String spanName, String from, Map<String, String> bundleTags);

    boolean next(String spanName, String mark, Map<String, String> keepParams);

    boolean error(String spanName, String errorMsg, Map<String, String> dimensionMap);

    /**
     * 跨线程创建，返回值需透传
     * @return 失败的话就是null
     */
    Map<String, Object> generatorContinuousSpan(String parentSpanName, String childSpan, Map<String, String> attachedMap);

    /**
     * 根据scene 获取context 信息
     */
    @Nullable Map<String,String> getContextByScene(String currentSceneKey);

    /**
     * 获取当前context 信息
     */
    @Nullable Map<String,String> getContextLatest();
}
