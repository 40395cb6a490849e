/*
 * Singleton tracer whose full-trace support depends on a boolean kept in the default
 * SharedPreferences under "fulltrace_v3_enable". updateFullTraceV3EnableConfig writes that flag
 * and init() reads it, so a change only takes effect at a later init(); when the flag is on,
 * init() installs this tracer as the FalcoGlobalTracer delegate and registers a SpanLogger.
 * buildSpan returns a builder for four span kinds bound to this tracer. The map methods move span
 * contexts in and out of string maps in TEXT_MAP format.
 */
package com.taobao.analysis.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.util.ALog;

import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.propagation.Format;
import com.taobao.opentracing.api.propagation.TextMapAdapter;
import com.taobao.opentracing.impl.OTSpan;
import com.taobao.opentracing.impl.OTTracer;
import com.taobao.tao.log.logger.SpanLogger;

import java.util.HashMap;
import java.util.Map;

public class Tracer extends OTTracer implements FalcoTracer {
    /**
     * Assigned only in init(); with no Context there it keeps its earlier value, false at first.
     */
    private boolean isFullTraceV3Enable = false;

    private Tracer() {
    }

    private static class Holder {
        private static final Tracer INSTANCE = new Tracer();
    }

    public static Tracer getInstance() {
        return Tracer.Holder.INSTANCE;
    }

    public void updateFullTraceV3EnableConfig(boolean enable) {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context != null) {
            // apply() saves in the background and leaves isFullTraceV3Enable as it is.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("fulltrace_v3_enable", enable).apply();
        }
    }

    public void init() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            isFullTraceV3Enable = preferences.getBoolean("fulltrace_v3_enable", false);
        }

        if (!isFullTraceV3Enable) {
            ALog.e("falco.Tracer", "full trace v3 close.", null);
            return;
        }

        FalcoGlobalTracer.setTracerDelegate(this);
        // Catching Throwable also catches Errors from creating or registering SpanLogger; init
        // still ends with the delegate set.
        try {
            FalcoGlobalTracer.get().registerLogger(new SpanLogger());
        } catch (Throwable e) {
            ALog.e("falco.Tracer", "[registerLogger]error", null);
        }
    }

    @Override
    public FalcoSpanBuilder buildSpan(String module, String scene) {
        return new OTSpanBuilder(module, scene);
    }

    @Override
    public Map<String, String> injectContextToMap(SpanContext spanContext) {
        Map<String, String> injectMap = new HashMap<>();
        // The adapter writes into injectMap, so the returned map holds whatever inject added, or
        // is empty.
        TextMapAdapter textMapAdapter = new TextMapAdapter(injectMap);
        inject(spanContext, Format.Builtin.TEXT_MAP, textMapAdapter);
        return injectMap;
    }

    @Override
    public SpanContext extractMapToContext(Map<String, String> dataMap) {
        TextMapAdapter textMapAdapter = new TextMapAdapter(dataMap);
        return extract(Format.Builtin.TEXT_MAP, textMapAdapter);
    }



    public class OTSpanBuilder extends OTTracer.OTSpanBuilder implements FalcoTracer.FalcoSpanBuilder {

        String module;
        String scene;

        OTSpanBuilder(String module, String scene) {
            // scene goes to the parent builder as well as to this field; module is kept only here.
            super(scene);
            this.scene = scene;
            this.module = module;
        }

        @Override
        public FalcoAbilitySpan startAbilitySpan() {
            // A start time of zero or less is replaced by OTSpan.nowMicros(), and a positive one
            // is kept; the three start methods below do the same.
            long startTime = getStartTimeMicroseconds();
            if (getStartTimeMicroseconds() <= 0) {
                startTime = OTSpan.nowMicros();
            }
            return new AbilitySpanImpl(Tracer.this, scene, module, startTime, getTags(), getReferences());
        }

        @Override
        public FalcoContainerSpan startContainerSpan() {
            long startTime = getStartTimeMicroseconds();
            if (getStartTimeMicroseconds() <= 0) {
                startTime = OTSpan.nowMicros();
            }
            return new ContainerSpanImpl(Tracer.this, scene, module, startTime, getTags(), getReferences());
        }

        @Override
        public FalcoBusinessSpan startBusinessSpan() {
            long startTime = getStartTimeMicroseconds();
            if (getStartTimeMicroseconds() <= 0) {
                startTime = OTSpan.nowMicros();
            }
            return new BusinessSpanImpl(Tracer.this, scene, module, startTime, getTags(), getReferences());
        }

        @Override
        public FalcoNetworkAbilitySpan startNetworkAbilitySpan() {
            long startTime = getStartTimeMicroseconds();
            if (getStartTimeMicroseconds() <= 0) {
                startTime = OTSpan.nowMicros();
            }
            return new NetworkAbilitySpanImpl(Tracer.this, scene, module, startTime, getTags(), getReferences());
        }
    }



}
