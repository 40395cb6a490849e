/*
 * Runs the map detector with no context and, for a missing map component, checks all three result
 * fields: FAIL_EMPTY, the exact message text and the optional-SDK category.
 */
package com.alibaba.triver.tools.detector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapDetectorTest {

    @Test
    public void missingMapComponentIsReportedAsOptionalGap() {
        MapDetector detector = new MapDetector();
        detector.detect(null);
        Detector.Result result = detector.getResult();
        assertEquals("FAIL_EMPTY", result.code);
        assertEquals("triver_map未接入", result.message);
        assertEquals(Detector.Type.OPTIONSDK, result.type);
    }
}
