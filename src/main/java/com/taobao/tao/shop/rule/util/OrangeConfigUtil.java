/*
 * Reads values from the OrangeConfig store by group and key as strings. getBoolean and getInt
 * convert the string and fall back to their caller's default when it is null or empty.
 */
package com.taobao.tao.shop.rule.util;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigUtil {

    public static boolean getBoolean(String group, String key, boolean defValue){
        String value = getString(group, key, null);
        if(!TextUtils.isEmpty(value)){
            // Boolean.valueOf gives true only for "true" in any case. Any other text, such as "1",
            // gives false rather than defValue.
            return Boolean.valueOf(value);
        }
        return defValue;
    }

    public static int getInt(String group, String key, int defValue){
        String value = getString(group, key, null);
        if(!TextUtils.isEmpty(value)){
            try {
                // Text that does not parse as an int, such as "1.5", is caught and yields
                // defValue.
                return Integer.valueOf(value);
            }catch (Throwable i){
            }
        }
        return defValue;
    }

    public static String getString(String group, String key, String defValue){
        String result = null;

        // An empty group or key, or no OrangeConfig instance, leaves the result null.
        if(!TextUtils.isEmpty(group) && !TextUtils.isEmpty(key)){
            OrangeConfig orangeConfig = OrangeConfig.getInstance();
            if(null != orangeConfig){
                result = orangeConfig.getConfig(group, key, null);
            }
        }

        return result;
    }
}
