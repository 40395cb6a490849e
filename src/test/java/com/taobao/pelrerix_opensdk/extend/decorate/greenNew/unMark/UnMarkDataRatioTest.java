/*
 * Round-trips two kept-out areas, one Rect and one RectF, through real2RadioConfig at an 800 by
 * 400 view and then radio2RealConfig at 1600 by 800. The result is parsed back with fastjson, and
 * a zero size or a null list gives no config at all.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The green screen's kept-out areas are stored as fractions of the view and read back in pixels. */
@RunWith(RobolectricTestRunner.class)
public class UnMarkDataRatioTest {

    @Test
    public void areasSurviveAResizeThroughTheirRatios() {
        // Rect 200,100,600,300 in an 800 by 400 view becomes the ratios 0.25, 0.25, 0.75, 0.75.
        String ratios = UnMarkDataRatio.real2RadioConfig(Arrays.asList(
            new UnMarkData(new Rect(200, 100, 600, 300), new UnMarkData.Size(800, 400)),
            new UnMarkData(new RectF(0f, 0f, 400f, 200f), new UnMarkData.Size(800, 400))), 800, 400);

        // The TypeReference subclass keeps the List<UnMarkData> element type for fastjson.
        List<UnMarkData> real = JSON.parseObject(UnMarkDataRatio.radio2RealConfig(ratios, 1600, 800),
            new TypeReference<List<UnMarkData>>() {
            });
        // Those ratios at 1600 by 800 give 400, 200, 1200, 600, so every edge doubles.
        assertEquals(new Rect(400, 200, 1200, 600), real.get(0).rect);
        assertNotNull(real.get(1).rectF);
        // A RectF right edge of 400 out of 800 is 0.5, which at width 1600 is 800; the stored size
        // takes the new width of 1600.
        assertEquals(800f, real.get(1).rectF.right, 0.01f);
        assertEquals(1600, real.get(1).size.width);
    }

    @Test
    public void aViewWithoutSizeGivesNoConfig() {
        // A zero width or a null list gives null, not an empty JSON array.
        assertNull(UnMarkDataRatio.radio2RealConfig("[]", 0, 800));
        assertNull(UnMarkDataRatio.real2RadioConfig(null, 800, 400));
    }
}
