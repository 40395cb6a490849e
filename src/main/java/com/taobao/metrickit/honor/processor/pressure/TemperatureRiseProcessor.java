/*
 * Reports temperature rises that happen while the app is in the foreground. For each rising sample
 * it first computes an average CPU load from the begin and end snapshots. If the target level
 * ordinal reaches the configured minimum, it commits an optional power-usage record and a detail
 * record under a tag keyed by the rise's end time. Every foreground rise, whatever its level, also
 * posts event 54 with the end time and writes a JSON summary to the error log. The firstReport
 * flag marks the first detail record this instance commits.
 */
package com.taobao.metrickit.honor.processor.pressure;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.MetricSwitches;
import com.taobao.metrickit.event.MetricEventBus;
import com.taobao.metrickit.honor.collector.powerthermal.TemperatureChangeCollector;
import com.taobao.metrickit.honor.collector.powerthermal.TemperatureChangeData;
import com.taobao.metrickit.metric.MetricTag;
import com.taobao.metrickit.processor.BaseProcessor;
import com.taobao.monitor.performance.cpu.e;
import com.taobao.monitor.performance.cpu.g;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class TemperatureRiseProcessor extends BaseProcessor<TemperatureChangeCollector, TemperatureChangeData> {

    /**
     * This flag is cleared only after a detail record is committed, so isFirst is true at most
     * once for each processor instance.
     */
    private boolean firstReport = true;

    @Keep
    public TemperatureRiseProcessor(@NonNull MetricContext mCtx,
                                    @Nullable MetricTag p,
                                    @NonNull TemperatureChangeCollector tp) {
        super(mCtx, p, tp);
    }

    @Override
    protected int[] getSubscribedEvents() {
        // Only event 53 is handled here; PressureStatusProcessor also lists 53 among its events,
        // so both processors receive it.
        return new int[]{53};
    }

    @Override
    protected void process(@NonNull TemperatureChangeData sampleData) {
        if (!sampleData.isRise() || getMetricContext().isInBackground()) {
            return;
        }
        // The default minimum is the ordinal of THERMAL_STATUS_SEVERE, and the switch can replace
        // it with another ordinal, which is compared with getToLevelOrdinal() below.
        long minReportLevel = MetricSwitches.getLong("config_honor_temperature_min_level_ordinal", TemperatureWatchPoint.TemperatureStatus.THERMAL_STATUS_SEVERE.ordinal());
        // The load is computed before the threshold check because both the metric record and the
        // log summary below use it.
        float avgCpuLoad = calculateAvgCpuLoad(sampleData.getBeginCpuTimes(), sampleData.getBeginCpuStat(), sampleData.getEndCpuTimes(), sampleData.getEndCpuStat());
        // The comparison is inclusive, so a rise that ends exactly at the minimum ordinal is
        // reported.
        if (sampleData.getToLevelOrdinal() >= minReportLevel) {  // 只有温度上升至特定级别之上才埋单
            // Keying the child tag by toTime keeps the power record and the detail record of one
            // rise together and apart from other rises.
            final MetricTag tag = getTag().child("temperatureRise")
                    .child(String.valueOf(sampleData.getToTime()));
            // Power usage is optional; when it is absent, only the detail record is committed.
            // Each component value is turned into a string before it is put.
            if (sampleData.getPowerUsageStats() != null) {
                PowerUsageStats powerUsageStats = sampleData.getPowerUsageStats();
                tag.child("powerUsageStats").newRecord()
                        .put("audio", String.valueOf(powerUsageStats.getAudio()))
                        .put("bluetooth", String.valueOf(powerUsageStats.getBluetooth()))
                        .put("camera", String.valueOf(powerUsageStats.getCamera()))
                        .put("cpu", String.valueOf(powerUsageStats.getCpu()))
                        .put("display",  String.valueOf(powerUsageStats.getDisplay()))
                        .put("gnss", String.valueOf(powerUsageStats.getGnss()))
                        .put("modem", String.valueOf(powerUsageStats.getModem()))
                        .put("sensor", String.valueOf(powerUsageStats.getSensor()))
                        .put("wifi", String.valueOf(powerUsageStats.getWifi()))
                        .put("gpu", String.valueOf(powerUsageStats.getGPU()))
                        .put("others", String.valueOf(powerUsageStats.getOthers())).commit();
            }
            // Only this record carries isFirst and topPageResumeTime; the log JSON below has every
            // other field but not these two.
            tag.newRecord().put("isFirst", firstReport)
                    .put("saveMode", sampleData.isSaveMode())
                    .put("isCharging", sampleData.isCharging())
                    .put("firstLevel", sampleData.getFirstLevel())
                    .put("processStartTime", getMetricContext().getProcessStartTime())
                    .put("fromLevel", sampleData.getFromLevel())
                    .put("toLevel", sampleData.getToLevel())
                    .put("fromTime", sampleData.getFromTime())
                    .put("toTime", sampleData.getToTime())
                    .put("chargeRecord", sampleData.getChargeRecord())
                    .put("event", sampleData.getEvent())
                    .put("avgCpuLoad", avgCpuLoad)
                    .put("topPageResumeTime", sampleData.getTopPageResumeTime())
                    .put("currActivity", getMetricContext().getCurrActivityName())
                    .put("currFragment", getMetricContext().getCurrFragmentName())
                    .put("schemaUrl", getMetricContext().getSchemaUrl()).commit();
            // Because the flag is cleared only inside the threshold branch, rises below the
            // minimum level do not use up the first-report flag.
            firstReport = false;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("time", sampleData.getToTime());
        // This is posted for every foreground rise, including those below the reporting threshold,
        // with the rise's end time under the "time" key.
        MetricEventBus.getInstance().from(this).post(54, data);
        // The log summary is wrapped so that a failure while building the JSON is printed and does
        // not escape process().
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("saveMode", sampleData.isSaveMode());
            jsonObject.put("isCharging", sampleData.isCharging());
            jsonObject.put("firstLevel", sampleData.getFirstLevel());
            jsonObject.put("processStartTime", getMetricContext().getProcessStartTime());
            jsonObject.put("fromLevel", sampleData.getFromLevel());
            jsonObject.put("toLevel", sampleData.getToLevel());
            jsonObject.put("fromTime", sampleData.getFromTime());
            jsonObject.put("toTime", sampleData.getToTime());
            jsonObject.put("chargeRecord", sampleData.getChargeRecord());
            jsonObject.put("event", sampleData.getEvent());
            jsonObject.put("avgCpuLoad", avgCpuLoad);
            jsonObject.put("currActivity", getMetricContext().getCurrActivityName());
            jsonObject.put("currFragment", getMetricContext().getCurrFragmentName());
            jsonObject.put("schemaUrl", getMetricContext().getSchemaUrl());
            TLog.loge("MetricKit.TemperatureRiseProcessor", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算指定时间段内的平均CPU负载
     */
    private float calculateAvgCpuLoad(long[] beginCpuTimes, g beginStat, long[] endCpuTimes, g endStat) {
        // Both time arrays must be present with exactly two entries, and both stats must be
        // present; otherwise the load is reported as 0.
        if (beginCpuTimes == null || beginCpuTimes.length != 2 || beginStat == null
                || endCpuTimes == null || endCpuTimes.length != 2 || endStat == null) {
            return 0;
        }
        // Both differences subtract the begin value from the end value, so the result is only
        // positive when the end readings are the larger ones.
        long period = endCpuTimes[0] - beginCpuTimes[0]; // 时间间隔
        // This is the end value minus the begin value of the sum of the stat's e and d fields.
        long cpuTotalPeriod = (endStat.e + endStat.d) - (beginStat.e + beginStat.d);
        if (period <= 0) { // 时间差<=0视为不适宜计算CPU负载
            return 0;
        }
        // The stat difference is scaled by 1000 / e.a() and then divided by the elapsed period.
        // For example, if e.a() returned 100, a difference of 50 over a period of 1000 gives 10 *
        // 50 / 1000 = 0.5.
        return (1000.0F / e.a()) * cpuTotalPeriod / period;
    }
}
