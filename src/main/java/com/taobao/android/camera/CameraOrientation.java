/*
 * Holds one process-wide camera display orientation, computed in the static initializer from a
 * base of 90 degrees and adjusted for two device models.
 */
package com.taobao.android.camera;

import android.os.Build;

import java.util.Locale;

public class CameraOrientation {
    private static int displayOrientation = 90;

    static {
        computeDisplayOrientation(90);
    }

    public static int getDisplayOrientation() {
        return displayOrientation;
    }

    public static void computeDisplayOrientation(int displayOrientation) {
        String mod = Build.MODEL;
        String brand = Build.BRAND;

        // Each matching model adds an offset to the passed value: a base of 90 becomes 180 for the
        // first match or 270 for the second.
        if (mod.contains("M9") && brand.contains("Meizu")) {
            displayOrientation = 90 + displayOrientation;
        }

        String model = Build.MODEL.toLowerCase(Locale.US).replace(" ", "");
        if (model.contains("nexus5x")) {
            displayOrientation = 180 + displayOrientation;
        }

        CameraOrientation.displayOrientation = displayOrientation;
    }
}
