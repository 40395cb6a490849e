/*
 * Parses received JSON text into its fields: the message type, status, device id, app id, error
 * code, error message and the nested "data" object.
 */
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class InboundMessage {
    private MessageType type;
    private String status;
    private String deviceId;
    private String appId;
    private int errorCode;
    private String errorMessage;
    private JSONObject data;

    public InboundMessage(String msgString) {
        JSONObject message = JSON.parseObject(msgString);
        // The type is null when "messageType" is absent or is not a registered wire string.
        this.type = MessageTypeResolver.typeOf(message);
        this.status = message.getString("status");
        this.deviceId = message.getString("deviceId");
        this.appId = message.getString("appId");
        // getIntValue gives 0 when "errorCode" is absent, so 0 cannot be told apart from a missing
        // code.
        this.errorCode = message.getIntValue("errorCode");
        this.errorMessage = message.getString("errorMessage");
        this.data = message.getJSONObject("data");
    }

    public static InboundMessage parse(String msgString) {
        return new InboundMessage(msgString);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public JSONObject getData() {
        return data;
    }
}
