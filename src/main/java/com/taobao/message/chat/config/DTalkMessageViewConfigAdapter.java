/*
 * Configures message views for one identifier and business type, both passed to the base adapter,
 * and enables the read status only when headType is 1.
 */
package com.taobao.message.chat.config;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Description:消息适配器
 */
public class DTalkMessageViewConfigAdapter extends MessageViewConfigAdapter {

    public DTalkMessageViewConfigAdapter(String identifier, String bizType) {
        super(identifier, bizType);
    }

    /**
     * The message argument is not consulted, so every message with the same headType gets the same
     * answer.
     */
    @Override
    public boolean enableReadStatus(int headType, Message message) {
        // 仅 headType 为 1 时显示已读状态
        return headType == 1;
    }
}
