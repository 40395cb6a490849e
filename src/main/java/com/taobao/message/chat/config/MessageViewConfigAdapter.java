package com.taobao.message.chat.config;

import com.taobao.message.chat.component.messageflow.MessageViewConfigAdapterWrapper;

/**
 * The message view config of one account (identifier) and biz type, registered per scope by
 * ChatModule: the default config, which subclasses change per scope.
 */
public class MessageViewConfigAdapter extends MessageViewConfigAdapterWrapper {
    public MessageViewConfigAdapter(String identifier, String bizType) {
    }
}
