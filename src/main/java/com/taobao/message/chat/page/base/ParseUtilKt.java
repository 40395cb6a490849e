/*
 * Holds one shared string key constant, "userId", for page code.
 */
package com.taobao.message.chat.page.base;

public final class ParseUtilKt {

    public static final String KEY_SELF_USERID = "userId";
}
