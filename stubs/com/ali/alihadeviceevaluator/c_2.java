// Stand-in for the device evaluator SDK's static entry under its short name (com.ali.alihadeviceevaluator.c_2, as the
// callers name it): the device level (a) and score (b), handed on to AliHardware (no evaluation runs here).
package com.ali.alihadeviceevaluator;

public class c_2 {

    public static int a() {
        return AliHardware.getDeviceLevel();
    }

    public static float b() {
        return AliHardware.getDeviceScore();
    }
}
