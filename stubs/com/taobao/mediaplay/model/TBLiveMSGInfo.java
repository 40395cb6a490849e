// Stand-in for the media player SDK's live message model com.taobao.mediaplay.model.TBLiveMSGInfo
// (outside code): the message fields its callers copy in.
package com.taobao.mediaplay.model;

public class TBLiveMSGInfo {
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
    public String[] tags;
    public byte[] data;
    public String userId;
}
