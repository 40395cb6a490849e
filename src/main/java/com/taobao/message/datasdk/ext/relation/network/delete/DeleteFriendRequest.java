/*
 * Parameter holder for deleting a friend. toRequestMap returns a new map with the fixed API name,
 * version "1.0", and needEcode and needSession both true. requestData is a JSON string holding
 * only friendUserId, which is 0 unless set.
 */
package com.taobao.message.datasdk.ext.relation.network.delete;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DeleteFriendRequest {
    private String API_NAME = "com.taobao.mcl.contacts.deletefriend";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long friendUserId;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);

        JSONObject object = new JSONObject();
        object.put("friendUserId", friendUserId);
        map.put("requestData", object.toJSONString());

        return map;
    }
}
