package com.taobao.message.kit.tools.condition;

/**
 * The comparison of a single condition.
 */
public enum OperatorEnum {
    EQUAL,
    NOT_EQUAL,
    GREATER,
    LESS,
    LIKE,
    IN
}
