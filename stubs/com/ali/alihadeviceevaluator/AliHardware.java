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

    /** The device score (0-100) the evaluator gives; no evaluation runs here, so -1 (no data). */
    public static final float SCORE_NO_DATA = -1f;

    public static float getDeviceScore() {
        return SCORE_NO_DATA;
    }
}
