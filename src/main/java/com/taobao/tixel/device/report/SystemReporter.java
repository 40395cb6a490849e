/*
 * Gathers a system snapshot once per system build: Build fields, the package manager's available
 * features and selected getprop lines are put into a SystemInfo, serialized with fastjson and
 * recorded through DeviceReporter. Each of the three lists is a flat String array that alternates
 * name and value, such as ["ro.hardware", Build.HARDWARE, ...]. Collection runs in the background
 * task, and a getprop failure only leaves systemProperties null instead of failing the report.
 */
package com.taobao.tixel.device.report;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.camera.info.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemReporter {

    public static void report(Context context, ErrorReporter reporter) {
        DeviceReporter.report(context, reporter, "SYSTEM", () -> {
            return toJson(context);
        });
    }

    static private String toJson(Context context) throws Exception {
        return JSON.toJSONString(collectSystemReport(context));
    }

    static SystemInfo collectSystemReport(Context context) {
        final SystemInfo report = new SystemInfo();

        report.systemBuildProperties = SystemReporter.buildProperties();
        report.systemAvailableFeatures = SystemReporter.featureList(context);
        report.systemProperties = getpropProperties();

        return report;
    }

    /**
     * Never returns null: a null feature array yields an empty array.
     */
    static private @NonNull String[] featureList(Context context) {
        FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();
        ArrayList<String> report = new ArrayList<>();
        if (null != featureInfos) {
            for (FeatureInfo featureInfo : featureInfos) {
                // A FeatureInfo with no name describes the OpenGL ES requirement, so it is listed
                // under "ro.opengles.version" with reqGlEsVersion as a decimal string.
                if (null == featureInfo.name) {
                    report.add("ro.opengles.version");
                    // OpenGL version in hex format (see FeatureInfo.getGlEsVersion() for the format)
                    report.add(featureInfo.reqGlEsVersion + "");
                }
                else {
                    report.add(featureInfo.name);
                    // Versions are stringified so the whole list stays String-typed and keeps its
                    // name/value alternation.
                    report.add(featureVersion(featureInfo) + "");
                }
            }
        }

        return report.toArray(new String[0]);
    }

    /**
     * FeatureInfo.version exists from API 24; older systems report 0.
     */
    static private int featureVersion(FeatureInfo info) {
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            return info.version;
        }
        else {
            return 0;
        }
    }

    /**
     * Each Build field is paired with the name of the system property it is read from, so these
     * pairs line up by name with the getprop output.
     */
    static private String[] buildProperties() {
        ArrayList<String> report = new ArrayList<>();

        report.add("ro.product.board");
        report.add(Build.BOARD);

        report.add("ro.product.name");
        report.add(Build.PRODUCT);
        report.add("ro.product.device");
        report.add(Build.DEVICE);
        report.add("ro.hardware");
        report.add(Build.HARDWARE);

        report.add("ro.build.id");
        report.add(Build.ID);
        report.add("ro.build.display.id");
        report.add(Build.DISPLAY);
        report.add("ro.bootloader");
        report.add(Build.BOOTLOADER);

        report.add("ro.product.manufacturer");
        report.add(Build.MANUFACTURER);
        report.add("ro.product.brand");
        report.add(Build.BRAND);
        report.add("ro.product.model");
        report.add(Build.MODEL);

        report.add("ro.build.version.base_os");
        // BASE_OS and SECURITY_PATCH exist from API 23. Older systems get an empty value, so every
        // name still has a partner and the pairs stay aligned.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            report.add(Build.VERSION.BASE_OS);
        }
        else {
            report.add("");
        }
        report.add("ro.build.version.codename");
        report.add(Build.VERSION.CODENAME);
        report.add("ro.build.version.incremental");
        report.add(Build.VERSION.INCREMENTAL);
        report.add("ro.build.version.release");
        report.add(Build.VERSION.RELEASE);
        report.add("ro.build.version.sdk");
        report.add(Build.VERSION.SDK_INT + "");
        report.add("ro.build.version.security_patch");
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {

            report.add(Build.VERSION.SECURITY_PATCH);
        }
        else {
            report.add("");
        }

        return report.toArray(new String[0]);
    }

    /**
     * Any failure, including not being able to start getprop, makes the result null rather than
     * failing the whole report.
     */
    static private String[] getpropProperties() {
        try {
            return readGetprop();
        }
        catch (Throwable e) {
            return null;
        }
    }

    static final Pattern propertyPattern = Pattern.compile(
        "");

    /**
     * Reads getprop's standard output line by line until the end of the stream. Each line the
     * pattern finds contributes its first two groups as a key/value pair, and other lines are
     * dropped.
     */
    static private String[] readGetprop() throws IOException {
        Process process = new ProcessBuilder("getprop").start();
        final ArrayList<String> selectedProps = new ArrayList<>();

        try {
            InputStream in = process.getInputStream();

            // ISO-8859-1 maps every byte to exactly one char, so decoding never fails on bytes
            // that are not valid UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));

            do {
                String line = reader.readLine();
                if (null == line) {
                    break;
                }
                final Matcher matcher = propertyPattern.matcher(line);
                if (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);

                    selectedProps.add(key);
                    selectedProps.add(value);
                }
            }
            while (true);

        }
        finally {
            // The child process is destroyed in every case, including when reading throws, so it
            // is never left running.
            process.destroy();
        }

        return selectedProps.toArray(new String[0]);
    }
}
