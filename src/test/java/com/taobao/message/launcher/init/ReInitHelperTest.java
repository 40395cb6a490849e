package com.taobao.message.launcher.init;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReInitHelperTest {

    /** A page's re-init for an account nobody signed in with starts nothing and reports failure. */
    @Test
    public void reInitWithoutUserFails() {
        assertFalse(ReInitHelper.reInit("unknown-identifier", ""));
        assertFalse(SdkInitManager.getInstance().isInit("unknown-identifier"));
    }
}
