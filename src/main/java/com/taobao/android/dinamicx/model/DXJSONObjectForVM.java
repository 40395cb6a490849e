/*
 * Stores and reads one arbitrary value in this JSON object under the fixed key
 * DX_USER_DEFINED_DATA.
 */
package com.taobao.android.dinamicx.model;

import com.alibaba.fastjson.JSONObject;

/**
 * VM 返回数据类型
 */
public class DXJSONObjectForVM extends JSONObject {

    public static final String KEY = "DX_USER_DEFINED_DATA";

    public void setData(Object data){
        put(KEY,data);
    }

    public Object getData(){
        return get(KEY);
    }
}
