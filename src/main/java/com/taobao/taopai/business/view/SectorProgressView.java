/*
 * Draws a wedge whose sweep is percent of a full turn, starting at -90 degrees (twelve o'clock),
 * over an oval that fills the whole view.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a filled sector of a circle, growing clockwise from the top.
 */
public class SectorProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ffb200"));
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(0, 0, getWidth(), getHeight());
        // 25 percent sweeps 25 * 360 / 100 = 90 degrees; useCenter true closes the arc through the
        // centre into a sector.
        canvas.drawArc(oval, -90, percent * 360f / 100, true, paint);
    }
}
