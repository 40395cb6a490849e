package com.taobao.pelrerix_opensdk.widget.beautyfilter.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A model on the default render low-end list is blocked from the beauty renderer; others are not. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSupportTest {

    @Test
    public void renderLowEndModelIsBlocked() {
        ShadowBuild.setModel("Redmi 6");
        assertFalse(DeviceSupport.isNotBlockedModel());

        ShadowBuild.setModel("Pixel 8");
        assertTrue(DeviceSupport.isNotBlockedModel());
    }
}
