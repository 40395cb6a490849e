/*
 * Draws a filled circle sized to the view's smaller side and, when numbers are on and the count is
 * positive, centers the count inside it. The setters only store values, and redraw() calls
 * invalidate so that onDraw picks up the change.
 */
package com.taobao.live4anchor.push.message.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red dot, with the unread number in it unless setShowNum(false); redraw() after a change.
 */
public class BadgeView extends View {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeNum;
    private boolean mShowNum = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0xFFFF2851);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeNum(int num) {
        mBadgeNum = num;
    }

    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 40x30 view gets r = 15 and a round dot, not an
        // oval.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mDotPaint);
        if (mShowNum && mBadgeNum > 0) {
            // The text size follows the radius: r = 15 gives 18px text.
            mTextPaint.setTextSize(r * 1.2f);
            // Counts above 99 are capped, so 150 is drawn as "99+".
            String text = mBadgeNum > 99 ? "99+" : String.valueOf(mBadgeNum);
            // Ascent is negative, so subtracting the midpoint of ascent and descent centers the
            // glyphs on the view's middle instead of the baseline.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
        }
    }
}
