/*
 * Bundle keys under which showUserImage passes the picture URL and page name.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

public class PageChatImageDetailConstant {
    public static final String KEY_COMMON_PIC_URL = "key_common_pic_url";
    public static final String KEY_SWIPE_PAGENAME = "key_swipe_pagename";
}
