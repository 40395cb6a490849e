// Stand-in for the UI kit's page indicator (com.taobao.uikit.component.IndicatorView, outside code): a row
// of total dots of one radius, gapMargin apart, the dot at index drawn in the focus colour and the others in
// the unfocus colour.
package com.taobao.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int index;
    private int radius;
    private int gapMargin;
    private int focusColor = Color.WHITE;
    private int unfocusColor = Color.GRAY;

    public IndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.round(3 * density);
        gapMargin = Math.round(6 * density);
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setGapMargin(int gapMargin) {
        this.gapMargin = gapMargin;
        invalidate();
    }

    public int getGapMargin() {
        return gapMargin;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        invalidate();
    }

    public void setUnfocusColor(int unfocusColor) {
        this.unfocusColor = unfocusColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < total; i++) {
            float cx = getPaddingLeft() + radius + i * (2 * radius + gapMargin);
            paint.setColor(i == index ? focusColor : unfocusColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
