/*
 * Forwards AURA service completions to the span tracer, keyed by a trace id carried in the flow
 * data. Only afterServiceExecute does any work. It reads the id through the static getInnerTraceId
 * helpers and either records a stage or, when the output is marked reset, completes the span and
 * starts a fresh one under the same id. Every other lifecycle callback is empty.
 */
package com.taobao.message.chat.track;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.aura.AURAExtensionManager;
import com.alibaba.android.aura.AURAFlowData;
import com.alibaba.android.aura.AURAGlobalData;
import com.alibaba.android.aura.AURAInputData;
import com.alibaba.android.aura.AURAUserContext;
import com.alibaba.android.aura.annotation.AURAExtensionImpl;
import com.alibaba.android.aura.callback.IAURAErrorCallback;
import com.alibaba.android.aura.datamodel.AURAAspectInfo;
import com.alibaba.android.aura.datamodel.AURAOutputData;
import com.alibaba.android.aura.service.aspect.extension.IAURAAspectLifecycleExtension;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.taobao.message.trace.TraceConfig;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension code is the name under which AURA can find this aspect.
 */
@AURAExtensionImpl(code = "dojo.impl.component.tracing.plugin")
public final class AuraTracingAspect implements IAURAAspectLifecycleExtension {

    /**
     * Flow-data key holding the trace id, which the lookups below read as a String.
     */
    public static final String KEY_TRACE_ID = "__traceId";

    @Override
    public void onCreate(@NonNull AURAUserContext userContext, @NonNull AURAExtensionManager extensionManager) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void beforeFlowExecute(@NonNull AURAInputData inputData, @NonNull AURAAspectInfo targetInfo) {
    }

    @Override
    public void afterFlowExecute(@NonNull AURAOutputData outputData, @NonNull AURAAspectInfo targetInfo, boolean hasData) {
    }

    @Override
    public void beforeServiceExecute(@NonNull AURAInputData inputData, @NonNull AURAAspectInfo targetInfo) {
    }

    @Override
    public void afterServiceExecute(@NonNull AURAOutputData outputData, @NonNull AURAAspectInfo targetInfo, boolean hasData) {
        // If the output's input trace holds no id, the flow is untraced and the method does
        // nothing.
        String traceId = getInnerTraceId(outputData);
        if (traceId != null) {
            Map<String, Object> context = new HashMap<>();
            context.put("mpm_trace_span_id", traceId);
            // On reset, the span for this id is completed and a new AURA span is started with the
            // same id, so later stages attach to the new span. Without a reset, the service code
            // is recorded as a stage of the existing span.
            if (outputData.isReset()) {
                SpanTracer.onComplete(context);
                SpanTracer.startSpan(
                        TaoIdentifierProvider.getIdentifier(),
                        "AURA",
                        TraceConfig.create().setTypeOnly("TLOG"),
                        "mpm_trace_span_id",
                        traceId);
            } else {
                SpanTracer.onStage(context, targetInfo.getServiceCode());
            }
        }
    }

    @Override
    public void beforeExtensionExecute(@NonNull String flowCode, @NonNull String extensionCode, @NonNull String point) {

    }

    @Override
    public void afterExtensionExecute(@NonNull String flowCode, @NonNull String extensionCode, @NonNull String point) {

    }

    @Override
    public void onDataChanged(@NonNull AURAFlowData flowData, @NonNull AURAGlobalData globalData, @NonNull IAURAErrorCallback errorCallback) {

    }

    /**
     * 获取内部Tracing id
     */
    public static String getInnerTraceId(AURAInputData inputData) {
        return getInnerTraceId(inputData.getFlowData());
    }

    /**
     * 获取内部Tracing id
     */
    public static String getInnerTraceId(AURAOutputData outputData) {
        return getInnerTraceId(outputData.getInputTrace());
    }

    /**
     * 获取内部Tracing id
     */
    @Nullable
    public static String getInnerTraceId(AURAFlowData flowData) {
        // Null flow data yields null, so the two overloads above cope with a missing flow or input
        // trace but not with a null inputData or outputData itself.
        if (flowData != null) {
            return flowData.get(KEY_TRACE_ID, String.class);
        }
        return null;
    }
}
