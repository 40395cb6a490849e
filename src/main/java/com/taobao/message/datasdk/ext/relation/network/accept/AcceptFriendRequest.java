/*
 * Parameter holder for the call that acts on a friend request. toRequestMap returns a new map with
 * the fixed API name, version "2.0", and needEcode and needSession both true. Under requestData it
 * adds operation, shareUserId, channel and feedId, serialized as one JSON string.
 */
package com.taobao.message.datasdk.ext.relation.network.accept;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AcceptFriendRequest {

    private String API_NAME = "com.taobao.redbull.contacts.dealfriendrequst";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public String operation;

    /**
     * Sent as 0 unless set; channel also defaults to 0.
     */
    public long shareUserId = 0l;
    public long channel;
    public String feedId;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);

        JSONObject object = new JSONObject();
        object.put("operation", operation);
        object.put("shareUserId", shareUserId);
        object.put("channel", channel);
        object.put("feedId", feedId);
        map.put("requestData", object.toJSONString());

        return map;
    }
}
