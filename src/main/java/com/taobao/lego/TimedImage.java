/*
 * Wraps a reference-counted image backend with a timestamp, an orientation and dimensions;
 * configure copies orientation, width and height from an ImageDescription in one step.
 */
package com.taobao.lego;

import android.support.annotation.NonNull;

import com.taobao.device.camera.media.ImageDescription;

public class TimedImage<T> extends RefCounted<T> {
    private long timestamp;
    /**
     * Starts at 0 until configure or setOrientation changes it.
     */
    private int orientation = 0;
    /**
     * Width and height stay 0 until configure runs, since no other method writes them.
     */
    private int width;
    private int height;

    public TimedImage(T backend, Recycler<T> recycler) {
        super(backend, recycler);
    }
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOrientation(){
        return orientation;
    }

    public void setOrientation(int orientation){
        this.orientation=orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void configure(@NonNull ImageDescription imageDescription){
        this.orientation=imageDescription.orientation;
        this.width=imageDescription.width;
        this.height=imageDescription.height;
    }
}
