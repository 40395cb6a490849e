package com.taobao.device.camera.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Image capture observer interface
 */

public abstract class ImageCaptureObserver {

    /**
     * Notification of image capture request configuration.
     * @param observedObject the observed object
     * @param observer the image observer
     */
    public abstract void onImageConfigured(@NonNull ImageDescription observedObject, @Nullable Object observer);

    /**
     * Image capture notification.
     * @param observedObject the image
     * @param observer the image observer
     */
    public abstract void onImageCaptured(@NonNull TimedImage<?> observedObject, @Nullable Object observer);
}
