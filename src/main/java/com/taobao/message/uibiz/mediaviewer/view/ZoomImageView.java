/*
 * Draws its picture through one Matrix that each gesture edits and then applies with
 * setImageMatrix. scaleImage resets the matrix to fit the picture and records that fit scale. The
 * fit scale sets the lower and upper zoom limits and the test for being zoomed. Touches go to the
 * pinch detector and, while no pinch runs, to the tap and drag detector; keepInView pulls the
 * picture back into place after each move. Whether the parent may take the swipe is decided at
 * touch down, after each zoom and at a drag's edge.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The viewer's picture: shown whole and centred, zoomed by pinch (between the whole picture and
 * MAX_SCALE times that) or by a double tap (in to DOUBLE_TAP_SCALE at the tap, or back out), and
 * moved by a drag while zoomed. At the whole picture, or with a drag past the picture's edge, the
 * swipe goes on to the list around it (the next picture).
 */
public class ZoomImageView extends TUrlImageView {
    /**
     * Relative to fitScale: with a fit of 0.5, the picture grows to at most 2.0 times its pixel
     * size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix, reused on each touch.
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the whole picture fits the padded view, set by scaleImage; 1 while there is
     * no picture or no size.
     */
    private float fitScale = 1f;
    private OnImageTouchListener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Only with the MATRIX scale type does setImageMatrix decide how the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the taps, long press and scroll
                // that follow it.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTouch();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Unzoomed, the current scale is about fitScale, so this zooms to about twice the
                // fit, centred on the tap point.
                if (isZoomed()) {
                    scaleImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongTouch(ZoomImageView.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Unzoomed, the drag is left to the parent, which was allowed to take it at touch
                // down.
                if (!isZoomed()) {
                    return false;
                }
                RectF before = imageRect();
                // dx and dy are the finger's last move with the sign reversed, so negating them
                // moves the picture with the finger.
                matrix.postTranslate(-dx, -dy);
                keepInView();
                RectF after = imageRect();
                // Nothing moved sideways: the picture's edge is reached, the list may swipe on.
                if (Math.abs(dx) > Math.abs(dy) && before != null && after != null && before.left == after.left) {
                    allowParentSwipe(true);
                }
                setImageMatrix(matrix);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleBegin();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so successive calls
                // multiply.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnImageTouchListener(OnImageTouchListener listener) {
        this.listener = listener;
    }

    /** Shows the whole picture, centred (drops any zoom). */
    public void scaleImage() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Example: a 2000x1000 picture in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it
            // shows at 1080x540 and is moved down by (1920 - 540) / 2 = 690.
            fitScale = Math.min((float) vw / dw, (float) vh / dh);
            matrix.postScale(fitScale, fitScale);
            matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        } else {
            fitScale = 1f;
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Skips calls made before init has run, since the superclass constructor runs first;
        // onSizeChanged fits the picture later.
        if (gestureDetector != null) {
            scaleImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the picture, so a zoom does not survive it.
        scaleImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            allowParentSwipe(!isZoomed());
        }
        scaleDetector.onTouchEvent(event);
        // During a pinch, the tap and drag detector gets no events, so a pinch does not also drag
        // or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private boolean isZoomed() {
        // The 1% margin keeps float error after clamping to fitScale from counting as zoomed.
        return currentScale() > fitScale * 1.01f;
    }

    private float currentScale() {
        matrix.getValues(values);
        // Each postScale here uses one factor for both axes, so the X scale stands for both.
        return values[Matrix.MSCALE_X];
    }

    /** Scales about (px, py), kept between the whole picture and MAX_SCALE times it. */
    private void zoomBy(float factor, float px, float py) {
        // Example: with fitScale 0.5, current 1.8 and factor 1.5, 2.7 is clamped to 2.0, and the
        // matrix is scaled by 2.0 / 1.8, about 1.11.
        float target = Math.max(fitScale, Math.min(currentScale() * factor, fitScale * MAX_SCALE));
        float f = target / currentScale();
        matrix.postScale(f, f, px, py);
        keepInView();
        setImageMatrix(matrix);
        allowParentSwipe(!isZoomed());
    }

    /** Keeps the picture filling the view where it is larger, and centred where it is smaller. */
    private void keepInView() {
        RectF r = imageRect();
        if (r == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        // Example: a picture 2160 wide in a 1080 view with its left edge at 100 gets dx = -100, so
        // no gap shows at the left.
        if (r.width() <= w) {
            dx = (w - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < w) {
            dx = w - r.right;
        }
        if (r.height() <= h) {
            dy = (h - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < h) {
            dy = h - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Mapping the intrinsic bounds through the matrix gives where the picture is drawn now.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    private void allowParentSwipe(boolean allow) {
        ViewParent parent = getParent();
        if (parent != null) {
            // Disallowing interception keeps the parent from taking the drag while the picture is
            // zoomed.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }
}
