package com.taobao.message.datasdk.openpoint.old;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 消息摘要计算点
 */
public interface IMessageSummaryOpenPoint extends IBaseSdkPoint {
    /**
     * 计算消息摘要
     * @param message 摘要需要的消息
     * @return
     */
    public String calculateMsgSummary(Message message);
}
