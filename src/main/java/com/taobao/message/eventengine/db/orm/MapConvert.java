/*
 * Converts a Map to a JSON string with fastjson and back again; the Object overloads only cast
 * their argument and delegate to the typed ones.
 */
package com.taobao.message.eventengine.db.orm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class MapConvert{
    public String convertToDatabaseValue(Map entityProperty) {
        if (null == entityProperty) {
            return null;
        }
        return JSONObject.toJSONString(entityProperty);
    }


    public Map convertToEntityProperty(String databaseValue) {
        // Both null and empty strings give null rather than an empty map, just as a null map gives
        // a null string.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }
        return JSON.parseObject(databaseValue, Map.class);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((Map) entityProperty);
    }

}
