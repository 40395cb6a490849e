/*
 * Checks that LrcContentService.init returns 0 while reporting a failed activation through
 * OnCallback, and that the detection calls stay harmless afterwards: detectWithAudio returns null,
 * while detect and release complete without throwing.
 */
package com.alibaba.security.lrc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.security.lrc.manager.interfaces.LrcInitResult;
import com.alibaba.security.lrc.manager.interfaces.OnCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Live content-risk check: init answers 0 at once and reports the activation through the callback. */
@RunWith(RobolectricTestRunner.class)
public class LrcContentServiceTest {

    @Test
    public void initReportsTheFailedActivationAndDetectionGoesOn() {
        // LrcContext.mContext is static and LrcAntiPiracyServiceTest sets it to null, so this test
        // sets it before init.
        LrcContext.mContext = RuntimeEnvironment.getApplication();
        final List<LrcInitResult> results = new ArrayList<>();
        LrcContentService.Config config = new LrcContentService.Config.Builder().setLiveId(7L).build();
        int code = LrcContentService.init(config, new OnCallback() {
            @Override
            public void onInit(LrcInitResult procResult) {
                results.add(procResult);
            }
        });
        assertEquals(0, code);
        // results.get(0) requires onInit to have run before init returned; a later callback would
        // make this an IndexOutOfBoundsException.
        assertFalse(results.get(0).isSuccess());
        assertEquals("content-risk engine not available", results.get(0).getErrorMsg());
        assertNull(LrcContentService.detectWithAudio(new byte[8], 1, 1L));
        // Nothing is returned or asserted here; detect and then release only have to complete
        // without throwing.
        LrcContentService.detect("cro_keyframe", "{\"a\":1}");
        LrcContentService.release();
    }
}
