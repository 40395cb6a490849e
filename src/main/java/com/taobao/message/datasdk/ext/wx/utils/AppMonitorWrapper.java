package com.taobao.message.datasdk.ext.wx.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.kit.network.NetworkUtil;

import java.util.Arrays;

/**
 * The IM layer's short forms of the app monitor: alarms (success / failure with code and
 * message), counters and one-row stats given as parallel name and value arrays.
 */
public class AppMonitorWrapper {

    public static void alarmCommitSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    public static void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    public static void alarmCommitSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    public static void alarmCommitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }

    /** A failure whose arg says whether the network was up ("net" / "noNet"). */
    public static void alarmCommitFailWithNetStatus(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, NetworkUtil.isNetworkAvailable() ? "net" : "noNet", errorCode, errorMsg);
    }

    public static void counterCommit(String module, String monitorPoint, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, value);
    }

    public static void counterCommit(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }

    /** Registers the point's dimensions and measures, then commits one row (measure values are numbers). */
    public static void statCommit(String module, String monitorPoint, String[] dimensionNames, String[] dimensionValues,
                                  String[] measureNames, String[] measureValues) {
        AppMonitor.register(module, monitorPoint, MeasureSet.create(Arrays.asList(measureNames)),
                DimensionSet.create(Arrays.asList(dimensionNames)));
        DimensionValueSet dimensions = DimensionValueSet.create();
        for (int i = 0; i < dimensionNames.length && i < dimensionValues.length; i++) {
            dimensions.setValue(dimensionNames[i], dimensionValues[i]);
        }
        MeasureValueSet measures = MeasureValueSet.create();
        for (int i = 0; i < measureNames.length && i < measureValues.length; i++) {
            try {
                measures.setValue(measureNames[i], Double.parseDouble(measureValues[i]));
            } catch (NumberFormatException | NullPointerException e) {
                // a value that is not a number (an error text) is not a measure
            }
        }
        AppMonitor.Stat.commit(module, monitorPoint, dimensions, measures);
    }
}
