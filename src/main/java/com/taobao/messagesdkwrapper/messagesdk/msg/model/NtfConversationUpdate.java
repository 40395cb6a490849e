/*
 * Carries the conversation after the change plus two maps keyed by field name. All three are null
 * until set, and the setters keep the references they are given without copying them.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * Notice that a conversation changed: the conversation now, and the changed fields' old and new
 * values.
 */
@Keep
public class NtfConversationUpdate implements Serializable {

    private Conversation conversation;
    /**
     * Values before the change. Look up the same key in now to get what each field changed to.
     */
    private Map<String, Object> old;
    private Map<String, Object> now;

    public NtfConversationUpdate() {
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Map<String, Object> getOld() {
        return old;
    }

    public void setOld(Map<String, Object> old) {
        this.old = old;
    }

    public Map<String, Object> getNow() {
        return now;
    }

    public void setNow(Map<String, Object> now) {
        this.now = now;
    }

}
