/*
 * Values are milliseconds held as longs, and pxToValue and valueToPx map them linearly across the
 * full view width, with no inset for the thumbs. A touch picks the nearer thumb. Moves are clamped
 * so the selection stays inside the window and at least minCutTime wide. The listener hears down,
 * optional moves and up, then the released thumb's value. Pixel selections made before the first
 * layout are held and applied from onSizeChanged.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The clip range bar over the frame strip: two thumbs select [min, max] ms of the window
 * [absoluteMin, absoluteMax], never closer than the min cut time. Outside the selection is shaded.
 * Positions given in pixels (setNormalizedInValue) map linearly onto the bar's width.
 */
public class RangeSeekBar extends View {

    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        /**
         * action is the MotionEvent constant of the step: down, move (only while
         * notifyWhileDragging is set) and up, which is also sent on cancel.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                boolean isDragging, Thumb pressedThumb, boolean isFullScreen);

        /**
         * Gets the value of the thumb that was released.
         */
        void onRangeSeekBarTrackingEnded(long endValue);
    }

    private long absoluteMin;
    private long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minCutTime;
    private Drawable leftThumb;
    private Drawable rightThumb;
    private Drawable center;
    private final Paint shadePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean notifyWhileDragging;
    private boolean touchEnable = true;
    private boolean showTime;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    /**
     * Pixel positions waiting for the bar to get a width; -1 means none are waiting.
     */
    private float pendingLeftPx = -1;
    private float pendingRightPx = -1;

    public RangeSeekBar(Context context, long min, long max, int leftRes, int rightRes, int centerRes,
            int colorShader, int colorAttr) {
        super(context);
        // The selection starts as the whole window.
        absoluteMin = selectedMin = min;
        absoluteMax = selectedMax = max;
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        setCustomRes(leftRes, rightRes, centerRes, colorShader, colorAttr);
    }

    /** colorShader shades outside the selection; colorAttr colours the times. */
    public void setCustomRes(int leftRes, int rightRes, int centerRes, int colorShader, int colorAttr) {
        leftThumb = ContextCompat.getDrawable(getContext(), leftRes);
        rightThumb = ContextCompat.getDrawable(getContext(), rightRes);
        center = ContextCompat.getDrawable(getContext(), centerRes);
        shadePaint.setColor(colorShader);
        // Alpha is set after the colour, so the shade is half transparent whatever alpha
        // colorShader carried.
        shadePaint.setAlpha(0x80);
        textPaint.setColor(colorAttr);
        invalidate();
    }

    /**
     * Only the window changes; the selection is not clamped into it and nothing is redrawn.
     */
    public void setAbsoluteMinValuePrim(long value) {
        absoluteMin = value;
    }

    public void setAbsoluteMaxValuePrim(long value) {
        absoluteMax = value;
    }

    /**
     * Taken as given, with no clamping to the window or to minCutTime.
     */
    public void setSelectedMinValue(long value) {
        selectedMin = value;
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = value;
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * In milliseconds; it is enforced only while a thumb is dragged.
     */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        invalidate();
    }

    /** Selects the values under the two pixel positions (applied once the bar has its width). */
    public void setNormalizedInValue(float leftPx, float rightPx) {
        // Before layout the width is 0, which leaves pxToValue nothing to map against, so the
        // positions wait for onSizeChanged.
        if (getWidth() == 0) {
            pendingLeftPx = leftPx;
            pendingRightPx = rightPx;
            return;
        }
        // Only the window is enforced here, not minCutTime or min <= max. For example, a window of
        // 0–10000 ms on 500 px, with positions 100 and 400, gives 2000 and 8000 ms.
        selectedMin = Math.max(absoluteMin, pxToValue(leftPx));
        selectedMax = Math.min(absoluteMax, pxToValue(rightPx));
        invalidate();
    }

    private long pxToValue(float px) {
        // The cast truncates toward zero, and px outside 0..width gives values outside the window,
        // which the callers clamp.
        return absoluteMin + (long) (px / getWidth() * (absoluteMax - absoluteMin));
    }

    private float valueToPx(long value) {
        // An empty window puts every value at x 0 instead of dividing by zero.
        return absoluteMax == absoluteMin ? 0
                : (float) (value - absoluteMin) / (absoluteMax - absoluteMin) * getWidth();
    }

    private int thumbWidth() {
        int w = leftThumb == null ? -1 : leftThumb.getIntrinsicWidth();
        // Falls back to 12 dp when there is no left thumb or it has no intrinsic width.
        return w > 0 ? w : (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = leftThumb == null ? -1 : leftThumb.getIntrinsicHeight();
        // Takes whatever width it is offered; the height is the left thumb's, else 48 dp.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                h > 0 ? h : (int) (48 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies a selection that came before the width was known, then clears it so a later
        // resize does not apply it again.
        if (w > 0 && pendingLeftPx >= 0) {
            setNormalizedInValue(pendingLeftPx, pendingRightPx);
            pendingLeftPx = pendingRightPx = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float minX = valueToPx(selectedMin);
                float maxX = valueToPx(selectedMax);
                float x = event.getX();
                // A thumb is hit within one and a half thumb widths of its value's position, for
                // example 18 px for a 12 px thumb.
                float reach = thumbWidth() * 1.5f;
                // The max thumb wins ties, so when both thumbs sit at the same spot the max is
                // always the one taken. A touch far from both is not taken at all.
                if (Math.abs(x - maxX) <= reach && Math.abs(x - maxX) <= Math.abs(x - minX)) {
                    pressedThumb = Thumb.MAX;
                } else if (Math.abs(x - minX) <= reach) {
                    pressedThumb = Thumb.MIN;
                } else {
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away once a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyChange(MotionEvent.ACTION_DOWN, false);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                // Each move maps the finger's x straight to a value, with no offset from where the
                // thumb was grabbed.
                long value = pxToValue(event.getX());
                if (pressedThumb == Thumb.MIN) {
                    // min stays at least minCutTime below max and not below the window. For
                    // example, with max 8000 and minCutTime 3000, a finger at 6000 ms gives min
                    // 5000.
                    selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
                } else {
                    // max stays at least minCutTime above min and not past the window's end.
                    selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyChange(MotionEvent.ACTION_MOVE, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                // Cancel is reported as ACTION_UP too, so listeners see a single kind of end
                // action.
                notifyChange(MotionEvent.ACTION_UP, false);
                if (listener != null) {
                    listener.onRangeSeekBarTrackingEnded(pressedThumb == Thumb.MIN ? selectedMin : selectedMax);
                }
                // Clearing the thumb ends the gesture, and moves after it are refused until the
                // next down.
                pressedThumb = null;
                return true;
            default:
                return false;
        }
    }

    /** The bar is never told of a full-screen state, so it reports none. */
    private void notifyChange(int action, boolean dragging) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, dragging,
                    pressedThumb, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int tw = thumbWidth();
        int minX = (int) valueToPx(selectedMin);
        int maxX = (int) valueToPx(selectedMax);
        // The shade runs from the view's edges to the selection's ends. The thumbs are drawn
        // inside the selection: the left one right of minX, the right one left of maxX.
        canvas.drawRect(0, 0, minX, h, shadePaint);
        canvas.drawRect(maxX, 0, w, h, shadePaint);
        if (center != null) {
            center.setBounds(minX, 0, maxX, h);
            center.draw(canvas);
        }
        if (leftThumb != null) {
            leftThumb.setBounds(minX, 0, minX + tw, h);
            leftThumb.draw(canvas);
        }
        if (rightThumb != null) {
            rightThumb.setBounds(maxX - tw, 0, maxX, h);
            rightThumb.draw(canvas);
        }
        if (showTime) {
            // The times sit just inside the thumbs, on a baseline one text size from the top. The
            // end time is measured so that it ends at the right thumb.
            canvas.drawText(formatTime(selectedMin), minX + tw, textPaint.getTextSize(), textPaint);
            String end = formatTime(selectedMax);
            canvas.drawText(end, maxX - tw - textPaint.measureText(end), textPaint.getTextSize(), textPaint);
        }
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        // Whole seconds, truncated, as minutes and seconds: 65999 ms prints 01:05, and minutes
        // past 99 print with more digits.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
