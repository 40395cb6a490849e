// Stand-in for the MNN runtime's service registry com.taobao.mrt.MRTServiceManager (outside code, on-device AI runtime).
// Keeps the services handed to it; no runtime reads them here.
package com.taobao.mrt;

import com.taobao.dai.adapter.provide.MRTDeviceLevelProvider;

public class MRTServiceManager {
    private static final MRTServiceManager INSTANCE = new MRTServiceManager();

    private MRTDeviceLevelProvider deviceLevelService;

    public static MRTServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceLevelService(MRTDeviceLevelProvider service) {
        deviceLevelService = service;
    }
}
