package com.taobao.pelrerix_opensdk.widget.beautyfilter.set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Whitening is on by default; a model on the configured low-end render list goes without it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyEnableUtilsTest {

    @Test
    public void lowEndRenderModelsSkipWhitening() {
        ShadowBuild.setModel("Pixel 7");
        assertTrue(BeautyEnableUtils.adjustWhiteEnable());

        ShadowBuild.setModel("MI 5");
        assertFalse(BeautyEnableUtils.adjustWhiteEnable());
    }
}
