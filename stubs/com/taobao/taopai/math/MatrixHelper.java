// Stand-in for the taopai SDK's matrix helper com.taobao.taopai.math.MatrixHelper (outside code):
// 3x3 row-major 2D transforms; each step applies after the given matrix (out = step * m), and out
// may be m itself.
package com.taobao.taopai.math;

public class MatrixHelper {

    public static void setTranslate(float tx, float ty, float[] out) {
        set(out, 1, 0, tx, 0, 1, ty);
    }

    /** Rotates by angle radians about (cx, cy). */
    public static void rotate(float[] m, float cx, float cy, float angle, float[] out) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        multiply(c, -s, cx - c * cx + s * cy, s, c, cy - s * cx - c * cy, m, out);
    }

    public static void translate(float[] m, float tx, float ty, float[] out) {
        multiply(1, 0, tx, 0, 1, ty, m, out);
    }

    // out = [a b c; d e f; 0 0 1] * m
    private static void multiply(float a, float b, float c, float d, float e, float f, float[] m, float[] out) {
        float[] r = new float[9];
        for (int col = 0; col < 3; col++) {
            r[col] = a * m[col] + b * m[3 + col] + c * m[6 + col];
            r[3 + col] = d * m[col] + e * m[3 + col] + f * m[6 + col];
            r[6 + col] = m[6 + col];
        }
        System.arraycopy(r, 0, out, 0, 9);
    }

    private static void set(float[] out, float a, float b, float c, float d, float e, float f) {
        out[0] = a; out[1] = b; out[2] = c;
        out[3] = d; out[4] = e; out[5] = f;
        out[6] = 0; out[7] = 0; out[8] = 1;
    }
}
