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


    /**
     * Adapts MonitorProvider calls onto AppMonitor and MonitorManager.
     */
    private static final String TAG = "DefaultMonitorProvider";

    @Override
    public void register(String s, String s1, List<String> dimensionSets, List<String> measureSets) {
        // Note the argument order: measures come before dimensions here.
        AppMonitor.register(s, s1, MeasureSet.create(measureSets), DimensionSet.create(dimensionSets));
    }
    @Override
    public void commitStat(String s, String s1, Map<String, String> map, Map<String, Double> map1) {
        AppMonitor.Stat.commit(s, s1, DimensionValueSet.fromStringMap(map), MeasureValueSet.create(map1));
    }

    @Override
    public void commitSuccess(String s, String s1) {
        AppMonitor.Alarm.commitSuccess(s, s1);
    }
    @Override
    public void commitSuccess(String s, String s1, String s2) {
        AppMonitor.Alarm.commitSuccess(s, s1, s2);
    }

    @Override
    public void commitFail(String s, String s1, String s2, String s3, String s4) {
        AppMonitor.Alarm.commitFail(s, s1, s2, s3, s4);
    }

    @Override
    public void commitFail(String s, String s1, String s2, String s3) {
        AppMonitor.Alarm.commitFail(s, s1, s2, s3);
    }

    @Override
    public void commitCount(String s, String s1, double v) {
        AppMonitor.Counter.commit(s, s1, v);
    }

    @Override
    public void commitCount(String s, String s1, String s2, double v) {
        AppMonitor.Counter.commit(s, s1, s2, v);
    }

    /**
     * Mutates the passed param: a blank message becomes "空" and a blank code "-1" before
     * reporting.
     */
    @Override
    public void monitorError(MonitorErrorParam param) {
        if (TextUtils.isEmpty(param.errorMsg)){
            param.errorMsg = "空";
        }
        if (TextUtils.isEmpty(param.errorCode)){
            param.errorCode = "-1";
        }
        // Reporting failures are printed and swallowed so callers are not interrupted.
        try {
            MonitorManager.monitorError(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike monitorError, the link reports below let exceptions reach the caller.
     */
    @Override
    public void fullLink(FullLinkParam fullLinkParam) {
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
