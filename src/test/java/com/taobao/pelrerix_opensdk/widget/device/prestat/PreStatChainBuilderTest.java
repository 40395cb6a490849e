/*
 * Builds a chain of two stats that finish as soon as they start. It checks that
 * PreStatChainBuilder returns the first stat added as the head and that nothing runs until the
 * head is started. Starting the head runs every stat and leaves the shared progress at the last
 * index, still running. An empty builder returns null.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.BasePreStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pre-stream checks run as a chain: each finished stat starts the one added after it. */
@RunWith(RobolectricTestRunner.class)
public class PreStatChainBuilderTest {

    /** A stat that finishes as soon as it starts. */
    private static BasePreStat passing(PreStatState state, int index) {
        return new BasePreStat(null, state, index) {
            @Override
            public void start() {
                // super.start() marks this stat started and updates the shared progress;
                // startNext() then hands control to the stat added after it.
                super.start();
                startNext();
            }
        };
    }

    @Test
    public void headStartsTheWholeChainInOrder() {
        PreStatState state = new PreStatState();
        state.progress = new PreStatState.ProgressModel();
        BasePreStat first = passing(state, 0);
        BasePreStat last = passing(state, 1);

        BasePreStat head = new PreStatChainBuilder().addStat(first).addStat(last).build();
        assertSame(first, head);
        assertFalse(last.isStarted());

        head.start();
        assertTrue(first.isStarted());
        assertTrue(last.isStarted());
        assertEquals(1, state.progress.index);
        assertTrue(state.progress.running);
    }

    @Test
    public void emptyChainHasNoHead() {
        assertNull(new PreStatChainBuilder().build());
    }
}
