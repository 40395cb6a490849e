package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A QUI divider line: it draws its colour across its width less the left and right margins, so
 * the margins hold whatever layout params it gets.
 */
public class CeDivider extends View {
    private final Paint paint = new Paint();
    private int marginLeft;
    private int marginRight;

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setMargin(int left, int right) {
        marginLeft = left;
        marginRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(marginLeft, 0, getWidth() - marginRight, getHeight(), paint);
    }
}
