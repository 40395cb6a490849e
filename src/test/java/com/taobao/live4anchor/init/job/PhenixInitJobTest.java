package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.ImageInitBusinss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image job gives the loader the application and installs the image strategy with the WebP answer it computed. */
@RunWith(RobolectricTestRunner.class)
public class PhenixInitJobTest {

    @Test
    public void setsUpTheImageLoaderAndStrategy() {
        Application app = RuntimeEnvironment.getApplication();
        SystemUtils.sApplication = app;

        new PhenixInitJob().execute("PhenixInitJob");

        assertSame(app, Phenix.instance().applicationContext());
        assertTrue(ImageInitBusinss.getInstance().getStrategySupport().isSupportWebP());
    }
}
