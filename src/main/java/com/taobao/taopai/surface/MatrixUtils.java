/*
 * Builds and composes 3x3 affine transforms stored row-major in nine-element float arrays. The
 * translation sits in elements 2 and 5, and the bottom row in elements 6 to 8. rotateMatrix and
 * translateMatrix premultiply the given matrix, by a rotation about a point or by a translation,
 * and setTranslation writes a pure translation. Both composing methods read every input into
 * locals before writing, so result may be the same array as matrix.
 */
package com.taobao.taopai.surface;

public class MatrixUtils
{
    public static void rotateMatrix(float[] matrix, float focalLength, float focalDistance, float radian, float[] result)
    {
        // rotation about the point (focalLength, focalDistance), expressed as rotation plus translation
        final double c = Math.cos(radian);
        // s is sin(radian), so its sign is correct for any angle.
        final double s = Math.sin(radian);
        // Worked example: radian π/2 about (1, 0) gives c 0, s 1, tx 1 and ty -1. That maps (2, 0)
        // to (1, 1) and leaves the pivot (1, 0) in place.
        final double tx = focalLength - c * focalLength + s * focalDistance;
        final double ty = focalDistance - s * focalLength - c * focalDistance;

        final float matrix0 = matrix[0];
        final float matrix1 = matrix[1];
        final float matrix2 = matrix[2];
        final float matrix3 = matrix[3];
        final float matrix4 = matrix[4];
        final float matrix5 = matrix[5];
        final float matrix6 = matrix[6];
        final float matrix7 = matrix[7];
        final float matrix8 = matrix[8];

        // These are rows 0 and 1 of the rotation times matrix. The rotation's own bottom row is
        // (0, 0, 1), so the bottom row of matrix is copied unchanged.
        result[0] = (float) dot3(c, -s, tx, matrix0, matrix3, matrix6);
        result[1] = (float) dot3(c, -s, tx, matrix1, matrix4, matrix7);
        result[2] = (float) dot3(c, -s, tx, matrix2, matrix5, matrix8);

        result[3] = (float) dot3(s, c, ty, matrix0, matrix3, matrix6);
        result[4] = (float) dot3(s, c, ty, matrix1, matrix4, matrix7);
        result[5] = (float) dot3(s, c, ty, matrix2, matrix5, matrix8);

        result[6] = matrix[6];
        result[7] = matrix[7];
        result[8] = matrix[8];
    }

    public static void setTranslation(float tx, float ty, float[] result)
    {
        result[0] = 1;
        result[1] = 0;
        result[2] = tx;

        result[3] = 0;
        result[4] = 1;
        result[5] = ty;

        result[6] = 0;
        result[7] = 0;
        result[8] = 1;
    }

    public static void translateMatrix(float[] matrix, float tx, float ty, float[] result)
    {
        final float matrix0 = matrix[0];
        final float matrix1 = matrix[1];
        final float matrix2 = matrix[2];
        final float matrix3 = matrix[3];
        final float matrix4 = matrix[4];
        final float matrix5 = matrix[5];
        final float matrix6 = matrix[6];
        final float matrix7 = matrix[7];
        final float matrix8 = matrix[8];

        // For an affine matrix with bottom row (0, 0, 1), only elements 2 and 5 change: the
        // identity with tx 3 ends with result[2] equal to 3.
        final float result0 = matrix0 + tx * matrix6;
        final float result1 = matrix1 + tx * matrix7;
        final float result2 = matrix2 + tx * matrix8;

        final float result3 = matrix3 + ty * matrix6;
        final float result4 = matrix4 + ty * matrix7;
        final float result5 = matrix5 + ty * matrix8;

        result[0] = result0;
        result[1] = result1;
        result[2] = result2;
        result[3] = result3;
        result[4] = result4;
        result[5] = result5;
        result[6] = matrix6;
        result[7] = matrix7;
        result[8] = matrix8;
    }

    private static double dot3(double x1, double x2, double x3, double y1, double y2, double y3)
    {
        return x1 * y1 + x2 * y2 + x3 * y3;
    }
}
