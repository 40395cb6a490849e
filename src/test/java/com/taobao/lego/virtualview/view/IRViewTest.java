package com.taobao.lego.virtualview.view;

import static org.junit.Assert.assertEquals;

import com.taobao.lego.base.canvas.Canvas2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A view drawn for a surface it is not bound to draws its content once per frame. */
@RunWith(RobolectricTestRunner.class)
public class IRViewTest {

    @Test
    public void aViewDrawnForAnUnboundSurfaceDrawsItsContentOnce() {
        int[] draws = new int[1];
        IRView view = new IRView() {
            @Override
            protected void onDraw(Canvas2 canvas, String agent, long time, boolean requestInvalidate) {
                draws[0]++;
            }
        };

        view.draw(new Canvas2(), "screen", 0);

        assertEquals(1, draws[0]);
    }
}
