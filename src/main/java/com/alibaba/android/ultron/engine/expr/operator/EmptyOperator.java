/*
 * Replaces the top value with isFalsy of it, so null, NULL_VALUE, blank or "false" text, zero,
 * false and empty collections give true, while the text "0" gives false.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import java.util.Stack;

/**
 * 传入参数是否为空
 */
public class EmptyOperator extends Operator {
    public static final String IDENTITY = "empty";

    @Override
    public Stack apply(Stack values){
        Object pop = values.pop();
        values.push(isFalsy(pop));
        return values;
    }

    @Override
    public boolean canApply(Stack values) {
        return values != null && values.size() > 0;
    }

    @Override
    public boolean shouldStop(Stack values) {
        return false;
    }
}
