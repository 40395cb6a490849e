package com.taobao.taopai.business.image.edit;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of an image page merged with its overlays (crop, graffiti, mosaic, paster).
 */
public interface ImageMergeCallback {
    void onMerged(Bitmap bitmap);
}
