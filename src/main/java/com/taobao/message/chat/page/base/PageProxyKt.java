/*
 * Holds the shared log tag string for page proxy code.
 */
package com.taobao.message.chat.page.base;

public final class PageProxyKt {

    public static final String TAG = "IPageProxy";

}
