/*
 * Declares one hook, saveMessageGoodsInfo, that takes a list of Message objects and returns
 * nothing.
 */
package com.taobao.message.datasdk.facade.bc;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Description : 消息卡片接收接口
 */
public interface NewMessageSaveGoodsOpenPoint {
    void saveMessageGoodsInfo(List<Message> messageList);
}
