/*
 * A value object naming a conversation. equals and hashCode both use target, biz type and entity
 * type, with nulls allowed, so it works as a HashMap key as long as those three fields aren't
 * changed while it is stored. The create context is left out of both, so identifiers that differ
 * only there are equal.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Names a conversation by the other side (target), its business type and entity type; the create
 * context carries values for creating it when it doesn't exist yet. Equal when target, biz type
 * and entity type are.
 */
@Keep
public class ConversationIdentifier implements Serializable {
    private Target target;
    private String bizType;
    private String entityType;
    /**
     * Starts as an empty HashMap and is left out of equals, hashCode and toString.
     */
    private Map<String, Object> createContext = new HashMap<>();

    public ConversationIdentifier() {
    }

    public ConversationIdentifier(Target target, String bizType, String entityType) {
        this.target = target;
        this.bizType = bizType;
        this.entityType = entityType;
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

    public void setCreateContext(Map<String, Object> createContext) {
        this.createContext = createContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationIdentifier)) {
            return false;
        }
        ConversationIdentifier that = (ConversationIdentifier) o;
        // Uses instanceof rather than a class check, so a subclass instance can equal a base one;
        // the target comparison relies on Target.equals.
        return (target != null ? target.equals(that.target) : that.target == null)
                && (bizType != null ? bizType.equals(that.bizType) : that.bizType == null)
                && (entityType != null ? entityType.equals(that.entityType) : that.entityType == null);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold that counts a null field as 0. Example: with target null, bizType
        // "a" (hashCode 97) and entityType null, the steps give 0, then 31*0+97 = 97, then 31*97+0
        // = 3007.
        int result = target != null ? target.hashCode() : 0;
        result = 31 * result + (bizType != null ? bizType.hashCode() : 0);
        return 31 * result + (entityType != null ? entityType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ConversationIdentifier{target=" + target + ", bizType='" + bizType + "', entityType='" + entityType + "'}";
    }
}
