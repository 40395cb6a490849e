/*
 * Draws its text with one anti-aliased Paint, centred both ways in the bounds, and reports the
 * measured width and font height as its intrinsic size so a view can size it; every setter redraws
 * through invalidateSelf.
 */
package com.taobao.message.uikit.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that draws one line of text (an icon-font glyph, for example) centred in its bounds;
 * its size is the text's measured size. The text size is in sp.
 */
public class TextDrawable extends Drawable {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextDrawable(Context context) {
        this.context = context;
        TypedValue color = new TypedValue();
        // A resource reference (non-zero resourceId) is looked up, otherwise data holds the colour
        // itself; if the attribute is not found the Paint keeps its default colour.
        if (context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, color, true)) {
            paint.setColor(color.resourceId != 0 ? context.getResources().getColor(color.resourceId) : color.data);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(CharSequence text) {
        // Null becomes empty, so measuring and drawing never see null, and the width is then 0.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(float size) {
        // Converts sp to pixels with the display metrics, e.g. 16 sp at a scaled density of 2
        // gives 32 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With CENTER alignment x is the text's centre; the baseline moves down by half of ascent
        // plus descent, e.g. ascent -40 and descent 10 put it 15 px below centre, so the 50 px box
        // spans 25 px each side.
        canvas.drawText(text, 0, text.length(), b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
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

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
