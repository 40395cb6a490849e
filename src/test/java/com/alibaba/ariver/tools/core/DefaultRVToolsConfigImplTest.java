/*
 * Checks DefaultRVToolsConfigImpl.isEnable against the start bundle's "nbsn" value and the remote
 * "ta_rvtools_global_switch" key. With the switch set to "TRUE", a trial start is enabled but an
 * ONLINE start, or a bundle without nbsn, is not. With the switch set to "false", even a trial
 * start is off. The config service is a proxy that answers the switch key and returns the default
 * for every other key; tearDown clears it.
 */
package com.alibaba.ariver.tools.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DefaultRVToolsConfigImplTest {

    private static void globalSwitch(final String value) {
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(
                RVConfigService.class.getClassLoader(), new Class<?>[]{RVConfigService.class},
                (proxy, method, args) -> "ta_rvtools_global_switch".equals(args[0]) ? value : args[1]));
    }

    @After
    public void tearDown() {
        RVProxy.set(RVConfigService.class, null);
    }

    @Test
    public void toolsRunOnlyForDebugOrTrialStartsWithTheSwitchOn() {
        Bundle trial = new Bundle();
        trial.putString("nbsn", "trial");
        Bundle online = new Bundle();
        online.putString("nbsn", "ONLINE");

        // The uppercase "TRUE" still turns the tools on for a trial start.
        globalSwitch("TRUE");
        assertTrue(new DefaultRVToolsConfigImpl().isEnable(trial));
        assertFalse(new DefaultRVToolsConfigImpl().isEnable(online));
        // A bundle without "nbsn" is treated like an online start and stays off.
        assertFalse(new DefaultRVToolsConfigImpl().isEnable(new Bundle()));

        globalSwitch("false");
        assertFalse(new DefaultRVToolsConfigImpl().isEnable(trial));
    }
}
