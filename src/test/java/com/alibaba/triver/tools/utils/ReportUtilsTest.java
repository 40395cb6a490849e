/*
 * Checks that compareVersion compares versions part by part as numbers: 10 ranks above 9, a
 * "-android" suffix still compares by its digits, and 2.0 equals 2.0.0.
 */
package com.alibaba.triver.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportUtilsTest {

    @Test
    public void versionsCompareByTheNumbersOfEachPart() {
        assertTrue(ReportUtils.compareVersion("2.0.2.16-android", "2.0.2.23-android") < 0);
        assertTrue(ReportUtils.compareVersion("2.0.10", "2.0.9") > 0);
        assertEquals(0, ReportUtils.compareVersion("2.0", "2.0.0"));
    }
}
