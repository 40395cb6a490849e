/*
 * Checks the device evaluator's OpenGL ES step. Detecting the version from the Robolectric
 * application must set level to the mapped value of glVersion, and a later call with a null
 * context must leave glVersion as it was. A fixed table of versions and expected levels pins the
 * mapping, and mira's CommonUtils2 must report UNKNOWN_DEVICE when no evaluation data exists.
 */
package com.ali.alihadeviceevaluator.opengl;

import static org.junit.Assert.assertEquals;

import com.taobao.mira.core.config.CommonUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device evaluation: the OpenGL ES version of the device scored as a level, and the level mira reads. */
@RunWith(RobolectricTestRunner.class)
public class GlVersionDetectorTest {

    @Test
    public void detectsTheDeviceGlVersionAndScoresIt() {
        GlVersionDetector detector = new GlVersionDetector();
        detector.detectGlVersion(RuntimeEnvironment.getApplication());
        // level must equal the mapping applied to whatever version the test environment reports,
        // so this check holds for any reported version.
        assertEquals(detector.mapGlVersionToLevel(detector.glVersion), detector.level);
        float first = detector.glVersion;
        // A null context must not reset or change the version found before; the delta of 0 demands
        // the very same float.
        detector.detectGlVersion(null);
        assertEquals(first, detector.glVersion, 0f);
    }

    @Test
    public void glVersionsMapToLevels() {
        GlVersionDetector detector = new GlVersionDetector();
        assertEquals(10, detector.mapGlVersionToLevel(4.1f));
        assertEquals(9, detector.mapGlVersionToLevel(4.0f));
        assertEquals(7, detector.mapGlVersionToLevel(3.1f));
        assertEquals(6, detector.mapGlVersionToLevel(3.0f));
        assertEquals(3, detector.mapGlVersionToLevel(2.0f));
        // 1.0 is expected to give 8, higher than the 3 for 2.0; the table pins the values
        // returned, not an order between them.
        assertEquals(8, detector.mapGlVersionToLevel(1.0f));
    }

    @Test
    public void noEvaluationDataReadsAsUnknownDevice() {
        assertEquals(CommonUtils2.UNKNOWN_DEVICE, CommonUtils2.getDeviceLevel());
    }
}
