package com.taobao.tixel.graphics;

import com.taobao.device.graphics.OrientationSupport;

/**
 * Image orientations in ExifInterface numbering (a clockwise quarter turn plus a horizontal flip),
 * as frames carry them, and angles in degrees.
 */
public class ImageOrientation {

    /** The orientation of each clockwise quarter turn (0, 90, 180, 270), unflipped then flipped. */
    private static final int[] PLAIN = {1, 6, 3, 8};
    private static final int[] FLIPPED = {2, 5, 4, 7};

    private static int quarterOf(int[] table, int orientation) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == orientation) {
                return i;
            }
        }
        return -1;
    }

    /** The clockwise rotation of the orientation in degrees; an unknown value is unrotated. */
    public static int getRotation(int orientation) {
        int quarter = Math.max(quarterOf(PLAIN, orientation), quarterOf(FLIPPED, orientation));
        return Math.max(quarter, 0) * 90;
    }

    public static boolean isMirrored(int orientation) {
        return quarterOf(FLIPPED, orientation) >= 0;
    }

    /** Whether the orientation turns the image by 90 or 270 degrees, swapping width and height. */
    public static boolean isQuarterTurn(int orientation) {
        return getRotation(orientation) % 180 != 0;
    }

    /** The angle brought into 0..359 degrees. */
    public static int normalize(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    /** The orientation turned a further degrees clockwise (a multiple of 90). */
    public static int combine(int degrees, int orientation) {
        return OrientationSupport.rotate(orientation, degrees);
    }
}
