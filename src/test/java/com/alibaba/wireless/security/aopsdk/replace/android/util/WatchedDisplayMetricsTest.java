/*
 * Reads screen height and width through the watched DisplayMetrics accessors on a plain platform
 * DisplayMetrics object. It checks that the numbers pass through unchanged, first with the watch
 * off and then after ConfigManager enables it.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watched screen-size reads answer the platform's values, with the privacy watch off and on (no hook installed). */
@RunWith(RobolectricTestRunner.class)
public class WatchedDisplayMetricsTest {
    @After
    public void tearDown() {
        // ConfigManager is a shared instance, so the watch is switched back off to keep the
        // enabled state out of later tests.
        ConfigManager.getInstance().setEnabled(false);
    }

    @Test
    public void readsGoThroughWithWatchOffAndOn() throws Throwable {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        metrics.heightPixels = 1920;
        metrics.widthPixels = 1080;
        assertEquals(1920, DisplayMetrics.getheightPixels(metrics));
        ConfigManager.getInstance().setEnabled(true);
        assertEquals(1920, DisplayMetrics.getheightPixels(metrics));
        assertEquals(1080, DisplayMetrics.getwidthPixels(metrics));
    }
}
