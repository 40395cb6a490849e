/*
 * Every size, measure and draw call goes to SeekBar with its axes swapped, so the base class lays
 * out a horizontal bar along the view's height. Touches are mapped by hand from the y position.
 * setProgress re-runs the swapped size change so the thumb is placed again.
 */
package com.taobao.tblive_opensdk.publish4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright, its lowest value at the bottom: the camera overlay's brightness
 * bar. It is a SeekBar drawn turned by -90 degrees, with width and height swapped and the touch
 * position read from the bottom up.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands SeekBar the height as its width, so its track spans the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured the swapped specs, so its results are swapped back, leaving the view
        // narrow and tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by the height brings the horizontal drawing into view,
        // with its start at the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-sends the current size so the base class places the thumb for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    // The top of the bar is max and the bottom is 0. With max 100, height 400 and
                    // y 100, progress is 100 - 25 = 75; a y outside the bar is clamped to 0..max.
                    int progress = getMax() - (int) (getMax() * event.getY() / height);
                    setProgress(Math.max(0, Math.min(getMax(), progress)));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setPressed(false);
                } else {
                    setPressed(true);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while the bar is enabled, including unhandled actions, so the
        // parent does not receive them.
        return true;
    }
}
