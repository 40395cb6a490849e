package com.taobao.taolive.sdk.stability;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;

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
}
