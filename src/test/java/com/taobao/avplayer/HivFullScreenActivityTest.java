package com.taobao.avplayer;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's full-screen page, as the manifest declares it, opens and stays open. */
@RunWith(RobolectricTestRunner.class)
public class HivFullScreenActivityTest {
    @Test
    public void opens() {
        HivFullScreenActivity activity = Robolectric.buildActivity(HivFullScreenActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
