package com.taobao.taolive.sdk.stability;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;
import com.taobao.taolive.sdk.adapter.ut.IUTAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the live SDK's stability points (success / failure of a named step, such as each
 * XJSON call) to the host's app monitor under the module "taolive", the module its callers
 * use when they report to the monitor directly. Until the host sets an app monitor on
 * TLiveAdapter, the reports go nowhere.
 */
public class StabilityManager {
    static final String MODULE = "taolive";

    private static final StabilityManager INSTANCE = new StabilityManager();

    public static StabilityManager getInstance() {
        return INSTANCE;
    }

    public void commitSuccess(String point) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitSuccess(MODULE, point);
        }
    }

    public void commitFailed(String point, String errorCode, String errorMsg) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitFail(MODULE, point, errorCode, errorMsg);
        }
    }

    /** Counts one occurrence of the point with the host's app monitor. */
    public void count(String point) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.count(MODULE, point, 1);
        }
    }

    /** Counts one occurrence of the point, with its argument, with the host's app monitor. */
    public void trackPoint(String point, String arg) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.count(MODULE, point, arg, 1);
        }
    }

    /** Counts the point with its argument and the value given. */
    public void count(String point, String arg, double value) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.count(MODULE, point, arg, value);
        }
    }

    /** A new map for a report's parameters; the caller adds its own keys. */
    public Map<String, String> getCommonUtPrams() {
        return new HashMap<>();
    }

    /** Sends the point and its parameters as a custom event of the host's user tracking. */
    public void trackInfo(String point, Map<String, String> params) {
        IUTAdapter ut = TLiveAdapter.getInstance().getUTAdapter();
        if (ut != null) {
            ut.trackCustom(MODULE, point, params);
        }
    }
}
