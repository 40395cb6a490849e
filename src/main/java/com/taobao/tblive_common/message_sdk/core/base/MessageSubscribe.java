package com.taobao.tblive_common.message_sdk.core.base;

import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;

/**
 * One subscription to a live message topic: where it comes from and who hears the result.
 */
public class MessageSubscribe {
    public int bizCode;
    public String topic;
    public String channel;
    public String from;
    public String ext;
    public int powerMsgType;
    public ITLiveMsgCallback iLiveMsgCallback;
}
