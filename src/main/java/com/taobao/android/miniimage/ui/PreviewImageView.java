/*
 * Zooms by setting the view's own scale and pivot, and pinch and double tap both go through
 * zoomTo. Every touch goes first to the scale detector, then to the gesture detector, and is
 * always consumed. After a long press reaches a listener, mLongPressed makes onTouchEvent forward
 * later moves and pointer-downs until up or cancel.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The previewed image: pinch to zoom (1x to 3x), double tap to zoom in or back; a single tap is a
 * click. A long press tells the long-click listener with the press, then with the moves and extra
 * fingers that follow it until the touch ends.
 */
public class PreviewImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface PhotoViewLongClickListener {
        void onLongClick(android.view.View v, MotionEvent event);
    }

    private PhotoViewLongClickListener mLongClickListener;
    private boolean mLongPressed;
    private float mScale = 1f;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x, and 1x goes to 2x, pivoted on the tap.
                zoomTo(isScaled() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    // The flag is set only when there is a listener, so without one nothing is
                    // forwarded later.
                    mLongPressed = true;
                    mLongClickListener.onLongClick(PreviewImageView.this, e);
                }
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply onto the current scale: at 2.8x a factor of 1.2 asks for 3.36,
                // which zoomTo clamps to 3.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoViewLongClickLisenter(PhotoViewLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Whether the image is zoomed in. */
    public boolean isScaled() {
        return mScale > 1f;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The clamp keeps the scale in 1..3, so a pinch-out below 1 rests at 1x.
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // Scaling is a view transform about this pivot, and the layout size stays as it is.
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(mScale);
        setScaleY(mScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mLongPressed && mLongClickListener != null
                && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN)) {
            mLongClickListener.onLongClick(this, event);
        }
        // Cleared only after the forwarding check. The detectors still get this event.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLongPressed = false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // The parent is asked not to intercept only while zoomed, so at 1x a parent may take the
        // drag.
        if (isScaled()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
