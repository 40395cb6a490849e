/*
 * Bitmap processor that crops an image with an odd width or height down to even dimensions,
 * keeping the top-left corner.
 */
package com.taobao.pelrerix_opensdk.decorate.preset;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PasterProcess implements BitmapProcessor {

    @Override
    public String getId() {
        return "paster";
    }

    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapSupplier supplier, @NonNull Bitmap original) {
        //宽高为奇数时裁剪为偶数
        if (original != null) {
            try {
                int originalWidth = original.getWidth();
                int originalHeight = original.getHeight();
                boolean scaleWidth = (originalWidth % 2 != 0);
                boolean scaleHeight = (originalHeight % 2 != 0);
                if (scaleWidth || scaleHeight) {
                    // Integer division drops one pixel only from an odd side: a 101x60 bitmap
                    // becomes 100x60, and an already even bitmap is returned unchanged.
                    int cutTargetW = originalWidth / 2 * 2;
                    int cutTargeH = originalHeight / 2 * 2;
                    return Bitmap.createBitmap(original, 0, 0, cutTargetW, cutTargeH);
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        return original;
    }
}
