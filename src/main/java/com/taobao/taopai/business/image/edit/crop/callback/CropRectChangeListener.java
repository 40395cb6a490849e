package com.taobao.taopai.business.image.edit.crop.callback;

import android.graphics.RectF;

/**
 * Told by the overlay when its crop rectangle changes, so the image view can fit the image to it.
 */
public interface CropRectChangeListener {
    void onCropRectChanged(RectF cropRect);
}
