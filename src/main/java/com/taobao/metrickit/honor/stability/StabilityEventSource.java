/*
 * Receives crash and tombstone reports from the diagnosis library, dispatching tombstones as
 * events of type 60 and only logging crashes. onStart builds a Stability with the CRASH and
 * TOMBSTONE kinds and passes it to manager.a along with this object and the context's inner
 * handler. onStop passes this object to manager.a once a context is stored. Failures in either
 * call are printed and also written to TLog under TAG.
 */
package com.taobao.metrickit.honor.stability;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.TombstoneMetric;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.SdkLog;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class StabilityEventSource extends SdkLog implements com.hihonor.mcs.system.diagnosis.core.stability.a_2 {
    private static final String TAG = "MetricKit.StabilityEventSource";

    /**
     * Set in onStart; while it is null, onStop skips the call.
     */
    private MetricContext metricContext;

    public StabilityEventSource(Handler handler) {
        super(handler);
    }

    @Override
    @NonNull
    protected int[] getEventTypes() {
        // Only type 60 is listed because tombstones are the only metrics this class dispatches.
        return new int[] { 60};
    }

    @Override
    public void onStart(MetricContext metricContext) {
        this.metricContext = metricContext;
        Stability stability = new Stability.a_2().a(Stability.Kind.CRASH)
                .a(Stability.Kind.TOMBSTONE)
                .a();
        com.hihonor.mcs.system.diagnosis.a.a_2 manager = com.hihonor.mcs.system.diagnosis.a.a_2.a(metricContext.getApplication());
        try {
            manager.a(stability, this, metricContext.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
            TLog.loge(TAG, "onStart fail.", e);
        }
    }

    @Override
    public void onStop() {
        if (metricContext != null) {
            com.hihonor.mcs.system.diagnosis.a.a_2 manager = com.hihonor.mcs.system.diagnosis.a.a_2.a(metricContext.getApplication());
            try {
                manager.a(this);
            } catch (Throwable e) {
                e.printStackTrace();
                TLog.loge(TAG, "onStop fail.", e);
            }
        }
    }

    @Override
    public void a(StabilityPayload stabilityPayload) {
        List<TombstoneMetric> tombstoneMetrics = stabilityPayload.getTombstoneMetrics();
        if(tombstoneMetrics!= null && !tombstoneMetrics.isEmpty()) {
            // One event per tombstone, and each map holds just the diagnostic info.
            for (TombstoneMetric tombstoneMetric : tombstoneMetrics) {
                Map<String, Object> data = new HashMap<>();
                data.put("diagInfo", tombstoneMetric.getDiagInfo());
                dispatchEvent(60, data);
            }
        }

        // Crash metrics are not dispatched; they are wrapped in a JSONArray and written to the
        // error log as a single string, after any tombstone events.
        JSONArray jsonArray = new JSONArray(stabilityPayload.getCrashMetircs());
        TLog.loge(TAG, ""+jsonArray.toString());

    }

    @NonNull
    @Override
    public String getEventName() {
        return "switch_honor_stability_event";
    }
}
