/*
 * Describes one message change as a conversation code, a MsgCode and a map from field name to new
 * value. The map can be set whole with setUpdate or built one key at a time with setUpdateValue.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An update of one message: its conversation and code, and the fields to change with their new
 * values.
 */
@Keep
public class MessageUpdateData implements Serializable {

    private String conversationCode;
    private MsgCode code;
    private Map<String, Object> update;

    public MessageUpdateData() {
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

    public Map<String, Object> getUpdate() {
        return update;
    }

    public void setUpdate(Map<String, Object> update) {
        this.update = update;
    }

    /**
     * Creates a HashMap on first use when update is null. Otherwise it writes into the present
     * map, which may be the caller's own map passed to setUpdate. For example, putting "a"=1 and
     * then "a"=2 leaves a single entry "a"=2.
     */
    public void setUpdateValue(String key, Object value) {
        if (update == null) {
            update = new HashMap<>();
        }
        update.put(key, value);
    }

}
