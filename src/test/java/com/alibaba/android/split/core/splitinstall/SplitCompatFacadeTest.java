/*
 * Checks SplitCompatFacade.isSplitInstalled against the application info's splitNames. "live" is
 * not installed before any split is listed and is installed once "live" is listed. A query for
 * both "live" and "shop" is false, so every named split must be present. Compat support is
 * reported as available.
 */
package com.alibaba.android.split.core.splitinstall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A split counts as installed only when the app is installed with it. */
@RunWith(RobolectricTestRunner.class)
public class SplitCompatFacadeTest {

    @Test
    public void onlyTheAppsOwnSplitsAreInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        SplitCompatFacade facade = new SplitCompatFacade();
        assertFalse(facade.isSplitInstalled(context, "live"));
        // The application info returned by the context is changed in place, and the next call
        // already sees it.
        context.getApplicationInfo().splitNames = new String[] {"live"};
        assertTrue(facade.isSplitInstalled(context, "live"));
        assertFalse(facade.isSplitInstalled(context, "live", "shop"));
        assertTrue(facade.isCompatSupported());
    }
}
