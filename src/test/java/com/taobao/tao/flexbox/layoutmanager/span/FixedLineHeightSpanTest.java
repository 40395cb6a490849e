/*
 * Fills a Paint.FontMetricsInt by hand and calls chooseHeight once on a span with fixed height 20.
 * The assertions pin that only top and ascent move, and both move by the same amount.
 */
package com.taobao.tao.flexbox.layoutmanager.span;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A line shorter than the fixed height grows upward by the missing amount. */
@RunWith(RobolectricTestRunner.class)
public class FixedLineHeightSpanTest {

    @Test
    public void aShortLineGrowsItsTopAndAscentByTheMissingHeight() {
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        fm.top = -10;
        fm.ascent = -8;
        fm.descent = 2;
        fm.bottom = 3;

        // Height is bottom minus top, 3 - (-10) = 13, and 20 - 13 = 7 is taken off top (-10 to
        // -17) and ascent (-8 to -15).
        new FixedLineHeightSpan(20).chooseHeight("text", 0, 4, 0, 0, fm);

        // 13 high, 7 missing
        assertEquals(-17, fm.top);
        assertEquals(-15, fm.ascent);
        assertEquals(2, fm.descent);
        assertEquals(3, fm.bottom);
    }
}
