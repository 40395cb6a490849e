/*
 * Checks how MainLooperMonitor.shouldSample combines its own samplingEnabled flag with the shared
 * watch config's samplingRate: with the flag off it samples whatever the rate, and with it on a
 * Zero rate refuses while an All rate accepts.
 */
package com.alibaba.motu.watch.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.motu.watch.WatchConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Main-looper sampling: off samples every session; on, the watch's rate decides (All always, Zero never). */
@RunWith(RobolectricTestRunner.class)
public class MainLooperMonitorTest {
    /**
     * The sampling rate lives on the MotuWatch singleton and outlasts a single test, so it is put
     * back to All after each one.
     */
    @After
    public void resetRate() {
        MotuWatch.getInstance().getWatchConfig().samplingRate = WatchConfig.MotuSampling.All;
    }

    @Test
    public void samplingFollowsTheWatchRate() {
        MainLooperMonitor monitor = new MainLooperMonitor(RuntimeEnvironment.getApplication());
        MotuWatch.getInstance().getWatchConfig().samplingRate = WatchConfig.MotuSampling.Zero;
        // Before samplingEnabled is set, the rate is not consulted: even Zero gives true.
        assertTrue(monitor.shouldSample());

        // Once the flag is on, the same monitor answers false and then true as the rate changes,
        // so the rate is read on every call rather than fixed when the monitor was built.
        monitor.samplingEnabled = true;
        assertFalse(monitor.shouldSample());
        MotuWatch.getInstance().getWatchConfig().samplingRate = WatchConfig.MotuSampling.All;
        assertTrue(monitor.shouldSample());
    }
}
