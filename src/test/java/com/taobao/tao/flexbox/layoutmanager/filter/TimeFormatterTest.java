/*
 * Checks TimeFormatter.formatTime against the current clock for three ages, and for a fixed date
 * more than a year back.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {
    @Test
    public void ageBuckets() {
        long now = System.currentTimeMillis();
        // A time one minute in the future still gives "刚刚".
        assertEquals("刚刚", TimeFormatter.formatTime(now + 60_000L));
        // 150 s is 2.5 minutes and shows as 2, so the minutes are rounded down.
        assertEquals("2分钟前", TimeFormatter.formatTime(now - 150_000L));
        assertEquals("3小时前", TimeFormatter.formatTime(now - 3 * TimeFormatter.ONE_HOUR - 1000));
    }

    @Test
    public void olderThanAYearShowsTheFullDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months count from zero, so 2 is March, and the date prints as "2001-03-07".
        c.set(2001, 2, 7, 12, 0);
        assertEquals("2001-03-07", TimeFormatter.formatTime(c.getTimeInMillis()));
    }
}
