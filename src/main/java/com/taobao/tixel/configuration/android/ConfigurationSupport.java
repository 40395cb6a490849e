/*
 * Fills a caller-supplied map with the session scenario, build details of the device and a
 * non-negative hash of a device identity string. Each fill method writes under the VAR_* keys and
 * can be called in any order. A later call replaces an earlier value for the same key, so
 * fillScenario after fillSessionDescription replaces the scenario only when extras hold a String
 * there.
 */
package com.taobao.tixel.configuration.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tixel.android.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConfigurationSupport {

    public static final String VAR_SCENARIO = "scenario";

    public static final String VAR_DID_HASH = "did_hash";

    public static final String VAR_BOARD    = "board";
    public static final String VAR_BRAND    = "brand";
    public static final String VAR_MODEL    = "model";
    public static final String VAR_HARDWARE = "hardware";
    public static final String VAR_PLATFORM = "platform";
    public static final String VAR_VERSION  = "version";

    public static void fillSessionDescription(Map<String, Object> vars, @Nullable Intent intent) {

        String scenario = null;
        if (null != intent && null != intent.getData()) {
            Uri uri = intent.getData();
            scenario = uri.getQueryParameter("tixel-scenario");

            // The tixel-scenario query parameter wins; biz_scene is read only when it is absent.
            if (null == scenario) {
                scenario = uri.getQueryParameter("biz_scene");
            }
        }

        // The key is written even when no intent, URI or parameter supplied a value, so an earlier
        // scenario is replaced by null.
        vars.put(VAR_SCENARIO, scenario);
    }

    public static void fillScenario(Map<String, Object> vars, Map<String, ?> extras) {
        Object uri = extras.get("biz_scene");
        // A missing or non-String value leaves vars untouched.
        if (uri instanceof String) {
            vars.put(VAR_SCENARIO, uri);
        }
    }

    public static void fillDeviceDescription(Map<String, Object> vars) throws Exception {
        String platform = SystemProperties.get("ro.board.platform");

        vars.put(VAR_BOARD, Build.BOARD);
        vars.put(VAR_BRAND, Build.BRAND);
        vars.put(VAR_MODEL, Build.MODEL);
        vars.put(VAR_HARDWARE, Build.HARDWARE);
        vars.put(VAR_PLATFORM, platform);
        // The SDK level is stored as an Integer, the other entries as Strings.
        vars.put(VAR_VERSION, Build.VERSION.SDK_INT);
    }

    public static void fillDeviceIdentity(Map<String, Object> vars, String deviceIdentity) throws Exception {
        long deviceIdentityHash = getDeviceIdentityHash(deviceIdentity);
        vars.put(VAR_DID_HASH, deviceIdentityHash);
    }

    /**
     * Rolling hash with multiplier 31 over unsigned byte values that wraps on long overflow; null
     * or empty input gives 0. For "ab": 0*31+97 = 97, then 97*31+98 = 3105.
     */
    public static long getDeviceIdentityHash(String deviceIdentity) throws Exception {
        long hash = 0;
        if (TextUtils.isEmpty(deviceIdentity)) {
            return hash;
        }

        byte[] utf8Bytes = deviceIdentity.getBytes(StandardCharsets.US_ASCII);
        for (byte byt :
                utf8Bytes) {
            hash = 31 * hash + (byt & 0xff);
        }

        // Clearing the sign bit keeps the result non-negative after overflow.
        return hash & 0x7fffffffffffffffL;
    }
}
