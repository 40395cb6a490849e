package com.taobao.message.datasdk.facade.init;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * Desc:  消息发送相关openPoint
 */
public interface IMessageSendOpenPointProvider {

    /**
     * processBeforeSendRemote
     * @param msgList
     * @param callback
     */
   public boolean processBeforeSendRemote(List<Message> msgList, DataCallback<List<SendMessageProgress>> callback);

    /**
     * prepareMsg
     * @param msgList
     * @param callback
     */
    public boolean prepareMsg(List<Message> msgList, DataCallback<List<Message>> callback);
}
