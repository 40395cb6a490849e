package com.taobao.taopai.business.image.edit.crop.callback;

/**
 * Told by the crop image view when its target aspect ratio changes, so the overlay can follow.
 */
public interface AspectRatioChangeListener {
    void onAspectRatioChanged(float aspectRatio);
}
