/*
 * Counts download failures reported through HangUpMnnManager's listener, waiting in a polling loop
 * that also drains the Robolectric main looper so that callbacks posted there are delivered. The
 * manager is a singleton, so the listener set here stays in place for the second, direct download
 * call.
 */
package com.alibaba.security.lrc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.security.plugin.hangup.mnn.HangUpMnnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content-risk SDK's init starts the hang-up model download; with no model served the download
 * fails, the model path stays null, and a later download may start again.
 */
@RunWith(RobolectricTestRunner.class)
public class LrcContextTest {

    @Test
    public void initStartsModelDownloadThatCanBeRetriedAfterFailure() throws Exception {
        // failures keeps the first message and the latest one after it: Math.min clamps the index,
        // so counts 0, 1 and 2 write slots 0, 1 and 1, and extra callbacks overwrite slot 1
        // instead of overflowing.
        final String[] failures = new String[2];
        final int[] count = {0};
        HangUpMnnManager manager = HangUpMnnManager.getInstance();
        manager.setOnMnnModelDownloadListener(new HangUpMnnManager.OnMnnModelDownloadListener() {
            @Override
            public void onDownloadSucceed() {
            }

            @Override
            public void onDownloadFail(String msg) {
                failures[Math.min(count[0]++, 1)] = msg;
            }
        });

        // init returns false here and is expected to have started the first download anyway.
        assertFalse(LrcContext.init(RuntimeEnvironment.getApplication(), "lrc@test"));
        waitForFailures(count, 1);
        // A second downloadModel after the failure must start a fresh attempt and raise the count
        // to 2; a call ignored as still running would leave it at 1 and fail the assert.
        manager.downloadModel();
        waitForFailures(count, 2);

        assertEquals(2, count[0]);
        assertNull(manager.getHangUpModelPath());
    }

    /**
     * Polls at most 100 times at 20 ms, about 2 s in all, idling the main looper each round; it
     * returns quietly on timeout, so a stalled download shows up as a wrong count in the asserts.
     */
    private static void waitForFailures(int[] count, int wanted) throws InterruptedException {
        for (int i = 0; i < 100 && count[0] < wanted; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
