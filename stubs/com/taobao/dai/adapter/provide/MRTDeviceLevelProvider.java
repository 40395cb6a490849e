// Stand-in for the on-device AI adapter's device-level hook com.taobao.dai.adapter.provide.MRTDeviceLevelProvider
// (the host tells the MNN runtime how strong the device is).
package com.taobao.dai.adapter.provide;

public interface MRTDeviceLevelProvider {
    String getDeviceLevel();
}
