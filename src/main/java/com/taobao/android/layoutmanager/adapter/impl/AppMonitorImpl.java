/*
 * Forwards TNode monitoring calls to AppMonitor, turning plain lists and maps into its measure and
 * dimension set types. registerStat declares the measure and dimension names that statCommit later
 * fills with values for the same module and monitor point. Alarm failures are passed through
 * unchanged.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IAppMonitor;

import java.util.List;
import java.util.Map;

public class AppMonitorImpl implements IAppMonitor {

    @Override
    public void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg, String arg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, arg);
    }

    @Override
    public void registerStat(String module, String monitorPoint, List<String> measureSet, List<String> dimensionSet, boolean needCommit) {
        // A null list becomes a null set, not an empty one.
        AppMonitor.register(module, monitorPoint,
                measureSet != null ? MeasureSet.create(measureSet) : null,
                dimensionSet != null ? DimensionSet.create(dimensionSet) : null);
    }

    @Override
    public void statCommit(String module, String monitorPoint, Map<String, Double> measureValues, Map<String, String> dimensionValues) {
        // Measures are doubles keyed by measure name and dimensions are strings keyed by dimension
        // name. Either map may be null, and a null map is passed on as a null set.
        MeasureValueSet measureValueSet = measureValues != null ? MeasureValueSet.create(measureValues) : null;
        AppMonitor.Stat.commit(module, monitorPoint, dimensionValues != null ? DimensionValueSet.fromStringMap(dimensionValues) : null, measureValueSet);
    }
}
