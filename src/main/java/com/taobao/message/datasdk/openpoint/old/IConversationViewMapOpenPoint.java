package com.taobao.message.datasdk.openpoint.old;

import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

/**
 * 会话转换
 */
public interface IConversationViewMapOpenPoint extends IBaseSdkPoint {
    /**
     * 处理列表
     * @param conversationList 转换前会话列表
     * @param callback
     * @return
     */
    boolean handle(List<Conversation> conversationList, DataCallback<List<Conversation>> callback);
}
