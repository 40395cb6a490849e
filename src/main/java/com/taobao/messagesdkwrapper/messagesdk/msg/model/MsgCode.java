package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The code of a message: the server's message id and the client id it was sent with. Two codes
 * are equal when both ids are equal.
 */
@Keep
public class MsgCode implements Serializable {

    private String messageId;
    private String clientId;

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public static MsgCode obtain(String messageId, String clientId) {
        return new MsgCode(messageId, clientId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCode)) {
            return false;
        }
        MsgCode other = (MsgCode) o;
        return java.util.Objects.equals(messageId, other.messageId) && java.util.Objects.equals(clientId, other.clientId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(messageId, clientId);
    }

    @Override
    public String toString() {
        return "MsgCode{messageId='" + messageId + "', clientId='" + clientId + "'}";
    }

}
