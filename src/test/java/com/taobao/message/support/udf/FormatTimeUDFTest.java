/*
 * Checks FormatTimeUDF's display bands, all built from the start of today in millis. Today shows a
 * clock time, one millisecond before midnight shows a fixed word, three days back shows a weekday
 * label, and thirty days back shows a yy/MM/dd date in the default locale.
 */
package com.taobao.message.support.udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.util.TimeUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The tree SQL's formatTime: a conversation's time as the message center's category list shows it. */
public class FormatTimeUDFTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String formatTime(long time) {
        // The UDF takes the millis as a decimal string inside a one-element array, and the display
        // text is the result's stringValue.
        return new FormatTimeUDF("u").callback(new String[]{String.valueOf(time)}).stringValue;
    }

    @Test
    public void todayShowsClockYesterdayAWordLastWeekTheWeekdayOlderTheDate() {
        long today0 = TimeUtil.getCurDay0ClockInMillis();
        // 9 hours and 5 minutes after midnight, which should format as 09:05.
        long todayNoonish = today0 + 9 * 60 * 60 * 1000 + 5 * 60 * 1000;

        assertEquals("09:05", formatTime(todayNoonish));
        // One millisecond before today's midnight already falls in the yesterday band.
        assertEquals("昨天", formatTime(today0 - 1));
        assertTrue(formatTime(today0 - 3 * DAY).startsWith("星期"));
        long old = today0 - 30 * DAY;
        assertEquals(new SimpleDateFormat("yy/MM/dd", Locale.getDefault()).format(new Date(old)), formatTime(old));
    }
}
