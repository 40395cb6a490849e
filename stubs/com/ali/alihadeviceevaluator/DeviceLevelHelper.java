// Stand-in for the device evaluator SDK's DeviceLevelHelper (outside code, com.ali.alihadeviceevaluator).
package com.ali.alihadeviceevaluator;

/**
 * Plain: the same device level as AliHardware, where nothing is measured.
 */
public class DeviceLevelHelper {
    public static int getDeviceLevel() {
        return AliHardware.getDeviceLevel();
    }
}
