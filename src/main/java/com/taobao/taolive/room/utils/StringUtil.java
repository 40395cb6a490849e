/*
 * Static helpers that parse strings into numbers and booleans without throwing, format timestamps
 * and durations, join lists, coerce loosely typed objects such as parsed JSON values, mask
 * nicknames and hash text. Bad input is usually answered with 0, false, an empty string or null
 * rather than an exception. Every date format uses a fixed GMT+08:00 zone, so output does not
 * depend on the device time zone. NumberUtils.isShowPv relies on parseBoolean here.
 */
package com.taobao.taolive.room.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class StringUtil {

    public static String getShortNick(String name) {
        // A configured length of 0 or less turns truncation off. With length 4, "abcdef" becomes
        // "abcd...".
        int length = TaoLiveConfig.getShowNickMaxLength();
        if (length <= 0) {
            return name;
        }

        if (!TextUtils.isEmpty(name) && name.length() > length) {
            return name.substring(0, length) + "...";
        }
        return name;
    }

    public static int parserTypeInt(String n) {
        if (n == null) {
            return 0;
        }

        int ret = 0;
        try {
            // Non-numeric or out-of-range text gives 0, just like null; for example "12a" gives 0.
            // parseLong and parseFloat follow the same pattern.
            ret = Integer.parseInt(n);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static long parseLong(String n) {
        if (n == null) {
            return 0;
        }

        long ret = 0;
        try {
            ret = Long.parseLong(n);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static float parseFloat(String n) {
        if (n == null) {
            return 0;
        }

        float ret = 0;

        try {
            ret = Float.parseFloat(n);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static boolean parseBoolean(String n) {
        if (n == null) {
            return false;
        }

        boolean ret = false;
        try {
            // Boolean.parseBoolean is true only for case-insensitive "true", so "1" gives false
            // here, unlike str2Boolean.
            ret = Boolean.parseBoolean(n);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    public static String parseTime(long time) {
        // Hours are not capped at 24. For example, 90,061,000 ms is 25 h 1 min 1 s, which prints
        // "25:01:01".
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time), TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit
                .MILLISECONDS.toHours(time)), TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    public static String parseAppointmentTime(long time) {
        java.util.Date dt = new Date(time);
        // A new SimpleDateFormat is made per call. Non-Latin characters in the pattern are copied
        // literally around the month, day and time fields.
        SimpleDateFormat sdf = new SimpleDateFormat("预告｜MM月dd日 HH:mm");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        sdf.setTimeZone(timeZone);
        return sdf.format(dt);
    }

    // 判断 value 是否在 JSON 数组字符串 jsonList 中（忽略大小写）
    public static boolean isInList(String value, String jsonList) {
        List<String> list = null;
        try {
            // Any parse failure, including null or non-array input, is swallowed and leaves list
            // null, so the method returns false. For example, isInList("abc", "[\"ABC\",\"x\"]")
            // returns true.
            JSONArray array = JSON.parseArray(jsonList);
            if (array.size() > 0) {
                list = new ArrayList<>();
                try {
                    for (int i = 0; i < array.size(); i++) {
                        // Null and empty elements are skipped.
                        if (!TextUtils.isEmpty(array.getString(i))) {
                            list.add(array.getString(i));
                        }
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }

        if (!TextUtils.isEmpty(value) && list != null) {
            for (String item : list) {
                if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String parseAppointmentTime2(long time) {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("距 MM月dd日 HH:mm 直播开始还剩");
        java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone("GMT+08:00");
        sdf.setTimeZone(timeZone);
        return sdf.format(dt);
    }

    public static String parseDateAndTime(long time) {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone("GMT+08:00");
        sdf.setTimeZone(timeZone);
        return sdf.format(dt);
    }

    /**
     * 广告时间
     */
    public static String parseAdDataAndTime(long time) {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone("GMT+08:00");
        sdf.setTimeZone(timeZone);
        return sdf.format(dt);
    }

    public static String arrayToString(String[] array, String separator) {

        if (array == null || array.length == 0) {
            return "";
        }

        StringBuffer temp = new StringBuffer();
        if (separator == null) {
            separator = "";
        }

        for (int i = 0; i < array.length; i++) {
            // A separator is appended after every element, and the trailing one is cut off below.
            // For example, ["a","b"] with "," builds "a,b," and returns "a,b". A null separator
            // counts as "".
            temp.append(array[i] + separator);
        }

        return temp.toString().substring(0, temp.length() - separator.length());
    }

    public static String arrayToString(List<String> list, String separator) {

        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuffer temp = new StringBuffer();
        if (separator == null) {
            separator = "";
        }

        for (int i = 0; i < list.size(); i++) {
            temp.append(list.get(i) + separator);
        }

        return temp.toString().substring(0, temp.length() - separator.length());
    }

    public static String obj2String(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    public static double obj2Number(Object obj) {
        try {
            // A null obj throws inside the try and, like unparseable text such as "abc", yields 0.
            return Double.parseDouble(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean obj2Boolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            // Strings go through str2Boolean, and any other type, such as Integer 1, gives false.
            return str2Boolean((String) obj);
        }
        return false;
    }

    public static boolean str2Boolean(String str) {
        // Accepts "true" in any case, or exactly "1".
        return "true".equals(str.toLowerCase()) || "1".equals(str);
    }

    public static Map<String, Object> obj2MapObject(Object obj) {
        try {
            // Type erasure means the cast only checks that obj is a Map, not its key or value
            // types. A non-Map gives null.
            return (Map<String, Object>) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> obj2MapString(Object obj) {
        try {
            return (Map<String, String>) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Object> obj2List(Object obj) {
        try {
            return (List<Object>) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String[] obj2StringArray(Object obj) {
        if (obj == null || !(obj instanceof List)) {
            return null;
        }
        List list = (List) obj;
        String[] strs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // String.valueOf turns a null element into the text "null".
            strs[i] = String.valueOf(list.get(i));
        }
        return strs;
    }

    public static int[] obj2IntArray(Object obj) {
        if (obj == null || !(obj instanceof List)) {
            return null;
        }
        List list = (List) obj;
        int[] intArray = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each element is parsed via obj2Number and truncated toward zero, so "3.9" gives 3
            // and unparseable values give 0.
            intArray[i] = (int) obj2Number(list.get(i));
        }
        return intArray;
    }

    public static String map2String(Map<String, Object> urlTrackParams) {

        // The map is wrapped in a fastjson JSONObject and serialised as a JSON string.
        JSONObject obj = new JSONObject(urlTrackParams);
        return obj.toJSONString();
    }

    public static String hideNick(String nick) {

        if (TextUtils.isEmpty(nick) || nick.length() <= 1) {
            return nick;
        }

        if (nick.length() == 2) {
            // "ab" becomes "a*", "alice" becomes "a***e", and empty or one-character nicknames are
            // returned unchanged.
            return nick.charAt(0) + "*";
        }

        return nick.charAt(0) + "***" + nick.charAt(nick.length() - 1);
    }

    public static String stringToMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 and returned as 32 lowercase hex characters; on any
            // exception the result is null.
            byte[] inputData = str.getBytes("UTF-8");

            byte[] bytes = md.digest(inputData);

            StringBuilder sb = new StringBuilder(2 * bytes.length);

            for (byte item : bytes) {
                // 取低8位，不足两位的十六进制前面补0
                int value = item & 0xff;
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }

            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static Map<String, String> stringToMap(String source) {
        Map<String, String> result = new HashMap<String, String>();
        if (!isEmpty(source)) {

            try {
                // "a=1,b=2" gives {a=1, b=2}. Pieces without exactly one '=', such as "c" or
                // "d=1=2", are skipped, and so is "e=", since split drops the trailing empty part.
                // A repeated key keeps the last value.
                String[] array = source.split(",");
                for (String arr : array) {
                    String[] item = arr.split("=");
                    if (2 == item.length) {
                        result.put(item[0], item[1]);
                    }
                }
            } catch (Exception exp) {

            }
        }
        return result;
    }

}
