/*
 * Routes the live SDK's monitoring calls to AppMonitor. Stat commits go to Stat, counts go to
 * Counter, and success and failure reports go to Alarm. register declares a monitor point's
 * measures and dimensions from the SDK's own model lists.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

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

public class AppMonitorAdapter implements IAppMonitor {

  @Override
  public void commit(String module, String monitorPoint, Map<String, String> measures, Map<String, Double> mMeasureValue) {
    // The string map is sent as the dimension values and the double map as the measure values; the
    // AppMonitor model factories convert each one.
    AppMonitor.Stat.commit(module, monitorPoint, DimensionValueSet.fromStringMap(measures), MeasureValueSet.create(mMeasureValue));
  }

  @Override
  public void count(String module, String monitorPoint, double count) {
    // The two count overloads differ only in whether an extra arg string is passed through; the
    // commitSuccess and commitFail pairs below split the same way.
    AppMonitor.Counter.commit(module, monitorPoint, count);
  }

  @Override
  public void count(String module, String monitorPoint, String arg, double count) {
    AppMonitor.Counter.commit(module, monitorPoint, arg, count);
  }

  @Override
  public void commitSuccess(String module, String monitorPoint, String arg) {
    AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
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
  public void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
    AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
  }

  @Override
  public void register(String module, String monitorPoint, List<MonitorMeasure> measures, List<MonitorDimension> dimensions) {
    // Each MonitorMeasure becomes a Measure with its name, value and min and max bounds. A null
    // list yields an empty MeasureSet rather than an error.
    MeasureSet m = MeasureSet.create();
    if (measures != null) {
      for (MonitorMeasure measure : measures) {
        m.addMeasure(new Measure(measure.name, measure.value, measure.min, measure.max));
      }
    }

    // The same applies to dimensions: a null list registers the point with an empty DimensionSet.
    DimensionSet d = DimensionSet.create();
    if (dimensions != null) {
      for (MonitorDimension dimension : dimensions) {
        d.addDimension(new Dimension(dimension.name, dimension.value));
      }
    }

    AppMonitor.register(module, monitorPoint, m, d);
  }
}
