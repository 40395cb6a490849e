/*
 * Parses text to a float; a null string, like any other value that throws, gives 0.
 */
package com.taobao.taopai.business.util;

public class StringUtil {

    public static float getFloat(String str){
        float value = 0;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e){
            // unparsable input yields 0
        }
        return value;
    }

}
