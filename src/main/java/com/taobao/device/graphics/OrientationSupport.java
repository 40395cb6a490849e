package com.taobao.device.graphics;

import android.media.ExifInterface;

/**
 * ExifInterface orientations (rotation plus horizontal flip) and quarter turns.
 */
public class OrientationSupport {
    /** The ExifInterface orientation of each clockwise rotation (0, 90, 180, 270), unflipped then flipped. */
    private static final int[] PLAIN = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
    private static final int[] FLIPPED = {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_TRANSVERSE};

    /** The orientation of an image of orientation turned a further degrees clockwise (a multiple of 90). */
    public static int rotate(int orientation, int degrees) {
        int quarter = -1;
        boolean flipped = false;
        for (int i = 0; i < 4; i++) {
            if (PLAIN[i] == orientation) {
                quarter = i;
            } else if (FLIPPED[i] == orientation) {
                quarter = i;
                flipped = true;
            }
        }
        if (quarter < 0) {
            quarter = 0;
        }
        int turned = ((quarter + degrees / 90) % 4 + 4) % 4;
        return flipped ? FLIPPED[turned] : PLAIN[turned];
    }
}
