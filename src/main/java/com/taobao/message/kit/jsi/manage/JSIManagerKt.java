/*
 * Pairs codes with messages for two failures: handler not existing ("001") and exception happened
 * ("002").
 */
package com.taobao.message.kit.jsi.manage;

import kotlin.Metadata;

@Metadata
public final class JSIManagerKt {
    public static final String CODE_HANDLER_NOT_EXIST = "001";
    public static final String CODE_EXCEPTION_HAPPEND = "002";
    public static final String MSG_HANDLER_NOT_EXIST = "HANDLER_NOT_EXIST";
    public static final String MSG_EXCEPTION_HAPPEND = "EXCEPTION_HAPPENED";
}
