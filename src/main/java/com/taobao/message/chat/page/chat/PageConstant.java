/*
 * Holds the default configuration code for the chat page.
 */
package com.taobao.message.chat.page.chat;

public class PageConstant {
    public static final String DEFAULT_CONFIG_CODE_CHAT = "mpm_chat";
}
