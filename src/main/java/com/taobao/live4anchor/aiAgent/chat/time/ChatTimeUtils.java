/*
 * Decides when a chat row shows a time label and builds the label text. shouldShowTime looks at
 * the gap between a message and the one above it. formatChatTime sorts a timestamp, against the
 * current clock, into today, yesterday, within seven days or older. All calendar work uses
 * Calendar.getInstance(), so it follows the device's default time zone.
 */
package com.taobao.live4anchor.aiAgent.chat.time;

import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChatTimeUtils {
    
    /**
     * 判断是否应该显示指定位置的时间
     * 策略：如果当前消息与前一条消息之间间隔超过5分钟，则显示
     */
    public static boolean shouldShowTime(MessageWithUser currentMessage, MessageWithUser previousMessage) {
        if (previousMessage == null) {
            return true; // 第一条消息始终显示时间
        }
        
        // A load-more placeholder above the message has a null message, so this branch hides the
        // label on the first real row under it.
        if (previousMessage.message == null) {
            return false; // 前一条消息没有消息的情况下，不显示时间
        }
        
        // currentMessage.message must be non-null; the adapter only calls this for rows that are
        // not placeholders.
        long currentTimestamp = currentMessage.message.timestamp;
        long previousTimestamp = previousMessage.message.timestamp;
        
        // 超过5分钟间隔显示时间（单位：毫秒）
        return currentTimestamp - previousTimestamp > TimeUnit.MINUTES.toMillis(5);
    }
    
    /**
     * 格式化聊天时间
     * 规则：
     * - 当天、近七天内、超过七天：直接格式化时间
     * - 昨天：在格式化时间前加上"yesterday "
     */
    public static String formatChatTime(long timestamp) {
        // The checks run in order, so a timestamp from yesterday is caught before the seven-day
        // test. Only the yesterday branch adds a prefix.
        long currentTime = System.currentTimeMillis();
        
        if (isSameDay(timestamp, currentTime)) {
            // 当天
            return formatDate(timestamp, "");
        } else if (isYesterday(timestamp, currentTime)) {
            // 昨天
            return "yesterday " + formatDate(timestamp, "");
        } else if (isWithinSevenDays(timestamp, currentTime)) {
            // 近七天
            return formatDate(timestamp, "");
        } else {
            // 超过七天
            return formatDate(timestamp, "");
        }
    }
    
    /**
     * 判断两个时间是否在同一天
     */
    private static boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timestamp1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timestamp2);
        
        // Compares calendar fields, not a 24-hour window. 23:59 and 00:01 of the next day count as
        // different days although they are two minutes apart.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
               cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
               cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }
    
    /**
     * 判断是否是昨天
     */
    private static boolean isYesterday(long timestamp1, long timestamp2) {
        Calendar calYesterday = Calendar.getInstance();
        calYesterday.setTimeInMillis(timestamp2);
        // add(DATE, -1) rolls the month and year as needed, so on 1 March the previous day is the
        // last day of February. The range checked below includes both ends, from 00:00:00.000 to
        // 23:59:59.999 of that day.
        calYesterday.add(Calendar.DATE, -1);
        
        long yesterdayStart = startOfDay(calYesterday.getTimeInMillis());
        long yesterdayEnd = endOfDay(calYesterday.getTimeInMillis());
        
        return timestamp1 >= yesterdayStart && timestamp1 <= yesterdayEnd;
    }
    
    /**
     * 判断是否在一周内
     */
    private static boolean isWithinSevenDays(long timestamp, long currentTime) {
        // A rolling window of 7 × 24 hours back from now, not calendar days; any timestamp later
        // than now also passes.
        return timestamp >= currentTime - TimeUnit.DAYS.toMillis(7);
    }
    
    /**
     * 获取某天的开始时间（00:00:00）
     */
    private static long startOfDay(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // For these fields getActualMinimum gives 0, so the result is midnight at the start of the
        // given day in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }
    
    /**
     * 获取某天的结束时间（23:59:59.999）
     */
    private static long endOfDay(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // getActualMaximum gives 23, 59, 59 and 999 here, so the result is the last millisecond of
        // the given day.
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }
    
    /**
     * 格式化日期
     */
    private static String formatDate(long timestamp, String pattern) {
        // A new SimpleDateFormat is made on each call; SimpleDateFormat is not thread-safe, and
        // separate calls never share an instance. Locale.US keeps any month or weekday names in
        // English whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(new Date(timestamp));
    }
}
