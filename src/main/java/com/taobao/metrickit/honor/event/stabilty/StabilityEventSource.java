/*
 * Subscribes to Honor fault diagnosis for crash and tombstone records, and sends each tombstone as
 * an event of type 60, which TombstoneProcessor consumes. onStart keeps the context that onStop
 * needs to unsubscribe. Subscribe and unsubscribe errors are printed and logged, never thrown.
 * Crash metrics are not sent as events; they are only written to the error log as a JSON array.
 */
package com.taobao.metrickit.honor.event.stabilty;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayloadListener;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.TombstoneMetric;
import com.hihonor.mcs.system.diagnosis.manager.FaultDiagnosis;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class StabilityEventSource extends EventSource implements StabilityPayloadListener {

    /**
     * Null until onStart runs; onStop returns early while it is null.
     */
    private MetricContext metricContext;

    public StabilityEventSource(Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        return new int[]{60};
    }

    @Override
    public void onStart(MetricContext context) {
        this.metricContext = context;
        Stability stability = new Stability.StabilityBuilder()
                .addKind(Stability.Kind.CRASH)  // 订阅崩溃记录
                .addKind(Stability.Kind.TOMBSTONE) // 订阅tombstone记录
                .build();

        FaultDiagnosis faultDiagnosis = FaultDiagnosis.getInstance(context.getApplication());
        // Catching Throwable keeps any failure, Errors included, inside onStart; the failure is
        // logged under the MetricKit.StabilityEventSource tag.
        try {
            faultDiagnosis.subscribeStability(stability, this, context.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
            TLog.loge("MetricKit.StabilityEventSource", "onStart fail.", e);
        }
    }

    @Override
    public void onStop() {
        if(metricContext == null)
        {
            return;
        }
        FaultDiagnosis faultDiagnosis = FaultDiagnosis.getInstance(metricContext.getApplication());
        // Unsubscribes this same listener instance that onStart registered.
        try {
            faultDiagnosis.unSubscribeStability(this);
        } catch (Throwable e) {
            e.printStackTrace();
            TLog.loge("MetricKit.StabilityEventSource", "onStop fail.", e);
        }
    }

    @Override
    public void onPayload(StabilityPayload payload) {
        // 获取Tombstone异常事件诊断信息
        List<TombstoneMetric> tombstoneMetrics = payload.getTombstoneMetrics();
        // Each tombstone gets its own map holding its raw diagInfo and its own event; a null or
        // empty list sends nothing.
        if (tombstoneMetrics != null && !tombstoneMetrics.isEmpty()) {
            for (TombstoneMetric tombstoneMetric : tombstoneMetrics) {
                Map data = new HashMap();
                data.put("diagInfo", tombstoneMetric.getDiagInfo());
                dispatchEvent(60, data);
            }
        }

        // 输出CrashMetric信息
        TLog.loge("MetricKit.StabilityEventSource", "" + new JSONArray(payload.getCrashMetircs()).toString());
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_stability_event";
    }
}
