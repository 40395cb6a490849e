/*
 * Runs two detectors that need no context, each made fresh and handed null. After a single detect
 * call, getResult() carries both the outcome code and the category the detector reports under: an
 * optional SDK or the core environment.
 */
package com.alibaba.triver.tools.detector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EbizAndAriverDetectorTest {

    @Test
    public void ebizModuleNotBuiltIsReportedAsMissing() {
        EbizDetector detector = new EbizDetector();
        detector.detect(null);
        assertEquals("FAIL_EMPTY", detector.getResult().code);
        assertEquals(Detector.Type.OPTIONSDK, detector.getResult().type);
    }

    @Test
    public void kernelSetUpWithoutHintsPasses() {
        AriverEnvDetector detector = new AriverEnvDetector();
        detector.detect(null);
        assertEquals("SUCCESS", detector.getResult().code);
        assertEquals(Detector.Type.COREENV, detector.getResult().type);
    }
}
