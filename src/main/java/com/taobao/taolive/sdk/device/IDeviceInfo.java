package com.taobao.taolive.sdk.device;

/**
 * The host's device evaluation.
 */
public interface IDeviceInfo {
    OutlineInfo getOutlineInfo();
}
