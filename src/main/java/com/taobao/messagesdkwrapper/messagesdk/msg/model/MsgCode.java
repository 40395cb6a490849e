/*
 * Carries two string ids, with constructors for none, one or both of them. The static obtain is
 * the same as the two-argument constructor. equals and hashCode read only messageId, so codes can
 * serve as map or set keys, and toString prints both ids.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A message's identity: the server's message id and the sending client's id. Two codes are the
 * same message when their message ids are equal.
 */
@Keep
public class MsgCode implements Serializable {
    private String messageId;
    private String clientId;

    public MsgCode() {
    }

    public MsgCode(String messageId) {
        this.messageId = messageId;
    }

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public static MsgCode obtain(String messageId, String clientId) {
        return new MsgCode(messageId, clientId);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Two codes whose message ids are both null are equal. For example, ("m1","c1") equals
     * ("m1","c2") but not ("m2","c1"). Because the check uses instanceof, a subclass instance can
     * also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCode)) {
            return false;
        }
        MsgCode that = (MsgCode) o;
        return messageId != null ? messageId.equals(that.messageId) : that.messageId == null;
    }

    /**
     * Agrees with equals: a null id hashes to 0, otherwise the id string's hash is used. Calling
     * setMessageId while the code is a key in a hash map or set changes its hash and strands that
     * entry.
     */
    @Override
    public int hashCode() {
        return messageId != null ? messageId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MsgCode{messageId='" + messageId + "', clientId='" + clientId + "'}";
    }
}
