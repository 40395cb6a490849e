/*
 * Counts pressure status events of types 50 to 53 per status string, but only while the app is in
 * the foreground. The status strings come from PressureEventSource, so counters for all four
 * resource kinds share one storage and are keyed only by status name.
 */
package com.taobao.metrickit.honor.processor.pressure;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

/**
 * 统计压力状态事件
 */

public class PressureCounterProcessor extends MetricProcessor<DefaultCollector, DefaultCollectorResult> {
    public PressureCounterProcessor(@NonNull MetricContext context, @Nullable IDomainStorage storage, @NonNull DefaultCollector collector) {
        super(context, storage, collector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[]{50,
                52,
                51,
                53};
    }

    @Override
    protected void doProcess(@NonNull DefaultCollectorResult result) {
        String status = result.getEventData("status", null);

        if (status == null) return;
        // 后台时不作记录
        if (getMetricContext().isInBackground()) return;
        // Each foreground event adds one to "count" under its status sub-domain.
        getStorage().getSubDomain(status)
                .getEditor()
                .incrementInt("count")
                .commit();
    }
}
