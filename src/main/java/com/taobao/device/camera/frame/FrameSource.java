/*
 * Reference-counted wrapper around one frame value that also carries the frame's timestamp,
 * rotation and size. The sizes come from a FrameConfig. applyFrameSizeWithRotation combines the
 * config's rotation with a target rotation through OrientationSupport.rotate.
 */
package com.taobao.device.camera.frame;

import android.support.annotation.NonNull;

import com.taobao.device.graphics.OrientationSupport;
import com.taobao.device.utils.AtomicRefCounted;

public class FrameSource<T> extends AtomicRefCounted<T> {

    private long timestamp;
    /**
     * Stays 0 until a FrameConfig is applied, whereas FrameConfig itself defaults to 1.
     */
    private int rotation = 0;
    private int height;
    private int width;

    public FrameSource(T value, Recycler<T> closeCallback) {
        super(value, closeCallback);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public int getRotation() {
        return rotation;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Stores the config's width as height and its height as width, whatever the rotation. For
     * example, width 1920 and height 1080 give getWidth 1080 and getHeight 1920.
     */
    public void applyFrameSize(@NonNull FrameConfig frameConfig) {
        this.rotation = frameConfig.rotation;
        this.height = frameConfig.width;
        this.width = frameConfig.height;
    }

    public void applyFrameSizeWithRotation(@NonNull FrameConfig frameConfig, int targetRotation) {
        this.rotation = OrientationSupport.rotate(frameConfig.rotation, targetRotation);
        this.height = frameConfig.width;
        this.width = frameConfig.height;
    }
}
