package com.taobao.message.uikit.util;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * The bitmap at the given size: the same bitmap when it already has it, else a scaled copy (the
     * source is left as it is: it may be a resource drawable's shared bitmap).
     */
    public static Bitmap resizeBitmapIfNeeded(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap turned by the given degrees (clockwise): the same bitmap when the degrees are 0 or it is null. */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
