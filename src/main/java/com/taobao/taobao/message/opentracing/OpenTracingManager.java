/*
 * Keeps a registry of tracing spans and their stages for message flows, built on the Falco tracer.
 * A caller opens a span with generatorIndependentSpan or generatorContinuousSpan and gets back a
 * map whose KEY_SPAN_ID value is the handle for every later call. With that handle, next closes
 * the current stage and opens a named one, and setTags adds tags. flatMapStart and flatMapEnd time
 * stages outside that sequence, and complete or error close the last stage and finish the span,
 * after which the handle no longer resolves. The concurrent maps are shared by all calls, and
 * lastSpan holds the most recently opened span for getContextLatest.
 */
package com.taobao.taobao.message.opentracing;

import android.support.annotation.Nullable;

import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoStage;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;
import com.taobao.message.kit.provider.IOpenTracingProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.opentracing.api.Span;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OpenTracingManager implements IOpenTracingProvider {

    public static final String KEY_SPAN_ID = "mpm_trace_span_id";
    public static final String KEY_SOURCE = "mpm_trace_source";
    public static final String KEY_BIZ_SCENE = "mpm_trace_biz_scene";
    public static final String KEY_SUB_TYPE = "mpm_trace_subtype";

    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_IDENTIFIER = "identifier";

    public static final String TAG_BIZ_SCENE = "bizScene";

    /**
     * 跨组件链路追踪的多实例区分
     */
    private final String identifier;

    /**
     * Most recently opened span from either generator; finishSpan does not clear it, so
     * getContextLatest can return the context of a span that has already finished.
     */
    private FalcoSpan lastSpan;

    /**
     * Holds only the first span opened for each module; later continuous spans in that module are
     * built as children of it, and finishSpan drops the entry when this exact span finishes.
     */
    private final Map<String, FalcoSpan> spanByModule = new ConcurrentHashMap<>();
    /**
     * Open spans by the handle returned to callers; finishSpan removes the entry, so next,
     * complete and error return false for that handle afterwards.
     */
    private final Map<String, FalcoSpan> spanById = new ConcurrentHashMap<>();
    /**
     * The stage currently open for each handle, which next finishes before starting the following
     * one.
     */
    private final Map<String, FalcoStage> stageById = new ConcurrentHashMap<>();
    /**
     * Stage names already used per handle; next rejects a name that is already recorded for that
     * handle.
     */
    private final Map<String, Set<String>> stageNamesById = new ConcurrentHashMap<>();
    /**
     * Stages started by flatMapStart, keyed by stage name alone, so flatMapEnd finishes whichever
     * stage was last started under that name, whatever spanId it receives.
     */
    private final Map<String, FalcoStage> flatMapStages = new ConcurrentHashMap<>();

    /**
     * 默认identifier
     */
    public OpenTracingManager() {
        this.identifier = "default";
    }

    public OpenTracingManager(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Reads the global tracer and starts the tracing library when none is set; the value returned
     * is the one read before that start, and the public methods calling this return null when it
     * is null.
     */
    private FalcoTracer obtainTracer() {
        FalcoTracer tracer = FalcoGlobalTracer.get();
        if (tracer == null) {
            Tracer.getInstance().init();
        }
        return tracer;
    }

    @Override
    public Map<String, Object> generatorIndependentSpan(String bizScene, Map<String, String> tags) {
        FalcoTracer tracer = obtainTracer();
        if (tracer == null) {
            return null;
        }
        // Starts a new root span; it is stored under the returned id (its trace id unless the caller
        // supplies one), so later calls must pass that id.
        FalcoSpan falcoSpan = tracer.buildSpan("IM", "IM_" + bizScene).start();
        String tid = falcoSpan.context().toTraceId();
        String externalSpanIt = null;
        // tags must be non-null here; a caller-supplied id is removed from the caller's map so it
        // is not also written as a span tag.
        if (tags.containsKey(KEY_SPAN_ID)) {
            externalSpanIt = tags.remove(KEY_SPAN_ID);
        } else {
            externalSpanIt = tid;
        }
        //入参标识
        falcoSpan.setBaggageItem(KEY_IDENTIFIER, identifier);
        //场景通过tag传递
        falcoSpan.setTag(TAG_BIZ_SCENE, bizScene);
        spanById.put(externalSpanIt, falcoSpan);

        addTags(falcoSpan, tags);
        lastSpan = falcoSpan;

        //是否有必要对外暴露类型？不然需要转换到实体类
        Map<String, Object> result = new HashMap<>();
        result.put(KEY_SPAN_ID, externalSpanIt);
        result.put(KEY_BIZ_SCENE, bizScene);
        result.put(KEY_IDENTIFIER, identifier);
        return result;
    }

    @Override
    public Map<String, Object> generatorContinuousSpan(String module, String bizScene, Map<String, String> tags) {
        FalcoTracer tracer = obtainTracer();
        if (tracer == null) {
            return null;
        }
        FalcoTracer.FalcoSpanBuilder builder = tracer.buildSpan(module, module + "_" + bizScene);
        // TODO: 当前一次只保留一个module src的场景，看需求
        FalcoSpan falcoSpan = spanByModule.get(module);
        // Only the first span for a module is a root; each later one is a child of that stored
        // root rather than of the previous span, e.g. spans A, B, C in one module make B and C
        // both children of A.
        if (falcoSpan == null) {
            falcoSpan = builder.start();
            spanByModule.put(module, falcoSpan);
        } else {
            falcoSpan = builder.asChildOf(falcoSpan).start();
        }
        String tid = falcoSpan.context().toSpanId();
        String externalSpanIt = null;
        if (tags.containsKey(KEY_SPAN_ID)) {
            externalSpanIt = tags.remove(KEY_SPAN_ID);
        } else {
            externalSpanIt = tid;
        }

        //入参标识
        falcoSpan.setBaggageItem(KEY_IDENTIFIER, identifier);
        //场景通过tag传递
        falcoSpan.setTag(TAG_BIZ_SCENE, bizScene);
        // Stored under the returned id (its span id unless the caller supplies one).
        spanById.put(externalSpanIt, falcoSpan);
        addTags(falcoSpan, tags);
        lastSpan = falcoSpan;

        //是否有必要对外暴露类型？不然需要转换到实体类
        Map<String, Object> result = new HashMap<>();
        result.put(KEY_SPAN_ID, externalSpanIt);
        result.put(KEY_BIZ_SCENE, bizScene);
        result.put(KEY_IDENTIFIER, identifier);
        return result;
    }


    /**
     * Writes each entry as a span tag; an empty map adds nothing.
     */
    private void addTags(Span span, Map<String, String> tags) {
        if (!CollectionUtil.isEmpty(tags)) {
            for (String key : tags.keySet()) {
                span.setTag(key, tags.get(key));
            }
        }
    }

    /**
     * 对外提供快照
     * 标记不需要删除
     */
    @Nullable
    @Override
    public Map<String, String> getContextByScene(String spanId) {
        FalcoTracer tracer = obtainTracer();
        if (tracer == null) {
            return null;
        }
        //todo 是否需要去掉直接wrap源map？
        Span span = spanById.get(spanId);
        if (span != null && span.context() != null) {
            // Serialises the span context into a string map so it can be carried to another
            // component; the span stays registered.
            return tracer.injectContextToMap(span.context());
        }
        return null;
    }

    /**
     * 获取最新一个span的链路上下文
     */
    @Nullable
    @Override
    public Map<String, String> getContextLatest() {
        FalcoTracer tracer = obtainTracer();
        if (tracer == null) {
            return null;
        }
        if (lastSpan != null && lastSpan.context() != null){
            return tracer.injectContextToMap(lastSpan.context());
        }
        return null;
    }

    @Override
    public boolean setTags(String spanId, Map<String, String> tags) {
        // The span stays in the registry, so next, complete and error still work on the same id.
        Span span = spanById.get(spanId);
        // Returns false for an unknown handle or empty tags, with nothing written.
        if (span == null || CollectionUtil.isEmpty(tags)) {
            return false;
        }
        for (String key : tags.keySet()) {
            span.setTag(key, tags.get(key));
        }
        return true;
    }

    @Override
    public boolean next(String spanId, String stageName, Map<String, String> tags) {
        // Both arguments are required; the end marker "stageEndFlag" passes through here as an
        // ordinary stage name.
        if (TextUtils.isEmpty(spanId) || TextUtils.isEmpty(stageName)) {
            MessageLog.e("OpenTracingManager", "invalid spanId: " + spanId + ", stageName: " + stageName);
            return false;
        }
        // The name set is created on first use, even when the handle turns out not to be
        // registered.
        Set<String> set = stageNamesById.get(spanId);
        if (set == null) {
            set = new LinkedHashSet<>();
            stageNamesById.put(spanId, set);
        }
        if(set.contains(stageName)){
            MessageLog.d("OpenTracingManager", "duplicate stage: " + spanId + ", stageName: " + stageName);
            return false;
        }
        FalcoSpan falcoSpan = spanById.get(spanId);
        // The open stage is taken off before the span check, so after this call no stage is
        // tracked as open for the handle until a new one starts.
        FalcoStage stage = stageById.remove(spanId);
        if (falcoSpan == null) {
            return false;
        }
        String errorMsg = null;
        if (tags != null && tags.containsKey(KEY_ERROR_MSG)) {
            errorMsg = ValueUtil.getString(tags, KEY_ERROR_MSG);
        }
        addTags(falcoSpan, tags);
        long currentTimeStamp = TimeStamp.getCurrentTimeStamp();
        if (stage != null) {
            //非结束阶段，并且有错误信息；记录下错误信息
            if (!TextUtils.isEmpty(errorMsg) && !"stageEndFlag".equals(stageName)) {
                stage.finish(currentTimeStamp, errorMsg);
            } else {
                stage.finish(currentTimeStamp);
            }
        }
        //主动finish之后是否还认为需要正常的cancel? 先忽略
        //非结束阶段需要记录点
        if(!"stageEndFlag".equals(stageName)) {
            stage = falcoSpan.customStage(stageName);
            // When customStage gives no stage, nothing is recorded and the call still returns
            // true.
            if (stage != null) {
                stageById.put(spanId, stage);
                set.add(stageName);
                // The new stage starts one tick after the previous one finished, e.g. finish at
                // 1000 and start at 1001, so adjacent stages never share a timestamp.
                stage.start(currentTimeStamp + 1);
                if (Env.isDebug()) {
                    formatLog(spanId, stageName, errorMsg, tags);
                }
            }
        }
        return true;
    }

    @Override
    public boolean complete(String spanId, Map<String, String> tags) {
        // Closes the open stage through next with the end marker, then finishes the span as
        // succeeded; if next fails, e.g. for an unknown handle, the span is left untouched.
        if (next(spanId, "stageEndFlag", tags)) {
            return finishSpan(spanId, "succeed", null);
        }
        return false;
    }

    @Override
    public boolean error(String spanId, String errorTrack, Map<String, String> tags) {
        // Same order as complete, but the span finishes as failed and errorTrack becomes its error
        // code and errorMsg tag.
        if (next(spanId, "stageEndFlag", tags)) {
            return finishSpan(spanId, "failed", errorTrack);
        }
        return false;
    }

    private boolean finishSpan(String spanId, String status, String errTrack) {
        if (TextUtils.isEmpty(spanId)) {
            return false;
        }
        // Removing first makes the handle unusable from here on.
        FalcoSpan falcoSpan = spanById.remove(spanId);
        if (falcoSpan == null) {
            return false;
        }
        // Set even when errTrack is null, which is always the case for complete.
        FalcoSpan.ERROR_CODE.set(falcoSpan, errTrack);
        //错误信息独立字段透出
        if (!TextUtils.isEmpty(errTrack)) {
            falcoSpan.setTag("errorMsg", errTrack);
        }

        falcoSpan.finish(status);

        String moduleKey = null;
        // Matches by identity because only module roots are stored; finishing a child span leaves
        // the module root in place, so later continuous spans keep attaching to it.
        for (Map.Entry<String, FalcoSpan> entry : spanByModule.entrySet()) {
            if (entry.getValue() == falcoSpan) {
                moduleKey = entry.getKey();
            }
        }
        if (!TextUtils.isEmpty(moduleKey)) {
            spanByModule.remove(moduleKey);
        }
        return true;
    }

    /**
     * Log type is 0 without an error message and 1 with one; the span handle is passed as the
     * module.
     */
    private void formatLog(String src, String stageName,  String errMsg, Map<String, String> ext) {
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
                .type(TextUtils.isEmpty(errMsg) ? 0 : 1)
                .module(src)
                .point(stageName)
                .errMsg(errMsg)
                .ext(mapConvertStr(ext))
                .build());
    }


    /**
     * Flattens entries into alternating key and value, e.g. {a=1, b=2} gives [a, 1, b, 2] in the
     * map's iteration order; empty input gives an empty array.
     */
    private String[] mapConvertStr(Map<String, String> ext) {
        if (CollectionUtil.isEmpty(ext)) {
            return new String[0];
        }
        String[] strings = new String[ext.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            strings[i * 2] = entry.getKey();
            strings[i * 2 + 1] = entry.getValue();
            i++;
        }
        return strings;
    }

    @Override
    public boolean flatMapStart(String spanId, String stageName, Map<String, String> tags) {
        // Runs beside the next sequence: it neither closes the stage next opened nor checks for
        // repeated names.
        FalcoSpan falcoSpan = spanById.get(spanId);
        if (falcoSpan == null) {
            return false;
        }
        FalcoStage stage = falcoSpan.customStage(stageName);
        if (stage != null) {
            flatMapStages.put(stageName, stage);
            stage.start(TimeStamp.getCurrentTimeStamp());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean flatMapEnd(String spanId, String stageName, Map<String, String> tags) {
        FalcoSpan falcoSpan = spanById.get(spanId);
        if (falcoSpan == null) {
            return false;
        }
        // The span lookup only gates the call; the stage itself is found by name.
        FalcoStage stage = flatMapStages.remove(stageName);
        if (stage != null) {
            stage.finish(TimeStamp.getCurrentTimeStamp());
            return true;
        } else {
            return false;
        }
    }

}
