/*
 * Keeps an ImageReader open for as long as any image taken from it is still in use. Each acquired
 * Image is wrapped in a FrameSlot carrying its timestamp and adds one reference to this source.
 * Releasing the slot closes the Image and drops that reference. The reader is closed only when the
 * owner's reference and every slot's reference have been released.
 */
package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.pool.RefCounted;

public final class ImageReaderSource extends RefCounted<ImageReader> {

    public ImageReaderSource(ImageReader imageReader) {
        super(imageReader, ImageReaderSource::closeReader);
    }

    public FrameSlot<Image> acquireImage() {
        // acquireNextImage can return null when no new image is queued; that case returns null
        // without taking a reference.
        final Image image = get().acquireNextImage();

        if (null == image) {
            return null;
        }

        final long timestamp = image.getTimestamp();

        FrameSlot<Image> frameSlot;
        frameSlot = new FrameSlot<>(image, this::releaseImage);
        frameSlot.setTimestamp(timestamp);
        // One reference per slot, balanced by the release() in releaseImage.
        retain();

        return frameSlot;
    }

    private void releaseImage(RefCounted<Image> image, int flags) {
        image.get().close();
        // Must follow the Image close so this source cannot close the reader while the image is
        // still open.
        release();
    }

    private static void closeReader(RefCounted<ImageReader> reader, int flags) {
        reader.get().close();
    }

}
