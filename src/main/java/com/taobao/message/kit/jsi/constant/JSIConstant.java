/*
 * Holds the bridge's string constants: business name and version, a log tag, a debug switch fixed
 * at false, and three type names for page, logic and card.
 */
package com.taobao.message.kit.jsi.constant;

import kotlin.Metadata;

/**
 * JSBridger中定义的一些常量
 */
@Metadata
public final class JSIConstant {
    /**
     * Private constructors leave these INSTANCE fields as the only instances.
     */
    public static final JSIConstant INSTANCE = new JSIConstant();

    @Metadata
    public static final class Type {
        public static final String TYPE_PAGE = "MSG_PAGE";
        public static final String TYPE_LOGIC = "MSG_LOGIC";
        public static final String TYPE_CARD = "MSG_CARD";
        public static final Type INSTANCE = new Type();

        private Type() {}
    }
    public static final String BIZ_NAME = "message";
    public static final String BIZ_VERSION = "1.0";
    public static final String TAG = "cbq@jsi";
    public static final boolean debug = false;

    private JSIConstant() {}
}
