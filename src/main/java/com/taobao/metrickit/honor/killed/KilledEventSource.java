/*
 * Turns killed-process reports from the diagnosis library into events of type 61. onStart saves
 * the context, builds a Stability with only the KILLED kind, and passes it to manager.a along with
 * this object and the context's inner handler. onStop passes this object to manager.a on the same
 * class, but only once a context is stored. Reports arrive in a(StabilityPayload), which
 * dispatches one map per KilledMetric.
 */
package com.taobao.metrickit.honor.killed;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.stability.KilledMetric;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.SdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KilledEventSource extends SdkLog implements com.hihonor.mcs.system.diagnosis.core.stability.a_2 {
    /**
     * Set by onStart and read only by onStop; while it is null, onStop does nothing.
     */
    private MetricContext metricContext;

    public KilledEventSource(Handler handler) {
        super(handler);
    }

    @Override
    @NonNull
    protected int[] getEventTypes() {
        return new int[] { 61 };
    }

    @Override
    public void onStart(MetricContext metricContext) {
        this.metricContext = metricContext;
        Stability stability = new Stability.a_2().a(Stability.Kind.KILLED).a();
        com.hihonor.mcs.system.diagnosis.a.a_2 manager = com.hihonor.mcs.system.diagnosis.a.a_2.a(metricContext.getApplication());
        try {
            // Any Throwable from this call is printed and not rethrown, so a failure here still
            // lets onStart return normally.
            manager.a(stability, this, metricContext.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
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
            }
        }
    }

    @Override
    public void a(StabilityPayload stabilityPayload) {
        List<KilledMetric> killedMetrics = stabilityPayload.getKilledMetrics();
        // A null or empty list dispatches nothing.
        if (killedMetrics == null || killedMetrics.isEmpty()) {
            return;
        }

        for (KilledMetric killedMetric : killedMetrics) {
            // Each metric gets its own map and its own event, so a list of three metrics yields
            // three events of type 61; the type is stored in its string form.
            Map<String, Object> data = new HashMap<>();
            data.put("processName", killedMetric.getProcessName());
            data.put("happenTime", killedMetric.getHappenTime());
            data.put("pid", killedMetric.getPid());
            data.put("type", killedMetric.getType().toString());
            data.put("trustStack", killedMetric.getTrustStack());
            data.put("diagInfo", killedMetric.getDiagInfo());
            dispatchEvent(61, data);
        }
    }

    @NonNull
    @Override
    public String getEventName() {
        return "switch_honor_killed_event";
    }
}
