/*
 * Reads remote switches through OrangeConfig, each with a default used when no value is set, and
 * turns the boolean ones into booleans through parseBoolean.
 */
package com.taobao.lego.utils;

import com.taobao.orange.OrangeConfig;

public class OrangeUtils {

    public static String mnnBlackList(){
        // Returns JSON array text in the form AndroidUtils.isInList parses.
        return OrangeConfig.getInstance().getConfig("taolive", "mnnBlackList", "[\"SNL02\",\"SNL01\"]");
    }

    public static boolean enableRaceAlgAsync(){
        String s = OrangeConfig.getInstance().getConfig("taolive","enableRaceAlgAsync","true");
        return parseBoolean(s);
    }

    public static boolean enableMultipleFace(){
        String s = OrangeConfig.getInstance().getConfig("taolive","enableMultipleFace","true");
        return parseBoolean(s);
    }

    public static boolean enableNewSkinBuffer(){
        String s = OrangeConfig.getInstance().getConfig("taolive","enableNewSkinBuffer","true");
        return parseBoolean(s);
    }

    public static boolean enableGameLegoOpt(){
        // Read from the taolive_game namespace and off by default, unlike the three switches
        // above, which default to true.
        String s = OrangeConfig.getInstance().getConfig("taolive_game","enableGameLegoOpt","false");
        return parseBoolean(s);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case; null and any other text give
     * false.
     */
    public static boolean parseBoolean(String  s){
        if (s == null){
            return false;
        }
        try{
            return Boolean.parseBoolean(s);
        }catch (NumberFormatException numberFormatException){
            return false;
        }
    }

    public static String mnnLocalBlackList(){
        // A fixed local list in the same JSON array form as mnnBlackList, not read from remote
        // config.
        return "[\"SNL02\",\"SNL01\",\"FIO-BD00\",\"LFT-AN00\",\"VP005\",\"JAD-AL00\",\"M2007J17C\",\"TYH611M\",\"ELZ-AN10\",\"PEGM10\",\"Redmi K30\",\"V1821A\",\"PCDT10\",\"PCDM10\",\"PCKM80\"]";
    }

}
