/*
 * Resolves a device identifier. A provider already registered with RVProxy is used first;
 * otherwise the platform code picks the source. On "AP", an Alipay provider is created and
 * registered so later calls go through the first branch.
 */
package com.alibaba.ariver.tools.utils;

import com.alibaba.ariver.kernel.common.RVProxy;

public class DeviceUtils2 {

    public static String getDeviceId() {
        String deviceId;

        RVToolsDeviceIdProvider provider = RVProxy.get(RVToolsDeviceIdProvider.class);
        if(provider != null){
            deviceId = provider.getDeviceId();
        }else{
            String platform = RVToolsPlatformUtils.getPlatform();
            if ("AP".equalsIgnoreCase(platform)) {
                RVToolsAlipayDeviceIdProvider deviceIdProvider = new RVToolsAlipayDeviceIdProvider();
                RVProxy.set(RVToolsDeviceIdProvider.class, deviceIdProvider);
                deviceId = deviceIdProvider.getDeviceId();
            } else if ("TB".equalsIgnoreCase(platform)) {
                // Nothing is registered or cached here, so each call on "TB" returns a new
                // time-based value.
                deviceId = "TB_" + System.currentTimeMillis();
            } else {
                deviceId = "unknown";
            }
        }

        return deviceId;
    }
}
