/*
 * Returns a Single that emits a Bitmap for one FrameRequest.
 */
package com.taobao.tixel.api.thumbnail;

import android.graphics.Bitmap;

import io.reactivex.Single;

public interface ThumbnailSource {
    Single<Bitmap> requestThumbnail(FrameRequest request);
}
