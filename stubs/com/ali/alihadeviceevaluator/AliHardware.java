// Stand-in for the device evaluator SDK's AliHardware (outside code, com.ali.alihadeviceevaluator).
package com.ali.alihadeviceevaluator;

/**
 * Plain: no evaluation runs here, so the device level is the evaluator's "no data" answer, -2
 * (callers read 0 high, 1 mid, 2 low, -2 no detection data).
 */
public class AliHardware {
    public static final int LEVEL_NO_DATA = -2;

    public static int getDeviceLevel() {
        return LEVEL_NO_DATA;
    }
}
