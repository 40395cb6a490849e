/*
 * Fans each span event out to the DP2, APM, SLS and TLOG plugins, but only to those whose feature
 * key, as written by TracingFeatures.toMap, is present in the biz object. One instance of each
 * sub-plugin serves every span, so the sub-plugins keep their state keyed by span id. The order in
 * which they run follows HashMap iteration and is not fixed.
 */
package com.taobao.taobao.message.opentracing.feature;

import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.taobao.message.opentracing.ITracingPlugin;
import com.taobao.taobao.message.opentracing.TracingPluginAdapter;

import java.util.HashMap;
import java.util.Map;

public class TracingFeaturesPlugin extends TracingPluginAdapter {
    private final Map<String, ITracingPlugin> mapping = new HashMap<>();

    public TracingFeaturesPlugin() {
        mapping.put("DP2", new DP2Plugin());
        mapping.put("APM", new APMPlugin());
        mapping.put("SLS", new SLSPlugin());
        mapping.put("TLOG", new TLogPlugin());
    }

    @Override
    public void onStart(Map<String, Object> bizObject, String... tags) {
        super.onStart(bizObject, tags);
        for (Map.Entry<String, ITracingPlugin> entry : mapping.entrySet()) {
            if (TracingFeatures.check(entry.getKey(), bizObject)) {
                // Only onStart guards the sub-plugin call. A failure is logged and rethrown in
                // debug builds; otherwise it is swallowed so the remaining plugins still start.
                try {
                    entry.getValue().onStart(bizObject, tags);
                } catch (Throwable e) {
                    MessageLog.e("TracingFeaturesPlugin", Log.getStackTraceString(e));
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            }
        }
    }

    @Override
    public void onNext(Map<String, Object> bizObject, String val, String... tags) {
        super.onNext(bizObject, val, tags);
        for (Map.Entry<String, ITracingPlugin> entry : mapping.entrySet()) {
            if (TracingFeatures.check(entry.getKey(), bizObject)) {
                // No guard here, so an exception from one sub-plugin stops the loop and reaches
                // the caller, and the plugins after it miss the event.
                entry.getValue().onNext(bizObject, val, tags);
            }
        }
    }

    @Override
    public void onError(Map<String, Object> bizObject, String errorMsg, String... tags) {
        super.onError(bizObject, errorMsg, tags);
        for (Map.Entry<String, ITracingPlugin> entry : mapping.entrySet()) {
            if (TracingFeatures.check(entry.getKey(), bizObject)) {
                entry.getValue().onError(bizObject, errorMsg, tags);
            }
        }
    }

    @Override
    public void onComplete(Map<String, Object> bizObject, String... tags) {
        super.onComplete(bizObject, tags);
        for (Map.Entry<String, ITracingPlugin> entry : mapping.entrySet()) {
            if (TracingFeatures.check(entry.getKey(), bizObject)) {
                entry.getValue().onComplete(bizObject, tags);
            }
        }
    }
}
