/*
 * Route addresses for opening chat pages and for forward sending.
 */
package com.taobao.message.chat;

public final class ChatRouter {

    @Deprecated
    public final static String NAV_URL_AMP_CHAT_ACTIVITY = "http://tb.cn/n/im/chat";

    public final static String ROUTE_URL_DYNAMIC_CHAT = "http://tb.cn/n/im/dynamic/chat.html";

    /**
     * Same value as ChatConstant.NAVForwardingSendActivity.
     */
    public final static String ROUTE_URL_FORWARD = "http://m.taobao.com/go/forwardingSend.htm";
}
