package com.taobao.message.chat.component.messageflow.preload.processor;

/** Preloads the head decorations (the view map's "avatar_decoration", drawn over the head). */
public class HeadDecorateMessageResProcessor extends HeadMessageResProcessor {

    public HeadDecorateMessageResProcessor() {
        super("avatar_decoration");
    }
}
