/*
 * Fills TPEffectPartManager's shared point list and checks the rectangles TPProgressBar derives
 * from it: a point with a nonzero effect opens a segment that runs to the next point's x in that
 * effect's colour. Traced here, point 0 with 401 gives 0 to 100 in #FFC700, point 200 with 999
 * opens a segment from 200 in Color.GRAY, and point 300 with 403 comes last.
 */
package com.taobao.taopai.business.edit.effect;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.taobao.taopai.effect.TPEffectPartManager;
import com.taobao.taopai.effect.TPEffectPoint;
import com.taobao.taopai.effect.TPProgressDrawRect;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TPProgressBarTest {

    private static TPEffectPoint point(long x, int startEffect) {
        TPEffectPoint p = new TPEffectPoint();
        p.pointX = x;
        p.startEffect = startEffect;
        return p;
    }

    @After
    public void clear() {
        // The list belongs to the manager's singleton, so it is emptied after each test to keep
        // points from leaking into the next.
        TPEffectPartManager.getInstance().getValidPoints().clear();
    }

    @Test
    public void segmentsRunToTheNextPointInTheEffectColour() {
        List<TPEffectPoint> points = TPEffectPartManager.getInstance().getValidPoints();
        points.add(point(0, 401));
        points.add(point(100, 0));
        points.add(point(200, 999));
        points.add(point(300, 403));

        List<TPProgressDrawRect> rects =
                new TPProgressBar(RuntimeEnvironment.getApplication()).updateDrawRectList();

        // The point without effect opens no segment, and the last point has no next point.
        assertEquals(2, rects.size());
        assertEquals(0, rects.get(0).start);
        assertEquals(100, rects.get(0).end);
        assertEquals(Color.parseColor("#FFC700"), rects.get(0).color);
        assertEquals(200, rects.get(1).start);
        assertEquals(Color.GRAY, rects.get(1).color);
    }
}
