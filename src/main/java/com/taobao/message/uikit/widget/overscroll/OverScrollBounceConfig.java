package com.taobao.message.uikit.widget.overscroll;

/**
 * How a list bounces when pulled past its end: the drag-to-move ratios forward and backward (a
 * larger ratio moves the view less per pixel dragged) and the deceleration factor of the bounce.
 */
public class OverScrollBounceConfig {
    public final float touchDragRatioFwd;
    public final float touchDragRatioBck;
    public final float decelerateFactor;

    public OverScrollBounceConfig(float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor) {
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
    }
}
