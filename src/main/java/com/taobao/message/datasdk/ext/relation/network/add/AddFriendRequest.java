/*
 * Parameter holder for sending a friend request. toRequestMap builds a new map with the fixed API
 * name, version "3.0" and both flags true. It packs requestRemark, flagType, friendFlag and
 * contactName into a JSON string under requestData.
 */
package com.taobao.message.datasdk.ext.relation.network.add;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddFriendRequest {
    private String API_NAME = "com.taobao.redbull.contacts.friendrequest";
    private String VERSION = "3.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public String requestRemark;

    /**
     * Sent as 0 unless a caller sets another value.
     */
    public int flagType = 0;
    public String friendFlag;

    public String contactName;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);
        JSONObject object = new JSONObject();
        object.put("requestRemark", requestRemark);
        object.put("flagType", flagType);
        object.put("friendFlag", friendFlag);
        object.put("contactName", contactName);

        map.put("requestData", object.toJSONString());
        return map;
    }
}
