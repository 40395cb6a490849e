package com.taobao.update.datasource.slide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A client ttid with an "@" suffix is compared by its channel part; one without it compares whole. */
@RunWith(RobolectricTestRunner.class)
public class TtidCompareTest {
    @Test
    public void channelPartBeforeAtIsCompared() {
        TtidCompare compare = new TtidCompare();
        assertTrue(compare.equals("600000@anchor_android_5.2.0", "600000"));
        assertFalse(compare.equalsNot("600000@anchor_android_5.2.0", "600000"));
        assertFalse(compare.equals("600000@anchor_android_5.2.0", "600000@anchor_android_5.2.0"));
        assertTrue(compare.equals("600000", "600000"));
    }
}
