/*
 * Draws a shaded time span over a thumbnail strip, with a white handle outside each end, and lets
 * the user drag either handle. Times become x as time / msPerPixel and go back to time as x *
 * msPerPixel, so setRange and the drag callbacks work in milliseconds while the view stores only
 * pixels. A drag reports onDragStarted when a handle is grabbed, a time change on each move, and
 * onDragEnded when the finger lifts or the gesture is cancelled.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range overlay over a thumbnail strip: a shaded span between a start and an end edge, in
 * strip pixels. Dragging an edge moves it and reports its time (pixels times msPerPixel).
 */
public class TPVideoClipAreaView extends View {

    public interface ClipAreaChangedListener {
        void onStartTimeChanged(long startTime);

        void onEndTimeChanged(long endTime);

        void onDragStarted();

        void onDragEnded();
    }

    private final Paint areaPaint = new Paint();
    private final Paint edgePaint = new Paint();
    private final int edgeWidth;
    /**
     * Milliseconds per strip pixel. With 3000 ms per 80-pixel thumbnail it is 37.5, so 3000 ms
     * lands at x = 80.
     */
    private final float msPerPixel;
    private final long maxTime;
    private final ClipAreaChangedListener listener;
    private float startX;
    private float endX;
    /** 0 none, 1 the start edge, 2 the end edge. */
    private int dragging;

    public TPVideoClipAreaView(Context context, float msPerPixel, long maxTime, ClipAreaChangedListener listener) {
        super(context);
        this.msPerPixel = msPerPixel;
        this.maxTime = maxTime;
        this.listener = listener;
        edgeWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
        areaPaint.setColor(0x66FFFFFF);
        edgePaint.setColor(Color.WHITE);
    }

    public void setRange(long startTime, long endTime) {
        startX = startTime / msPerPixel;
        // The end is capped at maxTime before it is converted, so a range that runs past the video
        // stops at the strip's last valid pixel.
        endX = Math.min(endTime, maxTime) / msPerPixel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(startX, 0, endX, getHeight(), areaPaint);
        // The handles sit outside the span (left of startX, right of endX), so the shaded area
        // shows the exact range.
        canvas.drawRect(startX - edgeWidth, 0, startX, getHeight(), edgePaint);
        canvas.drawRect(endX, 0, endX + edgeWidth, getHeight(), edgePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on a handle is taken. Any other press returns false, so the event
                // goes to the scrolling parent instead.
                if (x >= startX - edgeWidth && x <= startX) {
                    dragging = 1;
                } else if (x >= endX && x <= endX + edgeWidth) {
                    dragging = 2;
                } else {
                    return false;
                }
                listener.onDragStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // The start stays within [0, endX] and the end within [startX, maxTime /
                    // msPerPixel], so the span never turns inside out or runs past the video.
                    startX = Math.max(0, Math.min(x, endX));
                    listener.onStartTimeChanged((long) (startX * msPerPixel));
                } else if (dragging == 2) {
                    endX = Math.min(maxTime / msPerPixel, Math.max(x, startX));
                    listener.onEndTimeChanged((long) (endX * msPerPixel));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                listener.onDragEnded();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
