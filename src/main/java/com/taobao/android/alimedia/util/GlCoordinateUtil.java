package com.taobao.android.alimedia.util;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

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

    /**
     * The full-screen square as a GL vertex buffer: four x,y corners in triangle-strip order.
     */
    public static FloatBuffer createSquareVtx() {
        float[] vtx = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        FloatBuffer buffer = ByteBuffer.allocateDirect(vtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vtx).position(0);
        return buffer;
    }
}
