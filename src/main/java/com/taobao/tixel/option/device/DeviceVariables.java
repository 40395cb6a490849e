/*
 * Fills a caller-supplied map under the VAR_ keys. The values are a scenario name taken from an
 * Intent or a parameter map, device build details, and a non-negative hash of a device id. Every
 * put method writes into the same map it is given, so a later call overwrites a key set by an
 * earlier one.
 */
package com.taobao.tixel.option.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tixel.android.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DeviceVariables
{
    public static final String VAR_SCENARIO = "scenario";
    public static final String VAR_BOARD = "board";
    public static final String VAR_BRAND = "brand";
    public static final String VAR_MODEL = "model";
    public static final String VAR_PLATFORM = "platform";
    public static final String VAR_HARDWARE = "hardware";
    public static final String VAR_VERSION = "version";
    public static final String VAR_DID_HASH = "did_hash";

    public static void putScenarioFromIntent(Map<String, Object> values, @Nullable Intent intent)
    {
        // The "tixel-scenario" query parameter takes precedence over "biz_scene". When the Intent,
        // its data or both parameters are missing, null is still put, which replaces any scenario
        // already in the map.
        String scene = null;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            scene = uri.getQueryParameter("tixel-scenario");
            if (scene == null) {
                scene = uri.getQueryParameter("biz_scene");
            }
        }

        values.put(VAR_SCENARIO, scene);
    }

    public static void putScenarioFromParams(Map<String, Object> values, Map<String, ?> params)
    {
        Object scene = params.get("biz_scene");
        // Unlike putScenarioFromIntent, this leaves the map untouched when "biz_scene" is missing
        // or is not a String.
        if (scene instanceof String) {
            values.put(VAR_SCENARIO, scene);
        }
    }

    public static void putDeviceInfo(Map<String, Object> values) throws Exception {
        final String platform = SystemProperties.get("ro.board.platform");
        values.put(VAR_BOARD, Build.BOARD);
        values.put(VAR_BRAND, Build.BRAND);
        values.put(VAR_MODEL, Build.MODEL);
        values.put(VAR_HARDWARE, Build.HARDWARE);
        values.put(VAR_PLATFORM, platform);
        // SDK_INT is stored as a boxed Integer, while the other device values are Strings.
        values.put(VAR_VERSION, Build.VERSION.SDK_INT);
    }

    public static void putDidHash(Map<String, Object> values, String deviceId) throws Exception {
        values.put(VAR_DID_HASH, hashDeviceId(deviceId));
    }

    public static long hashDeviceId(String deviceId) throws Exception {
        // A null or empty id returns 0 without hashing.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }

        // Characters outside US-ASCII are encoded as '?', so they all hash the same.
        byte[] bytes = deviceId.getBytes(StandardCharsets.US_ASCII);

        long hash = 0;

        for (int i = 0, n = bytes.length; i < n; ++i) {
            // Base-31 polynomial hash over unsigned byte values, where long overflow wraps
            // silently. For "ab": 0*31+97 = 97, then 97*31+98 = 3105.
            hash = hash * 31 + (bytes[i] & 0xFF);
        }

        // Masking with Long.MAX_VALUE clears the sign bit, so a hash that wrapped negative still
        // comes out non-negative.
        return hash & Long.MAX_VALUE;
    }

}
