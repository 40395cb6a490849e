package com.taobao.tblive_common.message_sdk.cdn;

import java.io.Serializable;

/**
 * One message of a pulled message page (the room's CDN/mtop pull channel, the anchor's user
 * events): its id, subtype (the live message type), topic, push time and its body as JSON text.
 */
public class CDNMessage implements Serializable {
    private String msgId;
    private int subType;
    private String topic;
    private long pushTime;
    private String data;

    public String getMsgId() {
        return msgId;
    }

    public int getSubType() {
        return subType;
    }

    public String getTopic() {
        return topic;
    }

    public long getPushTime() {
        return pushTime;
    }

    public String getData() {
        return data;
    }
}
