package com.taobao.device.camera;

public class CameraUtils {

    /**
     * The first preferred value the camera supports; the last preferred one when it supports none.
     */
    public static int choosePreferred(int[] availableValues, int... preferredValues) {
        for (int preferred : preferredValues) {
            for (int available : availableValues) {
                if (available == preferred) {
                    return preferred;
                }
            }
        }
        return preferredValues[preferredValues.length - 1];
    }
}
