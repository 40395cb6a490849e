/*
 * Turns a Map into a JSON string for storage and back again; a null map and an empty or null
 * string both convert to null.
 */
package com.taobao.message.tree.db.orm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 用于存储的json对象转化
 */

public class MapConvert {

    public String convertToDatabaseValue(Map map){

        if (map == null){
            return null;
        }
        return JSONObject.toJSONString(map);
    }
    /**
     * The Object overloads cast and delegate; a non-Map or non-String argument throws
     * ClassCastException.
     */
    public Object convertToDatabaseValue(Object entityProperty){

        return convertToDatabaseValue((Map)entityProperty);
    }

    public Map convertToEntityProperty(String databaseValue){

        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }

        // Invalid JSON makes fastjson throw instead of returning null.
        return JSON.parseObject(databaseValue, Map.class);
    }

    public Object convertToEntityProperty(Object databaseValue){

       return convertToEntityProperty((String)databaseValue);
    }
}
