/*
 * onInterceptTouchEvent decides whether a one-finger, mostly vertical drag becomes a slide, and
 * once it does, onTouchEvent handles the rest of the gesture. During a slide, translationY follows
 * the finger's raw vertical distance from the down point, the view can shrink, and each offset
 * goes to the handler. On release the offset is compared with a quarter of the height to either
 * call finish or animate back. The velocity tracker exists only during a slide.
 */
package com.taobao.android.miniimage.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

/**
 * A layout whose content can be slid away vertically: the SlideHandler decides when a drag starts a
 * slide and is told its offset. Let go past a quarter of the height, the page's activity finishes;
 * short of it, the content goes back. Up-slides only when enabled; with scaling, the content shrinks
 * as it moves (to half at the most).
 */
public class SlideFrameLayout extends FrameLayout {
    private SlideHandler mSlideHandler;
    private boolean mScaleEnabled;
    private boolean mUpSlideEnabled;
    private boolean mSliding;
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker;

    public SlideFrameLayout(Context context) {
        super(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlideHandler(SlideHandler slideHandler) {
        mSlideHandler = slideHandler;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setUpSlideEnabled(boolean enabled) {
        mUpSlideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the view's own translation does not change
                // the measured distance.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // Reset for each gesture, since mSliding decides how this gesture's events are
                // handled.
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                // The drag must use one finger, a handler must be set, it must go downward unless
                // up-slides are enabled, it must be more vertical than horizontal, and the handler
                // must agree. For example, dx 10 with dy 30 qualifies.
                if (ev.getPointerCount() == 1 && mSlideHandler != null && (dy > 0 || mUpSlideEnabled)
                        && Math.abs(dy) > Math.abs(dx) && mSlideHandler.shouldStartSlide(dx, dy)) {
                    mSliding = true;
                    // Stops the parent from taking the gesture during the slide.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true makes the child get a cancel, and this view's onTouchEvent gets the rest.
        // mSliding is only set when a handler exists, which onTouchEvent relies on.
        return mSliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSliding) {
            return super.onTouchEvent(event);
        }
        // The tracker is made on the first event after interception, so the down event is not in
        // it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float offset = event.getRawY() - mDownY;
        // Upward offsets are held at 0 when up-slides are off.
        if (!mUpSlideEnabled && offset < 0) {
            offset = 0;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset);
                mSlideHandler.onSlide(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocities in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                float vy = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mSliding = false;
                // With a height of 1600 the threshold is 400: letting go at 450 finishes, and
                // letting go at 300 slides back. A cancel always restores.
                int threshold = getHeight() / 4;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > threshold) {
                    finish(vx, vy);
                } else {
                    // This also resets the scale, which has no effect if scaling was never
                    // applied.
                    animate().translationY(0).scaleX(1).scaleY(1).start();
                    mSlideHandler.onSlideRestore(vy, offset, threshold);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        if (mScaleEnabled && getHeight() > 0) {
            // Shrinks in step with the offset: with a height of 1000, an offset of 300 gives 0.7,
            // and 600 gives max(0.5, 0.4) = 0.5.
            float scale = Math.max(0.5f, 1 - Math.abs(offset) / getHeight());
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /** The content was slid away: the page it is shown in closes. */
    public void finish(float velocityX, float velocityY) {
        // Closes only when the view's context is itself an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
