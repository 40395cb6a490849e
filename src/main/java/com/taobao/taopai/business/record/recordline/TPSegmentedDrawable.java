/*
 * Draws a horizontal bar split into segments whose widths are proportional to per-item weights
 * from a TPChartAdapter. Each segment is filled with the drawable the adapter returns for that
 * item. An adapter must be set before the first draw.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TPSegmentedDrawable extends Drawable {
    
    private TPChartAdapter _Adapter;
    private final Rect _Rect = new Rect();

    public static final int KEY_WEIGHT_SUM = 0;
    public static final int KEY_WEIGHT = 2;

    public void setAdapter(final TPChartAdapter adapter) {
        _Adapter = adapter;
    }


    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Pixels per unit of weight: a 300-pixel bound with a weight sum of 15 gives 20 pixels per
        // unit, so a weight of 3 spans 60 pixels.
        final float unitSeconds = bounds.width() / _Adapter.getFloat(KEY_WEIGHT_SUM);
        float x0 = bounds.left;
        final int count = _Adapter.getCount();
        for (int i = 0; i < count; ++i) {
            final float x1 = x0 + _Adapter.getFloat(i, KEY_WEIGHT) * unitSeconds;
            _Rect.set((int) x0, bounds.top, (int) x1, bounds.bottom);
            // Zero-width segments are skipped without asking the adapter for a drawable. The
            // running float edge avoids accumulating truncation from the int rectangle.
            if (x1 != x0) {
                final Drawable drawable = _Adapter.getDrawable(i);
                drawable.setBounds(_Rect);
                drawable.draw(canvas);
                x0 = x1;
            }
        }
    }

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
