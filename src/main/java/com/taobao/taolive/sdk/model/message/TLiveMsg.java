package com.taobao.taolive.sdk.model.message;

/**
 * One message of the live message channel: its type, topic and sender, and its body (the JSON
 * text as bytes).
 */
public class TLiveMsg {
    public int bizCode;
    public int type;
    public String topic;
    public String from;
    public String to;
    public String messageId;
    public long timestamp;
    public int priority;
    public int qosLevel;
    public boolean needAck;
    public boolean sendFullTags;
    public boolean needDeduplication;
    public String[] tags;
    public byte[] data;
    public String userId;
}
