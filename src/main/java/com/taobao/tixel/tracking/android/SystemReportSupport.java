/*
 * Builds a device system report from three sources and hands it to DeviceReportSupport under the
 * "SYSTEM" key. The sources are selected Build fields, the package manager's available features
 * and the output of the getprop command. Each source is flattened into one string array of
 * alternating name and value entries, so every even index is a name and the next index its value.
 * The report is built and serialized to JSON with fastjson inside a lambda.
 */
package com.taobao.tixel.tracking.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.tracking.model.android.SystemReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemReportSupport
{
    public static void sendSystemReportAsync(
            @NonNull Context context, @NonNull Tracker tracker)
    {
        // createSystemReport runs only when DeviceReportSupport invokes the lambda, not during
        // this call.
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "SYSTEM", ()-> JSON.toJSONString(createSystemReport(context)));
    }

    /**
     * Matches a getprop line such as "[ro.build.id]: [ABC]" and captures "ro.build.id" and "ABC".
     * Neither group can contain ']', so a value holding ']' is cut at the first one.
     */
    static final Pattern PROPERTY_LINE_PATTERN = Pattern.compile("\\[([^]]*)\\]: *\\[([^]]*)\\]");

    static SystemReport createSystemReport(@NonNull Context context)
    {
        SystemReport report = new SystemReport();
        report.systemBuildProperties = getSystemBuildProperties();
        report.systemAvailableFeatures = getSystemAvailableFeatures(context);
        // getSystemProperties returns null on any failure, so systemProperties may be null while
        // the other two arrays are always set.
        report.systemProperties = getSystemProperties();
        return report;
    }

    @NonNull
    private static String[] getSystemAvailableFeatures(Context context)
    {
        FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();
        ArrayList<String> list = new ArrayList<>();
        // A null feature list leaves the loop out and yields an empty array.
        if (null != infos) {
            for (FeatureInfo info : infos) {
                // A FeatureInfo with a null name describes the OpenGL ES version rather than a
                // named feature. It is stored under the pseudo-name "ro.opengles.version", with
                // reqGlEsVersion written as a decimal int, e.g. 0x30002 becomes "196610".
                if (null == info.name) {
                    list.add("ro.opengles.version");
                    list.add(""+info.reqGlEsVersion);
                } else {
                    list.add(info.name);
                    // Below API 24, getFeatureVersion returns 0, so the value is "0".
                    list.add(""+getFeatureVersion(info));
                }
            }
        }
        return list.toArray(new String[0]);
    }

    private static String[] getSystemBuildProperties()
    {
        ArrayList<String> list = new ArrayList<>();

        list.add("ro.product.board");
        list.add(Build.BOARD);

        list.add("ro.product.name");
        list.add(Build.PRODUCT);

        list.add("ro.product.device");
        list.add(Build.DEVICE);

        list.add("ro.hardware");
        list.add(Build.HARDWARE);

        list.add("ro.build.id");
        list.add(Build.ID);

        list.add("ro.build.display.id");
        list.add(Build.DISPLAY);

        list.add("ro.bootloader");
        list.add(Build.BOOTLOADER);

        list.add("ro.product.manufacturer");
        list.add(Build.MANUFACTURER);

        list.add("ro.product.brand");
        list.add(Build.BRAND);

        list.add("ro.product.model");
        list.add(Build.MODEL);

        list.add("ro.build.version.base_os");
        // BASE_OS and SECURITY_PATCH exist only from API 23. On older devices an empty string
        // keeps the name/value pairs aligned.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            list.add(Build.VERSION.BASE_OS);
        } else {
            list.add("");
        }

        list.add("ro.build.version.codename");
        list.add(Build.VERSION.CODENAME);

        list.add("ro.build.version.incremental");
        list.add(Build.VERSION.INCREMENTAL);

        list.add("ro.build.version.release");
        list.add(Build.VERSION.RELEASE);

        list.add("ro.build.version.sdk");
        list.add(""+Build.VERSION.SDK_INT);

        list.add("ro.build.version.security_patch");
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            list.add(Build.VERSION.SECURITY_PATCH);
        } else {
            list.add("");
        }

        return list.toArray(new String[0]);
    }

    @Nullable
    private static String[] getSystemProperties()
    {
        try {
            // Any failure, including being unable to launch getprop, turns into a null result
            // instead of failing the whole report.
            return guardedGetSystemProperties();
        } catch (Throwable unused) {
            return null;
        }
    }

    @NonNull
    private static String[] guardedGetSystemProperties()
            throws IOException
    {
        // Runs the getprop shell command and parses its standard output.
        Process p = new ProcessBuilder("getprop").start();
        ArrayList<String> pairs = new ArrayList<>();
        try {
            InputStream in = p.getInputStream();
            // ISO_8859_1 maps every byte to one char, so decoding cannot fail on bytes that are
            // not valid UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String line;
            while (null != (line = reader.readLine())) {
                Matcher m = PROPERTY_LINE_PATTERN.matcher(line);
                // Lines that do not match, such as continuation lines of multi-line values, are
                // skipped.
                if (m.find()) {
                    String name = m.group(1);
                    String value = m.group(2);
                    pairs.add(name);
                    pairs.add(value);
                }
            }
        } finally {
            // Runs in finally, so the child process is destroyed even when reading throws.
            p.destroy();
        }
        return pairs.toArray(new String[0]);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static int getFeatureVersion(FeatureInfo info)
    {
        // FeatureInfo.version was added in API 24, hence the guard and the @TargetApi annotation.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            return info.version;
        }

        return 0;
    }
}
