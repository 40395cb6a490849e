/*
 * Serializable holder for a push's call-context map, extra info map and message list.
 * Serialization succeeds only when the map values and Message objects can themselves be
 * serialized.
 */
package com.taobao.message.chat.notification;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FullLinkPushContext implements Serializable {
    public Map<String, Object> callContext;//callContext传递的参数
    public Map<String, Object> extInfo;
    public List<Message> messages;

    public FullLinkPushContext() {
    }

    public FullLinkPushContext(Map<String, Object> callContext, Map<String, Object> extInfo, List<Message> messages) {
        this.callContext = callContext;
        this.extInfo = extInfo;
        this.messages = messages;
    }
}
