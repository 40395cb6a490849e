/*
 * Checks whether a string parses with fastjson as a JSON object or as a JSON array.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

public class JsonUtils {

    public static boolean isJson(String json){
        // Blank input is rejected before any parsing.
        if(StringUtils.isBlank(json)){
            return false;
        }
        boolean isObject = false;
        // Both parse attempts always run and each failure is caught, so parse errors never escape
        // this method.
        try{
            JSONObject.parseObject(json);
            isObject = true;
        }catch (Exception e){
            isObject = false;
        }
        boolean isArray = false;
        try{
            JSONObject.parseArray(json);
            isArray = true;
        }catch (Exception e){
            isArray = false;
        }
        // True if either parse worked. For example, "[1,2]" needs only the array parse to succeed.
        return isObject || isArray;
    }
}
