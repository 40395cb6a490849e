package com.taobao.avplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message controller can be destroyed before any topic or listener was set. */
@RunWith(RobolectricTestRunner.class)
public class DWMSGControllerTest {
    @Test
    public void destroyWithoutListeners() {
        new DWMSGController().destroy();
    }
}
