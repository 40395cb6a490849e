/*
 * Answers feature switches, device-model lists and numeric settings from the "taopai" OrangeConfig
 * namespace, each with a built-in default. List settings are JSON string arrays that are matched
 * case-insensitively by isListContainStr, and "*" means "all" for the multi-thread, whitelist and
 * race checks. Map settings are parsed from "key|value" strings into Integer-to-Integer maps, and
 * integer settings fall back to the caller's default when they are missing or unparsable.
 */
package com.taobao.taopai.orange;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpSdkOrangeHelper {

    public static boolean isOpenAudioPermission(){
        return getBooleanConfig("enable_audio_permission",true);
    }



    /**
     * With the default list, tag "X_RATE" gives false and "other" gives true, while a list of "*"
     * enables every tag.
     */
    public static boolean isMulThreadRecordOpen(String tag){
        String mulThreadClose = getConfig("record_mul_thread_close_list","[\"guangguang\",\"x_rate\"]");
        if(TextUtils.equals("*",mulThreadClose)){
            return true;
        }
        return !isListContainStr(mulThreadClose, tag);
    }

    public static boolean isOpenBeautyUpdate(){
        return getBooleanConfig("enable_beauty_update",true);
    }

    public static boolean isOpenCameraOptimize(){
        return getBooleanConfig("enable_camera_pic_optimize",true);
    }
    public static boolean isExportForceMediaCForRecordVideo(){
        return getBooleanConfig("record_video_force_use_mediaCode",false);
    }
    public static boolean isRemoveXpathConfig(){
        return getBooleanConfig("remove_xpath_config",true);
    }
    public static boolean isOpenOrientationOptimize(){
        return getBooleanConfig("race_orientation_optimize_config",true);
    }
    /**
     * An empty config means no model is blacklisted; otherwise Build.MODEL is looked up in the
     * JSON list.
     */
    public static boolean isInFpsFixedBlackList(){
        String blackList = getConfig("camera_max_fps_optimize_black_list","");
        if(TextUtils.equals("",blackList)){
            return false;
        }
        return isListContainStr(blackList, Build.MODEL);
    }
    /**
     * With the default empty string, isListContainStr returns false, so no model is whitelisted
     * unless the config lists it or is "*".
     */
    public static boolean isInCameraOptimizeWhiteList(){
        String whiteList = getConfig("camera_pic_optimize_white_list","");
        if(TextUtils.equals("*",whiteList)){
            return true;
        }
        return isListContainStr(whiteList, Build.MODEL);
    }




    /**
     * With the default, the map holds 0, 1, 4 and 9, each mapped to 1.
     */
    public static Map<Integer,Integer> getBeautySwitchConfig(){
        String beautySwitch = getConfig("default_beauty_switch", "[\"0|1\",\"1|1\",\"4|1\",\"9|1\"]");
        return   parseStringToMap(beautySwitch);
    }



    public static boolean isRaceOpen(String path){
        String race = getConfig("race_open_list","");
        if(TextUtils.equals("*",race)){
            return true;
        }
        return isListContainStr(race, path);
    }


    public static int getVideoExportConfig(int defaultValue){
        return getIntConfig("export_config",defaultValue);
    }



    /**
     * Public, unlike the typed getters, so other code can read raw config text under the same
     * namespace.
     */
    public static String getConfig(String key, String defaultValue){
        return OrangeConfig.getInstance().getConfig("taopai", key, defaultValue);
    }

    private static boolean getBooleanConfig(String key, boolean defaultValue){
        return getBooleanConfig(OrangeConfig.getInstance(), key, defaultValue);
    }
    /**
     * Returns the default only for a null result; text such as "yes" yields false, not the
     * default.
     */
    private static boolean getBooleanConfig(OrangeConfig config, String key, boolean defaultValue){
        String resault = config.getConfig("taopai", key, defaultValue?"true":"false");
        if(resault == null){
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(resault);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Both strings must be non-empty, or the result is false. Any exception while parsing or
     * scanning the list is logged and counts as no match.
     */
    private static boolean isListContainStr(String mulThreadClose, String tag) {
        if(!TextUtils.isEmpty(mulThreadClose)&&!TextUtils.isEmpty(tag)) {
            try {
                List<String> list = JSON.parseArray(mulThreadClose, String.class);
                for(String str:list){
                    if(tag.equalsIgnoreCase(str)){
                        return true;
                    }
                }
            } catch (Exception t) {
                Log.fe("Taopai", t, "");
            }
        }
        return false;
    }


    /**
     * Same "key|value" parsing as the float variant, but values are integers defaulting to 0, so
     * "1|0.5" maps 1 to 0 because parseInt rejects "0.5".
     */
    private static Map<Integer, Integer> parseStringToMap(String text) {
        Map<Integer, Integer> map = null;
        try {
            List<String> list =  JSON.parseArray(text,String.class);
            if(list ==null){
                return null;
            }else{
                map = new HashMap<>();
            }
            for(String  str:list){
                String[] strArray = str.split("\\|");
                if (null != strArray && strArray.length == 2) {
                    map.put(getInt(strArray[0], -10000), getInt(strArray[1], 0));
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return map;
    }

    /**
     * A null default is passed so that a missing key can be told apart, and non-integer text such
     * as "abc" also yields defaultValue.
     */
    private static int getIntConfig(String key, int defaultValue){
        String result = getConfig(key,null);
        if(result == null){
            return defaultValue;
        }
        return getInt(result,defaultValue);
    }
    /**
     * Any throwable, including the NumberFormatException that parseInt throws for null input,
     * yields defaultValue.
     */
    private static int getInt(String intString, int defaultValue) {
        try {
            return Integer.parseInt(intString);
        } catch (Throwable e) {

        }
        return defaultValue;
    }
}
