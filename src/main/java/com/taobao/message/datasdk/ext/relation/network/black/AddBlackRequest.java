/*
 * Parameter holder for a conversation-setting call. toRequestMap returns the fixed API name,
 * version and flags, plus requestData holding targetUserId and the settings object.
 */
package com.taobao.message.datasdk.ext.relation.network.black;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddBlackRequest {
    private String API_NAME = "mtop.taobao.amp.im.setConversation";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public JSONObject map;
    public long targetUserId;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);

        JSONObject object = new JSONObject();
        object.put("targetUserId", targetUserId);
        // The settings object is serialized to a string first, so it travels as a JSON string
        // nested inside requestData. map must be set before this call, or toJSONString throws
        // NullPointerException.
        object.put("map", this.map.toJSONString());
        map.put("requestData", object.toJSONString());
        return map;
    }
}
