/*
 * Commits the prepare environment mode to the "taolive" preferences, runs MtopInitJob, and then
 * looks up both the default Mtop instance and the one named "SSR". Both must carry the stored
 * mode. The SSR instance must also use the TTID from AppUtils, so a job that set up only the
 * default instance would fail here.
 */
package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taobao.pelrerix_opensdk.util.AppUtils;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mtop job puts the default and the SSR instance into the stored environment, with the app's TTID. */
@RunWith(RobolectricTestRunner.class)
public class MtopInitJobTest {

    @Test
    public void prepareEnvironmentReachesBothInstances() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("taolive", Context.MODE_PRIVATE).edit().putInt("env", EnvModeEnum.PREPARE.getEnvMode()).commit();

        new MtopInitJob().execute("MtopInitJob");

        assertEquals(EnvModeEnum.PREPARE, Mtop.instance(app).getMtopConfig().envMode);
        Mtop ssr = Mtop.instance("SSR", app, null, 0);
        assertEquals(EnvModeEnum.PREPARE, ssr.getMtopConfig().envMode);
        assertEquals(AppUtils.getTTID(), ssr.getTtid());
    }
}
