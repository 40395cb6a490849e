package com.taobao.taolive.sdk.adapter.imageload;

/**
 * A bitmap step of an image load (blur, circle crop, rounded corners); the loader picks the step
 * by its type.
 */
public interface ITLiveBitmapProcesser {
}
