package com.alibaba.ariver.tools.utils;

/**
 * Gives the device id the mini program tools report to the IDE.
 */
public interface RVToolsDeviceIdProvider extends com.alibaba.ariver.kernel.common.Proxiable {
    String getDeviceId();
}
