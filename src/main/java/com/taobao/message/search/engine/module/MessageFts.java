/*
 * Serializable search-result model for one message. It holds the sender, content and searchable
 * text, message and client identifiers, timestamps, the owning conversation's identifiers, a
 * message type and tag, and an extension map, with highlight ranges inherited from
 * BaseSearchModel. MessageMergeProfileHelper passes lists of these to the compose calls, keyed by
 * their conversation.
 */
package com.taobao.message.search.engine.module;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inherited highlight map is not serialized, because BaseSearchModel does not implement
 * Serializable.
 */
public class MessageFts extends BaseSearchModel implements Serializable {
    /**
     * The sort time is kept as a String, separate from the long messageTime. Nothing in this class
     * derives one from the other.
     */
    private String messageSortTime;
    private long messageTime;  //消息发送时间戳
    private String senderId;  //消息发送者Id
    private String identityType;
    private String senderTargetType;
    private String content; //消息内容
    private String searchText;   //搜索文本内容
    private String messageId; //消息ID
    private String clientId;
    private String convTargetId; //会话TargetId
    private String convTargetType; //会话TargetType
    private String convEntityType; //会话EntityType
    /**
     * Business type is an int here, while ConversationViewMapFts holds its bizType as a String.
     */
    private int convBizType;  //会话BizType
    private String ccode;  //会话ID

    private int msgType;  //消息类型

    private String searchTag; //消息Tag

    private Map<String, Object> extMap;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getConvTargetId() {
        return convTargetId;
    }

    public void setConvTargetId(String convTargetId) {
        this.convTargetId = convTargetId;
    }

    public String getConvTargetType() {
        return convTargetType;
    }

    public void setConvTargetType(String convTargetType) {
        this.convTargetType = convTargetType;
    }

    public String getConvEntityType() {
        return convEntityType;
    }

    public void setConvEntityType(String convEntityType) {
        this.convEntityType = convEntityType;
    }

    public int getConvBizType() {
        return convBizType;
    }

    public void setConvBizType(int convBizType) {
        this.convBizType = convBizType;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * The map is created on first use as a ConcurrentHashMap. Callers may add Object values
     * through it, and these are not filtered the way putExtValue filters.
     */
    public Map<String, Object> getExtMap() {
        if (extMap == null) {
            extMap = new ConcurrentHashMap<>();
        }
        return extMap;
    }

    /**
     * Creates the map if it is missing, even when the pair is then dropped. A null or empty key or
     * value is ignored: putExtValue("k", "") stores nothing, and any earlier value under "k"
     * stays.
     */
    public void putExtValue(String key, String value) {
        if (extMap == null) {
            extMap = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extMap.put(key, value);
        }

    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getSenderTargetType() {
        return senderTargetType;
    }

    public void setSenderTargetType(String senderTargetType) {
        this.senderTargetType = senderTargetType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageSortTime() {
        return messageSortTime;
    }

    public void setMessageSortTime(String messageSortTime) {
        this.messageSortTime = messageSortTime;
    }

    /**
     * Reports only the message id (labelled msgCode), the conversation id, the sender id and the
     * identity type. Content and the other fields are left out.
     */
    @Override
    public String toString() {
        return "MessageFts{" +
                "msgCode=" + messageId +
                ", convCode=" + ccode + "senderId=" + senderId + "identityType=" + identityType +
                "}";
    }
}
