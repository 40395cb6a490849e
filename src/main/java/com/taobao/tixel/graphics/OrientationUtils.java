package com.taobao.tixel.graphics;

import android.media.ExifInterface;

/**
 * ExifInterface orientations.
 */
public class OrientationUtils {

    /**
     * True for the orientations that swap width and height: a quarter turn, flipped or not.
     */
    public static boolean isOrientationTransposed(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return true;
            default:
                return false;
        }
    }
}
