/*
 * Counts pressure status changes: for each sample that has a "status" string, it commits a "count"
 * event under a child tag named after that status, and skips samples that arrive while the app is
 * in the background.
 */
package com.taobao.metrickit.honor.processor.pressure;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.metrickit.collector.MetricSample;
import com.taobao.metrickit.collector.SystemTimeProvider;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.metric.MetricTag;
import com.taobao.metrickit.processor.BaseProcessor;

/**
 * 该类用于处理压力状态变化事件
 */
public class PressureStatusProcessor extends BaseProcessor<SystemTimeProvider, MetricSample> {

    public PressureStatusProcessor(@NonNull MetricContext mctx, @Nullable MetricTag p, @NonNull SystemTimeProvider tp) {
        super(mctx, p, tp);
    }

    @Override
    protected int[] getSubscribedEvents() {
        return new int[]{50, 52, 51, 53};
    }

    @Override
    protected void process(@NonNull MetricSample sampleData) {
        String status = sampleData.getString("status", null);
        if (status == null || getMetricContext().isInBackground()) {
            return;
        }
        // Each distinct status string gets its own child tag, so the counts are kept separately
        // for each status.
        getTag().child(status).newRecord().event("count").commit();
    }
}
