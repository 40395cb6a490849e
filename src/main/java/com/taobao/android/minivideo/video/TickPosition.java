package com.taobao.android.minivideo.video;

/** A point on a TickRuler, by its x coordinate; the ruler snaps it to the nearest tick. */
public interface TickPosition {
    float getX();
}
