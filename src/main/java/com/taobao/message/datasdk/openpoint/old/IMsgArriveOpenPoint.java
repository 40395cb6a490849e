package com.taobao.message.datasdk.openpoint.old;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息到达回调
 */
public interface IMsgArriveOpenPoint extends IBaseSdkPoint {
    /**
     * 消息到达后回调
     */
    void onMessageArrive(List<Message> messageList);
}
