/*
 * Edits a clip range on one view: a down picks the start thumb, the end thumb or the playhead,
 * each move maps the finger's x to a track value and sets that bar's progress, and every change is
 * redrawn and sent to the listener with all three values. The end thumbs are held apart by at
 * least mMinInterval and at most mMaxInterval, while the playhead only stays on the track.
 * setProgress clamps against the track set at that moment, so set the track with setRange or
 * setMaxProgress first.
 */
package com.taobao.tblive_opensdk.widget.editvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A clip range on a track: a start and an end thumb, kept between the shortest and the longest
 * allowed length, and a playhead between the track's ends.
 */
public class RangeSeekBar extends View {

    /** One thumb of the bar. */
    public class SeekBar {
        float progress;
        /**
         * A hidden end thumb is neither drawn nor picked by a touch.
         */
        boolean visible = true;
        Drawable thumb;

        public void setThumbDrawableId(int id) {
            thumb = getContext().getResources().getDrawable(id);
            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
            invalidate();
        }
    }

    private final SeekBar mLeft = new SeekBar();
    private final SeekBar mRight = new SeekBar();
    private final SeekBar mCenter = new SeekBar();
    private float mMin = 0;
    private float mMax = 100;
    /**
     * The defaults of 0 and Float.MAX_VALUE put no limit on the range's length until setRange
     * runs.
     */
    private float mMinInterval = 0;
    private float mMaxInterval = Float.MAX_VALUE;
    private OnRangeChangedListener mListener;
    /**
     * The bar held by the current gesture, or null between gestures; every down sets it, falling
     * back to the playhead.
     */
    private SeekBar mTouching;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The end thumb starts at the track's end, so the first range spans the whole default
        // track from 0 to 100.
        mRight.progress = mMax;
    }

    public SeekBar getLeftSeekBar() {
        return mLeft;
    }

    public SeekBar getRightSeekBar() {
        return mRight;
    }

    public SeekBar getCenterSeekBar() {
        return mCenter;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** The track's end. */
    public void setMaxProgress(float max) {
        mMax = max;
        invalidate();
    }

    /** The track from min to max, and the shortest and longest range the thumbs may hold. */
    public void setRange(float min, float max, float minInterval, float maxInterval) {
        mMin = min;
        mMax = max;
        mMinInterval = minInterval;
        mMaxInterval = maxInterval;
        invalidate();
    }

    public void setProgress(float left, float right) {
        mLeft.progress = clamp(left, mMin, mMax);
        // The end is clamped between the start and the track's end, so it never comes before the
        // start; the interval limits are not applied here.
        mRight.progress = clamp(right, mLeft.progress, mMax);
        changed(false);
    }

    /** The playhead; a page moving it as the video plays is not told back. */
    public void setCenterProgress(float center) {
        mCenter.progress = clamp(center, mMin, mMax);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is computed for every event, but only moves use it.
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = pick(event.getX());
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouching == mLeft, mTouching == mCenter);
                }
                // Returning true keeps the moves and the up of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves without a down before them are ignored.
                if (mTouching != null) {
                    move(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouching != null && mListener != null) {
                    mListener.onStopTrackingTouch(this, mTouching == mLeft, mTouching == mCenter);
                }
                mTouching = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        boolean overMax = false;
        boolean underMin = false;
        if (mTouching == mCenter) {
            mCenter.progress = clamp(value, mMin, mMax);
        } else {
            // The other end thumb stays put, and the dragged one is measured against it.
            float fixed = mTouching == mLeft ? mRight.progress : mLeft.progress;
            float v = clamp(value, mMin, mMax);
            float length = Math.abs(fixed - v);
            // Crossing the fixed thumb counts as too short, so the dragged thumb lands one
            // shortest interval away on its own side. For example, with the start at 10, the end
            // at 40, mMinInterval 3 and mMaxInterval 30, dragging the start to 39 or to 45 gives
            // 37, and dragging it to 5 gives 10.
            if (length < mMinInterval || (mTouching == mLeft ? v > fixed : v < fixed)) {
                underMin = true;
                v = mTouching == mLeft ? fixed - mMinInterval : fixed + mMinInterval;
            } else if (length > mMaxInterval) {
                overMax = true;
                v = mTouching == mLeft ? fixed - mMaxInterval : fixed + mMaxInterval;
            }
            // A limit that reaches past the track is clamped to it, so near a track end the range
            // can come out shorter than mMinInterval.
            mTouching.progress = clamp(v, mMin, mMax);
        }
        // The limit is reported before the range change that follows it.
        if ((overMax || underMin) && mListener != null) {
            mListener.onTrackingTouchLimit(this, overMax, underMin);
        }
        changed(true);
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft.progress, mRight.progress, mCenter.progress, fromUser);
        }
    }

    /** The visible end thumb nearest the touch, else the playhead. */
    private SeekBar pick(float x) {
        // A thumb is only picked within the view's height, in pixels, of the touch. For example,
        // with a height of 40 and the start thumb at x 100, a touch at 130 picks the thumb and one
        // at 150 picks the playhead. Ties go to the start thumb.
        float slop = getHeight();
        SeekBar best = mCenter;
        float bestDistance = slop;
        for (SeekBar bar : new SeekBar[]{mLeft, mRight}) {
            float d = Math.abs(toX(bar.progress) - x);
            if (bar.visible && d < bestDistance) {
                best = bar;
                bestDistance = d;
            }
        }
        return best;
    }

    private float toValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A zero-width track maps every touch to mMin, and an x beyond the padding clamps to the
        // ends. For example, a 200 px track from 0 to 60 turns x 50 into 15.
        float f = width <= 0 ? 0 : (x - getPaddingLeft()) / width;
        return mMin + clamp(f, 0, 1) * (mMax - mMin);
    }

    private float toX(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // An empty track, where max is not above min, draws every value at the left padding.
        return getPaddingLeft() + (mMax <= mMin ? 0 : (value - mMin) / (mMax - mMin) * width);
    }

    private static float clamp(float v, float low, float high) {
        return Math.max(low, Math.min(high, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The stroke is a third of half the view's height.
        mPaint.setStrokeWidth(y / 3);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(toX(mMin), y, toX(mMax), y, mPaint);
        mPaint.setColor(Color.WHITE);
        // The chosen range is drawn in white over the gray track.
        canvas.drawLine(toX(mLeft.progress), y, toX(mRight.progress), y, mPaint);
        for (SeekBar bar : new SeekBar[]{mLeft, mRight}) {
            if (bar.visible) {
                int x = (int) toX(bar.progress);
                int r = (int) y;
                if (bar.thumb != null) {
                    // A thumb drawable is half the view's height wide and the full height tall,
                    // centered on its value; without a drawable, a white circle of that diameter
                    // is drawn.
                    bar.thumb.setBounds(x - r / 2, 0, x + r / 2, getHeight());
                    bar.thumb.draw(canvas);
                } else {
                    canvas.drawCircle(x, y, r / 2f, mPaint);
                }
            }
        }
        // The playhead is drawn last, as a full-height red line over the thumbs.
        mPaint.setColor(Color.RED);
        float cx = toX(mCenter.progress);
        canvas.drawLine(cx, 0, cx, getHeight(), mPaint);
    }
}
