/*
 * Runs AccsInitJob twice and checks the process-wide NetworkConfigCenter flag after each run. The
 * first run has no stored environment. The second runs after the test environment mode is
 * committed to the "taolive" preferences. The order matters because the stored value stays in
 * place, and the second run must overwrite the flag that the first run set.
 */
package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import anetwork.channel.config.NetworkConfigCenter;
import mtopsdk.mtop.domain.EnvModeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push-channel job checks HTTPS certificates online and turns the check off in the test environment. */
@RunWith(RobolectricTestRunner.class)
public class AccsInitJobTest {

    @Test
    public void httpsValidationFollowsTheEnvironment() {
        Context app = RuntimeEnvironment.getApplication();
        new AccsInitJob().execute("AccsInitJob");
        assertTrue(NetworkConfigCenter.isHttpsValidationEnabled());

        app.getSharedPreferences("taolive", Context.MODE_PRIVATE).edit().putInt("env", EnvModeEnum.TEST.getEnvMode()).commit();
        new AccsInitJob().execute("AccsInitJob");
        assertFalse(NetworkConfigCenter.isHttpsValidationEnabled());
    }
}
