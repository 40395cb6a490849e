/*
 * Wraps one ByteImage as a risk sample under the given id. Its data, size and timestamp come
 * straight from the frame.
 */
package com.alibaba.security.wukong.model;

import com.alibaba.security.wukong.model.meta.ByteImage;

/** A video-frame sample for the risk checks. */
public class ByteImageSample extends CCRCRiskSample {
    private final ByteImage image;

    /**
     * The image must not be null, because every getter reads from it without a check.
     */
    public ByteImageSample(String id, ByteImage image) {
        super(id);
        this.image = image;
    }

    public ByteImage getImage() { return image; }

    public byte[] getData() { return image.getData(); }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

    @Override
    public long getTs() { return image.getTs(); }
}
