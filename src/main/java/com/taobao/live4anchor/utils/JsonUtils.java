/*
 * Two fastjson helpers. parseObject turns a string into a JSONObject without throwing, and
 * jsonToMap copies the top-level entries of a JSON object into a new HashMap.
 */
package com.taobao.live4anchor.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {


    public static JSONObject parseObject(String string){
        // Stays null for null, empty or unparsable input, so callers must check for null.
        JSONObject object = null;
        if(!TextUtils.isEmpty(string)){
            try {
                object = JSON.parseObject(string);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return object;
    }

    /***
     * json 转 hashmap
     * @param string
     * @return
     */
    public static Map<String,Object> jsonToMap(String string){
        HashMap<String,Object> hashMap = new HashMap();
        if(!TextUtils.isEmpty(string)){
            // Unlike parseObject, this call lets a parse error propagate to the caller.
            JSONObject jsonObject = JSON.parseObject(string);
            if(jsonObject.keySet().size() > 0) {
                Iterator<String> it = jsonObject.keySet().iterator();
                while (it.hasNext()) {
                    String key = String.valueOf(it.next());
                    // Shallow copy: nested objects and arrays stay as fastjson JSONObject and
                    // JSONArray values.
                    hashMap.put(key, jsonObject.get(key));
                }
            }
        }
        return hashMap;
    }

}
