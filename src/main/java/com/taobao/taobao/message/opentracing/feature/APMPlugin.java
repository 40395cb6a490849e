/*
 * Reports each traced span's stages to the APM activity procedure of the current activity as
 * sub-tasks. A ConcurrentHashMap keyed by span id holds the name of the stage now running. onNext
 * ends that stage, as success or failure depending on the error message in the tags, and then
 * begins the new one. onError and onComplete remove the entry and end the last stage, and spans
 * without an id are ignored.
 */
package com.taobao.taobao.message.opentracing.feature;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.monitor.procedure.ProcedureManagerProxy;
import com.taobao.taobao.message.opentracing.OpenTracing;
import com.taobao.taobao.message.opentracing.TracingPluginAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class APMPlugin extends TracingPluginAdapter {
    private final Map<String, String> lastStageCache = new ConcurrentHashMap<>();
    @Override
    public void onNext(Map<String, Object> bizObject, String val, String... tags) {
        super.onNext(bizObject, val, tags);
        String spanId = OpenTracing.getSpanId(bizObject);
        // ConcurrentHashMap rejects null keys, so a missing span id must return before any lookup.
        if (spanId == null) {
            return;
        }
        String lastStage = lastStageCache.get(spanId);

        if (lastStage != null) {
            String errorMsg = OpenTracing.getErrorMsg(tags);
            if (TextUtils.isEmpty(errorMsg)) {
                ProcedureManagerProxy.PROXY.getActivityProcedure(Env.getCurrentActivity()).onSubTaskSuccess(lastStage, OpenTracing.genTagsV2(tags));
            } else {
                ProcedureManagerProxy.PROXY.getActivityProcedure(Env.getCurrentActivity()).onSubTaskFail(lastStage, errorMsg, OpenTracing.genTagsV2(tags));
            }
        }

        // Stored before the sub-task begins; val must be non-null because ConcurrentHashMap
        // rejects null values.
        lastStageCache.put(spanId, val);
        ProcedureManagerProxy.PROXY.getActivityProcedure(Env.getCurrentActivity()).onSubTaskBegin(val);
    }

    @Override
    public void onError(Map<String, Object> bizObject, String errorMsg, String... tags) {
        super.onError(bizObject, errorMsg, tags);
        String spanId = OpenTracing.getSpanId(bizObject);
        // Removing the entry both fetches the open stage and stops tracking the span, so a later
        // onError or onComplete for it does nothing.
        String lastStage = spanId == null ? null : lastStageCache.remove(spanId);

        if (lastStage != null) {
            ProcedureManagerProxy.PROXY.getActivityProcedure(Env.getCurrentActivity()).onSubTaskFail(lastStage, errorMsg, OpenTracing.genTagsV2(tags));
        }
    }

    @Override
    public void onComplete(Map<String, Object> bizObject, String... tags) {
        super.onComplete(bizObject, tags);
        String spanId = OpenTracing.getSpanId(bizObject);
        String lastStage = spanId == null ? null : lastStageCache.remove(spanId);

        if (lastStage != null) {
            ProcedureManagerProxy.PROXY.getActivityProcedure(Env.getCurrentActivity()).onSubTaskSuccess(lastStage, OpenTracing.genTagsV2(tags));
        }
    }
}
