// Stand-in for the image loader's com.taobao.phenix.entity.DecodedImage: one decoded image (its bitmap).
package com.taobao.phenix.entity;

import android.graphics.Bitmap;

public class DecodedImage {
    private final Bitmap bitmap;

    public DecodedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
