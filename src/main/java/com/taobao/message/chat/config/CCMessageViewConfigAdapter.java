package com.taobao.message.chat.config;

/** The message view config of the "im_cc" scope. */
public class CCMessageViewConfigAdapter extends MessageViewConfigAdapter {

    public CCMessageViewConfigAdapter(String identifier, String bizType) {
        super(identifier, bizType);
    }
}
