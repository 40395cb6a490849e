package com.taobao.message.kit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message kit's device id: one id made on this device, the same through both of Env's getters. */
@RunWith(RobolectricTestRunner.class)
public class EnvDeviceIdTest {
    @Test
    public void deviceIdIsOneStableIdOfThisDevice() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());

        String id = Env.getUtdid();

        assertNotNull(id);
        assertFalse(id.isEmpty());
        assertEquals(id, Env.getUtDeviceId());
        assertEquals(id, Env.getUtdid());
    }
}
