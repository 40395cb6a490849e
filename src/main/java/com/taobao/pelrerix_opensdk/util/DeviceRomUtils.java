/*
 * Detects vendor Android builds by reading system properties through the getprop shell command,
 * with one check reading the build manufacturer instead. The property-based checks treat a
 * non-empty value as a match, so a missing property, an empty reply or a failed read all give
 * false.
 */
package com.taobao.pelrerix_opensdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceRomUtils {
    private static final String logTag = "p";

    /**
     * Runs getprop for the given name and returns only the first line of its output, or null if
     * starting the command or reading it throws an IOException.
     */
    public static String getSystemProperty(String propName) {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (IOException e) {
            Log.e(logTag, "Unable to read sysprop " + propName, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(logTag, "Exception while closing InputStream", e);
                }
            }
        }
    }


    public static boolean isOppoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    public static boolean isHuaweiDevice(){
        // This substring match is case-sensitive, unlike the Flyme check below.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean isMiuiRom(){
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlymeRom(){
        // The display id is lower-cased before the search, so any casing of flyme in it counts as
        // a match.
        String displayId = getSystemProperty("ro.build.display.id");
        if(TextUtils.isEmpty(displayId)){
            return false;
        }else
            return displayId.toLowerCase().contains("flyme");
    }
}
