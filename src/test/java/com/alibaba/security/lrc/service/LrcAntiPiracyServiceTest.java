/*
 * Checks the two failure codes of LrcAntiPiracyService.init: -5 while LrcContext.mContext is null,
 * and CODE_INIT_THROWN once the context is set but the algorithm client fails to start in this
 * environment.
 */
package com.alibaba.security.lrc.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Anti-piracy (same-source audio) check: refused before the SDK context is set, failed without its native engine. */
@RunWith(RobolectricTestRunner.class)
public class LrcAntiPiracyServiceTest {

    @Test
    public void initNeedsTheContextAndTheNativeEngine() {
        LrcAntiPiracyService.Config config = new LrcAntiPiracyService.Config.Builder().setLiveId(42L).setChannels(2).build();
        // mContext is static and shared across tests, so it is cleared explicitly; getting -5 here
        // requires the context check to come before any engine start.
        LrcContext.mContext = null;
        assertEquals(-5, LrcAntiPiracyService.init(config));
        LrcContext.mContext = RuntimeEnvironment.getApplication();
        assertEquals(BaseSmartAlgoClient.CODE_INIT_THROWN, LrcAntiPiracyService.init(config));
    }
}
