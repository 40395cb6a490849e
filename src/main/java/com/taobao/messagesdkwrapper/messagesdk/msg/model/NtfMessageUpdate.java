/*
 * Pairs the message as it now is with a map of the changed fields. Both are null until set.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * Notice that a message changed: the message now, and the changed fields (delta).
 */
@Keep
public class NtfMessageUpdate implements Serializable {

    private Message message;
    /**
     * Holds only the changed keys, so read the full current values from message.
     */
    private Map<String, Object> delta;

    public NtfMessageUpdate() {
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Map<String, Object> getDelta() {
        return delta;
    }

    public void setDelta(Map<String, Object> delta) {
        this.delta = delta;
    }

}
