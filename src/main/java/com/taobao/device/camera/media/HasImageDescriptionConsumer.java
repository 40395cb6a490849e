package com.taobao.device.camera.media;

import android.support.annotation.Nullable;

import com.taobao.device.utils.Consumer;

/**
 * Used by objects which can publish the image descriptor that they are using. Usually {@link android.media.Image}
 * or {@link android.media.ImageReader}.
 */

public interface HasImageDescriptionConsumer {
    /**
     * Returns the consumer that receives image descriptions from this object, or null when none
     * has been set.
     */
    @Nullable
    Consumer<ImageDescription> getImageDescriptorConsumer();
}
