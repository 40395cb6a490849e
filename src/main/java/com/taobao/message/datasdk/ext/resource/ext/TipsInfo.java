/*
 * Data model for a tip, with a per-key display record and a helper that turns a frequency-control
 * period name into a number.
 */
package com.taobao.message.datasdk.ext.resource.ext;

import android.support.annotation.Keep;

@Keep
public class TipsInfo {

    public @interface FCType {
        String DAY = "day";
        String WEEK = "week";
        String MONTH = "month";
    }

    /**
     * Returns 43200 for "day", 7 times that (302400) for "week" and 30 times that (1296000) for
     * "month". Null or any other string gives 0; null is safe because equals is called on the
     * constant.
     */
    public static long convert(@FCType String fcType) {
        if (FCType.DAY.equals(fcType)) {
            return 12 * 60 * 60;
        } else if (FCType.WEEK.equals(fcType)) {
            return 7 * 12 * 60 * 60;
        } else if (FCType.MONTH.equals(fcType)) {
            return 30 * 12 * 60 * 60;
        } else {
            return 0;
        }
    }

    @Keep
    public static class TipsRecord {
        public String key;
        public int curCount;
        public int fcCurCount;
        public long fcEndTime;
        public long finalEndTime;

    }

    public String content;
    /**
     * Defaults to 1 unless it is set otherwise.
     */
    public int count = 1;
    public int fcCount;
    @FCType
    public String fcType;
    public long validity;

}
