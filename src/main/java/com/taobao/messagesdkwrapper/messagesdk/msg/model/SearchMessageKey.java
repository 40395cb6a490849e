/*
 * Value object that pairs a conversation code with a MsgCode and is Serializable. Its equality
 * check and hash compare the two fields one by one and accept nulls, so instances can serve as
 * keys in hash-based maps or sets.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SearchMessageKey implements Serializable {

    private String conversationCode;

    private MsgCode code;


    public SearchMessageKey() {
    }

    public SearchMessageKey(String cid, MsgCode code) {
        this.conversationCode = cid;
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    /**
     * Two keys are equal only when they are the same concrete class and both fields match, with
     * two nulls counting as a match, so a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SearchMessageKey that = (SearchMessageKey) o;

        if (conversationCode != null ? !conversationCode.equals(that.conversationCode) : that.conversationCode != null)
            return false;
        return code != null ? code.equals(that.code) : that.code == null;

    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(conversationCode) + hash(code) and treats a null field as 0, so a key
        // with both fields null hashes to 0.
        int result = conversationCode != null ? conversationCode.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchMessageKey{" +
                "conversationCode='" + conversationCode + '\'' +
                ", code=" + code +
                '}';
    }
}
