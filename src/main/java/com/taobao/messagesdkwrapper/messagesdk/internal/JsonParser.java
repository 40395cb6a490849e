package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;

@Keep
class JsonParser {
    // Falls back to the raw string (or "" for null) when it is not valid JSON
    static Object parse(String json){
        Object obj = json;
        try {
            obj = JSON.parse(json);
        }catch (Exception e){
            if(null == json){
                obj = "";
            }
        }
        return obj;
    }

    /**
     * Returns "" for null input or a serialization failure, never null.
     */
    static String toJSONString(Object obj){
        String json = "";
        try {
            if(null != obj) {
                json = JSON.toJSONString(obj);
            }
        }catch (Exception e){
        }
        return json;
    }
}
