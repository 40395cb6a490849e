/*
 * Shares one ImageReader between its owner and the images taken from it through a reference count.
 * The count starts at 1, and each image handed out adds one. Each image's recycler closes that
 * image and then drops one, so the reader is closed only after the owner and every outstanding
 * image have released it.
 */
package com.taobao.device.camera.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.device.utils.AtomicRefCounted;

/**
 * Image reader implementation adapted to the multiple Imaging flow management
 */

public final class SharedImageReader extends AtomicRefCounted<ImageReader> {
    public SharedImageReader(ImageReader imageReader) {
        super(imageReader, SharedImageReader::onImageReaderRecycled);
    }

    /**
     * Image acquisition
     * @return the image
     */
    public TimedImage<Image> acquireNextImage() {
        Image image = get().acquireNextImage();
        // When the reader gives back a null image, null is returned and the count is not changed.
        if (image != null) {
            long timestamp = image.getTimestamp();
            TimedImage<Image> timedImage = new TimedImage<>(image, this::onImageRecycled);
            timedImage.setTimestamp(timestamp);
            addRef();
            return timedImage;
        }
        return null;
    }

    private void onImageRecycled(AtomicRefCounted<Image> image, int refCount) {
        image.get().close();

        /* release */
        release();
    }

    private static void onImageReaderRecycled(AtomicRefCounted<ImageReader> imageReader, int refCount) {
        imageReader.get().close();
    }
}
