/*
 * Shared date and time formatting helpers. A cache hands out one SimpleDateFormat per pattern per
 * thread, fixed to the GMT+8 zone, and formatHM uses it to turn an epoch millisecond value into
 * hours and minutes. The enums hold reusable pattern strings and option flags, and the constants
 * give time spans in milliseconds.
 */
package com.taobao.qui.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class QuStringFormater {
    /**
     * Index 0 is Sunday through index 6, Saturday.
     */
    public static final String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六",};
    public static final long ONE_HUNDDRED_MILLION = 100_000_000l;
    public static final long TEN_THOUSAND = 10_000l;
    /**
     * 毫秒
     */
    public static final long MILLISSECOND_LEN = 1l;
    /**
     * 秒的长度
     */
    public static final long SECOND_LEN = 1000l * MILLISSECOND_LEN;
    /**
     * 分钟的长度
     */
    public static final long MINUTE_LEN = 60l * SECOND_LEN;
    /**
     * 小时长度
     */
    public static final long HOUR_LEN = 60l * MINUTE_LEN;
    /**
     * 天的长度
     */
    public static final long DAY_LEN = 24l * HOUR_LEN;

    private static final Object lockObj = new Object();
    /**
     * Keyed by pattern string; each value gives every thread its own formatter, because
     * SimpleDateFormat keeps mutable state and must not be shared across threads.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new HashMap<String, ThreadLocal<SimpleDateFormat>>();

    private static SimpleDateFormat getSimpleDateFormat(
            final String pattern) {
        ThreadLocal<SimpleDateFormat> tl = sdfMap.get(pattern);

        if (tl == null) {
            synchronized (lockObj) {
                // Checked again under the lock, so two threads that both missed the first lookup
                // register only one ThreadLocal for the pattern.
                tl = sdfMap.get(pattern);

                if (tl == null) {
                    // 每个线程各自持有一个SimpleDateFormat实例
                    tl = new ThreadLocal<SimpleDateFormat>() {

                        @Override
                        protected SimpleDateFormat initialValue() {
                            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                            // The fixed zone makes the output independent of the device time zone.
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            return sdf;
                        }
                    };
                    sdfMap.put(pattern, tl);
                }
            }
        }

        return tl.get();
    }

    /**
     * 时间转成小时分钟
     *
     * @param milliseconds 毫秒
     */
    public static String formatHM(long milliseconds) {
        // For example, 0 ms, the epoch, formats as 08:00 because of the GMT+8 zone, and 3,600,000
        // ms gives 09:00.
        return getSimpleDateFormat(DateFormat.HH_mm.dateStr).format(new Date(milliseconds));
    }



    public enum TIME_FORMATE {
        SECOND, MILLISECOND
    }

    public enum DateFormat {
        yyyy_M_D("yyyy/M/d"),
        yyyy_M("yyyy年M月"),
        M_d("M月d日"),
        yyyy_M_d_HH_mm("yyyy/M/d HH:mm"),
        HH_mm_ss( "HH:mm:ss"),
        M_d_HH_mm("M月d日 HH:mm"),
        HH_mm("HH:mm"),
        ;
        /**
         * Pattern string passed to getSimpleDateFormat, where it also serves as the cache key.
         */
        public String dateStr;

        DateFormat(String dateStr) {
            this.dateStr = dateStr;
        }
    }

    public enum CHARACTER {
        CHARACTER_CN, CHARACTER_EN
    }

    private static final Object numLockObj = new Object();
    private static Map<String, ThreadLocal<DecimalFormat>> decimalFormatMap = new HashMap<String, ThreadLocal<DecimalFormat>>();
}
