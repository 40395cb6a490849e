package com.taobao.android.alimedia.util;

import android.opengl.Matrix;

/**
 * Coordinates for the capture filters' GL passes.
 */
public class GlCoordinateUtil {

    /**
     * A new 4x4 identity matrix: the texture transform that leaves the texture as it is.
     */
    public static float[] createIdentityMtx() {
        float[] mtx = new float[16];
        Matrix.setIdentityM(mtx, 0);
        return mtx;
    }
}
