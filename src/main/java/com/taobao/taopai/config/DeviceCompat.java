/*
 * Answers device and scene compatibility questions from OrangeConfig's "taopai" namespace, each
 * with a built-in default. Boolean switches read "true"/"false" strings. Scene, model and biz-code
 * checks look the value up, ignoring case, in a JSON string array. The numeric lookups parse
 * either "key|value" pairs or a single integer. Three of the list checks treat the exact value "*"
 * as matching everything before any parsing. Values are read afresh on each call, so a config
 * change is seen by the next query.
 */
package com.taobao.taopai.config;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.log.TixelLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCompat {

    public static boolean isAudioPermissionEnabled() {
        return getBooleanConfig("enable_audio_permission", true);
    }

    /**
     * The list names scenes to exclude, and the default names two of them. A listed scene, in any
     * letter case, disables multithreaded recording, while "*" allows it everywhere. A null or
     * empty scene, or a list that fails to parse, is never found and so is allowed.
     */
    public static boolean isRecordMultiThreadAllowed(String scene) {
        String value = getStringConfig("record_mul_thread_close_list", "[\"guangguang\",\"x_rate\"]");
        if (TextUtils.equals("*", value)) {
            return true;
        }
        return !listContains(value, scene);
    }

    public static boolean isBeautyUpdateEnabled() {
        return getBooleanConfig("enable_beauty_update", true);
    }

    public static boolean isCameraPicOptimizeEnabled() {
        return getBooleanConfig("enable_camera_pic_optimize", true);
    }

    public static boolean isForceMediaCodec() {
        return getBooleanConfig("record_video_force_use_mediaCode", false);
    }

    public static boolean isRemoveXpathConfig() {
        return getBooleanConfig("remove_xpath_config", true);
    }

    public static boolean isRaceOrientationOptimize() {
        return getBooleanConfig("race_orientation_optimize_config", true);
    }

    /**
     * Matches Build.MODEL against the list with no "*" shortcut, and the empty default blocks no
     * model.
     */
    public static boolean isCameraMaxFpsBlocked() {
        String v = getStringConfig("camera_max_fps_optimize_black_list", "");
        if (TextUtils.equals("", v)) {
            return false;
        }
        return listContains(v, Build.MODEL);
    }

    /**
     * With the empty default no model qualifies; only "*" or a list naming Build.MODEL turns it
     * on.
     */
    public static boolean isCameraPicWhitelisted() {
        String value = getStringConfig("camera_pic_optimize_white_list", "");
        if (TextUtils.equals("*", value)) {
            return true;
        }
        return listContains(value, Build.MODEL);
    }

    /**
     * The default maps keys 0, 1, 4 and 9 to 1; parseIntMap describes the format.
     */
    public static Map<Integer, Integer> getDefaultBeautySwitch() {
        return parseIntMap(getStringConfig("default_beauty_switch", "[\"0|1\",\"1|1\",\"4|1\",\"9|1\"]"));
    }

    /**
     * The empty default opens it for no biz code, and "*" opens it for every one.
     */
    public static boolean isRaceOpenFor(String bizCode) {
        String v = getStringConfig("race_open_list", "");
        if (TextUtils.equals("*", v)) {
            return true;
        }
        return listContains(v, bizCode);
    }

    /**
     * Whether a recording may go without audio: the muxer then waits for an audio format only when
     * an audio source is ready. No config key for it appears in the tree: always on.
     */
    public static boolean isAudioOptional() {
        return true;
    }

    /**
     * Whether external OES sources draw with the flipped texture rows. No config key for it
     * appears in the tree: always off.
     */
    public static boolean useAlternateVertexData() {
        return false;
    }

    /**
     * The scene the switches above are keyed by (isRecordMultiThreadAllowed's list names biz scenes,
     * and the session bootstraps pass the biz scene as it is), so the biz scene itself.
     */
    public static String resolveScene(String bizScene) {
        return bizScene;
    }

    /**
     * For example, a stored "3" returns 3, while an absent key, "3.5" or "abc" returns defValue.
     */
    public static int getExportConfig(int defValue) {
        return getIntConfig("export_config", defValue);
    }

    public static String getStringConfig(String key, String defValue) {
        OrangeConfig config = OrangeConfig.getInstance();
        return config.getConfig("taopai", key, defValue);
    }

    private static boolean getBooleanConfig(String key, boolean defValue) {
        OrangeConfig config = OrangeConfig.getInstance();
        return readBooleanConfig(config, key, defValue);
    }

    private static boolean readBooleanConfig(OrangeConfig config, String key, boolean defValue) {
        // Any value other than "true" (ignoring case) reads as false rather than defValue; only a
        // null return falls back to defValue.
        String value = config.getConfig("taopai", key, defValue ? "true" : "false");
        if (value == null) {
            return defValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    private static boolean listContains(String listValue, String requestedValue) {
        if (TextUtils.isEmpty(listValue) || TextUtils.isEmpty(requestedValue)) {
            return false;
        }

        try {
            List<String> list = JSON.parseArray(listValue, String.class);
            // equalsIgnoreCase is false for a null argument, so null entries in the array never
            // match.
            for (String existingValue : list) {
                if (requestedValue.equalsIgnoreCase(existingValue)) {
                    return true;
                }
            }

        } catch (Exception e) {
            // Malformed JSON is logged here and counts as not found.
            TixelLog.errorFormatWithThrowable("Taopai", e, "");
        }
        return false;
    }

    // entries are "key|value" pairs in a JSON string array
    private static Map<Integer, Integer> parseIntMap(String value) {
        // Stays null if parseArray throws, and a failing item leaves whatever was built so far.
        // For example, "4|1" gives 4→1, "x|1" gives -10000→1 and "9|on" gives 9→0. A later
        // duplicate key overwrites the earlier one.
        Map<Integer, Integer> result = null;
        try {
            List<String> l = JSON.parseArray(value, String.class);
            if (l == null) {
                return null;
            }
            result = new HashMap<>();
            for (String item : l) {
                String[] pair = item.split("\\|");
                if (pair != null && 2 == pair.length) {
                    int type = parseIntOrDefault(pair[0], -10000);
                    int strength = parseIntOrDefault(pair[1], 0);
                    result.put(type, strength);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int parseIntOrDefault(String value, int defValue) {
        try {
            // Falls back for null, non-numeric text, decimals, or values outside the int range
            // such as "3000000000".
            return Integer.parseInt(value);
        } catch (Throwable e) {
        }
        return defValue;
    }

    private static int getIntConfig(String key, int defValue) {
        // Passing null as the fallback lets an absent key go straight to defValue without parsing.
        String config = getStringConfig(key, null);
        if (config != null) {
            return parseIntOrDefault(config, defValue);
        }
        return defValue;
    }
}
