/*
 * Checks that an item's clip-time span is half open. With clipStart 100 and clipEnd 200, 100 and
 * 199 are inside, while 99 and 200 are outside.
 */
package com.taobao.taopai.script.timeline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbsMontageTimetableSpanTest {

    @Test
    public void spanIncludesStartAndExcludesEnd() {
        // The curtain-side methods are stubbed because only isAtClipTime, which works from
        // clipStart and clipEnd, is under test.
        AbsMontageTimetable<String> item = new AbsMontageTimetable<String>() {
            public long getCurtainStart() { return 0; }
            public long getCurtainEnd() { return 0; }
            public boolean isAtCurtainTime(long playTime) { return false; }
        };
        item.clipStart = 100;
        item.clipEnd = 200;
        assertTrue(item.isAtClipTime(100));
        assertTrue(item.isAtClipTime(199));
        assertFalse(item.isAtClipTime(200));
        assertFalse(item.isAtClipTime(99));
    }
}
