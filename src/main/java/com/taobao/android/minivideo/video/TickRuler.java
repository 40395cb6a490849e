/*
 * Snaps x coordinates to the nearest of evenly spaced ticks between start and start plus length,
 * and holds the paint and the stroke span around center used to draw each tick.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class TickRuler {
    public float step;

    private final float start;
    private final float end;
    private final float center;
    private int segments;
    private final float strokeSize;
    private final Paint paint;

    private final float left;
    private final float right;

    public TickRuler(Context context, float start, float center, float length, int segments, float strokeLength,
            float strokeWidth, int color) {

        this.start = start;
        end = start + length;
        this.center = center;
        // The parameter counts ticks, and the field holds the gaps between them, so 5 ticks over
        // length 100 give step 25.
        this.segments = segments - 1;
        step = length / this.segments;
        strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeLength,
                context.getResources().getDisplayMetrics());

        // strokeLength is converted from dp to pixels and split evenly on both sides of center.
        left = this.center - strokeSize / 2;
        right = this.center + strokeSize / 2;

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    float getStart() {
        return start;
    }

    float getEnd() {
        return end;
    }

    float positionOf(TickPosition tickPosition) {
        int index = indexOf(tickPosition);
        return start + index * step;
    }

    /**
     * Adding half a step before truncation rounds to the nearest tick. With start 0 and step 25, x
     * = 37 gives 1.98, which becomes 1, while x = 38 gives 2. Results are not clamped to the tick
     * count.
     */
    int indexOf(TickPosition tickPosition) {
        float diff = tickPosition.getX() - start;
        return (int)((diff + step / 2) / step);
    }

}
