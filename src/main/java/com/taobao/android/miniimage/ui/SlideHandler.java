package com.taobao.android.miniimage.ui;

/**
 * Told by a SlideFrameLayout about a vertical slide of its content.
 */
public interface SlideHandler {
    /** Whether a drag by x/y pixels from the touch-down starts a slide. */
    boolean shouldStartSlide(float x, float y);

    /** The slide was let go short of the threshold and the content goes back. */
    void onSlideRestore(float velocity, float y, int threshold);

    /** The content is now offset pixels from its place (down is positive). */
    void onSlide(float offset);
}
