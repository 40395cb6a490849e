// Stand-in for the device evaluator SDK's DeviceEvaluator (outside code, com.ali.alihadeviceevaluator).
package com.ali.alihadeviceevaluator;

/**
 * Plain: nothing is measured, so the device score is 0 (not evaluated).
 */
public class DeviceEvaluator {
    public static float getScore() {
        return 0f;
    }
}
