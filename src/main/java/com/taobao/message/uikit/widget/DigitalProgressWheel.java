/*
 * Draws the clamped progress as centred white text on a translucent black background, set once in
 * the constructor. setProgress stores the value and calls invalidate, so each change triggers a
 * redraw.
 */
package com.taobao.message.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An upload progress (0 to 100) shown as its percentage in digits over a dimmed cover.
 */
public class DigitalProgressWheel extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DigitalProgressWheel(Context context) {
        this(context, null);
    }

    public DigitalProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14sp is converted to pixels with the display metrics, so it follows density and font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 shows 0% and 150 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the baseline so the text box sits centred vertically. Height 100, ascent -13 and
        // descent 3 give 50 - (-10 / 2) = 55.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
