/*
 * Reference-counted owner of an ImageReader that hands out each acquired Image as its own
 * reference-counted FrameSource. Each frame handed out holds a reference on this holder until its
 * image is closed, so the holder's count includes every outstanding frame. closeReader, the
 * holder's own close callback, closes the reader.
 */
package com.taobao.device.camera.frame;

import android.media.Image;
import android.media.ImageReader;
import android.support.annotation.Nullable;

import com.taobao.device.utils.AtomicRefCounted;

public final class ImageReaderHolder extends AtomicRefCounted<ImageReader> {
    public ImageReaderHolder(ImageReader value) {
        super(value, (holder, total) -> closeReader(holder, total));
    }

    @Nullable
    public FrameSource<Image> acquireImage() {
        // acquireNextImage returns null when no new image is queued. In that case nothing is
        // wrapped and no reference is taken. It throws once maxImages images are already held.
        Image image = get().acquireNextImage();
        if (image == null) {
            return null;
        }
        long timestamp = image.getTimestamp();

        FrameSource<Image> frame;

        frame = new FrameSource<>(image,
                (value, total) -> closeImage(value, total));
        frame.setTimestamp(timestamp);
        // Balanced by release in closeImage, which runs when the frame is closed.
        addRef();
        return frame;
    }

    /**
     * Closes the image first, which returns its buffer to the reader, and then drops the holder
     * reference taken in acquireImage.
     */
    private void closeImage(AtomicRefCounted<Image> holder, int total) {
        holder.get().close();
        release();
    }

    private static void closeReader(AtomicRefCounted<ImageReader> holder, int total) {
        holder.get().close();
    }
}
