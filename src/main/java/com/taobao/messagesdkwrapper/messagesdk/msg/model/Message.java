/*
 * A serializable bean for one message, passed between the native SDK, MessageService and the host
 * hooks. Identity is the MsgCode alone: equals and hashCode read only code, so two messages with
 * the same code are equal however their content, status or maps differ, and a set of messages
 * keeps just one of them. Four maps start as empty HashMaps; getters return the live maps, and the
 * value helpers write into them.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A message of the message SDK: its code, conversation, sender and receiver, type, times and
 * states, the body as sent (original data) and free values (ext, local ext, view map).
 * Two messages are the same when their codes are.
 */
@Keep
public class Message implements Serializable {
    /**
     * The only field used by equals and hashCode; changing it while the message sits in a HashSet
     * or serves as a HashMap key leaves it filed under the old hash.
     */
    private MsgCode code;
    private String conversationCode;
    private Target sender;
    private Target receiver;
    private int msgType;
    private long sendTime;
    private long modifyTime;
    private long sortTimeMicrosecond;
    private int status;
    private int selfState;
    private String tag;
    private String summary;
    private MessageReceiverState receiverState;
    private MessageReminder reminder;
    /**
     * Each map must hold Serializable values for the message to serialize; setters may swap the
     * whole map.
     */
    private Map<String, Object> originalData = new HashMap<>();
    private Map<String, Object> ext = new HashMap<>();
    private Map<String, Object> localExt = new HashMap<>();
    private Map<String, Object> viewMap = new HashMap<>();

    /**
     * Leaves code null, and any two messages with null codes are equal to each other.
     */
    public Message() {
    }

    public Message(MsgCode code) {
        this.code = code;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public Target getReceiver() {
        return receiver;
    }

    public void setReceiver(Target receiver) {
        this.receiver = receiver;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getSortTimeMicrosecond() {
        return sortTimeMicrosecond;
    }

    public void setSortTimeMicrosecond(long sortTimeMicrosecond) {
        this.sortTimeMicrosecond = sortTimeMicrosecond;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelfState() {
        return selfState;
    }

    public void setSelfState(int selfState) {
        this.selfState = selfState;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public MessageReceiverState getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(MessageReceiverState receiverState) {
        this.receiverState = receiverState;
    }

    public MessageReminder getReminder() {
        return reminder;
    }

    public void setReminder(MessageReminder reminder) {
        this.reminder = reminder;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    /** Puts one value into the view map. */
    public void setViewMapValue(String key, Object value) {
        viewMap.put(key, value);
    }

    /** Puts one value into the ext map. */
    public void setExtValue(String key, Object value) {
        // Like the other put helpers, writes into the current map and needs it to be non-null.
        ext.put(key, value);
    }

    /** Puts one value into the local ext map. */
    public void setLocalExtValue(String key, Object value) {
        localExt.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message that = (Message) o;
        // Compares codes null-safely: two null codes count as equal, and otherwise MsgCode.equals
        // decides; instanceof lets subclass instances match.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 0 for a null code, otherwise the code's own hash, so equal messages
        // hash alike.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Leaves out receiver, every time except sendTime, tag, summary and all maps.
        return "Message{code=" + code + ", conversationCode='" + conversationCode + "', msgType=" + msgType
                + ", sender=" + sender + ", sendTime=" + sendTime + ", status=" + status + "}";
    }
}
