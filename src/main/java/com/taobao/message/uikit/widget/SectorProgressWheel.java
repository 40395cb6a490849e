/*
 * Fills a pie slice whose sweep is the clamped progress times 3.6 degrees, in translucent white.
 * It is drawn inside the largest square that fits the padded area, anchored at that area's top
 * left corner.
 */
package com.taobao.message.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upload progress (0 to 100) shown as a sector that fills clockwise from the top.
 */
public class SectorProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public SectorProgressWheel(Context context) {
        this(context, null);
    }

    public SectorProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0 and a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter padded side sets the square. A 120x80 view with no padding draws an 80 px
        // circle at the left edge, not centred.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        // -90 starts the sweep at twelve o'clock, and progress 25 sweeps 360 * 25 / 100 = 90
        // degrees. useCenter true joins the arc to the centre, which makes a sector.
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, paint);
    }
}
