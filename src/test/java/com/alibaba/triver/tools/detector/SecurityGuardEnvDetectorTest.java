/*
 * Runs the security guard detector against the Robolectric application, where no initialize
 * component is present. It then checks the code, the fixed tag text and the core-environment
 * category of the result the detector leaves behind.
 */
package com.alibaba.triver.tools.detector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityGuardEnvDetectorTest {

    @Test
    public void guardWithoutAnInitializeComponentIsReportedNotInitialized() {
        SecurityGuardEnvDetector detector = new SecurityGuardEnvDetector();
        detector.detect(RuntimeEnvironment.getApplication());
        Detector.Result result = detector.getResult();
        assertEquals("FAIL_INIT", result.code);
        assertEquals("无线保镖", result.tag);
        assertEquals(Detector.Type.COREENV, result.type);
    }
}
