/*
 * Feeds TPSegmentedDrawable an anonymous TPChartAdapter.Stub with three weights and a weight sum
 * of 10, draws it into a 100x8 bitmap, and reads back the bounds each segment was given. Each
 * width is weight / sum of the total: 2/10 of 100 is 20, and 3/10 is 30, placed after the first
 * segment at 20..50. The zero-weight segment keeps empty bounds, and the segment after it starts
 * where the first ended. Because the sum is 10 while the weights add to 5, the right half stays
 * unused.
 */
package com.taobao.taopai.business.record.recordline;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recorder's clip timeline: each clip gets a width in proportion to its share of the total. */
@RunWith(RobolectricTestRunner.class)
public class TPSegmentedDrawableTest {

    @Test
    public void segmentsSplitTheWidthByWeightAndZeroWeightsAreSkipped() {
        float[] weights = {2f, 0f, 3f};
        Drawable[] segments = {new ColorDrawable(), new ColorDrawable(), new ColorDrawable()};
        TPSegmentedDrawable chart = new TPSegmentedDrawable();
        chart.setAdapter(new TPChartAdapter.Stub() {
            @Override
            public int getCount() {
                return weights.length;
            }

            @Override
            public float getFloat(int key) {
                // Only the weight-sum key is answered here; every other key falls back to the
                // stub.
                return key == TPSegmentedDrawable.KEY_WEIGHT_SUM ? 10f : super.getFloat(key);
            }

            @Override
            public float getFloat(int index, int key) {
                // Per-segment weights come from the array by index; other keys fall back to the
                // stub.
                return key == TPSegmentedDrawable.KEY_WEIGHT ? weights[index] : super.getFloat(index, key);
            }

            @Override
            public Drawable getDrawable(int index) {
                return segments[index];
            }
        });
        chart.setBounds(0, 0, 100, 8);
        // The bounds are read after drawing, so a bitmap-backed canvas gives the draw pass a real
        // target.
        chart.draw(new Canvas(Bitmap.createBitmap(100, 8, Bitmap.Config.ARGB_8888)));

        assertEquals(new Rect(0, 0, 20, 8), segments[0].getBounds());
        assertEquals(new Rect(), segments[1].getBounds());
        assertEquals(new Rect(20, 0, 50, 8), segments[2].getBounds());
    }
}
