/*
 * Counts power and thermal events of types 40, 41 and 42 per powerType in the base storage, and
 * keeps each raw event in a separate big-data storage. The raw record is nested under powerType
 * and then under the happenTime value as a string, so two events with the same type and happenTime
 * overwrite each other. Events without a powerType are ignored.
 */
package com.taobao.metrickit.honor.processor.powerthermal;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

/**
 * 处理power Thermal事件
 */
public class PowerThermalProcessor extends MetricProcessor<DefaultCollector, DefaultCollectorResult> {
    /**
     * Holds the raw per-event details, kept apart from the per-type counters in the base storage.
     */
    private final IDomainStorage bigDataStorage;

    public PowerThermalProcessor(MetricContext context, IDomainStorage powerDomain, IDomainStorage bigDataDomain, DefaultCollector collector) {
        super(context, powerDomain, collector);
        this.bigDataStorage = bigDataDomain;
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[]{40,
                41,
                42};
    }

    @Override
    protected void doProcess(@NonNull DefaultCollectorResult result) {
        String powerType = result.getEventData("powerType", null);
        // Without a type, neither storage has a sub-domain key, so the event is skipped.
        if (powerType == null) {
            return;
        }

        // 按类型计数，原始数据按发生时间另存
        getStorage().getSubDomain(powerType)
                .getEditor()
                .incrementInt("count")
                .commit();

        // If happenTime is absent, the key falls back to the current wall-clock time in whole
        // seconds (for example, 12345 ms gives "12"). pid defaults to -1, and eventTime records
        // uptime, not wall-clock time.
        bigDataStorage.getSubDomain(powerType)
                .getSubDomain(String.valueOf(result.getEventData("happenTime", Long.valueOf(System.currentTimeMillis() / 1000L))))
                .getEditor()
                .putLong("pid", result.getEventIntData("pid", -1))
                .putString("diagInfo", result.getEventStringData("diagInfo"))
                .putLong("eventTime", SystemClock.uptimeMillis())
                .commit();
    }
}
