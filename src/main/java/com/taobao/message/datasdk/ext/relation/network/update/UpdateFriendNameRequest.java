/*
 * Parameter holder for changing a friend's remark name. toRequestMap builds a new map with the
 * fixed API name, version "1.0" and both flags true, and puts friendUserId and remarkName into a
 * JSON string under requestData. Each call builds a fresh map, so changes made to the fields
 * afterwards need another call.
 */
package com.taobao.message.datasdk.ext.relation.network.update;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateFriendNameRequest {
    private String API_NAME = "com.taobao.redbull.contacts.updateremarkname";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long friendUserId;
    public String remarkName;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);

        JSONObject object = new JSONObject();
        object.put("friendUserId", friendUserId);
        object.put("remarkName", remarkName);

        map.put("requestData", object.toJSONString());

        return map;
    }
}
