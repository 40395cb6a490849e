package com.taobao.taolive.sdk.adapter.imageload;

/**
 * Told how an image load ended: the image (a drawable) or the error.
 */
public interface ITImageLoadListener {
    void onSuccess(Object image);

    void onError(Object error);
}
