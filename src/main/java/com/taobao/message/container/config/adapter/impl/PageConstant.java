/*
 * Scene keys and config-code prefixes; the two BIZ prefixes end in an underscore because
 * beforeStore appends a JSON key to them.
 */
package com.taobao.message.container.config.adapter.impl;

public class PageConstant {
    /**
     *  首页场景
     */
    public static final String PAGE_KEY_CATEGORY = "launchHome";
    public static final String DEFAULT_CONFIG_CODE_CHAT = "mpm_chat";
    public static final String PAGE_KEY_CHAT = "chat";
    public static final String PAGE_KEY_LITE_CHAT = "quickchat";
    public static final String BIZ_CONFIG_CODE_CHAT = "mpm_chat_";
    public static final String BIZ_CONFIG_CODE_LITE_CHAT = "mpm_quickchat_";

}
