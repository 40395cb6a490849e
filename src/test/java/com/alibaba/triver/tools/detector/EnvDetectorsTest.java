/*
 * Runs detectors against the Robolectric application and checks the code each one leaves in
 * getResult() after detect. The domain check needs two things set first: an environment service
 * registered through RVProxy, and domains set on the MtopSetting instance named "INNER". It is run
 * twice on one detector to show that the result follows the latest settings.
 */
package com.alibaba.triver.tools.detector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.intf.MtopSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvDetectorsTest {

    @After
    public void tearDown() {
        // Removes the environment service registered by the domain test so that it does not carry
        // into other tests run in the same process.
        RVProxy.set(RVEnvironmentService.class, null);
    }

    @Test
    public void userTrackSdkWithExposureTrackingPasses() {
        UserTrackDetector detector = new UserTrackDetector();
        detector.detect(RuntimeEnvironment.getApplication());
        assertEquals("SUCCESS", detector.getResult().code);
    }

    @Test
    public void loginWithoutSessionReportsTheFailedReflection() {
        LoginEnvDetector detector = new LoginEnvDetector();
        detector.detect(RuntimeEnvironment.getApplication());
        assertEquals("FAIL_EXCEPTION", detector.getResult().code);
    }

    @Test
    public void mtopDomainOutsideTheAllowListFails() {
        // Only the application context is answered here; resources, top activity and language are
        // null, and the domain check still reaches its expected code with them.
        RVProxy.set(RVEnvironmentService.class, new RVEnvironmentService() {
            @Override
            public Application getApplicationContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public Resources getResources() {
                return null;
            }

            @Override
            public WeakReference<Activity> getTopActivity() {
                return null;
            }

            @Override
            public String getAppLanguage() {
                return null;
            }
        });
        MtopSetting.setAppKey("INNER", "12345");
        MtopSetting.setMtopDomain("INNER", "api.example.com", "pre.example.com", "daily.example.com");
        MTOPEnvDetector detector = new MTOPEnvDetector();
        detector.detect(RuntimeEnvironment.getApplication());
        assertEquals("FAIL_MTOP_DOMAIN", detector.getResult().code);
        // Only the online and pre-release domains change while the daily one stays the same, so
        // the switch to SUCCESS comes from those two.
        MtopSetting.setMtopDomain("INNER", "acs.m.taobao.com", "acs.wapa.taobao.com", "daily.example.com");
        detector.detect(RuntimeEnvironment.getApplication());
        assertEquals("SUCCESS", detector.getResult().code);
    }
}
