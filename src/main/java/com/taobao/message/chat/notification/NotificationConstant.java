package com.taobao.message.chat.notification;

/**
 * Names shared by the message notifications: the link a tapped notification opens (the chat page,
 * which the manifest routes) and the extra that carries the conversation to it.
 */
public class NotificationConstant {

    public static final String URL_NOTIFY_JUMP = "http://tb.cn/n/im/dynamic/chat.html";

    public static final String ACTION_EXTRA_JUMP_CONVERSATION = "conversation";
}
