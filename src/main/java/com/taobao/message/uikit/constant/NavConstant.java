/*
 * Holds constants used in navigation URLs, namely the chat module name and the source parameter
 * key; INSTANCE is the only object.
 */
package com.taobao.message.uikit.constant;

import kotlin.Metadata;

/**
 * 路由链接url中的常量
 */
@Metadata
public final class NavConstant {
    private NavConstant() {

    }

    public static final NavConstant INSTANCE = new NavConstant();

    public static final String MODULE_CHAT = "chat";

    public static final String SOURCE = "__mp_source";

}
