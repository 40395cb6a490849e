// Stand-in for the push-message SDK's com.taobao.tao.powermsg.common.PowerMessage: one message of a
// topic on the live message channel.
package com.taobao.tao.powermsg.common;

public class PowerMessage {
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
