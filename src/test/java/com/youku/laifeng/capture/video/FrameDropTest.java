package com.youku.laifeng.capture.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The capture's frame-rate rule: which frames go on to the encoder at the expected fps. */
public class FrameDropTest {

    @Test
    public void zeroFpsDropsEveryFrameAndClearStopsDropping() {
        FrameDrop drop = new FrameDrop();
        drop.setVideoEncodeFps(0);
        assertTrue(drop.needDrop());
        assertTrue(drop.needDrop());
        drop.clear();
        assertFalse(drop.needDrop());
        assertFalse(drop.needDrop());
    }

    @Test
    public void beforeAnyRateIsMeasuredFramesPassAtAPositiveFps() {
        FrameDrop drop = new FrameDrop();
        drop.setVideoEncodeFps(15);
        // within the first second no input rate is known yet, so nothing is dropped
        for (int i = 0; i < 10; i++) {
            assertFalse(drop.needDrop());
        }
    }
}
