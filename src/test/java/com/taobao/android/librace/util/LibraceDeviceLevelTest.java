package com.taobao.android.librace.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraceDeviceLevelTest {

    /** Without evaluation data (negative level and score) the engine is told the lowest level, l0, and score 0. */
    @Test
    public void noEvaluationGivesLowestLevelAndZeroScore() {
        assertEquals("l0", DeviceUtils.getDeviceLevel(RuntimeEnvironment.getApplication()));
        assertEquals("l0", DeviceUtils.getDeviceLevelByApmManager(RuntimeEnvironment.getApplication()));
        assertEquals(0f, DeviceUtils.getDeviceScore(RuntimeEnvironment.getApplication()), 0f);
    }
}
