/*
 * Draws clips side by side across its bounds, each as wide as its share of a total weight. The
 * counts, weights and per-clip drawables come from a TimelineAdapter, which must be set before the
 * first draw.
 */
package com.taobao.taopai.business.record.timeline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TimelineDrawable extends Drawable {

    /**
     * Reused for every clip, so drawing allocates no rectangles.
     */
    private final Rect clipBounds = new Rect();

    private TimelineAdapter adapter;

    public static final int KEY_WEIGHT_SUM = 0;

    public static final int KEY_WEIGHT = 2;


    public void setAdapter(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: a width of 300 and a sum of 15000 give a unit of 0.02 px per weight; clips
        // weighing 5000 and 10000 then span x 0 to 100 and x 100 to 300.
        float weightSum = adapter.getStartInset(KEY_WEIGHT_SUM);
        float weightUnit = bounds.width()/ weightSum;
        float start = bounds.left;
        int clipCount = adapter.getClipCount();
        for (int index = 0; index < clipCount; index++){
            float clipWeight = adapter.getClipWeight(index, KEY_WEIGHT);

            float end = start + clipWeight * weightUnit;
            // The edges are truncated to int while start keeps its float value, so rounding does
            // not build up across clips.
            clipBounds.set((int)start,bounds.top,(int)end,bounds.bottom);
            // A clip of zero width is skipped without asking the adapter for its drawable, and
            // start stays where it was.
            if (end != start) {
                Drawable drawable = adapter.getClipDrawable(index);
                drawable.setBounds(clipBounds);
                drawable.draw(canvas);
                start = end;
            }
        }

    }

    /**
     * Alpha and color filters are ignored; each clip's own drawable decides how it looks.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
