package com.taobao.message.chat.config;

/** The message view config of the "im_bc" scope. */
public class BCMessageViewConfigAdapter extends MessageViewConfigAdapter {

    public BCMessageViewConfigAdapter(String identifier, String bizType) {
        super(identifier, bizType);
    }
}
