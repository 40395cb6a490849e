/*
 * Resolves the kind of a received message, from raw text or a parsed object, by looking up its
 * "messageType" field in MessageType; unknown values give null.
 */
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MessageTypeResolver {

    public static MessageType typeOf(String msgString) {
        return MessageTypeResolver.typeOf(JSON.parseObject(msgString));
    }

    public static MessageType typeOf(JSONObject message) {
        String type = message.getString("messageType");
        return MessageType.stringToMessageType(type);
    }

}
