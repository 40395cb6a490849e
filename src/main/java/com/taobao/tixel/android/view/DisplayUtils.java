package com.taobao.tixel.android.view;

import android.view.Surface;

/**
 * Rotation helpers for the camera controllers and for the camera frames the lego plugins take
 * (their sample data type carries the same Surface rotation code).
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
