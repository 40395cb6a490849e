/*
 * Turns counts, prices and millisecond durations into display strings, switching to 万 (10,000) or
 * 亿 (100,000,000) units once a value passes each method's own thresholds. The DecimalFormat fields
 * are static and shared by every call. The "#" patterns drop trailing zeros, while "0.0" always
 * keeps one decimal. The view-count getters read a live config flag through isShowPv to choose
 * which counter to show. formatSliceTime builds on formatTimePeriod's default layout and trims its
 * leading fields.
 */
package com.taobao.taolive.room.utils;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * NumberUtils
 */
@SuppressWarnings("ALL")
public class NumberUtils {

    /**
     * Millisecond lengths of a day, an hour and a minute, used by formatTimePeriod to split a
     * duration.
     */
    private final static int oneDay = 86400000;
    private final static int oneHour = 3600000;
    private final static int oneMin = 60000;
    /**
     * At most one decimal, with a trailing zero dropped and default HALF_EVEN rounding, so 10.0
     * prints "10".
     */
    private static DecimalFormat FORMART = new DecimalFormat("#.#");;
    /**
     * Always exactly one decimal, so 1.0 prints "1.0".
     */
    private static DecimalFormat PK_FORMART = new DecimalFormat("0.0");;

    private static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##");;
    private static DecimalFormat PRICE_FORMAT_1 = new DecimalFormat("#.#");;
    private static DecimalFormat PRICE_FORMAT_2 = new DecimalFormat("#.##");;


    /**
     * 数值>=100000时，保留一位小数，显示单位：万，如 123456 -> 12.3万
     */
    public static String formatOverTenMillionNumber(long count) {
        if (count < 100000) {
            return "" + count;
        }
        // For example, 123456 becomes 12.3456, which prints "12.3万"; 100000 prints "10万".
        return FORMART.format(1.0 * count / 10000) + "万";
    }


    public static boolean isShowPv() {
        String showPv = TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "ShowPv", "true");
        // parseBoolean treats anything other than a case-insensitive "true" as false, including
        // null.
        return StringUtil.parseBoolean(showPv);
    }

    public static long getLiveCnt(JoinNotifyMessage message) {

        if (null == message) {
            return 0;
        }

        // A flag read as true picks pageViewCount; otherwise totalCount is used. A null message
        // yields 0.
        return isShowPv() ? message.pageViewCount : message.totalCount;
    }

    public static long getLiveInitCnt(VideoInfo videoInfo) {

        if (null == videoInfo) {
            return 0;
        }

        return isShowPv() ? videoInfo.viewCount : videoInfo.totalJoinCount;
    }


    /**
     * <p/>
     * 10万以内，显示完整的数字；
     * 10万以上100万以内，保留两位小数，显示单位：万；
     * 100万以上1亿以内，保留一位小数，显示单位：万；
     * 1亿以上，保留两位小数，显示单位：亿
     */
    public static String formatOnLineNumber(long count) {

        if (count < 100000) {
            return "" + count;
        }

        if (count < 1000000) {
            // For example, 123456 becomes 12.3456, which prints "12.35万".
            return ONLINE_FORMAT.format(1.0 * count / 10000) + "万";
        }

        if (count < 100000000) {
            // For example, 12345678 becomes 1234.5678, which prints "1234.6万".
            return FORMART.format(1.0 * count / 10000) + "万";
        }

        // 10000 * 10000 is 100,000,000 and still fits in an int. For example, 123456789 prints
        // "1.23亿".
        return ONLINE_FORMAT.format(1.0 * count / (10000 * 10000)) + "亿";
    }

    public static String formatStageNumber(long count) {

        // The threshold is 10,000 here, and both 万 branches below use the same two-decimal format.
        // For example, 15000 prints "1.5万".
        if (count < 10000) {
            return "" + count;
        }

        if (count < 1000000) {
            return ONLINE_FORMAT.format(1.0 * count / 10000) + "万";
        }

        if (count < 100000000) {
            return ONLINE_FORMAT.format(1.0 * count / 10000) + "万";
        }

        return ONLINE_FORMAT.format(1.0 * count / (10000 * 10000)) + "亿";
    }

    public static String formatHotNumber(long count) {
        // A new formatter is built on each call, with FLOOR rounding, so digits are cut off rather
        // than rounded.
        DecimalFormat dec = new DecimalFormat();
        dec.setGroupingSize(0);
        dec.setRoundingMode(RoundingMode.FLOOR);

        if (count <= 99999) {
            return "" + count;
        } else if (count <= 9999999) {
            dec.setMaximumFractionDigits(2);
            // The float quotient goes through String.valueOf to BigDecimal, so its short decimal
            // form is what gets truncated. For example, 123456 gives 12.3456, which prints
            // "12.34万".
            return dec.format(new BigDecimal(String.valueOf(1.0f * count / 10000))) + "万";
        } else {
            dec.setMaximumFractionDigits(1);
            // Above 9,999,999 only one decimal is kept. For example, 12345678 gives about
            // 1234.567, which prints "1234.5万".
            return dec.format(new BigDecimal(String.valueOf(1.0f * count / 10000))) + "万";
        }
    }

    /**
     * 保留一位小数
     */

    public static String formatPKNumber(long count) {
        if (count < 10000) {
            return "" + count;
        }
        if (count < 100000) {
            // For example, 15000 prints "1.5万" and 12345 prints "1.2万".
            return PK_FORMART.format(1.0 * count / 10000) + "万";
        }
        if (count < 1000000) {
            // Integer division drops the remainder, so 123456 prints "12万". From 1,000,000 upward
            // the result is fixed at "99万+".
            return "" + (int) (count / 10000) + "万";
        }
        return "99万+";
    }

    /**
     * 1万以内，显示完整的数字；
     * 1万以上1亿以内，保留一位小数，显示单位：万；
     * 1亿以上，保留一位小数，显示单位：亿
     */

    public static String formatOnLineNumber4Million(long count) {

        if (count < 10000) {
            return "" + count;
        }

        if (count < 100000000) {
            // For example, 12345 prints "1.2万".
            return FORMART.format(1.0 * count / 10000) + "万";
        }

        // For example, 123456789 prints "1.2亿".
        return FORMART.format(1.0 * count / (10000 * 10000)) + "亿";
    }

    /**
     * <p/>
     * 价格
     * <p/>
     * 1千万以上，显示**千万
     * 10万以上，显示**.*万
     * 10万以内直接显示
     */
    public static String formatPrice(float count) {

        if (count >= 10000000) {
            // Math.floor returns a double, so 12,345,678 prints "￥1.0千万".
            return "￥" + Math.floor(count / 10000000) + "千万";
        }

        if (count >= 100000) {
            // Flooring thousands and dividing by 10 keeps one truncated decimal. For example,
            // 123456 becomes 123.456, then 123, then 12.3, which prints "￥12.3万".
            return "￥" + ((float) Math.floor(count / 1000) / 10) + "万";
        }

        // Below 100,000 the float prints as-is, so 100 prints "￥100.0".
        return "￥" + count;
    }

    public static String formatStagePrice(float count) {
        return "￥" + formatStagePrice4UnPrefix(count);
    }

    public static String formatStagePrice4UnPrefix(float count) {
        // This local formatter shadows the static field of the same name and uses FLOOR rounding
        // instead.
        DecimalFormat FORMART = new DecimalFormat("#.#");
        FORMART.setRoundingMode(RoundingMode.FLOOR);

        if (count >= 10000000) {
            // For example, 12,345,678 becomes about 1.2345678, which prints "1.2千万".
            return FORMART.format(new BigDecimal(String.valueOf(count / 10000000))) + "千万";
        }

        if (count >= 100000) {
            // For example, 123456 becomes 12.3456, which prints "12.3万".
            return FORMART.format(new BigDecimal(String.valueOf(count / 1000 / 10))) + "万";
        }

        // String.valueOf keeps the float's short decimal form instead of its full binary
        // expansion. With FLOOR, 12.99 gives "12.9" and 100.0 gives "100".
        return FORMART.format(new BigDecimal(String.valueOf(count)));
    }

    /**
     * 将时间(ms)转换成时间段
     */
    public static String formatSliceTime(long time) {
        if (time <= 0L) {
            return "";
        }
        // An empty format selects "dd:hh:mm:ss". The first substring always removes "dd:", so any
        // day count is discarded. The second removes "hh:" when the hours are "00". For example,
        // 65000 ms gives "00:00:01:05", then "00:01:05", then "01:05"; 3,725,000 ms gives
        // "01:02:05".
        String timeSlice = formatTimePeriod(time, "");
        if (!TextUtils.isEmpty(timeSlice)) {
            timeSlice = timeSlice.substring(3);
            if (timeSlice.startsWith("00")) {
                timeSlice = timeSlice.substring(3);
            }
        }
        return timeSlice;
    }


    /**
     * 将时间(ms)转换成时间段
     */
    public static String formatTimePeriod(long time, String timeformat) {
        if (time <= 0) {
            return "";
        }

        // 得到天数
        long days = time / oneDay;
        // 得到小时
        long hours = (time - days * (oneDay)) / oneHour;
        // 得到分钟
        long minutes = (time - days * (oneDay) - hours * (oneHour)) / oneMin;
        // Leftover milliseconds below one second are dropped.
        long seconds = (time - days * oneDay - hours * oneHour - minutes * oneMin) / 1000;

        if (TextUtils.isEmpty(timeformat)) {
            timeformat = "dd:hh:mm:ss";
        }

        String strTime = new String(timeformat);

        String newDay = "";
        // Each field is zero-padded to two digits, and days of 100 or more print in full.
        if (days >= 0 && days < 10) {
            newDay = "0" + days;
        } else if (days < 0) {
            newDay = "00";
        } else {
            newDay = String.valueOf(days);
        }

        String newHours = "";
        if (hours >= 0 && hours < 10) {
            newHours = "0" + hours;
        } else if (hours < 0) {
            newHours = "00";
        } else {
            newHours = String.valueOf(hours);
        }
        String newMinutes = "";
        if (minutes >= 0 && minutes < 10) {
            newMinutes = "0" + minutes;
        } else if (minutes < 0) {
            newMinutes = "00";
        } else {
            newMinutes = String.valueOf(minutes);
        }

        // Each replace swaps every occurrence of its token, so a custom format such as "hh:mm"
        // works and a repeated token is filled everywhere.
        strTime = strTime.replace("dd", newDay);
        strTime = strTime.replace("hh", newHours);
        strTime = strTime.replace("mm", newMinutes);

        if (seconds >= 0 && seconds < 10) {
            strTime = strTime.replace("ss", "0" + seconds);
        } else if (seconds < 0) {
            strTime = strTime.replace("ss", "00");
        } else {
            strTime = strTime.replace("ss", String.valueOf(seconds));
        }
        return strTime;
    }
}
