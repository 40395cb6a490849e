/*
 * Common parent for outgoing messages, holding the message type whose wire string getType returns.
 */
package com.alibaba.ariver.tools.message;

public class BaseMessage {
    protected MessageType type;

    public String getType() {
        return type.getType();
    }

    public BaseMessage(MessageType type) {
        this.type = type;
    }
}
