/*
 * Reads feature switches and device lists from OrangeConfig. Each getter supplies a default that
 * is returned when no remote value exists. Boolean switches go through parseFlag.
 */
package com.taobao.lego.utils;

import com.taobao.orange.OrangeConfig;

public class DeviceConfig {
    public static String getMnnBlackList() {
        return OrangeConfig.getInstance().getConfig("taolive", "mnnBlackList", "[\"SNL02\",\"SNL01\"]");
    }

    public static boolean isRaceAlgAsyncEnabled() {
        // 开关（默认开启）
        return parseFlag(OrangeConfig.getInstance().getConfig("taolive", "enableRaceAlgAsync", "true"));
    }

    public static boolean isMultipleFaceEnabled() {
        return parseFlag(OrangeConfig.getInstance().getConfig("taolive", "enableMultipleFace", "true"));
    }

    public static boolean isNewSkinBufferEnabled() {
        return parseFlag(OrangeConfig.getInstance().getConfig("taolive", "enableNewSkinBuffer", "true"));
    }

    /**
     * Unlike the switches above, this one reads the "taolive_game" namespace and defaults to off.
     */
    public static boolean isGameLegoOptEnabled() {
        return parseFlag(OrangeConfig.getInstance().getConfig("taolive_game", "enableGameLegoOpt", "false"));
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. Strings such as "1",
     * "yes" or "on" give false, and null gives false before parsing.
     */
    public static boolean parseFlag(String flag) {
        if (flag == null) {
            return false;
        }
        boolean boolFlag = false;
        try {
            boolFlag = Boolean.parseBoolean(flag);
        } catch (NumberFormatException e) {
            // ignore
        }
        return boolFlag;
    }

    /**
     * Returns a fixed JSON array string rather than reading config. It uses the same format that
     * DeviceUtils2.containsIgnoreCase parses.
     */
    public static String getDeviceBlackList() {
        return "[\"SNL02\",\"SNL01\",\"FIO-BD00\",\"LFT-AN00\",\"VP005\",\"JAD-AL00\",\"M2007J17C\",\"TYH611M\",\"ELZ-AN10\",\"PEGM10\",\"Redmi K30\",\"V1821A\",\"PCDT10\",\"PCDM10\",\"PCKM80\"]";
    }

}
