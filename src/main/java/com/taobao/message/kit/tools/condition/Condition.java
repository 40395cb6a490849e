package com.taobao.message.kit.tools.condition;

/**
 * A query condition: a single comparison, or a set (and/or) that takes further conditions.
 */
public interface Condition {
    void addCondition(Condition... conditions);
}
