/*
 * Kinds of tree events; only STRUCT_CHANGED is not deprecated.
 */
package com.taobao.message.tree.event;

public enum TreeEventEnum {
    STRUCT_CHANGED,
    @Deprecated
    NODE_CHANGED,
    @Deprecated
    NODE_ADD,
    @Deprecated
    NODE_REMOVE
}
