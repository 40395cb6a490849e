/*
 * Holds one shared string constant for this package's conversation classes.
 */
package com.taobao.message.support.conversation;

public final class Constant {
    public static final String NODE_TYPE_CONVERSATION_PREFIX = "conv-";
}
