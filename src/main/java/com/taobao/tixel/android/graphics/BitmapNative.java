/*
 * Gives Java access to a Bitmap's pixel memory through native methods. lockPixels returns the
 * pixels as a ByteBuffer and can fill an info array, whose fields the static getters read back,
 * and copyPixelsFromBuffer writes rows from a buffer into the bitmap.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Thin wrappers over native bitmap access. The info array holds width at index 1, height at 2,
 * row stride at 3 and the pixel format at 4.
 */
public class BitmapNative {
    public static int getFormat(@NonNull int [] info) {
        return info[4];
    }

    public static int getHeight(@NonNull int [] info) {
        return info[2];
    }

    public static int getWidth(@NonNull int [] info) {
        return info[1];
    }

    public static int getRowStride(@NonNull int [] info) {
        return info[3];
    }

    @Nullable
    public static ByteBuffer lockPixels(@NonNull Bitmap bitmap, @Nullable int [] info) {
        Objects.requireNonNull(bitmap);
        if (null != info && info.length < 5) {
            throw new IndexOutOfBoundsException();
        }
        return nLockPixels(bitmap, info);
    }

    public static int unlockPixels(@NonNull Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        return nUnlockPixels(bitmap);
    }

    public static int copyPixelsFromBuffer(@NonNull Bitmap bitmap, @NonNull ByteBuffer buffer, int offset, int dstStride, int rowCount) {
        // Only ARGB_8888 bitmaps are accepted; any other config throws
        // UnsupportedOperationException before native code runs.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new UnsupportedOperationException();
        }
        return nCopyPixelsFromBufferByLine(bitmap, buffer, offset, dstStride, rowCount);
    }

    private static native int nCopyPixelsFromBufferByLine(@NonNull Bitmap bitmap, @NonNull ByteBuffer buffer, int offset, int dstStride, int rowCount);

    private static native int nGetInfo(Bitmap bitmap, @NonNull int [] info);

    private static native ByteBuffer nLockPixels(Bitmap bitmap, @Nullable int [] info);

    private static native int nUnlockPixels(Bitmap bitmap);
}
