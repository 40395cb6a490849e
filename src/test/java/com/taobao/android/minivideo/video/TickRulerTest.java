/*
 * Builds a TickRuler and checks that indexOf and positionOf snap a supplied position to the
 * nearest tick.
 */
package com.taobao.android.minivideo.video;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trim ruler snaps a position to the nearest of its ticks. */
@RunWith(RobolectricTestRunner.class)
public class TickRulerTest {

    @Test
    public void snapsToNearestTick() {
        TickRuler ruler = new TickRuler(RuntimeEnvironment.getApplication(), 0f, 10f, 100f, 5, 4f, 1f, Color.WHITE);
        // 37 goes to tick 1 and 38 to tick 2, so the boundary lies between them; below, 45 snaps
        // to the tick at 50.
        assertEquals(1, ruler.indexOf(() -> 37f));
        assertEquals(2, ruler.indexOf(() -> 38f));
        assertEquals(50f, ruler.positionOf(() -> 45f), 0f);
    }
}
