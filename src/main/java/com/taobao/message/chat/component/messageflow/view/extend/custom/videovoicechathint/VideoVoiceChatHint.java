package com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint;

import java.io.Serializable;

/**
 * The content of a custom message (type 109) that records a video or voice call: its kind
 * (CustomMsgExtType VIDEOCHAT_HINT_MSG or VOICECHAT_HINT_MSG) and the line it shows.
 */
public class VideoVoiceChatHint implements Serializable {

    private final int customMsgExtType;
    public final String text;

    public VideoVoiceChatHint(int customMsgExtType, String text) {
        this.customMsgExtType = customMsgExtType;
        this.text = text;
    }

    public int getCustomMsgExtType() {
        return customMsgExtType;
    }
}
