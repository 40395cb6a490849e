package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;
import java.util.Map;

/**
 * A message of a conversation as the message SDK hands it out: its code, sender and receiver,
 * type, content (originalData), summary, times, states, and the ext, localExt and viewMap maps
 * (viewMap holds values worked out for display).
 */
@Keep
public class Message implements Serializable {

    private MsgCode code;
    private String conversationCode;
    private Target sender;
    private Target receiver;
    private int msgType;
    private Map<String, Object> originalData;
    private String summary;
    private long sendTime;
    private long modifyTime;
    private long sortTimeMicrosecond;
    private int status;
    private int selfState;
    private MessageReceiverState receiverState;
    private MessageReminder reminder;
    private String tag;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private Map<String, Object> viewMap;

    public Message() {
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

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    /** Puts one value into ext, creating ext when the message has none. */
    public void setExtValue(String key, Object value) {
        if (ext == null) {
            ext = new java.util.HashMap<>();
        }
        ext.put(key, value);
    }

}
