package com.taobao.message.datasdk.openpoint;

import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息到达Point
 */
public interface IMessageArriveOpenPoint {


    /**
     * 消息到达回调
     * @param conversation
     * @param messageList
     */
    void onMessageArrive(Conversation conversation, List<ResultData<Message>> messageList);

}
