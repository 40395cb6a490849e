/*
 * Forwards monitoring calls to the AppMonitor library: failure alarms, registration of a monitor
 * point's measure and dimension names, and commits of measured values with their dimensions. Null
 * name lists or value maps are passed on as null sets and are not turned into empty ones.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;
import java.util.Map;

public class AppMonitorReporter implements com.taobao.tao.flexbox.layoutmanager.adapter.c.b_2 {

    @Override
    public void a(String module, String monitorPoint, String errorCode, String errorMsg, String errorMessage) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, errorMessage);
    }

    @Override
    public void a(String module, String monitorPoint, List<String> measures, List<String> dimensions, boolean isCommitDetail) {
        // Each list is wrapped in its set type only when it is non-null, so a point registered
        // with no dimension list gets a null DimensionSet.
        AppMonitor.register(module, monitorPoint, measures == null ? null : MeasureSet.create(measures), dimensions == null ? null : DimensionSet.create(dimensions));
    }

    @Override
    public void a(String module, String monitorPoint, Map<String, Double> measureValues, Map<String, String> dimensionValues) {
        MeasureValueSet measureValueSet = measureValues == null ? null : MeasureValueSet.create(measureValues);
        // Dimension values come from a plain string map such as {"page": "home"}, while measure
        // values are named doubles.
        DimensionValueSet dimensionValueSet = dimensionValues == null ? null : DimensionValueSet.fromStringMap(dimensionValues);
        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
    }
}
