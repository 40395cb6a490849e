/*
 * Forwards each monitor point to the MonitorProvider held by ConfigManager, looked up again on
 * every call, so an adapter injected later takes effect at once. While no adapter is set, each
 * call does nothing. register declares a point's dimension and measure names; the commit methods
 * report success, failure, counts or a stat against a module and point.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;

import java.util.List;
import java.util.Map;

/**
 * Monitor points (alarm, counter, stat) of the SDK, handed to the injected MonitorProvider; with no
 * provider injected nothing is recorded.
 */
public class MsgMonitor {

    /**
     * The adapter is not cached here; reading it on each call keeps this class without state of
     * its own.
     */
    private static MonitorProvider provider() {
        return ConfigManager.getInstance().getMonitorAdapter();
    }

    public static void register(String module, String point, List<String> dimensions, List<String> measures) {
        MonitorProvider p = provider();
        if (p != null) {
            p.register(module, point, dimensions, measures);
        }
    }

    public static void commitSuccess(String module, String point) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitSuccess(module, point);
        }
    }

    /**
     * The arg overloads pass one extra argument to the provider along with the module and point.
     */
    public static void commitSuccess(String module, String point, String arg) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitSuccess(module, point, arg);
        }
    }

    public static void commitFail(String module, String point, String errorCode, String errorMsg) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitFail(module, point, errorCode, errorMsg);
        }
    }

    public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitFail(module, point, arg, errorCode, errorMsg);
        }
    }

    public static void commitCount(String module, String point, double value) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitCount(module, point, value);
        }
    }

    public static void commitCount(String module, String point, String arg, double value) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitCount(module, point, arg, value);
        }
    }

    /**
     * dimensions and measures go to the provider as given. For example, MessageMonitor's load stat
     * fills them with type and entityType, and with useTime, firstOnDataTime and size.
     */
    public static void commitStat(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        MonitorProvider p = provider();
        if (p != null) {
            p.commitStat(module, point, dimensions, measures);
        }
    }
}
