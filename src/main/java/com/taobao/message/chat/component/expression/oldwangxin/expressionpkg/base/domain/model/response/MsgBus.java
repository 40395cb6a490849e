/*
 * Declares static entry points for registering and unregistering any object and for posting a
 * MsgRoot message, all callable without creating an instance.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

public final class MsgBus {
    private static final boolean isDebug = false;
    private static final String TAG = "MsgBus";


    public static void register(Object object) {
    }

    public static void unregister(Object object) {
    }

    public static void postMsg(MsgRoot msg){}
}
