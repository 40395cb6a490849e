package com.taobao.tixel.android.view;

import android.view.Surface;

/**
 * Display rotation helpers for the camera controllers.
 */
public class DisplayUtils {

    /**
     * A {@link android.view.Display#getRotation()} code (Surface.ROTATION_0 to ROTATION_270) as
     * clockwise degrees; an unknown code gives 0.
     */
    public static int toDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
