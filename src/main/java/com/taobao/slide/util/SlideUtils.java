/*
 * Android helpers: a cached check of whether the current process is the app's main process, string
 * version comparison, pipe joining, URL encoding and query building, a 64-bit string hash and
 * quiet closing.
 */
package com.taobao.slide.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class SlideUtils {

    /**
     * Compares the application's declared process name with the name of the process owning the
     * current pid, caching both in static fields after the first successful lookup; a null
     * context, any exception, or either name staying empty all answer true.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (TextUtils.isEmpty(appProcessName)) {
                String pkgName = context.getPackageName();
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                appProcessName = pkgInfo.applicationInfo.processName;
            }
            if (TextUtils.isEmpty(currentProcessName)) {
                currentProcessName = getProcessNameByPid(context, Process.myPid());
            }
            if (!TextUtils.isEmpty(appProcessName) && !TextUtils.isEmpty(currentProcessName)) {
                return appProcessName.equalsIgnoreCase(currentProcessName);
            }
        } catch (Throwable throwable) {

        }
        return true;
    }

    private static String appProcessName = "";
    private static String currentProcessName = "";

    private static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        String ret = null;
        // If several entries share the pid, the last one wins; null is returned when none matches.
        for (RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            try {
                if (processInfo.pid == pid) {
                    ret = processInfo.processName;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return ret;
    }

    public static boolean isGreater(String current, String saved) {
        if (TextUtils.isEmpty(current)) {
            return false;
        } else {
            // Plain lexicographic comparison, not numeric: 1.10 against 1.9 compares '1' with '9'
            // at the third character and returns false; an empty current is never greater, and an
            // empty saved is always exceeded by a non-empty current.
            return TextUtils.isEmpty(saved) ? true : current.compareTo(saved) > 0;
        }
    }

    public static String join(List<String> cpus) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cpus.size(); i++) {
            if (i == 0) {
                sb.append(cpus.get(i));
            } else {
                sb.append("|");
                sb.append(cpus.get(i));
            }
        }
        return sb.toString();
    }


    public static String urlEncode(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        // An empty input leaves result null, so this throws IllegalArgumentException instead of
        // returning null, unlike urlDecode below.
        Preconditions2.checkNotEmpty(result);
        return result;
    }

    public static String urlDecode(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }


    /**
     * Java's String hash recurrence computed in a long, wrapping on overflow, with the sign bit
     * cleared so the result is never negative: ab gives 97*31 + 98 = 3105; empty or null gives 0.
     */
    public static long stringHash(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        long hash = 0;
        int len = str.length();
        char[] chars = new char[len];
        str.getChars(0, len, chars, 0);
        for (int i = 0; i < len; i++) {
            hash = 31 * hash + chars[i];
        }
        return hash & 0x7FFFFFFFFFFFFFFFL;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }


    public static String buildQuery(Map<String, String> params, String encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder(64);
        try {
            for (Map.Entry<String, String> pair : params.entrySet()) {
                if (pair.getKey() == null) {
                    continue;
                }

                String value = pair.getValue() == null ? "" : pair.getValue();
                builder.append(URLEncoder.encode(pair.getKey(), encode));
                // URLEncoder writes spaces as +, and replacing it gives %20, while a literal plus
                // was already encoded as %2B and is untouched, so key a with value x y yields
                // a=x%20y.
                builder.append("=").append(URLEncoder.encode(value, encode).replace("+", "%20"));
                builder.append("&");
            }
            // Removes the & appended after the last pair.
            builder.deleteCharAt(builder.length() - 1);
        } catch (UnsupportedEncodingException e) {
        }
        return builder.toString();
    }
}
