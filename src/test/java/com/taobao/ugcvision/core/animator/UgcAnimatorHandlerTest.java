/*
 * Binds a float "alpha" animator to a GPUView and drives it through the singleton
 * UgcAnimatorHandler by frame time. The animator runs from 0 to 1 between times 1000 and 2000 and
 * repeats once. The test checks the value before the span, inside it, during the repeat and after
 * the end, then checks that clearing the view's animators stops further updates.
 */
package com.taobao.ugcvision.core.animator;

import static org.junit.Assert.assertEquals;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.animators.FloatAnimatorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UgcAnimatorHandlerTest {

    @Test
    public void boundAnimatorsSetTheViewForTheFrameTime() {
        GPUView view = new GPUView();
        FloatAnimatorModel alpha = new FloatAnimatorModel();
        alpha.name = "alpha";
        alpha.valueType = "float";
        // from and to are frame times in the same units that updateFrameTime receives.
        alpha.from = 1000;
        alpha.to = 2000;
        alpha.fromValue = 0f;
        alpha.toValue = 1f;
        alpha.repeatCount = 1;
        UgcAnimatorBinder.bindAnimator(view, alpha, new ImageModel());

        UgcAnimatorHandler.getInstance().updateFrameTime(500);
        // At 500 the span has not started, so alpha holds fromValue 0.
        assertEquals(0f, view.getAlpha(), 0.001f);
        UgcAnimatorHandler.getInstance().updateFrameTime(1500);
        // 1500 is halfway through 1000–2000, giving 0.5.
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        UgcAnimatorHandler.getInstance().updateFrameTime(2250);
        // With one repeat the second span is 2000–3000, and 2250 is 250/1000 into it.
        assertEquals(0.25f, view.getAlpha(), 0.001f); // the repeat runs the span again
        UgcAnimatorHandler.getInstance().updateFrameTime(5000);
        // 5000 is past both spans, so alpha stays at toValue 1.
        assertEquals(1f, view.getAlpha(), 0.001f);

        UgcAnimatorBinder.clearAnimatorsOfView(view);
        // If the animator were still bound, 1500 would set alpha to 0.5. It stays at 1 instead.
        UgcAnimatorHandler.getInstance().updateFrameTime(1500);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }
}
