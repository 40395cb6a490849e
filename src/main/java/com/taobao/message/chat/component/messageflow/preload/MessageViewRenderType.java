package com.taobao.message.chat.component.messageflow.preload;

/**
 * Which row a pre-rendered view is for: a message row on the left (received), the right (sent) or
 * the center, or none (a view that is not a message row).
 */
public enum MessageViewRenderType {
    NONE,
    LEFT,
    RIGHT,
    CENTER
}
