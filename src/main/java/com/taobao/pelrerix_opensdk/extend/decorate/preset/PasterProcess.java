/*
 * Phenix bitmap processor with id "paster" that trims a bitmap to even width and height by
 * dropping its last odd column or row, e.g. 101 x 64 becomes 100 x 64.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.preset;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PasterProcess implements BitmapProcessor {
    @Override
    public Bitmap process(@NonNull String url, @NonNull BitmapSupplier params, @NonNull Bitmap bitmap) {
        if(bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                boolean isWidthOdd = (width%2) == 0 ? false : true;
                boolean isHeightOdd = (height%2) == 0 ? false : true;

                // crop odd dimensions down to even ones
                if(isWidthOdd || isHeightOdd) {
                    // Crops from the top-left corner; if allocation fails with OutOfMemoryError,
                    // the bitmap passed in is returned unchanged.
                    return Bitmap.createBitmap(bitmap, 0, 0, (width/2)*2, (height/2)*2);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "paster";
    }
}
