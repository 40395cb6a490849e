/*
 * Commits the test environment mode to the "taolive" preferences, runs ABTestInitJob, and reads
 * the global UTABTest configuration it leaves behind. commit, unlike apply, writes synchronously,
 * so the value is stored before the job reads it. The expected result for that mode is the Daily
 * environment with the Pull method.
 */
package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A/B test job starts pulling experiments from the backend of the stored environment. */
@RunWith(RobolectricTestRunner.class)
public class ABTestInitJobTest {

    @Test
    public void testEnvironmentUsesTheDailyBackend() {
        RuntimeEnvironment.getApplication().getSharedPreferences("taolive", Context.MODE_PRIVATE).edit()
                .putInt("env", EnvModeEnum.TEST.getEnvMode()).commit();

        new ABTestInitJob().execute("ABTestInitJob");

        assertEquals(UTABEnvironment.Daily, UTABTest.getConfiguration().getEnvironment());
        assertEquals(UTABMethod.Pull, UTABTest.getConfiguration().getMethod());
    }
}
