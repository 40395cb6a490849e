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
}
