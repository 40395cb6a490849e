/*
 * Draws a horizontal progress bar as a Drawable. draw paints the full shape in backColor and then
 * paints the same shape in frontColor, clipped to clipRect, which setPercent sets from cacheRect.
 * cacheRect follows the bounds, or a vertically shrunk band of them when scaleY is positive; in
 * that case the corners become fully rounded.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class ProgressDrawable extends Drawable {

    private Paint paint = new Paint();
    private int backColor = Color.GRAY;
    private int frontColor = Color.GREEN;
    private float radius = 0;
    private float percent = 0;
    private Rect clipRect = new Rect();
    private RectF cacheRect = new RectF();
    /**
     * Zero or negative means no vertical scaling; a positive value is the fraction of the bounds'
     * height the bar keeps.
     */
    private float scaleY = -1;

    public ProgressDrawable(int backColor, int frontColor) {
        this.backColor = backColor;
        this.frontColor = frontColor;
    }

    public ProgressDrawable(int backColor, int frontColor, float radius) {
        this.backColor = backColor;
        this.frontColor = frontColor;
        this.radius = radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }


    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Values outside 0..100 or equal to the current one are ignored. The clip is computed from
     * cacheRect as it stands now, so the bounds should be set before this call. Example: cacheRect
     * left 0, right 200, percent 30 gives width 60 and a clip from 0 to 60.
     */
    public void setPercent(float percent) {
        if (percent < 0 || percent > 100 || this.percent == percent) {
            return;
        }
        this.percent = percent;
        float width = (cacheRect.right - cacheRect.left) * percent / 100;
        clipRect.set((int) cacheRect.left, (int) cacheRect.top, (int) (cacheRect.left + width), (int) cacheRect.bottom);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (scaleY > 0) {
            doScale(bounds);
        } else {
            cacheRect.set(bounds);
        }
    }

    /**
     * Example: height 40 with scaleY 0.5 gives centerY = 40 * 0.5 / 2 = 10, so the bar is inset 10
     * at the top and bottom, is 20 high, and gets radius 10 for fully rounded ends.
     */
    private void doScale(Rect rect) {
        int height = rect.height();
        int centerY = (int) (height * (1 - scaleY) / 2);
        cacheRect.set(rect.left, rect.top + centerY, rect.right, rect.bottom - centerY);
        radius = cacheRect.height() / 2;
    }

    @Override
    public void draw(Canvas canvas) {


        paint.setColor(backColor);
        canvas.save();
        if (radius > 0) {
            canvas.drawRoundRect(cacheRect, radius, radius, paint);
        } else {
            canvas.drawRect(cacheRect, paint);
        }
        paint.setColor(frontColor);
        // The clip limits the second, front-colour pass to the filled portion, leaving the
        // background visible on the right.
        canvas.clipRect(clipRect);
        if (radius > 0) {
            canvas.drawRoundRect(cacheRect, radius, radius, paint);
        } else {
            canvas.drawRect(cacheRect, paint);
        }
        canvas.restore();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        int alpha = paint.getAlpha();
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        } else if (alpha > 0 && alpha < 255) {
            return PixelFormat.TRANSLUCENT;
        } else {
            // A scaled bar leaves uncovered strips above and below it inside the bounds, so it is
            // reported as translucent even at full alpha.
            if (scaleY > 0) {
                return PixelFormat.TRANSLUCENT;
            }
            return PixelFormat.OPAQUE;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

}
