/*
 * Base class for a tappable icon drawn on a bubble, which checks touches against where the icon
 * sits after the bubble is rotated. getRotatedCenter turns the icon's center about the center of
 * mBounds by the bubble's mRotateDegree. hitTest compares the touch point with a padded box around
 * that point. handleTouchEvent ties these to the DOWN/UP sequence and fires ClickListener.onClick
 * on UP.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

/**
 * 气泡上可点击图标的基类，按气泡旋转角度做点击检测
 */
abstract class AbstractBubbleDrawer implements Renderable {

    /**
     * Its bounds place the icon in unrotated coordinates, and their center is the point that gets
     * rotated.
     */
    Drawable mDrawable;
    /**
     * Its center is the pivot of the rotation, so the icon swings around the bubble as the bubble
     * turns.
     */
    RectF mBounds;
    private BubbleBean mBubble;

    /**
     * Reset on each use so that no earlier rotation carries over between calls.
     */
    private Matrix mMatrix;
    private boolean mPressed = false;
    /**
     * Held as Object; a click is delivered only when it is a ClickListener, and anything else is
     * silently ignored.
     */
    private Object mCallback;

    AbstractBubbleDrawer(Drawable drawable, BubbleBean bubble, RectF bounds, Object callback) {
        this.mDrawable = drawable;
        this.mBubble = bubble;
        this.mBounds = bounds;
        this.mCallback = callback;
        this.mMatrix = new Matrix();
    }

    /**
     * The press state is latched on DOWN. Only an UP fires the click, and only if the DOWN hit
     * the icon; a CANCEL does not. The return value reports whether the gesture started on this icon.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final float target[] = getRotatedCenter();
                mPressed = hitTest(target, event);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (mPressed) {
                    if (mCallback instanceof ClickListener) {
                        ((ClickListener) mCallback).onClick();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return mPressed;
    }

    /**
     * Example: a pivot at (100,100), an icon center at (150,100) and 90 degrees map to (100,150),
     * because Android's y axis points down.
     */
    float[] getRotatedCenter() {
        mMatrix.reset();
        mMatrix.postRotate(mBubble.mRotateDegree, mBounds.centerX(), mBounds.centerY());
        float[] src = new float[2];
        src[0] = mDrawable.getBounds().centerX();
        src[1] = mDrawable.getBounds().centerY();
        float[] dst = new float[2];
        mMatrix.mapPoints(dst, src);
        return dst;
    }

    /**
     * The drawable's size is grown by UiConstants.dp24 so the touch target is larger than the
     * icon. Int halves truncate, and the strict comparisons mean a touch exactly on an edge
     * misses.
     */
    boolean hitTest(float[] target, MotionEvent event) {
        int width = mDrawable.getBounds().width() + UiConstants.dp24;
        int height = mDrawable.getBounds().height() + UiConstants.dp24;
        if (event.getX() > target[0] - width / 2
                && event.getX() < target[0] + height / 2
                && event.getY() > target[1] - height / 2
                && event.getY() < target[1] + height / 2) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same test as a DOWN but leaves the press state untouched.
     */
    boolean containsTouch(MotionEvent event) {
        float target[] = getRotatedCenter();
        return hitTest(target, event);
    }
}
