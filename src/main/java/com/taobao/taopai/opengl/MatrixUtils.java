package com.taobao.taopai.opengl;

import android.opengl.Matrix;
import android.support.annotation.NonNull;

public class MatrixUtils
{
    public static final float IDENTITY[] = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f,
    };

    /**
     * Sets the given matrix to be a rectangle mapping matrix.
     *
     * @param m the output matrix.
     * @param o the offset for output
     * @param sl the source rectangle left.
     * @param st the source rectangle top.
     * @param sr the source rectangle right.
     * @param sb the source rectangle bottom.
     * @param dl the destination rectangular left.
     * @param dt the destination rectangular top.
     * @param dr the destination rectangular right.
     * @param db the destination rectangular bottom.
     */
    public static void setRectMapping(
            float[] m, int o,
            float sl, float st, float sr, float sb,
            float dl, float dt, float dr, float db
    )
    {
        // A zero-width or zero-height source divides by zero and yields Inf/NaN entries.
        float sw = sr - sl;
        m[o+0] = (dr - dl) / sw;
        m[o+1] = 0f;
        m[o+2] = 0f;
        m[o+3] = 0f;

        m[o+4] = 0f;
        float sh = sb - st;
        m[o+5] = (db - dt) / sh;
        m[o+6] = 0f;
        m[o+7] = 0f;

        m[o+8] = 0f;
        m[o+9] = 0f;
        m[o+10] = 1f;
        m[o+11] = 0f;

        // Translation so that sl maps to dl and sr maps to dr, e.g. source 0..2 to destination
        // 10..14 gives scale 2 and offset 10.
        m[o+12] = (dl * sr - sl * dr) / sw;
        m[o+13] = (dt * sb - st * db) / sh;
        m[o+14] = 0f;
        m[o+15] = 1f;
    }

    /**
     * Expands a row-major 3x3 matrix into a column-major 4x4, putting the third row and column in
     * the w slots and leaving z as identity.
     */
    public static void setFromMatrix3(float[] out, int o, float[] i, int n)
    {
        out[o+ 0] = i[n+0];
        out[o+ 1] = i[n+3];
        out[o+ 2] = 0;
        out[o+ 3] = i[n+6];

        out[o+ 4] = i[n+1];
        out[o+ 5] = i[n+4];
        out[o+ 6] = 0;
        out[o+ 7] = i[n+7];

        out[o+ 8] = 0;
        out[o+ 9] = 0;
        out[o+10] = 1;
        out[o+11] = 0;

        out[o+12] = i[n+2];
        out[o+13] = i[n+5];
        out[o+14] = 0;
        out[o+15] = i[n+8];
    }

    public static void rotateRightAngle(@NonNull float[] m, int o, float x, float y, int rotation)
    {
        // Normalises into 0..359, e.g. -90 becomes 270.
        rotation %= 360;
        if (rotation < 0)
        {
            rotation += 360;
        }

        switch (rotation)
        {
            case 90:
            case 180:
            case 270:
                break;

            // 0 and any angle that is not a right angle leave the matrix unchanged.
            default:
                return;
        }

        // Translate, rotate, then translate back, so the rotation is around the point (x, y).
        Matrix.translateM(m, o, x, y, 0f);
        Matrix.rotateM(m, o, rotation, 0f, 0f, 1f);
        Matrix.translateM(m, o, -x, -y, 0f);
    }
}
