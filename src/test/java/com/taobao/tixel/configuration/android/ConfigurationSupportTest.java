/*
 * Checks how ConfigurationSupport fills a variable map from a launch intent and from a device
 * identifier string. The same map is reused across three calls, so each call must set or clear the
 * scenario key and not leave an earlier value behind.
 */
package com.taobao.tixel.configuration.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The session variables that the configuration selectors read. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSupportTest {

    @Test
    public void scenarioFromUriPrefersTixelScenario() {
        Map<String, Object> vars = new HashMap<>();
        // With both query parameters present, tixel-scenario wins over biz_scene.
        ConfigurationSupport.fillSessionDescription(vars,
                new Intent(Intent.ACTION_VIEW, Uri.parse("x://edit?biz_scene=b&tixel-scenario=t")));
        assertEquals("t", vars.get(ConfigurationSupport.VAR_SCENARIO));

        ConfigurationSupport.fillSessionDescription(vars, new Intent(Intent.ACTION_VIEW, Uri.parse("x://edit?biz_scene=b")));
        assertEquals("b", vars.get(ConfigurationSupport.VAR_SCENARIO));

        // A null intent leaves no scenario, even though the map still held "b" from the call
        // before.
        ConfigurationSupport.fillSessionDescription(vars, null);
        assertNull(vars.get(ConfigurationSupport.VAR_SCENARIO));
    }

    @Test
    public void deviceIdentityHash() throws Exception {
        // The expected 3105 equals 97*31+98, the value String.hashCode gives for "ab"; the empty
        // string gives 0.
        assertEquals(3105L, ConfigurationSupport.getDeviceIdentityHash("ab"));
        assertEquals(0L, ConfigurationSupport.getDeviceIdentityHash(""));
        Map<String, Object> vars = new HashMap<>();
        ConfigurationSupport.fillDeviceIdentity(vars, "ab");
        assertEquals(3105L, vars.get(ConfigurationSupport.VAR_DID_HASH));
    }
}
