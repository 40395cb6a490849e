/*
 * Result of an image download: a Bitmap, or a failure with no detail.
 */
package com.taobao.mira.core.adapter.image;

import android.graphics.Bitmap;

public interface IImageLoadListener {
    void onLoadSuccess(Bitmap bitmap);
    void onLoadFail();
}
