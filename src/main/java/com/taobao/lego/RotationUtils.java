package com.taobao.lego;

import android.view.Surface;

/**
 * Rotation of a camera frame as its sample holder carries it (the data type: a Surface rotation,
 * ROTATION_0 to ROTATION_270) turned into clockwise degrees for the YUV to RGBA conversion.
 */
public class RotationUtils {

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
