/*
 * Replaces the TLiveAdapter live config with a lambda that answers "true" for key fetchCdnMSG and
 * the default for every other key. The test then restores the original config in finally.
 */
package com.taobao.taolive.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;

import org.junit.Test;

/** The CDN message switch and the CDN push-type list are read from keys of their own. */
public class TaoLiveConfigTest {

    @Test
    public void cdnPushTypesDoNotReadTheCdnMessageSwitch() {
        ILiveConfig config = TLiveAdapter.getInstance().getLiveConfig();
        TLiveAdapter.getInstance().setLiveConfig(
                (namespace, key, defValue) -> "fetchCdnMSG".equals(key) ? "true" : defValue);
        try {
            // The true value can come only from the fetchCdnMSG key.
            assertTrue(TaoLiveConfig.fetchMSGFromCDN());
            // The push-type list comes back as its default, showing it reads a different key from
            // the switch.
            assertEquals("10015,10101", TaoLiveConfig.getCDNPMType());
        } finally {
            TLiveAdapter.getInstance().setLiveConfig(config);
        }
    }
}
