/*
 * Adapts MonitorProvider calls to AppMonitor for registration, stats, alarms and counters, and to
 * MonitorManager for error reports and full-link, drag and dai traces. Only monitorError adds
 * logic of its own: it fills empty fields and swallows failures. Every other method passes its
 * arguments straight through and lets exceptions propagate to the caller.
 */
package com.taobao.message.launcher.provider;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.monitor.MonitorManager;

import java.util.List;
import java.util.Map;

/**
 * default monitor provider
 *
 */

public class DefaultMonitorProvider implements MonitorProvider {


    private static final String TAG = "DefaultMonitorProvider";

    @Override
    public void register(String module, String point, List<String> dimensionSets, List<String> measureSets) {
        // AppMonitor receives the measures before the dimensions, the reverse of this method's
        // parameter order. Both lists are wrapped in sets first.
        AppMonitor.register(module, point, MeasureSet.create(measureSets), DimensionSet.create(dimensionSets));
    }
    @Override
    public void commitStat(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        // The dimension map goes through DimensionValueSet.fromStringMap and the measure map
        // through MeasureValueSet.create, each in that same reversed order.
        AppMonitor.Stat.commit(module, point, DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(measures));
    }

    @Override
    public void commitSuccess(String module, String point) {
        AppMonitor.Alarm.commitSuccess(module, point);
    }
    @Override
    public void commitSuccess(String module, String point, String arg) {
        AppMonitor.Alarm.commitSuccess(module, point, arg);
    }

    @Override
    public void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        // Differs from the overload below only by forwarding arg to AppMonitor as well.
        AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
    }

    @Override
    public void commitFail(String module, String point, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, point, errorCode, errorMsg);
    }

    @Override
    public void commitCount(String module, String point, double value) {
        // The value is passed as a double, so fractional counts go through unchanged.
        AppMonitor.Counter.commit(module, point, value);
    }

    @Override
    public void commitCount(String module, String point, String arg, double value) {
        AppMonitor.Counter.commit(module, point, arg, value);
    }

    @Override
    public void monitorError(MonitorErrorParam param) {
        // Changes the caller's param object in place: an empty message gets a fixed placeholder
        // text and an empty code becomes "-1".
        if (TextUtils.isEmpty(param.errorMsg)){
            param.errorMsg = "空";
        }
        if (TextUtils.isEmpty(param.errorCode)){
            param.errorCode = "-1";
        }
        // Any Throwable from MonitorManager is printed and swallowed, so reporting an error never
        // throws back into the code that failed.
        try {
            MonitorManager.monitorError(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void fullLink(FullLinkParam fullLinkParam) {
        // Not wrapped in try/catch, unlike monitorError, so failures reach the caller.
        MonitorManager.fullLink(fullLinkParam);
    }

    @Override
    public void dragFullLink(FullLinkDragParam fullLinkParam) {
        MonitorManager.fullLinkDrag(fullLinkParam);
    }

    @Override
    public void daiMonitor(DaiMonitorParam daiMonitorParam) {
        MonitorManager.daiLink(daiMonitorParam);
    }
}
