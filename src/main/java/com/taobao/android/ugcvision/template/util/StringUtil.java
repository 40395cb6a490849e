/*
 * String helpers for duration labels, lenient int and boolean parsing, fitting text to a pixel
 * width, and splitting URL queries. The duration helpers round partial seconds up. The width
 * fitters shorten text one Unicode code point at a time, so a surrogate pair is never split.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class StringUtil {

    public static String getMSTimeFromMills(long mills) {
        // A partial second is rounded up by adding a second before formatting; e.g. 61500 ms shows
        // 01:02 while 61000 shows 01:01. The GMT zone keeps the local offset out of the minutes.
        if (mills % 1000 != 0L) {
            mills = mills + 1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(mills);
    }

    public static String getSTimeFromMills(long mills) {
        float s = sTimeFromMills(mills);
        int wholeSeconds = (int) s;
        // Whole seconds print without a decimal; e.g. 3000 gives "3s" and 2340 gives "2.4s".
        if (s - wholeSeconds == 0) {
            return String.format("%ds", wholeSeconds);
        } else {
            return String.format("%.1fs", s);
        }
    }

    /**
     * Converts milliseconds to seconds, rounding partial seconds up to one decimal place.
     */
    public static float sTimeFromMills(long mills) {
        if (mills % 1000 == 0L) {
            return mills / 1000f;
        }
        // Rounds up to tenths of a second; e.g. 2301 ms gives ceil(23.01) = 24, then 2.4.
        int temp = (int) Math.ceil(mills / 100f);
        return temp / 10f;
    }

    public static int getInt(String intString, int def) {
        try {
            // Any parse failure, including a null string, returns def.
            return Integer.parseInt(intString);
        } catch (Throwable t) {
            return def;
        }
    }

    public static boolean getBoolean(String boolString, boolean def) {
        // The comparison ignores case, so only true/1 and false/0 are recognized; null or any
        // other text gives def.
        if ("true".equalsIgnoreCase(boolString)
                || "TRUE".equalsIgnoreCase(boolString)
                || "True".equalsIgnoreCase(boolString)
                || "1".equalsIgnoreCase(boolString)) {
            return true;
        } else if ("false".equalsIgnoreCase(boolString)
                || "FALSE".equalsIgnoreCase(boolString)
                || "False".equalsIgnoreCase(boolString)
                || "0".equalsIgnoreCase(boolString)) {
            return false;
        }
        return def;
    }


    public static String getOneLineText(TextPaint paint, String realText, float contentWidth) {
        String tmpTxt = null;
        if (paint != null && realText != null) {
            // The full text is tried first, then one code point is dropped at a time until the
            // prefix fits contentWidth or is empty, so the result is the longest fitting prefix. A
            // null paint or text gives "".
            int maxLength = realText.codePointCount(0, realText.length());
            for (int i = maxLength; i >= 0; --i) {
                int endIndex = realText.offsetByCodePoints(0, i);
                tmpTxt = realText.substring(0, endIndex);
                if (TextUtils.isEmpty(tmpTxt) || paint.measureText(tmpTxt) <= contentWidth) {
                    break;
                }
            }
        }

        if (tmpTxt == null) {
            tmpTxt = "";
        }
        return tmpTxt;
    }

    public static String ellipsizeText(TextPaint paint, String realText, float contentWidth) {
        String tmpTxt = null;
        String ellipsizeEnd = "…";
        if (paint != null && realText != null) {
            int maxLength = realText.codePointCount(0, realText.length());
            for (int i = maxLength; i >= 0; --i) {
                int endIndex = realText.offsetByCodePoints(0, i);
                // The ellipsis is added only when something was cut, and its width counts toward
                // the fit. If nothing fits, the loop ends at i = 0 and returns a lone "…" even if
                // that is still too wide.
                tmpTxt = realText.substring(0, endIndex) + (i < maxLength ? ellipsizeEnd : "");
                if (TextUtils.isEmpty(tmpTxt) || paint.measureText(tmpTxt) <= contentWidth) {
                    break;
                }
            }
        }

        if (tmpTxt == null) {
            tmpTxt = "";
        }
        return tmpTxt;
    }

    public static Map<String, String> parseUrlQuery(String query) {
        if(TextUtils.isEmpty(query)){
            return new HashMap<>();
        }
        int start = 0;
        int end;
        Map<String, String> map = new HashMap<>();
        // Pairs are split on '&', then on the first '=' inside each pair. A pair without '=' maps
        // to an empty value, later duplicates overwrite earlier ones, and nothing is URL-decoded.
        // E.g. "a=1&b&a=3" gives {a=3, b=}.
        do {
            end = query.indexOf('&', start);
            if (end == -1) {
                end = query.length();
            }
            int delimiter = query.indexOf('=', start);
            if (delimiter > end || delimiter == -1) {
                delimiter = end;
            }
            String name = query.substring(start, delimiter);
            String value = delimiter < end ? query.substring(delimiter + 1, end) : "";
            map.put(name, value);
            start = end + 1;

        } while (start < query.length());
        return map;
    }

    public static String getStringExtraParam(Activity context, String key) {
        String value = null;
        // Only the data URI of the launching intent is read. The result is null when there is no
        // URI or the key is absent.
        Uri uri = context.getIntent().getData();
        if (uri != null) {
            value = uri.getQueryParameter(key);
        }
        return value;
    }
}
