/*
 * Reads tuning values from the "taopai" OrangeConfig namespace, each with a built-in default used
 * when the config does not supply one. The map getters take their config text, which is a JSON
 * array of "key|value" strings, and pass it to parseStringToMap to get an Integer-to-Float map.
 * The boolean getter turns its config text into a flag and falls back to its default when the
 * config returns null.
 */
package com.taobao.taopai.orange;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabOrangeHelper {

    /**
     * Returns true unless the config holds text other than "true" (case ignored).
     */
    public static boolean isUseMaterialNewRequest(){
        return getBooleanConfig("material_upgrade",true);
    }

    /**
     * The key is built by appending dataSource as a suffix; a null dataSource yields the key
     * "old_render_beauty_params_null".
     */
    public static Map<Integer,Float> getOlderRenderDefaultBeautyMap(String dataSource){
        String beautyConfig = getConfig("old_render_beauty_params_"+dataSource, "[\n" +
                "\"0|0\",\n" +
                "\"1|0\",\n" +
                "\"2|0.3\",\n" +
                "\"3|0\",\n" +
                "\"5|0\",\n" +
                "\"6|0\"\n " +
                "]");
        return parseStringToMap(beautyConfig);
    }

    public static Map<Integer,Float> getDefaultBeautyMap(String dataSource){
        // A null or empty dataSource reads the plain "beauty_config" key, while "abc" reads
        // "beauty_config_abc".
        String beautyConfig = getConfig(TextUtils.isEmpty(dataSource)?"beauty_config":"beauty_config_"+dataSource, "[\n" +
                "\"0|0.7\",\n" +
                "\"1|0.3\",\n" +
                "\"2|0.3\",\n" +
                "\"3|0.5\",\n" +
                "\"4|0.5\",\n" +
                "\"5|0\",\n" +
                "\"6|0.8\",\n" +
                "\"7|0.2\",\n" +
                "\"8|1\"\n " +
                "]");
        return   parseStringToMap(beautyConfig);
    }

    public static Map<Integer,Float> getDefaultShapeMap(){
        String shapeConfig = getConfig("defaultFaceShapeParams", "[\n" +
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
                "\"18|0.09\"\n " +
                "]");
        return   parseStringToMap(shapeConfig);
    }


    /**
     * Each "key|value" entry is split on the literal '|'; for example "2|0.3" maps 2 to 0.3f.
     * Entries without exactly two parts are skipped, a later duplicate key overwrites an earlier
     * one, and unparsable parts fall back to -10000 for the key and 0f for the value. The method
     * returns null when the parse yields no list; after any throwable it returns whatever was
     * built so far.
     */
    private static Map<Integer, Float> parseStringToMap(String shapeConfig) {
        Map<Integer, Float> map = null;
        try {
            List<String> list =  JSON.parseArray(shapeConfig,String.class);
            if(list ==null){
                return null;
            }else{
                map = new HashMap<>();
            }
            for(String  str:list){
                String[] strArray = str.split("\\|");
                if (null != strArray && strArray.length == 2) {
                    map.put(StringUtils.getInt(strArray[0], -10000), StringUtils.getFloat(strArray[1], 0f));
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return map;
    }

    private static String getConfig(String key, String defaultValue){
        return OrangeConfig.getInstance().getConfig("taopai", key, defaultValue);
    }

    private static boolean getBooleanConfig(String key, boolean defaultValue){
        return getBooleanConfig(OrangeConfig.getInstance(), key, defaultValue);
    }
    /**
     * A null result keeps the default; any other text becomes true only if it equals "true"
     * ignoring case.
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
}
