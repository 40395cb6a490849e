/*
 * Supplies beauty and face-shape parameter tables and one feature switch, each read from the
 * "taopai" namespace of OrangeConfig with a built-in default. The table getters fetch a JSON
 * string array of "key|value" items and hand it to parseParamMap, which turns it into an
 * Integer-to-Float map. The boolean switch goes through readBooleanConfig. Nothing is cached, so
 * every call reads the config again.
 */
package com.taobao.taopai.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.file.SafeParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyDefaults {


    public static boolean isMaterialUpgradeEnabled() {
        return getBooleanConfig("material_upgrade", true);
    }


    /**
     * The key is built by plain concatenation, so a null tip reads
     * "old_render_beauty_params_null". The default sets key 2 to 0.3 and every other listed key to
     * 0.
     */
    public static Map<Integer, Float> getRenderBeautyParams(String tip) {
        return parseParamMap(getStringConfig("old_render_beauty_params_" + tip, "[\n" +
                "\"0|0\",\n" +
                "\"1|0\",\n" +
                "\"2|0.3\",\n" +
                "\"3|0\",\n" +
                "\"5|0\",\n" +
                "\"6|0\"\n" +
                " ]"));
    }

    /**
     * A null or empty value selects the bare "beauty_config" key; otherwise "x", for example,
     * reads "beauty_config_x".
     */
    public static Map<Integer, Float> getBeautyParams(String value) {
        return parseParamMap(
            getStringConfig(
                TextUtils.isEmpty(value) ? "beauty_config" : "beauty_config_" + value,
                "[\n" +
                "\"0|0.7\",\n" +
                "\"1|0.3\",\n" +
                "\"2|0.3\",\n" +
                "\"3|0.5\",\n" +
                "\"4|0.5\",\n" +
                "\"5|0\",\n" +
                "\"6|0.8\",\n" +
                "\"7|0.2\",\n" +
                "\"8|1\"\n" +
                " ]"));
    }

    public static Map<Integer, Float> getDefaultFaceShapeParams() {
        return parseParamMap(getStringConfig("defaultFaceShapeParams", "[\n" +
                "\"0|0.34\",\n" +
                "\"1|0.74\",\n" +
                "\"2|0.35\",\n" +
                "\"3|0.46\",\n" +
                "\"5|0.55\",\n" +
                "\"6|0.11\",\n" +
                "\"7|0.40\",\n" +
                "\"8|0.41\",\n" +
                "\"14|0.40\",\n" +
                "\"15|0.19\",\n" +
                "\"17|0.09\",\n" +
                "\"18|0.09\"\n" +
                " ]"));
    }

    // entries are "type|strength" pairs in a JSON string array
    private static Map<Integer, Float> parseParamMap(String value) {
        // Stays null if parseArray throws. If a later item throws, for example a null entry
        // hitting split, the entries added so far are still returned.
        Map<Integer, Float> result = null;
        try {
            List<String> l = JSON.parseArray(value, String.class);
            if (l == null) {
                return null;
            }
            result = new HashMap<>();
            // Duplicate keys keep the last value. An item that doesn't split into exactly two
            // parts is skipped: "5|" gives one part and "1|2|3" gives three.
            for (String item : l) {
                String[] pair = item.split("\\|");
                if (pair != null && 2 == pair.length) {
                    int type = SafeParser.parseIntOr(pair[0], -10000);
                    float strength = SafeParser.parseFloatOr(pair[1], 0.0f);
                    result.put(type, strength);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getStringConfig(String key, String defValue) {
        OrangeConfig config = OrangeConfig.getInstance();
        return config.getConfig("taopai", key, defValue);
    }

    private static boolean getBooleanConfig(String key, boolean defValue) {
        OrangeConfig config = OrangeConfig.getInstance();
        return readBooleanConfig(config, key, defValue);
    }

    private static boolean readBooleanConfig(OrangeConfig config, String key, boolean defValue) {
        // The default goes in as a string so that an absent key still parses back to defValue.
        // Boolean.parseBoolean is true only for "true" in any letter case, so a stored "1" or
        // "yes" reads as false, not as defValue.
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

}
