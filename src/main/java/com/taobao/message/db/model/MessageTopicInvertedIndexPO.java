/*
 * Plain mutable holder for one topic-to-message link: fields start null except sendTime, which
 * starts at 0, and each setter stores its value without checks.
 */
package com.taobao.message.db.model;
/**
 * One message filed under a topic: the topic, the message id and its send time.
 */
public class MessageTopicInvertedIndexPO {
    private Long id;
    private String topic;
    private String msgId;
    /**
     * Primitive, so an unset send time reads as 0 rather than null.
     */
    private long sendTime;

    public MessageTopicInvertedIndexPO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
