package com.taobao.tixel.api.thumbnail;

import android.graphics.Bitmap;

import io.reactivex.w;

public interface ThumbnailSource {
    /**
     * Emits the bitmap for one frame request.
     */
    w<Bitmap> requestThumbnail(FrameRequest request);
}
