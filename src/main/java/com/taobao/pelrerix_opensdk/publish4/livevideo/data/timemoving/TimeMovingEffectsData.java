/*
 * Effect metrics for time-moving content, one nested type per metric, each a plain public-field
 * holder. All seven metric types carry title, value and oweRate. AuditRate and MarkRate add
 * rankRate, and the other five add displayValue, a formatted string kept apart from the raw value.
 * TimeMovingDataInfo holds the union of these fields, so any metric can be copied into one shape
 * for uniform display. The top-level fields are null until set, and show2PeriodData is a flag
 * separate from the metrics.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMovingEffectsData implements IMTOPDataObject {
    public boolean show2PeriodData;//历史数据支持展示

    public static class AuditRate implements IMTOPDataObject {
        public float oweRate;
        public float rankRate;
        public String title;
        public String value;
    }

    public static class MarkRate implements IMTOPDataObject {
        public float oweRate;
        public float rankRate;
        public String title;
        public String value;
    }

    public static class GuideGmv implements IMTOPDataObject {
        public String displayValue;
        public float oweRate;
        public String title;
        public String value;
    }

    public static class GuideIpv implements IMTOPDataObject {
        public String displayValue;
        public float oweRate;
        public String title;
        public String value;
    }

    public static class GuideLiveRoom implements IMTOPDataObject {
        public String displayValue;
        public float oweRate;
        public String title;
        public String value;
    }

    public static class MarkCount implements IMTOPDataObject {
        public String displayValue;
        public float oweRate;
        public String title;
        public String value;
    }

    public static class ViewPv implements IMTOPDataObject {
        public String displayValue;
        public float oweRate;
        public String title;
        public String value;
    }

    /**
     * Common shape for every metric: a metric type without rankRate or displayValue can pass 0 or
     * null for the field it lacks.
     */
    public static class TimeMovingDataInfo implements IMTOPDataObject {
        public float rankRate;
        public float oweRate;
        public String title;
        public String value;
        public String displayValue;
        public String desc;

        /**
         * Arguments are positional and two floats come first, so swapping rankRate and oweRate
         * compiles silently.
         */
        public TimeMovingDataInfo(float rankRate, float oweRate, String title, String value, String displayValue, String desc) {
            this.rankRate = rankRate;
            this.oweRate = oweRate;
            this.title = title;
            this.value = value;
            this.displayValue = displayValue;
            this.desc = desc;
        }
    }

    /**
     * Each metric is its own type even where field sets match, so a GuideGmv cannot be assigned to
     * a ViewPv field without copying.
     */
    public AuditRate auditRate;
    public MarkCount markCount;
    public MarkRate markRate;
    public GuideGmv guideGmv;
    public GuideIpv guideIpv;
    public GuideLiveRoom guideLiveRoom;
    public ViewPv viewPv;
}
