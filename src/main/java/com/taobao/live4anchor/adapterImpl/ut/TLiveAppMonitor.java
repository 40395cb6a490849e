/*
 * Routes the SDK's monitoring calls to AppMonitor: statistic commits, counters, success and
 * failure alarms, and registration of a monitor point's measures and dimensions. Every method is a
 * direct pass-through except commit and register, which first convert the SDK's plain maps and
 * model lists into AppMonitor's value and set types.
 */
package com.taobao.live4anchor.adapterImpl.ut;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;
import com.taobao.taolive.sdk.model.common.MonitorDimension;
import com.taobao.taolive.sdk.model.common.MonitorMeasure;

import java.util.List;
import java.util.Map;

public class TLiveAppMonitor implements IAppMonitor {
    @Override
    public void commit(String module, String monitorPoint, Map<String, String> dimensions,
                       Map<String, Double> measures) {
        // Both maps are converted before the commit: the dimension strings through
        // DimensionValueSet.fromStringMap and the measure doubles through MeasureValueSet.create.
        AppMonitor.Stat.commit(module, monitorPoint, DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(measures));
    }

    @Override
    public void count(String module, String monitorPoint, double count) {
        // Counter with no dimension; the overload below adds a single dimension name.
        AppMonitor.Counter.commit(module, monitorPoint, count);
    }

    @Override
    public void count(String module, String monitorPoint, String dimensionName, double count) {
        AppMonitor.Counter.commit(module, monitorPoint, dimensionName, count);
    }

    @Override
    public void commitSuccess(String module, String monitorPoint, String argsOrArgs) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, argsOrArgs);
    }

    @Override
    public void commitSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String argsOrArgs) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, argsOrArgs);
    }

    /**
     * A null measures or dimensions list registers an empty set of that kind. Each MonitorMeasure
     * is copied as name, value, min and max in that order, and each MonitorDimension as name and
     * value.
     */
    @Override
    public void register(String module, String monitorPoint, List<MonitorMeasure> measures, List<MonitorDimension> dimensions) {
        MeasureSet measureSet = MeasureSet.create();
        if (measures != null) {
            for (MonitorMeasure m : measures) {
                measureSet.addMeasure(new Measure(m.name, m.value, m.min, m.max));
            }
        }
        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensions != null) {
            for (MonitorDimension d : dimensions) {
                dimensionSet.addDimension(new Dimension(d.name, d.value));
            }
        }
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
    }
}
