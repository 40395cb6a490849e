package com.taobao.device.camera.media;

import android.support.annotation.NonNull;

import com.taobao.device.graphics.OrientationSupport;
import com.taobao.device.utils.AtomicRefCounted;

/**
 * Internal image context
 */

public class TimedImage<T> extends AtomicRefCounted<T> {
    private long timestamp;
    /**
     * The default of 0 holds until one of the configure methods is called, which may set an
     * ExifInterface constant instead.
     */
    private int orientation = 0;
    private int width;
    private int height;

    public TimedImage(T image, AtomicRefCounted.Recycler<T> recycler) {
        super(image, recycler);
    }

    /**
     * Timestamp configuration
     * @param timestamp the timestamp
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Timestamp getter
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Orientation getter
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Width getter
     * @return width in pixels
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height getter
     * @return height in pixels
     */
    public int getHeight() {
        return height;
    }

    /**
     * Image descriptor configuration
     * @param description the description
     */
    public void configure(@NonNull ImageDescription description) {
        this.orientation = description.orientation;
        this.width = description.width;
        this.height = description.height;
    }

    /**
     * Image descriptor configuration
     * @param description the description
     */
    public void configure(@NonNull ImageDescription description, int previewSurfaceOrientation) {
        // The preview surface rotation is folded into the orientation by
        // OrientationSupport.rotate, and width and height are kept unrotated.
        this.orientation = OrientationSupport.rotate(description.orientation, previewSurfaceOrientation);
        this.width = description.width;
        this.height = description.height;
    }
}
