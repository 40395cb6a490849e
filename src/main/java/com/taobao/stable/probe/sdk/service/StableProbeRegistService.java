/*
 * Lazily created singleton that hands observers to the StableProbeMonitorService found in
 * StableProbeContainer. A registration is dropped without notice if that service is not yet in the
 * container or the observer is null.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;

/**
 * 注册服务，把不同的观察者注入到不同的地方
 */
public class StableProbeRegistService {

    private static StableProbeRegistService instance;

    public static StableProbeRegistService getInstance() {

        if (instance == null) {
            instance = new StableProbeRegistService();
        }

        return instance;
    }


    public void registStableProbeMoniterObsever(StableProbeMonitorObsever obsever) {
        // The service is fetched anew on every registration rather than cached, so it can be added
        // to the container after this singleton exists.
        StableProbeMonitorService mService = StableProbeContainer.getInstance()
                .get(StableProbeMonitorService.class);
        if (mService != null && obsever != null) {
            mService.setMoniterObsever(obsever);
        }
    }
}
