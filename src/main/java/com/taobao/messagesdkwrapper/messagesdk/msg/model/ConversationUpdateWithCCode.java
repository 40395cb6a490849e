package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An update of one conversation, addressed by its code: the fields to change and their new values.
 */
@Keep
public class ConversationUpdateWithCCode implements Serializable {

    private String conversationCode;
    private Map<String, Object> data;

    public ConversationUpdateWithCCode() {
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public void setDataValue(String key, Object value) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, value);
    }

    /** The fields to change and their new values, all at once. */
    public void setDelta(Map<String, Object> delta) {
        data = delta;
    }
}
