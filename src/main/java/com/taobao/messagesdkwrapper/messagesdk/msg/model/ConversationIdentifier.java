package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;
import java.util.Map;

/**
 * What a conversation is with: the target, the business type and the entity type ("U" a user,
 * "G" a group).
 */
@Keep
public class ConversationIdentifier implements Serializable {

    private Target target;
    private String bizType;
    private String entityType;
    private Map<String, Object> createContext;

    public ConversationIdentifier() {
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Map<String, Object> getCreateContext() {
        return createContext;
    }

    public ConversationIdentifier(Target target, String bizType, String entityType) {
        this.target = target;
        this.bizType = bizType;
        this.entityType = entityType;
    }

}
