package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.pool.RefCounted;

/**
 * Holds an ImageReader. Each acquired image takes a reference on this holder until the image's
 * slot is released; the reader closes when the last reference goes.
 */
public final class ImageReaderHolder extends RefCounted<ImageReader> {
    public ImageReaderHolder(ImageReader value) {
        super(value, ImageReaderHolder::closeReader);
    }

    /**
     * The next queued image in a slot carrying its timestamp, or null when none is queued.
     */
    @Nullable
    public FrameSlot<Image> acquire() {
        Image image = get().acquireNextImage();
        if (image == null) {
            return null;
        }
        FrameSlot<Image> slot = new FrameSlot<>(image, this::closeImage);
        slot.setTimestamp(image.getTimestamp());
        // Balanced by the release in closeImage.
        retain();
        return slot;
    }

    private void closeImage(RefCounted<Image> slot, int count) {
        slot.get().close();
        release();
    }

    private static void closeReader(RefCounted<ImageReader> holder, int count) {
        holder.get().close();
    }
}
