/*
 * Lays out a 1000 by 2000 constraint container around a target view, sets a 16:9 ratio through the
 * controller, and checks the constraints the controller wrote into the target's layout params.
 */
package com.taobao.taopai.business.drawing.editor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioControllerTest {

    @Test
    public void tallContainerPinsTheTargetBetweenTheSideGuides() {
        Context context = RuntimeEnvironment.getApplication();
        ConstraintLayout container = new ConstraintLayout(context);
        View target = new View(context);
        // The zero width and height leave the target's size to the constraints and the ratio that
        // the controller sets.
        container.addView(target, new ConstraintLayout.LayoutParams(0, 0));
        AspectRatioController controller = new AspectRatioController(container, target);
        // Laid out before setRatio at 1000 wide by 2000 high, which is taller than 16:9 needs; at
        // 1000 wide, 16:9 takes only 562.5 high.
        container.layout(0, 0, 1000, 2000);

        controller.setRatio(16, 9);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) target.getLayoutParams();
        // The ratio is stored as a width:height string, and the target is bound to the side guides
        // horizontally and to the parent's top.
        assertEquals("16:9", lp.dimensionRatio);
        assertEquals(R.id.guide_left, lp.leftToLeft);
        assertEquals(R.id.guide_right, lp.rightToRight);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, lp.topToTop);
    }
}
