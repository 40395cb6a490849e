/*
 * Reference-counted holder of a payload of type T, built with a recycler through RefCounted, that
 * also carries a timestamp and three int dimensions. The dimensions are filled from an
 * Orientation, either copied as they are or with its rotation turned by an extra angle.
 */
package com.taobao.taopai.media;

import android.support.annotation.NonNull;

import com.taobao.taopai.pool.RefCounted;
import com.taobao.device.graphics.OrientationSupport;

public class FrameSlot<T> extends RefCounted<T> {
    private long timestamp;
    private int width = 0;
    private int height;
    private int depth;

    public FrameSlot(T payload, Recycler<T> recycler) {
        super(payload, recycler);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Each field takes the value one step along: width gets orientation.rotation, height gets
     * orientation.width and depth gets orientation.height, so getWidth() returns the rotation
     * after this call.
     */
    public void setSize(@NonNull Orientation orientation) {
        this.width = orientation.rotation;
        this.height = orientation.width;
        this.depth = orientation.height;
    }

    public void setSizeScaled(@NonNull Orientation orientation, int resolution) {
        // width holds the orientation turned further by resolution degrees (the sensor's), not a
        // pixel width.
        this.width = OrientationSupport.rotate(orientation.rotation, resolution);
        this.height = orientation.width;
        this.depth = orientation.height;
    }
}
