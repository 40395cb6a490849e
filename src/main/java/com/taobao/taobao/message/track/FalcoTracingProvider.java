/*
 * Adapts the global Falco tracer to IOpenTracingProvider by keeping every open span in
 * activeSpans, keyed by the span id that the generator methods return in their result maps. A
 * caller first creates a span with generatorIndependentSpan or generatorContinuousSpan, then
 * records stages with next, and ends the span with complete or error. Both of those run next with
 * the end marker before finishSpan. Continuous spans share one root per biz scene through
 * continuousSpans. lastSpan remembers the most recently created span for getContextLatest.
 */
package com.taobao.taobao.message.track;

import android.support.annotation.Nullable;

import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.h;
import com.taobao.analysis.v3.j;
import com.taobao.analysis.v3.k;
import com.taobao.analysis.v3.n;
import com.taobao.message.kit.provider.IOpenTracingProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 封装链路追踪
 * <pre>
 *     支持3种类型的链路,独立链路、连续链路、flatMap链路。
 *     <ul>
 *     1、独立链路
 *     独立链路就是单一的链路,每条链路用spanId唯一标识。
 *     2、连续链路
 *     连续链路就是多条链路连续组成的链路。
 *     3、Flat Map链路
 *     flat map链路就是嵌套在链路上的链路。
 *     </ul>
 *
 * </pre>
 */
public class FalcoTracingProvider implements IOpenTracingProvider {

    /**
     * These are the keys of the maps the generator methods return, and SpanTracer reads the same
     * strings back from its context maps; a tag under the span id key also replaces the generated
     * id.
     */
    public static  final String KEY_SPAN_ID = "mpm_trace_span_id";
    public static  final String KEY_BIZ_SCENE = "mpm_trace_biz_scene";
    public static  final String KEY_SUB_TYPE = "mpm_trace_subtype";
    public static  final String KEY_SOURCE = "mpm_trace_source";
    public static  final String KEY_IDENTIFIER = "identifier";

    /**
     * 二级key，申明businessID 对应tag的key为bizScene
     */
    public static final String TAG_BIZ_SCENE = "bizScene";
    /**
     * 业务二级Key
     */
    private final String identifier;
    /**
     * 错误信息
     */
    public static  final String KEY_ERROR_MSG = "errorMsg";

    /**
     * 最近创建的span
     */
    private h lastSpan;

    public FalcoTracingProvider() {
        identifier = "default";
    }

    /**
     * Gives null when FalcoGlobalTracer has none; the extra call in that case comes after the
     * lookup, so this call still returns null and the callers here return null too.
     */
    private k getTracer() {
        k delegate = FalcoGlobalTracer.get();
        if(delegate == null) {
            n.a().b();
        }
        return delegate;
    }

    public FalcoTracingProvider(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public Map<String, Object> generatorIndependentSpan(String bizScene, Map<String, String> tags) {
        k tracer = this.getTracer();
        if(tracer == null) {
            return null;
        } else {
            h span = tracer.a("IM",
                    "IM" + "_" + bizScene).r_();
            // The generated id is used unless the caller supplied one under KEY_SPAN_ID; removing
            // it from the caller's map keeps it out of the tags applied below, and it means tags
            // must not be null.
            String spanId = span.d().a();
            if(tags.containsKey(KEY_SPAN_ID)) {
                spanId = tags.remove(KEY_SPAN_ID);
            }
            span.b(KEY_IDENTIFIER,identifier);
            span.a(TAG_BIZ_SCENE,bizScene);
            // Registering under the returned id lets next, setTags, complete and error find this
            // span from the caller's context.
            this.activeSpans.put(spanId,span);
            this.applyTags(span,tags);

            Map<String, Object> result = new HashMap<>();
            result.put(KEY_SPAN_ID, spanId);
            result.put(KEY_BIZ_SCENE, bizScene);
            result.put(KEY_IDENTIFIER,this.identifier);
            lastSpan = span;
            return result;
        }
    }

    @Override
    public Map<String, Object> generatorContinuousSpan(String bizScene,String stageName, Map<String, String> tags) {
        k tracer = this.getTracer();
        if(tracer == null) {
            return null;
        } else {
            k.a_2 spanBuilder = tracer.a(bizScene, bizScene + "_" + stageName);
            h span;
            // The first span for a biz scene becomes the stored root, and later spans for that
            // scene are built with the root passed in, until finishSpan ends the root and removes
            // it.
            h parent = continuousSpans.get(bizScene);
            if(parent == null) {
                span = spanBuilder.r_();
                continuousSpans.put(bizScene,span);
            } else {
                span = spanBuilder.a(parent).r_();
            }
            String spanId = span.d().b();
            if(tags.containsKey(KEY_SPAN_ID)) {
                spanId = tags.remove(KEY_SPAN_ID);
            }
            span.b(KEY_IDENTIFIER,identifier);
            span.a(TAG_BIZ_SCENE, stageName);
            this.activeSpans.put(spanId,span);
            this.applyTags(span,tags);

            Map<String, Object> result = new HashMap<>();
            result.put(KEY_SPAN_ID, spanId);
            // Unlike the independent case, the biz scene entry here holds the stage name, so a
            // reader of KEY_BIZ_SCENE gets the stage, not the scene.
            result.put(KEY_BIZ_SCENE, stageName);
            result.put(KEY_IDENTIFIER, this.identifier);
            lastSpan = span;
            return result;
        }
    }

    private void applyTags(com.taobao.opentracing.a.c_2 span, Map<String, String> tags) {
        if(!CollectionUtil.isEmpty(tags)) {
            Iterator iterator = tags.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                span.a(entry.getKey(), entry.getValue());
            }

        }
    }


    @Override
    @Nullable
    public Map<String, String> getContextByScene(String scene) {
        k tracer = this.getTracer();
        if(tracer == null) {
            return null;
        } else {
            // The scene argument is used as a span id key, and an unknown or finished id gives
            // null.
            com.taobao.opentracing.a.c_2 span = this.activeSpans.get(scene);
            return span != null && span.d() != null ? tracer.a(span.d()): null;
        }
    }

    @Nullable
    @Override
    public Map<String, String> getContextLatest() {
        k tracer = this.getTracer();
        if(tracer == null) {
            return null;
        } else {
            return lastSpan != null && lastSpan.d() != null ? tracer.a(lastSpan.d()) : null;
        }
    }

    @Override
    public boolean setTags(String scene, Map<String, String> tags) {
        // Returns true only when the span is still open and at least one tag was given.
        h span = this.activeSpans.get(scene);
        if(span != null && !CollectionUtil.isEmpty(tags)) {
            Iterator iterator = tags.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                span.a(entry.getKey(), entry.getValue());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Removing the span first means a second finish for the same id returns false.
     */
    private boolean finishSpan(String scene, String result, String errorMsg) {
        if(TextUtils.isEmpty(scene)) {
            return false;
        } else {
            h span = this.activeSpans.remove(scene);
            if(span == null) {
                return false;
            } else {
                h.ERROR_CODE.a(span, errorMsg);
                if(!TextUtils.isEmpty(errorMsg)) {
                    span.a("errorMsg", errorMsg);
                }

                span.b(result);
                // Finds the continuous root entry that holds this exact span and removes it, so
                // the next generatorContinuousSpan for that scene starts a new root; spans that
                // were never roots match no entry.
                Iterator iterator = this.continuousSpans.entrySet().iterator();
                String key = null;
                while(iterator.hasNext()) {
                    Map.Entry<String, h> entry = (Map.Entry) iterator.next();
                    if(entry.getValue() == span) {
                        key = entry.getKey();
                    }
                }

                if(!TextUtils.isEmpty(key)) {
                    this.continuousSpans.remove(key);
                }

                return true;
            }
        }
    }

    /**
     * Debug-only log of a stage: type 0 without an error text, 1 with one, followed by the tags as
     * a flat array.
     */
    private void logStage(String scene, String stageName, String interval, Map<String, String> tags) {
        com.taobao.message.kit.util.MessageLog.FormatLog.Builder builder = (new com.taobao.message.kit.util.MessageLog.FormatLog.Builder())
                .type(TextUtils.isEmpty(interval)?0:1)
                .module(scene)
                .point(stageName)
                .errMsg(interval).ext(toTagArray(tags));
        MessageLog.ftl(builder.build());
    }

    /**
     * Flattens the map into alternating keys and values in iteration order, e.g. {a=1, b=2}
     * becomes [a, 1, b, 2]; an empty map gives an empty array.
     */
    private String[] toTagArray(Map<String, String> tags) {
        if(CollectionUtil.isEmpty(tags)) {
            return new String[0];
        } else {
            String[] result = new String[tags.size() * 2];
            int index = 0;

            for(Iterator iterator = tags.entrySet().iterator(); iterator.hasNext(); ++index) {
                Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                result[index * 2] = entry.getKey();
                result[index * 2 + 1] = entry.getValue();
            }

            return result;
        }
    }


    @Override
    public boolean next(String bizSceneID, String stageName, Map<String, String> tags) {
        // Both ids must be non-empty. A stage name is accepted only once per span id, because the
        // names already seen go into an insertion-ordered set that nothing here clears; the end
        // marker is never added to that set.
        if(!TextUtils.isEmpty(bizSceneID) && !TextUtils.isEmpty(stageName)) {
            Set<String> stageNames = this.stagesByTrace.get(bizSceneID);
            if(stageNames == null) {
                stageNames = new LinkedHashSet<>();
                this.stagesByTrace.put(bizSceneID,stageNames);
            }

            if(stageNames.contains(stageName)) {
                MessageLog.d("OpenTracingManager", "duplicate stage: " + bizSceneID + ", stageName: " + stageName);
                return false;
            } else {
                h span = this.activeSpans.get(bizSceneID);
                // The open stage is removed before the span check, so even a call that then fails
                // on a missing span clears it.
                j lastStage = this.openStages.remove(bizSceneID);
                if(span == null) {
                    return false;
                } else {

                    // An errorMsg tag is read only for the debug log below; all the tags still go
                    // onto the span.
                    String error = null;
                    if(tags != null && tags.containsKey(KEY_ERROR_MSG)) {
                        error = ValueUtil.getString(tags, KEY_ERROR_MSG);
                    }

                    this.applyTags(span, tags);
                    long now = TimeStamp.getCurrentTimeStamp();
                    Long startTime;
                    if(lastStage != null ) {
                        if(TextUtils.isEmpty(error) || "stageEndFlag".equals(stageName)) {
                            startTime = now;
                        } else {
                            startTime = now;
                        }
                    }
                    // The end marker only closes the previous stage and applies the tags; complete
                    // and error need this true to reach finishSpan.
                    if("stageEndFlag".equals(stageName)) {
                        return true;
                    }

                    // A returned stage becomes the open stage and its name is recorded; if none
                    // comes back, the call still reports true without recording the name.
                    j stage = span.c(stageName);
                    if(stage != null) {
                        this.openStages.put(bizSceneID, stage);
                        stageNames.add(stageName);
                        startTime = now +1L;
                        if(Env.isDebug()) {
                            this.logStage(bizSceneID, stageName, error,tags);
                        }
                    }
                    return true;
                }
            }
        } else {
            MessageLog.e("OpenTracingManager", "invalid spanId: " + bizSceneID + ", stageName: " + stageName);
            return false;
        }
    }

    @Override
    public boolean complete(String scene, Map<String, String> tags) {
        // E.g. an unknown span id makes next return false, so finishSpan is skipped and the result
        // is false; otherwise the span ends with "succeed".
        boolean result = this.next(scene, "stageEndFlag", tags);
        return result?this.finishSpan(scene, "succeed", null):false;
    }

    @Override
    public boolean error(String scene, String errorMsg, Map<String, String> tags) {
        // Same path as complete, but the span ends with "failed" and the given message.
        boolean result = this.next(scene, "stageEndFlag", tags);
        return result?this.finishSpan(scene, "failed", errorMsg):false;
    }

    @Override
    public boolean flatMapStart(String scene, String stageName, Map<String, String> tags) {
        // flatMapStages is keyed by stage name alone, so a second start with the same name under
        // any span replaces the first entry.
        h span = this.activeSpans.get(scene);
        if(span != null) {
            j stage = span.c(stageName);
            if(stage != null) {
                this.flatMapStages.put(stageName, stage);
                    Long startTime = TimeStamp.getCurrentTimeStamp();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean flatMapEnd(String scene, String stageName,Map<String, String> tags) {
        h span = this.activeSpans.get(scene);
        if(span != null) {
            // Ends the nested stage only by removing its entry; returns false if no start under
            // this name is recorded or the span has already finished.
            j stage = this.flatMapStages.remove(stageName);
            if(stage != null) {
                    Long endTime = TimeStamp.getCurrentTimeStamp();
                return true;
            }
        }
        return false;
    }

    private final Map<String, h> continuousSpans = new ConcurrentHashMap<>();
    /**
     * Holds the open spans by span id, which is the key every public method receives as its scene
     * argument.
     */
    private final Map<String, h> activeSpans = new ConcurrentHashMap<>();
    private final Map<String, j> openStages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> stagesByTrace = new ConcurrentHashMap<>();
    private final Map<String, j> flatMapStages = new ConcurrentHashMap<>();
}
